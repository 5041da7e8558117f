/*
 * Builds the bitmap filter list into the LinearLayout passed to apply, using the activity's
 * bitmapFilterController and a BitmapFilterClickFunctionForced bound to the same activity, so
 * clicks reach EditorActivity.onBitmapFilterClick.
 */
package app.editor.options;

import android.widget.LinearLayout;

import app.crop.BitmapFilterController;

import app.function.Func1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import org.zenlanex.editor.view.EditorActivity;

/**
 * Same as BitmapFilterSetup, but passes true to populateList together with the preset click
 * function.
 */
public final class BitmapFilterSetupEnabled extends Lambda implements Func1 {

    public final EditorActivity activity;

    public BitmapFilterSetupEnabled(EditorActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Object apply(Object value) {
        LinearLayout layout = (LinearLayout) value;
        Intrinsics.checkNotNullParameter(layout, "it");
        EditorActivity activity = this.activity;
        BitmapFilterController bitmapFilterController = activity.bitmapFilterController;
        // The controller is read from the activity on every call, so one assigned after this
        // object was built is still used; if it is still unset, the Kotlin runtime throws
        // UninitializedPropertyAccessException.
        if (bitmapFilterController != null) {
            bitmapFilterController.populateList(true, layout, new BitmapFilterClickFunctionForced(activity));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("bitmapFilterController");
            throw null;
        }
        return Unit.INSTANCE;
    }
}
