/*
 * A sticker picker that keeps a ViewPager of sticker pages and a horizontal RecyclerView bar of
 * group tabs showing the same group. The view is its own LifecycleOwner, so it can register
 * observers with StickerManager: start() sets the lifecycle to STARTED and subscribes, and
 * release() sets it to DESTROYED, unsubscribes and frees the adapters. Every group or bar update
 * re-reads getBarStickers() and calls refreshPages(), which replaces both adapters and the page
 * listener and then moves both widgets to the chosen group. The "selected_uniqid" preference,
 * written on each page change, lets that choice be restored after a reload. Taps on stickers and
 * the close button go out through OnStickerClickListener, and taps on groups open download
 * screens.
 */
package com.miribex.sticker;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.miribex.sticker.list.GroupRes;
import com.miribex.sticker.list.StickerGroupAdapter2;
import com.miribex.sticker.list.StickerPagerAdapter;
import com.miribex.sticker.material.LibMaterialsActivity;
import com.miribex.sticker.online.DownloadActivity;
import com.miribex.sticker.online.DownloadRewardActivity;
import com.miribex.sticker.online.StickerPagerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.AnalyticsAgent;

import org.obvivex.sysresource.resource.WBRes;

import util.DensityUtil;
import util.PrefUtil;

import resources.LayoutIds;
import resources.ViewIds;

public class StickerBarView extends LinearLayout implements View.OnClickListener, LifecycleOwner {

    private OnStickerClickListener stickerClickListener;
    private View closeButton;
    private FrameLayout materialsButton;

    private ViewPager viewPager;
    private RecyclerView recyclerView;

    private StickerPagerAdapter pagerAdapter;
    private StickerGroupAdapter2 barAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private List groups;
    private LinearLayoutManager layoutManager;
    private Context context;

    /**
     * Its state is set only by hand, in start() and release().
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);


    /**
     * Disposes the pager adapter and recycles the bar's bitmaps after the observers are removed,
     * so no later update can rebuild pages from a released view.
     */
    public void release() {
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        StickerManager.getInstance(context).removeDataObserver(this);
        StickerManager.getInstance(context).removeBarObserver(this);
        if (pagerAdapter != null) {
            pagerAdapter.dispose();
            pagerAdapter = null;
        }
        if (barAdapter != null) {
            barAdapter.recycleBitmaps();
        }
        barAdapter = null;
    }

    /**
     * Rebuilds the groups from the stored config and the sticker folders (as after a restored
     * editor); the observers started by start() refresh the pages.
     */
    public void reloadData() {
        StickerManager.getInstance(context).reloadData();
    }

    public void start() {
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        StickerManager.getInstance(context).observeData(this,groupsObserver);
        StickerManager.getInstance(context).observeBarData(this,selectionObserver);
    }

    /**
     * initViews() must run before start(), because the first observer callback calls
     * refreshPages(), which needs viewPager and recyclerView to exist.
     */
    public StickerBarView(Context context) {
        super(context);
        this.context = context;
        initViews();
        start();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
    Observer<StickerManager.StickerData> groupsObserver = new Observer<StickerManager.StickerData>() {
        @Override
        public void onChanged(StickerManager.StickerData stickerData) {
            onGroupsLoaded(stickerData);
        }

        // Reads the groups back from StickerManager instead of from the argument, rebuilds the
        // pages, and then restores the saved group to the pager, the bar scroll and the bar
        // selection.
        public void onGroupsLoaded(StickerManager.StickerData data){
            groups = StickerManager.getInstance(context).getBarStickers();
            refreshPages();
            String uniqid = PrefUtil.getString(context, "sticker_selected", "selected_uniqid");
            if (!TextUtils.isEmpty(uniqid)) {
                int pos = StickerManager.getInstance(context).indexOfSticker(uniqid);
                currentPage = pos;
                viewPager.setCurrentItem(pos);
                if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                    // The offset puts the tab partway across the bar. On a 1080 px screen at
                    // density 3, dip2px gives 150, and (1080 − 150) / 5.5 × 2.7 comes to about 456
                    // px from the bar's left edge.
                    int padding = (int) ((DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 50)) / 5.5f * 2.7f);
                    layoutManager.scrollToPositionWithOffset(pos, padding);
                }
                barAdapter.setSelectedPos(pos);
            }
        }
    };

    Observer<StickerManager.BarUpdate> selectionObserver = new Observer<StickerManager.BarUpdate>() {
        @Override
        public void onChanged(StickerManager.BarUpdate update) {
            onSelectionChanged(update);
        }

       public void onSelectionChanged(StickerManager.BarUpdate update){
            // A position of −1 carries nothing to show, so such an update does nothing.
            if(update == null || update.position == -1) return;
            // The counter sits on the shared update object, so the code below runs only while flag
            // is at most 1 after the increment. Any later delivery of the same object returns
            // here.
            update.flag++;
            if (update.flag > 1) return;
            // A positive action jumps to the update's position; otherwise the bar stays on
            // currentPage. For example, action 1 with position 3 goes to page 3, and action 0
            // keeps the current page.
            int position = update.action > 0 ? update.position : currentPage;
            groups = StickerManager.getInstance(context).getBarStickers();
            refreshPages();
            viewPager.setCurrentItem(position);
            if (layoutManager != null) {
                int padding = (int) ((DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 50)) / 5.5f * 2.7f);
                layoutManager.scrollToPositionWithOffset(position, padding);
            }
            barAdapter.setSelectedPos(position);
        }
    };

    /**
     * One entry for each group, and every entry is the same pageItemListener; refreshPages()
     * rebuilds it so its size matches groups.
     */
    ArrayList pageItemListeners = new ArrayList();
    /**
     * Set by onPageSelected and by a restored selection; selectionObserver falls back to it when
     * an update has no action.
     */
    private int currentPage = 0;

    StickerPagerItem.OnStickerBarItemListener pageItemListener = new StickerPagerItem.OnStickerBarItemListener() {
        @Override
        public void onGroupClicked(GroupRes group) {
            // The bar's selected position, not an index looked up from the group, is sent as
            // group_order.
            int pos = barAdapter.getSelectedPos();
            // Online groups with a positive status open the reward download screen and log the
            // group name. Every other group opens the plain download screen.
            if (group.getGroupStatus() > 0 && group.getGroupType() == GroupRes.GroupType.ONLINE) {
                Intent intent = new Intent(context, DownloadRewardActivity.class);
                intent.putExtra("group_order", pos);
                intent.putExtra("download_into", 1);
                com.blankj.utilcode.util.ActivityUtils.startActivity(intent);

                Map map = new HashMap<String, String>();
                map.put("click", group.getGroup_name());
                AnalyticsAgent.logEvent("Video_sticker_click", map);
            } else {
                Intent intent = new Intent(context, DownloadActivity.class);
                int order = pos;
                intent.putExtra("group_order", order);
                intent.putExtra("download_into", 1);
                com.blankj.utilcode.util.ActivityUtils.startActivity(intent);
            }
        }

        @Override
        public void onResourceClicked(WBRes res, int pos, String group_uniqid) {
            if(stickerClickListener != null){
                stickerClickListener.onStickerItemClicked(res,pos,group_uniqid);
            }
        }
    };

    /**
     * Needs groups to be non-null and the views to be inflated. Each old adapter is disposed or
     * recycled only after its replacement is attached, so neither widget is left holding a
     * released adapter.
     */
    void refreshPages() {
        pageItemListeners.clear();
        for (int i = 0; i < groups.size(); i++) {
            pageItemListeners.add(pageItemListener);
        }

        StickerPagerAdapter oldPagerAdapter = pagerAdapter;
        StickerGroupAdapter2 oldBarAdapter = barAdapter;
        pagerAdapter = new StickerPagerAdapter(context, groups);
        pagerAdapter.setPageItemListenerArray(pageItemListeners);
        viewPager.setAdapter(pagerAdapter);
        if (oldPagerAdapter != null) {
            oldPagerAdapter.dispose();
        }
        // Keeps only one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);

        barAdapter = new StickerGroupAdapter2(context,groups);

        recyclerView.setAdapter(barAdapter);
        if (oldBarAdapter != null) {
            oldBarAdapter.recycleBitmaps();
        }
        // A new layout manager is created on each rebuild, and the field is reassigned so that
        // scroll calls elsewhere reach the one now in use.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        // Without this removal, each rebuild would add another listener, and onPageSelected would
        // run once for every past refresh.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // A page index at or past the end of groups is ignored, for example after the list
                // has shrunk.
                if (pagerAdapter != null && pagerAdapter.isHaveData() && groups != null && position < groups.size()) {
                    String unquid = ((GroupRes) groups.get(position)).getUniqid();
                    if (!TextUtils.isEmpty(unquid)) {
                        // This stored value is what onGroupsLoaded reads to restore the selection.
                        PrefUtil.putString(context, "sticker_selected", "selected_uniqid", unquid);
                    }


                    if (listener != null) {
                        listener.onCleanLayout(recyclerView);
                    }

                    // These checks skip work when the adapters already agree with the page, so a
                    // selection that started from the bar does not scroll it again.
                    if (pagerAdapter.getAdpter_pos() != position) {
                        pagerAdapter.setAdpter_pos(position);
                        currentPage = position;
                    }

                    if (barAdapter.getSelectedPos() != position) {
                        barAdapter.setSelectedPos(position);

                        if (layoutManager != null) {
                            int padding = (int) ((DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 50)) / 5.5f * 2.7f);
                            layoutManager.scrollToPositionWithOffset(position, padding);
                        }
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);


        barAdapter.setOnItemClickListener(new StickerGroupAdapter2.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                // Jumps without animation; the pager's onPageSelected then saves the choice and
                // updates currentPage.
                if (pos < groups.size())
                    viewPager.setCurrentItem(pos, false);

                if (layoutManager != null) {
                    int padding = (int) ((DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 50)) / 5.5f * 2.7f);
                    layoutManager.scrollToPositionWithOffset(pos, padding);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.close) {
            if(stickerClickListener != null)
                stickerClickListener.onStickersClose();
        } else if (id == ViewIds.materials) {
            Intent intent = new Intent(context, LibMaterialsActivity.class);
            intent.putExtra("mode", 1);
            intent.putExtra("index", 0);
            context.startActivity(intent);
        }
    }

    /**
     * Inflates the layout into this view and wires the two buttons; the pager and the bar get no
     * adapters until refreshPages() runs.
     */
    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.stickerBar, this, true);
        closeButton = findViewById(ViewIds.close);
        closeButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(ViewIds.stickerPager);
        recyclerView = (RecyclerView) findViewById(ViewIds.groupBar);
        materialsButton = (FrameLayout) findViewById(ViewIds.materials);
        materialsButton.setOnClickListener(this);

    }
    /**
     * Receives the group bar on every valid page change; it is optional and may stay null.
     */
    OnCleanLayoutListener listener;

    public void setCleanLayoutState(OnCleanLayoutListener _listener) {
        listener = _listener;
    }

    public interface OnCleanLayoutListener {
        void onCleanLayout(View v);
    }

    public void setOnStickerItemClickListener(OnStickerClickListener _listener){
        this.stickerClickListener = _listener;
    }

    public interface OnStickerClickListener{
        void onStickerItemClicked(WBRes res,int pos,String group_uniqid);
        void onStickersClose();
    }
}
