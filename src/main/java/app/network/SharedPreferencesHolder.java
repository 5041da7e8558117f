/*
 * Holds one SharedPreferences instance in a final field for passing as a value.
 */
package app.network;

import android.content.SharedPreferences;

public final class SharedPreferencesHolder {

    public final SharedPreferences preferences;

    public SharedPreferencesHolder(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
