/*
 * A deferred setup step: when called, it attaches two SettingsListener instances to a
 * WhiteBalanceView, one for temperature and one for tint, each wrapping the activity's
 * settingsController with its own integer code.
 */
package app.editor.options;

import app.crop.SettingsController;
import app.crop.SettingsListener;

import app.function.Func0;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import org.zenlanex.editor.view.EditorActivity;

import org.zenlanex.editor.view.intensity.WhiteBalanceView;

public final class WhiteBalanceEditorController extends Lambda implements Func0 {

    public final WhiteBalanceView view;
    public final EditorActivity activity;

    public WhiteBalanceEditorController(WhiteBalanceView view, EditorActivity activity) {
        super(0);
        this.view = view;
        this.activity = activity;
    }

    @Override
    public Object call() {
        WhiteBalanceView view = this.view;
        SettingsController settingsController = this.activity.settingsController;
        if (settingsController != null) {
            view.setOnTemperatureChangeListener(new SettingsListener(settingsController, 6));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("settingsController");
            throw null;
        }
        // The controller is read again before the tint listener is set; if it is unset at either
        // read, call throws UninitializedPropertyAccessException, and a failure at the second read
        // leaves the temperature listener already attached.
        view = this.view;
        settingsController = this.activity.settingsController;
        if (settingsController != null) {
            view.setOnTintChangeListener(new SettingsListener(settingsController, 7));
            return Unit.INSTANCE;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("settingsController");
            throw null;
        }
    }
}
