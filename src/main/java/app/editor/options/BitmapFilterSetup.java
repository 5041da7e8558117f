/*
 * Fills a given LinearLayout with bitmap filter entries by asking the activity's
 * bitmapFilterController to populate it with false as the first argument, and routes each click
 * back to the activity through a BitmapFilterClickFunction.
 */
package app.editor.options;

import android.widget.LinearLayout;

import app.crop.BitmapFilterController;

import app.function.Func1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import org.zenlanex.editor.view.EditorActivity;

public final class BitmapFilterSetup extends Lambda implements Func1 {

    public final EditorActivity activity;

    public BitmapFilterSetup(EditorActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Object apply(Object value) {
        LinearLayout layout = (LinearLayout) value;
        Intrinsics.checkNotNullParameter(layout, "it");
        EditorActivity activity = this.activity;
        BitmapFilterController bitmapFilterController = activity.bitmapFilterController;
        // The controller is a late-set activity property; reading it before it is assigned throws
        // UninitializedPropertyAccessException, and nothing is populated.
        if (bitmapFilterController != null) {
            bitmapFilterController.populateList(false, layout, new BitmapFilterClickFunction(activity));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("bitmapFilterController");
            throw null;
        }
        return Unit.INSTANCE;
    }
}
