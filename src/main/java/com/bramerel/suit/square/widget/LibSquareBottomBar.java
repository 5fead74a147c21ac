package com.bramerel.suit.square.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galmerix.photocartoonframe.R;

/**
 * Bottom tool strip of the square editor. Each item hands its fixed code (its tag) to the listener:
 * 1 canvas, 2 blur, 3 background, 4 leak, 5 filter, 6 sticker, 7 edit, 8 text, 9 crop, 16 frame,
 * 17 adjust, 18 border, 19 shape, 20 popular, 21 effect, 22 remove, 23 tools, 24 snap, 25 paint.
 * The tools and remove items show only when the editor supports them.
 */
public class LibSquareBottomBar extends FrameLayout {
    public interface OnBottomBarListener {
        void onBottomItemClick(int pos);
    }

    private OnBottomBarListener listener;

    public LibSquareBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.square_bottom_bar, this, true);
        ViewGroup items = findViewById(R.id.square_bottom_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            items.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBottomItemClick(Integer.parseInt((String) v.getTag()));
                    }
                }
            });
        }
    }

    public void setIsShowTools(boolean show) {
        findViewById(R.id.tools_btn).setVisibility(show ? VISIBLE : GONE);
    }

    public void setIsShowRemove(boolean show) {
        findViewById(R.id.square_remove_btn).setVisibility(show ? VISIBLE : GONE);
    }

    public void setOnBottomBarListener(OnBottomBarListener listener) {
        this.listener = listener;
    }
}
