/*
 * Builds the filter menu bar: a horizontal list of filter thumbnails, a strength seek bar, a tab
 * that shows how many filters are applied, and an undo button. Tapping a thumbnail creates a GPU
 * filter of that type, adds it to the end of an applied-filter stack, resets strength to 100 and
 * reports that one filter to the listener. Undo removes the newest filter and reports a group of
 * the ones left, or null when none remain. Item taps and undo call the listener directly, so
 * setOnMenuClickListener is expected before the user interacts, and dispose clears it.
 */
package com.miribex.StylePhotoCartoonFrame.activity.part;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.StylePhotoCartoonFrame.view.DotSeekBar;

import res.ResIds;
import res.ResLayouts;

import java.util.LinkedList;
import java.util.List;

import filters.FilterManager;
import bitmaputil.BitmapUtil;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilterGroup;
import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.sysresource.resource.widget.ResImageAdapter;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;

import org.obvivex.instafilter.filter.gpu.GPUFilterFactory;
import util.DensityUtil;

/**
 * 编辑菜单->滤镜菜单的页面
 */
public class Bar_BMenu_Editor_Filter extends RelativeLayout {

    /**
     * Built once in initViews; the item click handler returns early while it is null.
     */
    protected ResImageAdapter filterAdapter;
    protected WBHorizontalListView filterList;
    private View noFilterView;
    private FilterManager resourceProvider;
    private FilterListener menuListener;
    private DotSeekBar strengthBar;

    private View filterTab;
    private View undoButton;
    private TextView countText;

    private boolean hasChanged = false;
    /**
     * Filters in the order they were applied: item taps append to the tail and undo removes from
     * the tail.
     */
    private List<GPUImageFilter> appliedFilters = new LinkedList<GPUImageFilter>();
    private GPUImageFilter currentFilter = null;

    public Bar_BMenu_Editor_Filter(Context context) {
        super(context);
        // Inflation must run first, because initLayoutWidth looks up filter_bar_layout, which
        // exists only after the layout is inflated into this view.
        initViews();
        initLayoutWidth();
    }

    public Bar_BMenu_Editor_Filter(Context context, AttributeSet attrs) {
        super(context,attrs);
        initViews();
        initLayoutWidth();
    }

    /**
     * Forces the bar to the full screen width by editing its layout params before the view is
     * first laid out.
     */
    private void initLayoutWidth() {
        View bar_layout = findViewById(ResIds.filter_bar_layout);
        int width = DensityUtil.getScreenWidth(getContext());
        bar_layout.getLayoutParams().width = width;
    }

    private void initViews() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated views as children of this RelativeLayout, so the
        // findViewById calls below search them.
        mInflater.inflate(ResLayouts.bar_bmenu_editor_filter, this, true);

        noFilterView = findViewById(ResIds.filter_none);//滤镜显示 没有滤镜

        //滤镜强度
        strengthBar = (DotSeekBar) findViewById(ResIds.filter_seekbar);
        // The listener is still null during construction, so this default is not reported to
        // anyone.
        strengthBar.setProgress(0);     //这里设置默认值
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
                // Scales integer progress to a float, so 75 becomes 0.75. fromUser is ignored, so
                // setProgress(100) from a tap or undo also reports 1.0 whenever the value actually
                // changes.
                if (menuListener != null)
                    menuListener.onStrengthChanged(progress / 100f);
            }
        });

        //滤镜
        filterTab = findViewById(ResIds.filter_tab);
        undoButton = findViewById(ResIds.filter_undo);
        countText = (TextView) findViewById(ResIds.filter_count);
        filterTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasChanged = false;
                // Highlights the tab in black, sets undo to white, and shows the current stack
                // size, e.g. "3" after three taps.
                filterTab.setBackgroundColor(0xff000000);
                undoButton.setBackgroundColor(0xffffffff);
                countText.setText(String.valueOf(appliedFilters.size()));
            }
        });
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check keeps undo on an empty stack from throwing.
                if (appliedFilters.size() > 0)
                    appliedFilters.remove(appliedFilters.size() - 1);

                if (appliedFilters.size() > 0) {
                    // Combines the remaining filters into one group so all of them still render
                    // together. For example, with three applied filters, undo leaves a group of
                    // two.
                    GPUImageFilterGroup group = new GPUImageFilterGroup(appliedFilters);
                    menuListener.onFilterChanged(group);
                    strengthBar.setProgress(100);
                }
                else
                {
                    // null tells the listener that no filter remains, and the no-filter marker is
                    // shown again.
                    menuListener.onFilterChanged(null);
                    strengthBar.setProgress(100);
                    noFilterView.setVisibility(View.VISIBLE);
                }
                hasChanged = false;
            }
        });

        //滤镜List
        resourceProvider = new FilterManager(
                getContext());
        filterList = (WBHorizontalListView) findViewById(ResIds.filter_list);
        filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long id) {
                if (filterAdapter == null) {
                    return;
                }
                filterAdapter.setSelectPosition(pos);
                strengthBar.setProgress(100);

                FilterRes resource = (FilterRes) filterAdapter
                        .getItem(pos);
                // A new filter object is made on every tap, so tapping the same item twice stacks
                // two instances.
                GPUImageFilter filter = GPUFilterFactory.createFilterForType(getContext(),
                        resource.getFilterType());
                appliedFilters.add(filter);
                // Only the newly created filter is reported here, not the group of the whole stack
                // that undo reports.
                menuListener.onFilterChanged(filter);
            }
        });

        int resCount = resourceProvider.getCount();
        FilterRes[] resources = new FilterRes[resCount];
        // One preview bitmap is loaded from assets and set as the source of every filter resource,
        // so all thumbnails show the same image.
        String asset_background = "filter/mm.jpg";
        Bitmap   believableOkBitmap =  BitmapUtil.getImageFromAssets(getResources(), asset_background);
        for (int i = 0; i < resCount; i++) {
            resources[i] = (FilterRes) resourceProvider.getRes(i);
            resources[i].setSRC(believableOkBitmap);
        }
        // Null on construction, so the adapter is created and configured here with the resource
        // array just filled.
        if (filterAdapter == null) {
            filterAdapter = new ResImageAdapter(getContext(), resources);
            filterAdapter.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            filterAdapter.setImageGravityAndSize(Gravity.LEFT | Gravity.BOTTOM, 60, 80);
            filterAdapter.setItemWidth(60);
            filterAdapter.setItemGravity(Gravity.CENTER);
        }
        filterList.setAdapter(filterAdapter);
    }

    public void setOnMenuClickListener(FilterListener lis) {
        this.menuListener = lis;
    }

    /**
     * Strength arrives as a fraction of 100. The filter argument is a single new filter, a group
     * after undo, or null when the stack is empty.
     */
    public interface FilterListener {
        public void onStrengthChanged(float strength);

        public void onFilterChanged(GPUImageFilter res);
    }

    /** Drops the listener when the menu is taken down. */
    public void dispose() {
        // After this, seek bar changes stop reporting, since that callback checks for null.
        menuListener = null;
    }
}
