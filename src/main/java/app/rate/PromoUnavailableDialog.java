/*
 * Builds a dialog fragment from a custom layout whose neutral button is wired to a
 * DismissClickListener bound to this fragment.
 */
package app.rate;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.zenlanex.R;
import app.editor.options.DismissClickListener;

import com.google.android.material.button.MaterialButton;

public final class PromoUnavailableDialog extends DialogFragment {

	public static final int DEFAULT_VALUE = 0;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		FragmentActivity ctx = getActivity();
		// Without an attached activity no builder is made and dialog stays null, so the check
		// below throws instead of returning null.
		AlertDialog.Builder builder = ctx != null ? new AlertDialog.Builder(ctx) : null;
		AlertDialog dialog = null;
		if (builder != null) {
			// Inflated with no parent because the builder's setView places the view itself.
			View view = LayoutInflater.from(ctx).inflate(R.layout.v_promo_unavailable_dialog, null);
			MaterialButton button = view.findViewById(R.id.neutral_button);
			button.setOnClickListener(new DismissClickListener(this));

			builder.setView(view);
			dialog = builder.create();
		}
		if (dialog == null) {
			throw new IllegalStateException("Activity cannot be null");
		}
		return dialog;
	}
}
