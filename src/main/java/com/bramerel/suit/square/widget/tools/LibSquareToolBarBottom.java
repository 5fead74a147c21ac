/*
 * Inflates the tools strip and turns a tap on any direct child of its root into a tool type, read
 * as an integer from that child's tag and handed to the listener set last; with no listener, taps
 * do nothing.
 */
package com.bramerel.suit.square.widget.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galmerix.photocartoonframe.R;

/** The square editor's tools strip; each item hands its tool type (its tag) to the listener: 32 enhance, 33 crop. */
public class LibSquareToolBarBottom extends FrameLayout {
    public interface OnSquareToolsBottomClickListener {
        void onItemClick(int type);
    }

    private OnSquareToolsBottomClickListener listener;

    public LibSquareToolBarBottom(Context context) {
        super(context);
        // Inflated with attachToRoot false so the layout's own root comes back and its children
        // can be walked; it is then added by hand.
        ViewGroup items = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.square_tools_bar, this, false);
        addView(items);
        for (int i = 0; i < items.getChildCount(); i++) {
            items.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Each child's tag must be a String holding an integer, e.g. "33" gives
                        // type 33; a child without such a tag fails here when tapped.
                        listener.onItemClick(Integer.parseInt((String) v.getTag()));
                    }
                }
            });
        }
    }

    public void setOnSquareToolsBottomClickListener(OnSquareToolsBottomClickListener listener) {
        this.listener = listener;
    }
}
