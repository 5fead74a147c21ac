/*
 * Extends the library label list with a second add button whose click forwards to the stock add
 * button and then starts an empty text entry on the owning text view.
 */
package com.miribex.libsquare.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.square.res.R;

import org.obvivex.instatextview.labelview.ListLabelView;

public class ISListLabelView extends ListLabelView {
    public ISListLabelView(Context context) {
        super(context);
        setupClickListener();
    }

    public ISListLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupClickListener();
    }

    /**
     * Runs right after the superclass constructor, which must already have set labelLayout,
     * because the listener is attached through it immediately.
     */
    private void setupClickListener() {
        // The extra add button clicks the original add button and starts an empty text
        labelLayout.findViewById(R.id.s_label_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each step is null-checked, so a layout without label_add, or a list with no
                // textView attached, stops the click early.
                if (labelLayout != null) {
                    View addButton = labelLayout.findViewById(R.id.label_add);
                    if (addButton != null) {
                        addButton.performClick();
                        if (textView != null) {
                            textView.addText("");
                        }
                    }
                }
            }
        });
    }
}
