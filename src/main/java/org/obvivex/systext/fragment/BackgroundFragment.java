/*
 * Lets the user give the text in a TextFixedView a solid background colour and set how opaque it
 * is. onCreateView inflates the layout, builds the colour list, wires the "no background" button
 * and the opacity seek bar, and then calls initData to restore the saved colour index and opacity
 * from the view's text drawer. Tapping a colour paints a bitmap in that colour and installs it as
 * the text's background image. The seek bar and the colour handlers share mCurOpacity, which
 * startDraw pushes to the view as alpha. setTextView must be called before the view is created;
 * while the target is null every handler returns early.
 */
package org.obvivex.systext.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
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
import org.obvivex.systext.draw.Imager;
import org.obvivex.systext.edit.TextFixedView;
import org.obvivex.systext.view.CenterLayoutManager;
import com.miribex.doodle.view.bottomview.RoundRectImageView;

public class BackgroundFragment extends Fragment {
    /**
     * Sentinel for "no background colour". It is stored as the drawer's colour index and passed to
     * the adapter to clear its selection.
     */
    private static final int NO_POSITION = -1;
    private Context mContext;
    private TextFixedView mTextFixedView;
    private RecyclerView bgColorList;
    private RoundRectImageView bgCheckedView;
    private SolidColorAdapter solidColorAdapter;
    private IndicatorSeekBar opacitySeekBar;
    private TextView opacityTextView;
    private ImageView opacityImg, opacityImgUncheck;
    /**
     * Alpha from 0 to 255 that startDraw applies to the background. It starts fully opaque and
     * only the opacity seek bar changes it.
     */
    private int mCurOpacity = 255;
    private CenterLayoutManager centerLayoutManager;

    /**
     * Switches the opacity row between active (white label, checked icon, seek bar enabled) and
     * inactive (grey label, unchecked icon, seek bar disabled).
     */
    private void canSolidEvent(boolean b) {
        if (b) {
            opacityTextView.setTextColor(0xFFFFFFFF);
            opacityImg.setVisibility(View.VISIBLE);
            opacityImgUncheck.setVisibility(View.GONE);
            opacitySeekBar.setEnabled(true);
        } else {
            opacityTextView.setTextColor(0xFF58595A);
            opacityImg.setVisibility(View.GONE);
            opacityImgUncheck.setVisibility(View.VISIBLE);
            opacitySeekBar.setEnabled(false);
        }
    }

    /**
     * Sets up a horizontal list of colour swatches from SolidColorRes and sends each tap to
     * solidColorItemClick. It does nothing when the layout has no list view, which leaves
     * solidColorAdapter null.
     */
    private void initBgColorList() {

        if (bgColorList == null) {
            return;
        }

        bgColorList.setHasFixedSize(true);
        centerLayoutManager = new CenterLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        bgColorList.setLayoutManager(centerLayoutManager);
        bgColorList.setItemViewCacheSize(100); //item缓存
        bgColorList.setItemAnimator(null); //取消item动画

        SolidColorRes solidColorRes = new SolidColorRes();

        solidColorAdapter = new SolidColorAdapter(solidColorRes.getData());

        solidColorAdapter.setItemClickListener((normal, index) -> solidColorItemClick(normal, index));

        bgColorList.setAdapter(solidColorAdapter);

    }

    /**
     * Restores the saved state when the fragment is shown. With no saved colour it only disables
     * the seek bar. Otherwise it marks the saved swatch and moves the bar to the saved percentage.
     * It uses solidColorAdapter and opacitySeekBar, so it has to run after both are set up.
     */
    private void initData() {
        if (mTextFixedView == null || mTextFixedView.getTextDrawer() == null) return;
        if (mTextFixedView.getTextDrawer().getBgColorIndex() == NO_POSITION) {
            opacitySeekBar.setEnabled(false);
            return;
        }

        int index = mTextFixedView.getTextDrawer().getBgColorIndex();
        int progress = mTextFixedView.getTextDrawer().getBgOpacity();

        solidColorAdapter.setSelectedPosition(index);

        opacitySeekBar.setProgress(progress);


    }

    private void initSeekBar() {
        opacitySeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                if (mTextFixedView == null || mTextFixedView.getTextDrawer() == null) return;
                int progress = seekParams.progress;
                // Maps percent progress onto alpha with integer division: 50 gives 12750 / 100 =
                // 127, and 100 gives 255.
                mCurOpacity = progress * 255 / 100;
                startDraw();
                // The drawer keeps the percentage, not the alpha, so initData can put the bar back
                // where it was.
                mTextFixedView.getTextDrawer().setBgOpacity(progress);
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
     * Handles a swatch tap: it clears the "none" button, activates the opacity row, and replaces
     * the background with one in the tapped colour.
     */
    private void solidColorItemClick(Integer normal, int index) {

        if (mTextFixedView == null || mTextFixedView.getTextDrawer() == null) return;
        bgCheckedView.setSelected(false);
        bgColorList.setFocusable(false);
        canSolidEvent(true);

        // Removes the previous background image before a new one is set.
        mTextFixedView.cleanBgImage();

        int w = (int) mContext.getResources().getDimension(R.dimen.text_bg_image_w);
        int h = (int) mContext.getResources().getDimension(R.dimen.text_bg_image_h);
        // RGB_565 has no alpha channel, so the bitmap is always opaque; any transparency comes
        // only from setBgAlpha in startDraw.
        Bitmap o_bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(o_bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawColor(normal);
        // Wraps the one-colour bitmap in a StretchDrawable tied to the text drawer, using the
        // fixed rectangle shown here.
        Imager.StretchDrawable bgImageDrawable = new Imager.StretchDrawable(mTextFixedView.getTextDrawer(), new BitmapDrawable(mContext.getResources(), o_bitmap), new Rect(-15, -10, 15, 10));
        mTextFixedView.setBgImage(bgImageDrawable, null, null, null, null);

        startDraw();

        centerLayoutManager.smoothScrollToPosition(bgColorList, new RecyclerView.State(), index);

        // Records the tapped index so that initData selects it again the next time the fragment is
        // created.
        mTextFixedView.getTextDrawer().setBgColorIndex(index);
    }


    /**
     * Applies the current alpha, turns drawing on in the view and forces a redraw.
     */
    private void startDraw() {
        mTextFixedView.setBgAlpha(mCurOpacity);
        mTextFixedView.setOnDraw(!false);
        mTextFixedView.invalidate();
    }

    /**
     * Sets the view this fragment edits. Call it before onCreateView so that initData can read the
     * saved state.
     */
    public void setTextView(TextFixedView mTextFixedView) {
        this.mTextFixedView = mTextFixedView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_background_style, container, false);
        mContext = view.getContext();

        bgColorList = view.findViewById(R.id.bg_solid_color_list);

        initBgColorList();

        bgCheckedView = view.findViewById(R.id.bg_unselected);
        // "No background" button: it clears the image, greys out the opacity row, clears the
        // swatch selection, and stores NO_POSITION so that initData later only disables the bar.
        bgCheckedView.setOnClickListener(v -> {

            if (mTextFixedView == null || mTextFixedView.getTextDrawer() == null) return;
            bgCheckedView.setSelected(true);

            mTextFixedView.cleanBgImage();

            canSolidEvent(false);

            if (solidColorAdapter != null) solidColorAdapter.setSelectedPosition(NO_POSITION);
            startDraw();

            mTextFixedView.getTextDrawer().setBgColorIndex(NO_POSITION);
        });

        // Shows "none" as selected at first; only a swatch tap clears it.
        bgCheckedView.setSelected(true);

        opacitySeekBar = view.findViewById(R.id.bg_seek_bar_opacity);
        opacityTextView = view.findViewById(R.id.bg_txt_opacity);
        opacityImg = view.findViewById(R.id.bg_img_opacity);
        opacityImgUncheck = view.findViewById(R.id.bg_img_opacity_uncheck);

        // The listener is attached before initData so the seek bar is fully set up before restored
        // progress is applied to it.
        initSeekBar();

        initData();
        return view;
    }
}
