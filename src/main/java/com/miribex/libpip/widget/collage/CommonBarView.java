/*
 * Inflates a bar of five tappable items and reports each tap to one listener as a zero-based
 * position. Both constructors run init, which binds each item to a fixed index. The listener may
 * be set before or after that, because it is only read when a tap arrives.
 */
package com.miribex.libpip.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import resources.LayoutIds;
import resources.ViewIds;

public class CommonBarView extends RelativeLayout {

    /**
     * Public, so it can also be assigned directly; a null value makes taps do nothing.
     */
    public OnCommonClickedListener listener;
    private View firstItem;
    private View secondItem;
    private View thirdItem;
    private View fourthItem;
    private View fifthItem;

    /**
     * The position is captured per view, so the index mapping is fixed at bind time, while the
     * listener lookup happens again on every click.
     */
    private void bindClick(View view, final int position) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommonClicked(position);
                }
            }
        });
    }

    public CommonBarView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(LayoutIds.view_common_bar, this, true);
        // Listeners receive 0 for the first item and so on up to 4 for the fifth, following the
        // order of the binds below.
        firstItem = findViewById(ViewIds.common_bar_first);
        bindClick(firstItem, 0);

        secondItem = findViewById(ViewIds.common_bar_second);
        bindClick(secondItem, 1);

        thirdItem = findViewById(ViewIds.common_bar_third);
        bindClick(thirdItem, 2);

        fourthItem = findViewById(ViewIds.common_bar_fourth);
        bindClick(fourthItem, 3);


        fifthItem = findViewById(ViewIds.common_bar_fifth);
        bindClick(fifthItem, 4);

    }

    public CommonBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setOnCommonClickedListener(OnCommonClickedListener listener) {
        this.listener = listener;
    }


    public interface OnCommonClickedListener {

        void onCommonClicked(int position);
    }

}
