/*
 * Shows a rating prompt built from a custom layout with three text choices. Rate now and no thanks
 * go to RateClickListener in its two modes, while remind later only gets a DismissClickListener
 * and writes no flag here. Each resume sets the window to 312dp wide and content height.
 */
package app.rate;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.zenlanex.R;
import app.image.ViewUtils;
import app.editor.options.DismissClickListener;

public final class RateDialog extends DialogFragment {

    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onResume() {
        super.onResume();
        // Passed through ViewUtils.dpToPx because Window.setLayout takes pixels.
        int width = ViewUtils.dpToPx(312);
        Dialog dialog = getDialog();
        // The dialog and its window can each be null, so both are checked before resizing.
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity ctx = getActivity();
        AlertDialog.Builder builder = ctx != null ? new AlertDialog.Builder(ctx) : null;
        AlertDialog dialog = null;
        if (builder != null) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.v_rate_dialog, null);
            TextView rateItNowTv = view.findViewById(R.id.rateItNow);
            TextView noThanksTv = view.findViewById(R.id.noThanks);
            TextView remindLaterTv = view.findViewById(R.id.remindLater);

            // Argument order picks the listener mode: (this, ctx) is rate now, and (ctx, this) is
            // no thanks.
            rateItNowTv.setOnClickListener(new RateClickListener(this, ctx));
            noThanksTv.setOnClickListener(new RateClickListener(ctx, this));
            remindLaterTv.setOnClickListener(new DismissClickListener(this));

            builder.setView(view);
            dialog = builder.create();
        }
        if (dialog == null) {
            throw new IllegalStateException("Activity cannot be null");
        }
        return dialog;
    }
}
