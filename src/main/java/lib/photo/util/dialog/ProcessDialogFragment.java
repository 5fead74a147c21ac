/*
 * Builds in code a non-cancelable dialog holding a progress spinner and one line of text taken
 * from the fragment's arguments.
 */
package lib.photo.util.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/** A modal spinner with the line of text given in the "text" argument (e.g. "Showing Ads"). */
public class ProcessDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Padding values are raw pixels, not dp, so the spacing shrinks on denser screens.
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(requireContext()));
        TextView text = new TextView(requireContext());
        text.setPadding(32, 0, 0, 0);
        // With no arguments, or with no "text" key, the text view stays empty.
        if (getArguments() != null) {
            text.setText(getArguments().getString("text"));
        }
        layout.addView(text);
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(layout);
        // Set on the fragment, so DialogFragment blocks both the back key and outside taps; only
        // code can dismiss the dialog.
        setCancelable(false);
        return dialog;
    }
}
