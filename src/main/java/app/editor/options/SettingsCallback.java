/*
 * Callback for a touch on an item given by id, and for a boolean change.
 */
package app.editor.options;

import android.view.MotionEvent;

public interface SettingsCallback {

    void onTouchTarget(Long id, MotionEvent event);

    void onBooleanChanged(boolean value);
}
