/*
 * Completion listener for a string task that reads its success flag and discards it, so completing
 * has no visible effect.
 */
package gallery.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class IgnoreResultListener implements OnCompleteListener<String> {

    @Override
    public void onComplete(Task<String> task) {
        task.isSuccessful();
    }
}
