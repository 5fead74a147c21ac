/*
 * Inflates the loading_ad layout into itself and offers show, hide and isShow as visibility
 * toggles. All three constructors call initView, so the content exists whether the view is built
 * in code or from XML.
 */
package com.garnobex.ai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garnobex.ai.R;

public class LoadindAdView extends ConstraintLayout {

    private Context mContext;

    public LoadindAdView(Context context) {
        super(context);
        this.mContext = context;
        initView(context);
    }


    public LoadindAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(context);
    }

    public LoadindAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context);
    }

    public void hide() {
        // INVISIBLE keeps the view's layout space, unlike the GONE used by the other panels in
        // this package.
        setVisibility(View.INVISIBLE);
    }

    protected void initView(Context paramContext) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated content directly as children of this layout.
        mInflater.inflate(R.layout.loading_ad, this, true);
    }

    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}
