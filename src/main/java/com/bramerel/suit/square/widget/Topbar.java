/*
 * Inflates the square editor's top bar and wires only its share item, so a tap reports that item's
 * numeric tag to the most recently set listener. Taps made before a listener is set are dropped.
 */
package com.bramerel.suit.square.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galmerix.photocartoonframe.R;

/** Top bar of the square editor; each item hands its position (its tag) to the listener: 3 is share. */
public class Topbar extends FrameLayout {
    public interface OnTopBarListener {
        void onTopBarItemClick(int pos);
    }

    private OnTopBarListener listener;

    public Topbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.square_top_bar, this, true);
        findViewById(R.id.square_top_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The share view's tag must hold a numeric string, or parseInt throws inside
                    // the click handler.
                    listener.onTopBarItemClick(Integer.parseInt((String) v.getTag()));
                }
            }
        });
    }

    public void setOnTopBarListener(OnTopBarListener listener) {
        this.listener = listener;
    }
}
