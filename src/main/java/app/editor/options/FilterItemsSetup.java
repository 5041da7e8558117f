/*
 * Rebuilds the settings item row inside a LinearLayout from the activity's settingsController: it
 * clears the layout at once, then queues one LayoutPostTask per entry of
 * EffectState.SETTINGS_ITEMS to run later on the layout's thread.
 */
package app.editor.options;

import android.widget.LinearLayout;

import app.crop.SettingsController;

import app.editor.EffectState;

import app.function.Func1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import org.zenlanex.editor.view.EditorActivity;

import tasks.LayoutPostTask;

public final class FilterItemsSetup extends Lambda implements Func1 {

    public final EditorActivity activity;

    public FilterItemsSetup(EditorActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Object apply(Object value) {
        LinearLayout layout = (LinearLayout) value;
        Intrinsics.checkNotNullParameter(layout, "it");
        SettingsController settingsController = this.activity.settingsController;
        if (settingsController != null) {
            Intrinsics.checkNotNullParameter(layout, "recycler");

            // Clearing runs synchronously here, ahead of every task posted below.
            layout.removeAllViews();

            int length = EffectState.SETTINGS_ITEMS.length;
            for (int index = 0; index < length; ++index) {
                // Tasks run in posting order with indexes 0 to length minus 1; with three items,
                // indexes 0, 1 and 2 are queued, and an empty array leaves the layout empty.
                layout.post(new LayoutPostTask(layout, index, settingsController));
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("settingsController");
            throw null;
        }
        return Unit.INSTANCE;
    }
}
