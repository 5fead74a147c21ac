/*
 * Edits the outline drawn around the text in a TextFixedView through a colour list, a "no outline"
 * button, and seek bars for opacity and size. Tapping a colour turns the outline on and applies
 * the colour, its list index and the current alpha. The opacity bar maps a percentage to alpha,
 * and the size bar sets both the outline width and the shadow size. initData restores the index,
 * opacity and size from the drawer's borderDrawer, but only when the outline is shown. Unlike the
 * background fragment, startDraw here only redraws; each handler sets the alpha itself.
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

public class BorderFragment extends Fragment {
    private Context mContext;
    private TextFixedView mTextFixedView;
    private RecyclerView borderColorList;
    private RoundRectImageView borderCheckedView;
    private SolidColorAdapter solidColorAdapter;
    private IndicatorSeekBar opacitySeekBar, sizeSeekBar;
    private TextView opacityTextView, sizeTextView;
    private ImageView opacityImg, opacityImgUncheck, sizeImg, sizeImgUncheck;
    /**
     * Last alpha from 0 to 255. A colour tap applies it again, so a new colour keeps the chosen
     * opacity.
     */
    private int mCurOpacity = 255;
    private CenterLayoutManager centerLayoutManager;

    /**
     * Activates or greys out the opacity row and the size row together.
     */
    private void canSolidEvent(boolean b) {
        if (b) {
            opacityTextView.setTextColor(0xFFFFFFFF);
            opacityImg.setVisibility(View.VISIBLE);
            opacityImgUncheck.setVisibility(View.GONE);
            opacitySeekBar.setEnabled(true);
            sizeTextView.setTextColor(0xFFFFFFFF);
            sizeImg.setVisibility(View.VISIBLE);
            sizeImgUncheck.setVisibility(View.GONE);
            sizeSeekBar.setEnabled(true);

        } else {
            opacityTextView.setTextColor(0xFF58595A);
            opacityImg.setVisibility(View.GONE);
            opacityImgUncheck.setVisibility(View.VISIBLE);
            opacitySeekBar.setEnabled(false);
            sizeTextView.setTextColor(0xFF58595A);
            sizeImg.setVisibility(View.GONE);
            sizeImgUncheck.setVisibility(View.VISIBLE);
            sizeSeekBar.setEnabled(false);
        }
    }

    /**
     * Builds the horizontal swatch list in the same way as the background fragment and sends taps
     * to solidColorItemClick. It returns early when the list view is missing.
     */
    private void initBorderColorList() {

        if (borderColorList == null) {
            return;
        }

        borderColorList.setHasFixedSize(true);
        centerLayoutManager = new CenterLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        borderColorList.setLayoutManager(centerLayoutManager);
        borderColorList.setItemViewCacheSize(100); //item缓存
        borderColorList.setItemAnimator(null); //取消item动画


        SolidColorRes solidColorRes = new SolidColorRes();

        solidColorAdapter = new SolidColorAdapter(solidColorRes.getData());

        solidColorAdapter.setItemClickListener((normal, index) -> solidColorItemClick(normal, index));

        borderColorList.setAdapter(solidColorAdapter);
    }

    /**
     * If the outline is off, it disables both bars and stops. Otherwise it marks the saved swatch
     * and moves the opacity and size bars to their saved values. Both bars and the adapter must
     * already exist.
     */
    private void initData() {
        if (mTextFixedView == null || mTextFixedView.getTextDrawer() == null) return;
        boolean showOutline = mTextFixedView.getTextDrawer().borderDrawer.isShowSideTraces();
        if (!showOutline) {
            opacitySeekBar.setEnabled(false);
            sizeSeekBar.setEnabled(false);
            return;
        }
        int index = mTextFixedView.getTextDrawer().borderDrawer.getBorderColorIndex();
        int progress = mTextFixedView.getTextDrawer().borderDrawer.getBorderOpacity();
        int descSize = mTextFixedView.getTextDrawer().borderDrawer.getBorderSize();
        solidColorAdapter.setSelectedPosition(index);

        opacitySeekBar.setProgress(progress);

        sizeSeekBar.setProgress(descSize);
    }

    private void initSeekBar() {
        opacitySeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                if (mTextFixedView == null || mTextFixedView.getTextDrawer() == null) return;
                int progress = seekParams.progress;
                // Integer mapping from percent to alpha: 40 gives 10200 / 100 = 102. The alpha is
                // applied directly because startDraw does not set it.
                mCurOpacity = progress * 255 / 100;
                mTextFixedView.setSideTracesAlpha(mCurOpacity);
                startDraw();
                // Stores the percentage so that initData can restore the bar.
                mTextFixedView.getTextDrawer().borderDrawer.setBorderOpacity(progress);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        sizeSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                if (mTextFixedView == null || mTextFixedView.getTextDrawer() == null) return;
                int progress = seekParams.progress;

                //描边宽度最小取0.000001f
                if (progress <= 0) {
                    mTextFixedView.setSideTracesSize(0.000001f, 0);
                } else {
                    // Width is a fifth of the progress, so progress 10 gives 2.0. The raw progress
                    // is passed as the second argument.
                    mTextFixedView.setSideTracesSize(progress / 5f, progress);
                }
                // The shadow size follows the same width, so at progress 0 it is 0 while the
                // outline keeps its tiny minimum width.
                mTextFixedView.setPaintShadowSize(progress / 5f);
                startDraw();
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
    }

    /**
     * Handles a swatch tap: it clears the "none" button, activates both rows, and applies the
     * colour.
     */
    private void solidColorItemClick(Integer normal, int index) {
        if (mTextFixedView == null || mTextFixedView.getTextDrawer() == null) return;
        borderCheckedView.setSelected(false);
        canSolidEvent(true);

        // When the outline was off, turning it on also sets the shadow size to the current outline
        // width so the two match again after "none" set the shadow to 0.
        if (!mTextFixedView.isShowSideTraces()) {
            mTextFixedView.setShowSideTraces(true);

            float size = mTextFixedView.getSideTracesSize();
            mTextFixedView.setPaintShadowSize(size);
        }

        // The colour, its index and the stored alpha are applied together, so switching colours
        // does not reset the opacity.
        mTextFixedView.setSideTracesColor(normal);
        mTextFixedView.getTextDrawer().borderDrawer.setBorderColorIndex(index);
        mTextFixedView.setSideTracesAlpha(mCurOpacity);
        startDraw();
        centerLayoutManager.smoothScrollToPosition(borderColorList, new RecyclerView.State(), index);
    }


    /**
     * Turns drawing on and redraws; it does not touch alpha or size.
     */
    private void startDraw() {
        mTextFixedView.setOnDraw(!false);
        mTextFixedView.invalidate();
    }

    /**
     * Sets the view to edit. It must come before onCreateView, or the handlers and initData return
     * without doing anything.
     */
    public void setTextView(TextFixedView mTextFixedView) {
        this.mTextFixedView = mTextFixedView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_border_style, container, false);
        mContext = view.getContext();

        borderColorList = view.findViewById(R.id.border_solid_color_list);

        initBorderColorList();

        borderCheckedView = view.findViewById(R.id.border_unselected);
        // "No outline" button: it does nothing if the outline is already off. Otherwise it hides
        // the outline, sets the shadow to 0, greys out both rows and clears the swatch selection.
        // The drawer's colour index is left alone, because initData checks isShowSideTraces
        // instead.
        borderCheckedView.setOnClickListener(v -> {

            if (mTextFixedView == null || !mTextFixedView.isShowSideTraces()) return;
            borderCheckedView.setSelected(true);
            mTextFixedView.setShowSideTraces(false);

            mTextFixedView.setPaintShadowSize(0);

            canSolidEvent(false);
            if (solidColorAdapter != null) solidColorAdapter.setSelectedPosition(-1);
            startDraw();
        });

        // Starts with "none" selected; only a swatch tap clears it.
        borderCheckedView.setSelected(true);

        opacitySeekBar = view.findViewById(R.id.border_seek_bar_opacity);
        opacityTextView = view.findViewById(R.id.border_txt_opacity);
        opacityImg = view.findViewById(R.id.border_img_opacity);
        opacityImgUncheck = view.findViewById(R.id.border_img_opacity_uncheck);

        sizeSeekBar = view.findViewById(R.id.border_seek_bar_size);
        sizeTextView = view.findViewById(R.id.border_txt_size);
        sizeImg = view.findViewById(R.id.border_img_size);
        sizeImgUncheck = view.findViewById(R.id.border_img_size_uncheck);

        // Listeners are attached before initData applies the restored values to the bars.
        initSeekBar();

        initData();
        return view;
    }

}
