/*
 * Text entry overlay for a single label. editTextDrawer binds a TextDrawer to the TextFixedView,
 * shows the overlay and asks for the soft keyboard. done hides both and passes that same drawer,
 * with the add flag, to InstaTextView.onTextTyped. Callers set the flag after editTextDrawer and
 * before Done is tapped.
 */
package org.obvivex.instatextview.labelview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.obvivex.instatextview.text.TextDrawer;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.systext.R;
import org.obvivex.systext.edit.TextFixedView;

/**
 * The label's text entry: a text field showing the label as drawn and a Done word. Done hands
 * the label to the InstaTextView, as a new label (add flag) or an edited one.
 */
public class EditLabelView extends FrameLayout {
    /**
     * The TextFixedView both displays and edits whatever drawer it is given, and it fills the
     * whole overlay.
     */
    private final TextFixedView field;
    private final InstaTextView instaTextView;
    private TextDrawer drawer;
    /**
     * Defaults to true, so a done() with no setAddFlag call reports the label as a new one.
     */
    private boolean addFlag = true;

    public EditLabelView(Context context, InstaTextView instaTextView) {
        super(context);
        this.instaTextView = instaTextView;
        setBackgroundColor(0xE6000000);
        // Being clickable makes the overlay consume touches, so taps don't fall through to the
        // canvas underneath.
        setClickable(true);
        field = new TextFixedView(context);
        addView(field, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView done = new TextView(context);
        done.setText(R.string.text_editor_done);
        done.setTextColor(0xFF40C4FF);
        done.setPadding(32, 24, 32, 24);
        done.setOnClickListener(v -> done());
        // Added after the field, so the FrameLayout draws Done above it in the top end corner.
        addView(done, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    public TextFixedView getTextFixedView() {
        return field;
    }

    public void editTextDrawer(TextDrawer textDrawer) {
        this.drawer = textDrawer;
        field.setTextDrawer(textDrawer);
        setVisibility(VISIBLE);
        // Focus comes first because showSoftInput acts on the focused view; without an
        // InputMethodManager the keyboard simply stays down.
        field.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void setAddFlag(boolean add) {
        this.addFlag = add;
    }

    public boolean getAddFlag() {
        return addFlag;
    }

    public void done() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is closed through the field's window token before the overlay is
            // hidden.
            imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
        }
        setVisibility(INVISIBLE);
        // drawer is the one last passed to editTextDrawer; onTextTyped decides between the style
        // panel and placing the label directly.
        instaTextView.onTextTyped(drawer, addFlag);
    }
}
