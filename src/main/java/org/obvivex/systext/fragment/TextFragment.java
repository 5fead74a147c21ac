/*
 * Builds the text-colour panel for a TextFixedView: a row of solid colours, a row of gradients and
 * an opacity seek bar. A solid choice and a gradient choice exclude each other. Picking one clears
 * the other adapter's selection, stores -1 as the other index in the text drawer and turns
 * gradient drawing off or on to match. initData runs at the end of onCreateView and reads those
 * indices back to highlight the current choice, so setTextView needs to be called first. Every
 * change ends in setTextOpacity, which reapplies the current alpha and repaints the view.
 */
package org.obvivex.systext.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import org.obvivex.systext.R;
import org.obvivex.systext.adapters.GradientColorAdapter;
import org.obvivex.systext.adapters.SolidColorAdapter;
import org.obvivex.systext.data.bean.GradientColorRes;
import org.obvivex.systext.data.bean.SolidColorRes;
import org.obvivex.systext.edit.TextFixedView;
import org.obvivex.systext.view.CenterLayoutManager;

public class TextFragment extends Fragment {

    /**
     * Text view being styled; it stays null until setTextView is called.
     */
    private TextFixedView mTextFixedView;
    private RecyclerView solidColorList;
    private CenterLayoutManager centerLayoutManager;
    private SolidColorAdapter solidColorAdapter;

    private RecyclerView gradientColorList;
    private CenterLayoutManager gradientCenterLayoutManager;
    private GradientColorAdapter gradientColorAdapter;

    private IndicatorSeekBar opacitySeekBar;

    /**
     * 没有位置，选中位置为-1表示无
     */
    private static final int NO_POSITION = -1;

    /**
     * 上下文
     */
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_text_style, container, false);

        mContext = rootView.getContext();
        solidColorList = rootView.findViewById(R.id.solid_color_list);
        initSolidColorList();

        gradientColorList = rootView.findViewById(R.id.gradient_color_list);
        initGradientColorList();

        opacitySeekBar = rootView.findViewById(R.id.seek_bar_opacity_size);
        initSeekBar();
        initData();
        return rootView;
    }

    private void initData() {
        if (mTextFixedView == null || mTextFixedView.getTextDrawer() == null)
            return;

        int solidPos = mTextFixedView.getTextDrawer().getPaintColorIndex();
        int gradientPos = mTextFixedView.getTextDrawer().getPaintGradientColorIndex();
        // If neither a solid colour nor a gradient is stored, the first solid colour is
        // highlighted; only the adapter selection changes, and the view's colour is left
        // untouched.
        if (solidPos == NO_POSITION && gradientPos == NO_POSITION) {
            solidColorAdapter.setSelectedPosition(0);
        } else if (solidPos != NO_POSITION) {
            solidColorAdapter.setSelectedPosition(solidPos);
            int opacity = mTextFixedView.getTextDrawer().getPaintColorOpacity();
            opacitySeekBar.setProgress(opacity);
            // Also restores the alpha cache, for example a stored 40 gives 40 * 255 / 100 = 102.
            mCurOpacity = opacity * 255 / 100;
        } else {
            // This gradient branch also restores the opacity seek bar from the stored value.
            gradientColorAdapter.setSelectedPosition(gradientPos);
            opacitySeekBar.setProgress(mTextFixedView.getTextDrawer().getPaintColorOpacity());
        }
    }

    private void initGradientColorList() {
        // Returns early if the layout has no such list, which leaves gradientColorAdapter null.
        if (gradientColorList == null) return;
        gradientColorList.setHasFixedSize(true);
        gradientCenterLayoutManager = new CenterLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        gradientColorList.setLayoutManager(gradientCenterLayoutManager);
        gradientColorList.setItemViewCacheSize(100);
        // 取消动画
        gradientColorList.setItemAnimator(null);
        GradientColorRes solidColorRes = new GradientColorRes();
        gradientColorAdapter = new GradientColorAdapter(solidColorRes.getData());
        gradientColorAdapter.setItemClickListener((solidColor, position) -> gradientColorItemClick(solidColor, position));
        gradientColorList.setAdapter(gradientColorAdapter);
    }

    /**
     * Current text alpha, 255 until the seek bar moves or initData restores a solid colour's
     * opacity; setTextOpacity applies it.
     */
    private int mCurOpacity = 255;

    private void initSeekBar() {
        if (opacitySeekBar == null) return;
        opacitySeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                if (mTextFixedView == null) return;
                int value = seekParams.progress;
                // Integer arithmetic turns a percentage into alpha, for example 50 gives 12750 /
                // 100 = 127.
                mCurOpacity = value * 255 / 100;
                setTextOpacity();
                // Stores the percentage so initData can put the seek bar back at the same
                // position.
                mTextFixedView.getTextDrawer().setPaintColorOpacity(value);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
    }

    private void initSolidColorList() {
        if (solidColorList == null) return;
        solidColorList.setHasFixedSize(true);
        centerLayoutManager = new CenterLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        solidColorList.setLayoutManager(centerLayoutManager);
        solidColorList.setItemViewCacheSize(100);
        // 取消动画
        solidColorList.setItemAnimator(null);
        SolidColorRes solidColorRes = new SolidColorRes();
        solidColorAdapter = new SolidColorAdapter(solidColorRes.getData());
        solidColorAdapter.setItemClickListener((solidColor, position) -> solidColorItemClick(solidColor, position));
        solidColorList.setAdapter(solidColorAdapter);
    }

    private void setTextOpacity() {
        // Runs after every colour change so the new solid colour or gradient is drawn with the
        // current alpha, then flags the view and invalidates it.
        mTextFixedView.setTextAlpha(mCurOpacity);
        mTextFixedView.setOnDraw(true);
        mTextFixedView.invalidate();
    }

    public void setTextView(TextFixedView mTextFixedView) {
        this.mTextFixedView = mTextFixedView;
    }

    private void solidColorItemClick(Integer solidColor, int position) {
        // Any exception in the click handling is caught and printed, so a failing tap does not
        // propagate out of the click callback.
        try {

            if (mTextFixedView == null || mTextFixedView.getTextDrawer() == null)
                return;
            //将渐变回调设置为无
            if (gradientColorAdapter != null) {
                gradientColorAdapter.setSelectedPosition(NO_POSITION);
            }
            //关闭渐变效果
            mTextFixedView.setShowTextGradient(false);
            mTextFixedView.setTextColor(solidColor);
            // The position is stored, and the gradient index is set to NO_POSITION just below, so
            // initData restores the solid choice.
            mTextFixedView.getTextDrawer().setPaintColorIndex(position);
            //关闭渐变效果
            mTextFixedView.getTextDrawer().setPaintGradientColorIndex(NO_POSITION);
            //重绘
            setTextOpacity();
            // Scrolls the solid list toward the tapped colour.
            centerLayoutManager.smoothScrollToPosition(solidColorList, new RecyclerView.State(), position);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gradientColorItemClick(int[] gradientColor, int position) {
        // Mirrors solidColorItemClick: the solid selection is cleared, and the gradient colours
        // are set before gradient drawing is turned on.
        try {

            if (mTextFixedView == null || mTextFixedView.getTextDrawer() == null)
                return;
            //将回调选中改回无
            if (solidColorAdapter != null) {
                solidColorAdapter.setSelectedPosition(NO_POSITION);
            }
            mTextFixedView.setGradientColor(gradientColor);
            mTextFixedView.getTextDrawer().setPaintGradientColorIndex(position);
            // Clears the solid index so initData takes the gradient branch next time.
            mTextFixedView.getTextDrawer().setPaintColorIndex(NO_POSITION);
            //打开渐变效果
            if (!mTextFixedView.isShowTextGradient()) {
                mTextFixedView.setShowTextGradient(true);
            }

            //重绘
            setTextOpacity();
            gradientCenterLayoutManager.smoothScrollToPosition(gradientColorList, new RecyclerView.State(), position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
