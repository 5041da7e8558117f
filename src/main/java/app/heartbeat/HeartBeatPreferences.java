/*
 * Keeps the last recorded time for each tag in a shared preferences file and decides whether a new
 * time starts a new calendar day. It compares dates formatted with DATE_FORMAT in the formatter's
 * default time zone, and being synchronized makes each check-and-write atomic per instance.
 */
package app.heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HeartBeatPreferences {

    public static HeartBeatPreferences instance;
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy z");
    public final SharedPreferences preferences;

    public HeartBeatPreferences(Context context) {
        this.preferences = context.getSharedPreferences("FirebaseAppHeartBeat", 0);
        context.getSharedPreferences("FirebaseAppHeartBeatStorage", 0);
    }

    /**
     * Stores the time for the tag and returns true when no time was stored yet or the stored one
     * falls on another day.
     */
    public synchronized boolean recordIfNewDay(String heartBeatTag, long millis) {
        if (preferences.contains(heartBeatTag)) {
            long lastMillis = preferences.getLong(heartBeatTag, -1L);
            Date lastDate = new Date(lastMillis);
            Date currentDate = new Date(millis);
            SimpleDateFormat format = DATE_FORMAT;
            // Days differ when their formatted strings differ; for example, 23:59 and 00:01 of the
            // next day give different dates, so the stamp is updated and true is returned.
            if (!format.format(lastDate).equals(format.format(currentDate))) {
                preferences.edit().putLong(heartBeatTag, millis).apply();
                return true;
            }
            return false;
        }
        preferences.edit().putLong(heartBeatTag, millis).apply();
        return true;
    }
}
