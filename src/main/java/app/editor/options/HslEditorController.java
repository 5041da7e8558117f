/*
 * A deferred setup step: when called, it attaches an HslProgressListener wrapping the activity's
 * settingsController to the given HSLIntensityView, so slider changes reach that controller.
 */
package app.editor.options;

import app.crop.HslProgressListener;
import app.crop.SettingsController;

import app.function.Func0;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import org.zenlanex.editor.view.EditorActivity;

import org.zenlanex.editor.view.intensity.HSLIntensityView;

public final class HslEditorController extends Lambda implements Func0 {

    public final HSLIntensityView view;
    public final EditorActivity activity;

    public HslEditorController(HSLIntensityView view, EditorActivity activity) {
        super(0);
        this.view = view;
        this.activity = activity;
    }

    @Override
    public Object call() {
        HSLIntensityView view = this.view;
        // The controller is looked up at call time rather than at construction, so it only has to
        // be assigned before call runs; otherwise UninitializedPropertyAccessException is thrown
        // and no listener is set.
        SettingsController settingsController = this.activity.settingsController;
        if (settingsController != null) {
            view.setOnProgressChangeListener(new HslProgressListener(settingsController));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("settingsController");
            throw null;
        }
        return Unit.INSTANCE;
    }
}
