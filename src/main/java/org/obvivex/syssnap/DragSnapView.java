package org.obvivex.syssnap;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The snap-text layer of the square editor: captions as full-width bars in the current text and
 * bar colours, placed in the middle and dragged up and down with a finger. A tap on a bar is
 * reported (onSnapClick) so the editor can edit it: startEditSnap hides the bar while it is
 * edited, and the next addSnapText puts the edited text back into it (an empty text removes it;
 * onSnapCleared when none is left).
 */
public class DragSnapView extends FrameLayout {
    /** What the snap layer reports. */
    public interface OnSnapListener {
        void onSnapCleared();

        void onSnapClick(TextView view);
    }

    private OnSnapListener listener;
    private int snapTextColor = 0xFFFFFFFF;
    private int snapBgColor = 0x88000000;
    private TextView editing;

    public DragSnapView(Context context) {
        super(context);
    }

    public DragSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSnapListener(OnSnapListener listener) {
        this.listener = listener;
    }

    public void setSnapTextColor(int color) {
        this.snapTextColor = color;
    }

    public void setSnapBgColor(int color) {
        this.snapBgColor = color;
    }

    /** True when view is one of this layer's bars and holds text. */
    public boolean hasSnapText(TextView view) {
        return view != null && view.getParent() == this && !TextUtils.isEmpty(view.getText());
    }

    /** Hides the bar while the editor edits it; false when view is not a bar of this layer. */
    public boolean startEditSnap(TextView view) {
        if (view == null || view.getParent() != this) {
            return false;
        }
        editing = view;
        view.setVisibility(INVISIBLE);
        return true;
    }

    /** Puts the text in the bar being edited, or in a new bar in the middle. */
    public void addSnapText(Editable text) {
        String value = text == null ? "" : text.toString();
        TextView bar = editing;
        editing = null;
        if (bar == null) {
            if (value.trim().isEmpty()) {
                return;
            }
            bar = newBar();
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
            addView(bar, lp);
            bar.measure(MeasureSpec.makeMeasureSpec(Math.max(0, getWidth()), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
            bar.setTranslationY((getHeight() - bar.getMeasuredHeight()) / 2f);
        }
        if (value.trim().isEmpty()) {
            removeView(bar);
            if (getChildCount() == 0 && listener != null) {
                listener.onSnapCleared();
            }
            return;
        }
        bar.setText(value);
        bar.setTextColor(snapTextColor);
        bar.setBackgroundColor(snapBgColor);
        bar.setVisibility(VISIBLE);
    }

    private TextView newBar() {
        final TextView bar = new TextView(getContext());
        bar.setGravity(Gravity.CENTER);
        int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        bar.setPadding(pad, pad, pad, pad);
        bar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        bar.setOnTouchListener(new OnTouchListener() {
            private float downY;
            private float startTranslation;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getRawY();
                        startTranslation = v.getTranslationY();
                        moved = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dy = event.getRawY() - downY;
                        if (Math.abs(dy) > 8) {
                            moved = true;
                        }
                        float max = Math.max(0, getHeight() - v.getHeight());
                        v.setTranslationY(Math.max(0, Math.min(max, startTranslation + dy)));
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (!moved && listener != null) {
                            listener.onSnapClick(bar);
                        }
                        return true;
                    default:
                        return true;
                }
            }
        });
        return bar;
    }
}
