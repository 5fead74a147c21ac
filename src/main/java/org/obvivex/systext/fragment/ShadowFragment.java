/*
 * Builds the shadow-styling panel for a TextFixedView: a row of solid colours, a "no shadow"
 * button and three seek bars for opacity, angle and blur. The target view is stored by setTextView
 * and read by initData during onCreateView, so it needs to be set before the view is created for
 * any saved shadow to be shown. Picking a colour turns the shadow on and enables the seek bars.
 * The "no shadow" button turns the shadow off, greys out the seek bars and clears the colour
 * selection. Each change is written to the view, then startDraw marks it for drawing and
 * invalidates it.
 */
package org.obvivex.systext.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import org.obvivex.systext.R;
import org.obvivex.systext.adapters.SolidColorAdapter;
import org.obvivex.systext.data.bean.SolidColorRes;
import org.obvivex.systext.edit.TextFixedView;
import org.obvivex.systext.view.CenterLayoutManager;
import com.miribex.doodle.view.bottomview.RoundRectImageView;

public class ShadowFragment extends Fragment {

    /**
     * Each of the three shadow settings has a seek bar, a label and a pair of icons; canSolidEvent
     * swaps the visible icon and the label colour when the settings are enabled or disabled.
     */
    private IndicatorSeekBar opacitySeekBar;
    private TextView opacityTextView;
    private ImageView opacityImg, opacityImgUncheck;

    private IndicatorSeekBar angleSeekBar;
    private TextView angleTextView;
    private ImageView angleImg, angleImgUncheck;

    private IndicatorSeekBar blurSeekBar;
    private TextView blurTextView;
    private ImageView blurImg, blurImgUncheck;

    /**
     * Text view being styled; it stays null until setTextView is called, and every click and seek
     * listener checks it before use.
     */
    private TextFixedView mTextFixedView;

    private RecyclerView shadowColorList;
    private CenterLayoutManager centerLayoutManager;
    private SolidColorAdapter solidColorAdapter;

    /**
     * "No shadow" button, selected while the shadow is off; picking a colour or restoring a saved
     * shadow clears the selection.
     */
    private RoundRectImageView shadowCheckedView;
    /**
     * 上下文
     */
    private Context mContext;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_shadow_style, container, false);
        // Kept for the colour lookups in canSolidEvent and for the layout manager built in
        // initShadowColorList.
        mContext = rootView.getContext();
        shadowColorList = (RecyclerView) rootView.findViewById(R.id.shadow_solid_color_list);
        // Runs here so solidColorAdapter exists before initData calls setSelectedPosition on it.
        initShadowColorList();

        shadowCheckedView = (RoundRectImageView) rootView.findViewById(R.id.shadow_unselected);
        shadowCheckedView.setOnClickListener(v -> {
            // Acts only while a shadow is shown, so tapping when it is already off does nothing;
            // otherwise it hides the shadow, disables the three controls and passes -1 to the
            // adapter so no colour stays highlighted.
            if (mTextFixedView != null && mTextFixedView.isShowShadow()) {
                shadowCheckedView.setSelected(true);
                mTextFixedView.setShowShadow(false);
                canSolidEvent(false);
                if (solidColorAdapter != null) {
                    solidColorAdapter.setSelectedPosition(-1);
                }
                startDraw();
            }
        });
        // Starts in the "no shadow" state; initData clears this when the view already carries a
        // shadow.
        shadowCheckedView.setSelected(true);

        opacitySeekBar = (IndicatorSeekBar) rootView.findViewById(R.id.shadow_seek_bar_opacity);
        opacityTextView = (TextView) rootView.findViewById(R.id.shadow_txt_opacity);
        opacityImg = (ImageView) rootView.findViewById(R.id.shadow_img_opacity);
        opacityImgUncheck = (ImageView) rootView.findViewById(R.id.shadow_img_opacity_uncheck);

        angleSeekBar = (IndicatorSeekBar) rootView.findViewById(R.id.shadow_seek_bar_angle);
        angleTextView = (TextView) rootView.findViewById(R.id.shadow_txt_angle);
        angleImg = (ImageView) rootView.findViewById(R.id.shadow_img_angle);
        angleImgUncheck = (ImageView) rootView.findViewById(R.id.shadow_img_angle_uncheck);

        blurSeekBar = (IndicatorSeekBar) rootView.findViewById(R.id.shadow_seek_bar_blur);
        blurTextView = (TextView) rootView.findViewById(R.id.shadow_txt_blur);
        blurImg = (ImageView) rootView.findViewById(R.id.shadow_img_blur);
        blurImgUncheck = (ImageView) rootView.findViewById(R.id.shadow_img_blur_uncheck);

        initSeekBar();
        // Runs last because it needs the adapter and all three seek bars to exist before it
        // restores their state.
        initData();
        return rootView;
    }

    /**
     * 渲染现有的数据
     */
    private void initData() {
        if (mTextFixedView != null && mTextFixedView.getTextDrawer() != null) {
            // With the shadow off, only the seek bars are disabled and the controls keep their
            // default state; the colour, opacity, angle and blur are restored only when a shadow
            // is on.
            if (!mTextFixedView.getTextDrawer().shadowDrawer.isShowShadow()) {
                opacitySeekBar.setEnabled(false);
                angleSeekBar.setEnabled(false);
                blurSeekBar.setEnabled(false);
                return;
            }

            int colorIndex = mTextFixedView.getTextDrawer().shadowDrawer.getShadowColorIndex();
            int opacity = mTextFixedView.getTextDrawer().shadowDrawer.getShadowOpacity();
            int angle = mTextFixedView.getTextDrawer().shadowDrawer.getShadowAngle();
            int blur = mTextFixedView.getTextDrawer().shadowDrawer.getShadowBlur();

            shadowCheckedView.setSelected(false);
            solidColorAdapter.setSelectedPosition(colorIndex);
            opacitySeekBar.setProgress(opacity);
            angleSeekBar.setProgress(angle);
            blurSeekBar.setProgress(blur);
        }
    }

    private void initSeekBar() {
        opacitySeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                if (mTextFixedView != null && mTextFixedView.getTextDrawer() != null) {
                    int value = seekParams.progress;
                    // Progress is read as a percentage and scaled to alpha 0–255, for example 50
                    // gives 50 * 255 / 100.0 = 127.5, which is truncated to 127. 100 gives 255.
                    // The result is also kept in mCurOpacity for later colour picks.
                    mCurOpacity = (int) (value * 255 / 100.0);
                    mTextFixedView.setPaintShadowAlpha(mCurOpacity);
                    startDraw();
                    // Stores the raw percentage rather than the alpha, because initData later
                    // feeds this value straight back into setProgress.
                    mTextFixedView.getTextDrawer().shadowDrawer.setShadowOpacity(value);
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        angleSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                if (mTextFixedView != null && mTextFixedView.getTextDrawer() != null) {
                    int value = seekParams.progress;
                    // Progress goes to the view unscaled, unlike opacity.
                    mTextFixedView.setPaintShadowAngle(value);
                    startDraw();
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        blurSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                if (mTextFixedView != null && mTextFixedView.getTextDrawer() != null) {
                    int value = seekParams.progress;
                    // Blur progress is also passed unscaled.
                    mTextFixedView.setPaintShadowBlur(value);
                    startDraw();
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
    }

    private void initShadowColorList() {
        // Returns early if the layout has no such list, which leaves solidColorAdapter null.
        if (shadowColorList == null) return;
        shadowColorList.setHasFixedSize(true);
        centerLayoutManager = new CenterLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        shadowColorList.setLayoutManager(centerLayoutManager);
        // Keeps up to 100 off-screen item views cached instead of rebinding them while scrolling.
        shadowColorList.setItemViewCacheSize(100);
        // 取消动画
        shadowColorList.setItemAnimator(null);
        SolidColorRes solidColorRes = new SolidColorRes();
        solidColorAdapter = new SolidColorAdapter(solidColorRes.getData());
        // Forwards each tap with the colour value and its adapter position.
        solidColorAdapter.setItemClickListener((solidColor, position) -> solidColorItemClick(solidColor, position));
        shadowColorList.setAdapter(solidColorAdapter);
    }

    /**
     * Last shadow alpha chosen on the opacity seek bar, 255 until it is moved; solidColorItemClick
     * reapplies it after each colour change.
     */
    private int mCurOpacity = 255;

    /**
     * 阴影颜色选择事件
     *
     * @param solidColor 颜色值
     */
    private void solidColorItemClick(Integer solidColor, int position) {
        // Nothing is changed until a text view with a drawer has been set.
        if (mTextFixedView == null || mTextFixedView.getTextDrawer() == null)
            return;
        //取消选中阴影
        shadowCheckedView.setSelected(false);
        canSolidEvent(true);
        // Switches the shadow on the first time a colour is picked after it was off.
        if (!mTextFixedView.isShowShadow()) {
            mTextFixedView.setShowShadow(true);
        }
        mTextFixedView.setPaintShadowColor(solidColor);
        // Saves the list position so initData can highlight the same colour when the panel is
        // rebuilt.
        mTextFixedView.getTextDrawer().shadowDrawer.setShadowColorIndex(position);
        // The alpha is set again after the colour so the new shadow keeps the chosen opacity.
        mTextFixedView.setPaintShadowAlpha(mCurOpacity);
        startDraw();
        // Scrolls the list toward the tapped item.
        centerLayoutManager.smoothScrollToPosition(shadowColorList, new RecyclerView.State(), position);
    }

    /**
     * 是否可以进行点击操作
     *
     * @param result true：可以点击
     */
    private void canSolidEvent(boolean result) {
        // true enables all three controls, shows the active icon and uses the enabled label
        // colour; false disables them, shows the unchecked icon and uses the disabled colour.
        if (result) {
            opacityTextView.setTextColor(mContext.getColor(R.color.seekbar_txt_enable));
            opacityImg.setVisibility(View.VISIBLE);
            opacityImgUncheck.setVisibility(View.GONE);
            opacitySeekBar.setEnabled(true);

            angleTextView.setTextColor(mContext.getColor(R.color.seekbar_txt_enable));
            angleImg.setVisibility(View.VISIBLE);
            angleImgUncheck.setVisibility(View.GONE);
            angleSeekBar.setEnabled(true);

            blurTextView.setTextColor(mContext.getColor(R.color.seekbar_txt_enable));
            blurImg.setVisibility(View.VISIBLE);
            blurImgUncheck.setVisibility(View.GONE);
            blurSeekBar.setEnabled(true);
        } else {
            opacityTextView.setTextColor(mContext.getColor(R.color.seekbar_txt_disable));
            opacityImg.setVisibility(View.GONE);
            opacityImgUncheck.setVisibility(View.VISIBLE);
            opacitySeekBar.setEnabled(false);

            angleTextView.setTextColor(mContext.getColor(R.color.seekbar_txt_disable));
            angleImg.setVisibility(View.GONE);
            angleImgUncheck.setVisibility(View.VISIBLE);
            angleSeekBar.setEnabled(false);

            blurTextView.setTextColor(mContext.getColor(R.color.seekbar_txt_disable));
            blurImg.setVisibility(View.GONE);
            blurImgUncheck.setVisibility(View.VISIBLE);
            blurSeekBar.setEnabled(false);
        }
    }

    private void startDraw() {
        // Callers check mTextFixedView for null first; this sets the view's draw flag and then
        // invalidates it to schedule a repaint.
        mTextFixedView.setOnDraw(true);
        mTextFixedView.invalidate();
    }

    public void setTextView(TextFixedView mTextFixedView) {
        // Only stores the reference; nothing is reloaded or redrawn here.
        this.mTextFixedView = mTextFixedView;
    }
}
