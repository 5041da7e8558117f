/*
 * Reacts to a template index chosen in the templates list, acting as a Kotlin one-argument
 * function that returns Unit. If the template at that index is free or the user is premium, the
 * save view is shown and the activity's template controller is switched to that index. Otherwise
 * the save view is hidden and the unlock flow is started with the frames paywall source.
 */
package app.templates.ui;

import android.view.View;

import app.crop.ImageSaver;
import app.filter.Templates;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.zenlanex.Analytics;
import org.zenlanex.App;
import org.zenlanex.editor.view.templates.TemplatesActivity;

public final class TemplateSelectionHandler extends Lambda implements Function1 {
	public final TemplatesActivity activity;

	public TemplateSelectionHandler(TemplatesActivity activity) {
		super(1);
		this.activity = activity;
	}

	@Override
	public Object invoke(Object obj) {
		// The index must be a valid position in Templates.templates, or the array read throws
		// before any view changes.
		int index = ((Number) obj).intValue();
		boolean free = Templates.templates[index].free;
		if (free || App.getInstance().isPremium()) {
			View view = this.activity.saveImage;
			// saveImage is set late by the activity; reading it before then throws instead of
			// returning null.
			if (view == null) {
				Intrinsics.throwUninitializedPropertyAccessException("saveImage");
				throw null;
			}
			// Saving is offered only while an allowed template is shown.
			view.setVisibility(View.VISIBLE);
			ImageSaver controller = this.activity.templateController;
			if (controller != null) {
				controller.setTemplate(index);
			}
			return Unit.INSTANCE;
		} else {
			View view = this.activity.saveImage;
			if (view == null) {
				Intrinsics.throwUninitializedPropertyAccessException("saveImage");
				throw null;
			}
			// Save is hidden so a locked template cannot be exported.
			view.setVisibility(View.GONE);
			App.getInstance().requestUnlock(this.activity, Analytics.PAYWALL_SOURCE_FRAMES);
			return Unit.INSTANCE;
		}
	}
}
