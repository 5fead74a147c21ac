/*
 * Full-screen panel asking whether the user liked an AI effect result. It inflates
 * dialog_enhance_feedback, wires a close button and two rating buttons, and logs each action as an
 * analytics event tagged with the material's group and name. A rating press recolors its label,
 * reveals and starts a frame animation, then hides the panel one second later. reset restores the
 * unpressed look, which hide does not undo. Only the material constructor sets proceedMaterial, so
 * panels built from XML log nothing.
 */
package com.garnobex.ai.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garnobex.ai.R;
import com.garnobex.ai.beans.AIEffectBeanMaterial;
import com.garnobex.ai.utis.FlurryEventUtils;
import com.garnobex.ai.utis.NoDoubleClickListener;

import util.DensityUtil;

public class ViewAIFeedBackDialog extends ConstraintLayout {

    private Context mContext;
    TextView enhance_feedback_txt_amazing;
    TextView enhance_feedback_txt_bad;

    ImageView enhance_feedback_bad2;
    ImageView enhance_feedback_amazing2;
    AnimationDrawable enhanceFeedBackBadAnmi;
    AnimationDrawable enhanceFeedBackAmazingAnmi;

    private AIEffectBeanMaterial proceedMaterial;
    public ViewAIFeedBackDialog(Context context,  AIEffectBeanMaterial proceedMaterial) {
        super(context);
        this.mContext = context;
        this.proceedMaterial = proceedMaterial;

        initView();
    }

    public ViewAIFeedBackDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public ViewAIFeedBackDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    protected void initView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, then added with LayoutParams built from
        // DensityUtil.getScreenWidth and getScreenHeight in place of the layout root's own params.
        View view = mInflater.inflate(R.layout.dialog_enhance_feedback, this, false);
        ViewGroup.LayoutParams lp = new LayoutParams(DensityUtil.getScreenWidth(mContext),DensityUtil.getScreenHeight(mContext));
        addView(view, lp);


        enhance_feedback_txt_amazing = view.findViewById(R.id.enhance_feedback_txt_amazing);
        enhance_feedback_txt_bad = view.findViewById(R.id.enhance_feedback_txt_bad);

        // Both labels start in the "up" color; reset puts back the same values.
        enhance_feedback_txt_amazing.setTextColor(getContext().getResources().getColor(R.color.enhance_feedback_Amazing_up));
        enhance_feedback_txt_bad.setTextColor(getContext().getResources().getColor(R.color.enhance_feedback_Amazing_up));

        enhance_feedback_bad2 = view.findViewById(R.id.enhance_feedback_bad2);
        enhance_feedback_amazing2 = view.findViewById(R.id.enhance_feedback_amazing2);
        // The backgrounds of both overlay images must be AnimationDrawable in the layout, or these
        // casts throw ClassCastException during construction.
        enhanceFeedBackBadAnmi = ((AnimationDrawable) enhance_feedback_bad2.getBackground());
        enhanceFeedBackAmazingAnmi = ((AnimationDrawable) enhance_feedback_amazing2.getBackground());


        // A plain listener with no tap guard; closing logs and hides but does not reset the look.
        view.findViewById(R.id.enhance_feedback_btn_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                point("close_click");
                hide();
            }
        });

        // Wrapped in NoDoubleClickListener with 1500, unlike the close button's plain listener.
        view.findViewById(R.id.enhance_feedback_bad).setOnClickListener(new NoDoubleClickListener(1500) {
            @Override
            protected void onNoDoubleClick(View view) {
                point("bad_click");

                enhance_feedback_txt_bad.setTextColor(getContext().getResources().getColor(R.color.enhance_feedback_Amazing_down));
                enhance_feedback_bad2.setVisibility(VISIBLE);
                enhanceFeedBackBadAnmi.start();
                // The Handler is created on the click's thread; the posted hide runs one second
                // later no matter whether show is called again in between.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                }, 1000);
            }
        });

        // Mirrors the bad button, using the amazing label, overlay and animation.
        view.findViewById(R.id.enhance_feedback_amazing).setOnClickListener(new NoDoubleClickListener(1500) {
            @Override
            protected void onNoDoubleClick(View view) {
                point("amazing_click");
                enhance_feedback_txt_amazing.setTextColor(getContext().getResources().getColor(R.color.enhance_feedback_Amazing_down));
                enhance_feedback_amazing2.setVisibility(VISIBLE);
                enhanceFeedBackAmazingAnmi.start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                }, 1000);
            }
        });
    }

    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Hides both overlays and restores both label colors; the animations are not stopped here.
     */
    public void reset() {
        enhance_feedback_bad2.setVisibility(GONE);
        enhance_feedback_amazing2.setVisibility(GONE);
        enhance_feedback_txt_amazing.setTextColor(getContext().getResources().getColor(R.color.enhance_feedback_Amazing_up));
        enhance_feedback_txt_bad.setTextColor(getContext().getResources().getColor(R.color.enhance_feedback_Amazing_up));
    }

    public void show() {
        // Logs the prompt, when a material is set, every time show() is called, before it becomes visible.
        point("doyoulike_click");
        setVisibility(View.VISIBLE);
    }

    /**
     * Events are named "ai_effect_feedback_" plus the group name, with the material name and the
     * action string as the other arguments; nothing is sent without a material.
     */
    private void point(String str) {
        if (proceedMaterial != null) {
            FlurryEventUtils.sendFlurryEvent("ai_effect_feedback_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(), str);
        }
    }

}
