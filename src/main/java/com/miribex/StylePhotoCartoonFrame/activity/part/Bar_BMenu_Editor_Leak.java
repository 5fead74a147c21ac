/*
 * Builds the light-leak menu bar: a horizontal list filled from LeakResManager and a strength seek
 * bar. Tapping a leak highlights it, moves the strength bar to that leak's own mix value, and then
 * reports the leak to the listener. Moving the bar reports the raw integer progress. The listener
 * is set through setOnMenuClickListener and cleared by dispose.
 */
package com.miribex.StylePhotoCartoonFrame.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.miribex.StylePhotoCartoonFrame.view.DotSeekBar;

import res.ResIds;
import res.ResLayouts;

import effect.LeakRes;
import effect.LeakResManager;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;
import org.obvivex.sysresource.resource.widget.ResImageAdapter;

import util.DensityUtil;

/**
 *编辑菜单-漏光菜单项的页面
 */
public class Bar_BMenu_Editor_Leak extends RelativeLayout {
    /**
     * Package-private; null until setOnMenuClickListener is called and again after dispose.
     */
    LeakListener menuListener;
    private LeakResManager resourceProvider;
    private ResImageAdapter leakAdapter;
    private WBHorizontalListView leakList;
    private DotSeekBar strengthBar;

    public Bar_BMenu_Editor_Leak(Context context) {
        super(context);
        // Inflation must precede initLayoutWidth, which looks up leak_bar_layout inside the
        // inflated layout.
        initViews();
        initLayoutWidth();
    }

    public Bar_BMenu_Editor_Leak(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initLayoutWidth();
    }

    public void setOnMenuClickListener(LeakListener lis) {
        this.menuListener = lis;
    }

    /**
     * Sets the bar's layout width to the full screen width before the first layout pass.
     */
    private void initLayoutWidth() {
        View bar_layout = findViewById(ResIds.leak_bar_layout);
        int width = DensityUtil.getScreenWidth(getContext());
        bar_layout.getLayoutParams().width = width;
    }


    private void initViews() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(ResLayouts.bar_bmenu_editor_leak, this, true);

        //漏光强度
        strengthBar = (DotSeekBar) findViewById(ResIds.leak_seekbar);
        strengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Passes progress unscaled, unlike the filter bar, which divides by 100.
                if (menuListener != null)
                    menuListener.onStrengthChanged(progress);
            }
        });

        //漏光
        resourceProvider = new LeakResManager(getContext());
        leakList = (WBHorizontalListView) findViewById(ResIds.leak_list);
        leakList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long id) {
                leakAdapter.setSelectPosition(pos);
                LeakRes leak = (LeakRes) leakAdapter.getItem(pos);

                int mix = leak.getMix();
                // Each leak carries its default mix. Setting it here fires onStrengthChanged with
                // that value, if it differs from the current one, before onMixSelected runs.
                strengthBar.setProgress(mix);

                menuListener.onMixSelected(leak);
            }
        });

        int resCount = resourceProvider.getCount();
        WBImageRes[] resources = new WBImageRes[resCount];
        for (int i = 0; i < resCount; i++) {
            // The cast expects the provider to hand back image resources for every index from 0 to
            // getCount() - 1.
            resources[i] = (WBImageRes) resourceProvider.getRes(i);
        }
        // Null on construction, so the adapter is created here with thumbnail size and gravity
        // settings.
        if (leakAdapter == null) {
            leakAdapter = new ResImageAdapter(getContext(), resources);
            leakAdapter.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            leakAdapter.setImageGravityAndSize(Gravity.LEFT | Gravity.BOTTOM, 60, 80);
            leakAdapter.setItemWidth(60);
            leakAdapter.setItemGravity(Gravity.CENTER);
        }
        leakList.setAdapter(leakAdapter);
    }


    /**
     * cFactor is the raw seek bar progress; onMixSelected receives the tapped leak resource.
     */
    public interface LeakListener {
        public void onStrengthChanged(int cFactor);

        public void onMixSelected(LeakRes res);
    }

    /** Drops the listener when the menu is taken down. */
    public void dispose() {
        // Stops strength reports, which check for null. Item taps call the listener directly.
        menuListener = null;
    }
}
