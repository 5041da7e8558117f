package activity;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the editor activities: an AppCompatActivity with a handler on the main thread for
 * delayed UI steps.
 */
public abstract class BaseCompatActivity extends AppCompatActivity {
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread, whichever thread
     * posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Handler getHandler() {
        return handler;
    }
}
