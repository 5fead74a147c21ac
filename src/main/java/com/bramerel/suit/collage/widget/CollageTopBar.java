package com.bramerel.suit.collage.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The editor's top bar: Back on the left, Save on the right.
 */
public class CollageTopBar extends LinearLayout {

    public enum TemplateTopBarType {
        TOP_SHARE, TOP_BACK
    }

    public interface OnTemplateTopBarListener {
        void onTopItemClick(TemplateTopBarType type);
    }

    private OnTemplateTopBarListener mListener;

    public CollageTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        addView(button(context, "Back", TemplateTopBarType.TOP_BACK), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(button(context, "Save", TemplateTopBarType.TOP_SHARE), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    private TextView button(Context context, String text, TemplateTopBarType type) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(type == TemplateTopBarType.TOP_BACK ? Gravity.CENTER_VERTICAL | Gravity.START : Gravity.CENTER_VERTICAL | Gravity.END);
        view.setPadding(32, 0, 32, 0);
        view.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onTopItemClick(type);
            }
        });
        return view;
    }

    public void setOnTemplateTopBarListener(OnTemplateTopBarListener listener) {
        mListener = listener;
    }
}
