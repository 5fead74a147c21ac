/*
 * Bottom toolbar that inflates its own layout and turns taps on six item views into string keys
 * ("ratio", "bg", "filter", "sticker", "frame", "text") sent to one OnFreeItemClickListener. Both
 * constructors run init, which wires the clicks and then sizes the item row to the screen width.
 * The listener can be set at any time after construction; taps made while it is null are ignored.
 */
package com.bramerel.pics.freecollagemodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bramerel.pics.freecollagemodule.R;

import util.DensityUtil;

public class FreeBottomBar extends ConstraintLayout {
    private OnFreeItemClickListener onFreeItemClickListener;

    public FreeBottomBar(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this bar, which is why
     * the findViewById calls below find them.
     */
    private void init(Context context) {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.boxfree_free_bottom_view, this, true);
        // Each item only forwards its fixed key; the listener decides what the key opens.
        findViewById(R.id.ly_ratio).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (onFreeItemClickListener != null) {
                    onFreeItemClickListener.onItemClick("ratio");
                }
            }
        });
        findViewById(R.id.ly_bg).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (onFreeItemClickListener != null) {
                    onFreeItemClickListener.onItemClick("bg");
                }
            }
        });
        findViewById(R.id.ly_filter).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (onFreeItemClickListener != null) {
                    onFreeItemClickListener.onItemClick("filter");
                }
            }
        });
        findViewById(R.id.ly_sticker).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (onFreeItemClickListener != null) {
                    onFreeItemClickListener.onItemClick("sticker");
                }
            }
        });
        findViewById(R.id.ly_frame).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (onFreeItemClickListener != null) {
                    onFreeItemClickListener.onItemClick("frame");
                }
            }
        });
        findViewById(R.id.ly_text).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (onFreeItemClickListener != null) {
                    onFreeItemClickListener.onItemClick("text");
                }
            }
        });

        // The loop expects at least six children in this row, one per key above.
        LinearLayout contentView = (LinearLayout) findViewById(R.id.ll_bottom_content);
        for (int i = 0; i < 6; i++) {
            // Each item gets one sixth of the screen width; for example a 1080 px screen gives 180
            // px each, and integer division drops any remainder, so 1081 px still gives 180.
            contentView.getChildAt(i).getLayoutParams().width = DensityUtil.getScreenWidth(context) / 6;
        }
        // The cast requires the row's parent in the layout to be a FrameLayout; the width is
        // written into the existing params object before the first layout pass.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        layoutParams.width = DensityUtil.getScreenWidth(context);
    }

    public FreeBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setOnFreeItemClickListener(OnFreeItemClickListener onFreeItemClickListener) {
        this.onFreeItemClickListener = onFreeItemClickListener;
    }

    /**
     * str is one of the six keys passed in init.
     */
    public interface OnFreeItemClickListener {
        void onItemClick(String str);
    }
}
