/*
 * A deferred setup step: when called, it gives the IntensityView a progress listener built around
 * the activity's settingsController, routing intensity changes into that controller.
 */
package app.editor.options;

import app.crop.IntensityProgressListener;
import app.crop.SettingsController;

import app.function.Func0;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import org.zenlanex.editor.view.EditorActivity;

import org.zenlanex.editor.view.intensity.IntensityView;

public final class IntensityEditorController extends Lambda implements Func0 {

    public final IntensityView view;
    public final EditorActivity activity;

    public IntensityEditorController(IntensityView view, EditorActivity activity) {
        super(0);
        this.view = view;
        this.activity = activity;
    }

    @Override
    public Object call() {
        IntensityView view = this.view;
        SettingsController settingsController = this.activity.settingsController;
        // A missing controller makes call throw UninitializedPropertyAccessException and leaves
        // the view's current listener untouched; the constructor itself does not check it.
        if (settingsController != null) {
            view.setOnProgressChangeListener(new IntensityProgressListener(settingsController));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("settingsController");
            throw null;
        }
        return Unit.INSTANCE;
    }
}
