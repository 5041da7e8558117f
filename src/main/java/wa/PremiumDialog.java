/*
 * Shows a one-button alert dialog with a title and message from string resources; onCreateDialog
 * is the only override, so the fragment manager shows and dismisses it.
 */
package wa;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.zenlanex.R;

/** Tells a subscriber that the frame they picked is already theirs. */
public final class PremiumDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK button has a null listener, so pressing it only closes the dialog.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.premium_dialog_title)
                .setMessage(R.string.premium_dialog_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
