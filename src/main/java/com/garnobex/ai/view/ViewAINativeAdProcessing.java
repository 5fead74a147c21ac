/*
 * Inflates dialog_task_ad_processing into itself and exposes the fl_native child as the container
 * a caller fills with a native ad, plus visibility toggles. All three constructors inflate, so the
 * container exists in code-built and XML-built instances alike.
 */
package com.garnobex.ai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garnobex.ai.R;

public class ViewAINativeAdProcessing extends ConstraintLayout {

    private Context mContext;

    public ViewAINativeAdProcessing(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public ViewAINativeAdProcessing(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public ViewAINativeAdProcessing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    public ViewGroup getNativeAdParent() {
        // Looks the child up on every call; this returns null if the layout lacks fl_native, and
        // throws ClassCastException if that view is not a ViewGroup.
        return findViewById(R.id.fl_native);
    }

    public void hide() {
        // GONE removes the panel from layout, unlike LoadindAdView, which uses INVISIBLE.
        setVisibility(View.GONE);
    }

    protected void initView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.dialog_task_ad_processing, this, true);
    }

    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}
