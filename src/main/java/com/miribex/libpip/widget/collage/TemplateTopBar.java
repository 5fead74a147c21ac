/*
 * Builds a black horizontal bar in code: a Back button at the start, a weighted empty view, and a
 * Share button pushed to the end. Only Share gets a click handler here, and it forwards TOP_SHARE
 * to the registered listener. Back only receives the shared id ViewIds.btn_back, so TOP_BACK is
 * never sent from this class and any handling of Back depends on the view being found by that id.
 */
package com.miribex.libpip.widget.collage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galmerix.photocartoonframe.R;

import pipres.ViewIds;

/** The PIP editor's top bar: Back (id btn_back, wired by the activity) and Share. */
public class TemplateTopBar extends LinearLayout {
    public enum TemplateTopBarType {
        TOP_BACK,
        TOP_SHARE
    }

    public interface OnTemplateTopBarListener {
        void onTopBarItemClick(TemplateTopBarType type);
    }

    private OnTemplateTopBarListener listener;

    public TemplateTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.BLACK);
        Button back = new Button(context);
        back.setId(ViewIds.btn_back);
        back.setText(R.string.freepip_back);
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // The zero-width view with weight 1 takes all leftover width, which keeps Back at the
        // start and Share at the end.
        addView(new android.view.View(context), new LayoutParams(0, 1, 1f));
        Button share = new Button(context);
        share.setText(R.string.freepip_share);
        share.setOnClickListener(v -> {
            // Clicks made before a listener is set are dropped.
            if (listener != null) {
                listener.onTopBarItemClick(TemplateTopBarType.TOP_SHARE);
            }
        });
        addView(share, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTemplateTopBarListener(OnTemplateTopBarListener listener) {
        this.listener = listener;
    }
}
