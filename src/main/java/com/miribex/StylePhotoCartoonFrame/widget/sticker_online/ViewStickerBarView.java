/*
 * A sticker bar that pairs a ViewPager of sticker groups with a horizontal RecyclerView of group
 * tabs and keeps the two in step. The view is its own LifecycleOwner. Its constructor inflates the
 * layout and starts observing StickerDataManager. A group event rebuilds both adapters and
 * restores the last group saved in preferences, and a load event reselects a page after data
 * changes. destroy marks the lifecycle DESTROYED, removes the observers and releases the adapters.
 * Clicks on stickers, groups, close and more are forwarded to the StickerBarListener set by the
 * owner.
 */
package com.miribex.StylePhotoCartoonFrame.widget.sticker_online;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.miribex.StylePhotoCartoonFrame.analytics.AnalyticsLogger;
import com.miribex.StylePhotoCartoonFrame.widget.sticker_online.online.StickerPagerItem;
import com.miribex.StylePhotoCartoonFrame.widget.sticker_online.scrollviewPager.GroupRes;
import com.miribex.StylePhotoCartoonFrame.widget.sticker_online.scrollviewPager.StickerGroupPagerAdapter;
import com.miribex.StylePhotoCartoonFrame.widget.sticker_online.scrollviewPager.StickerGroupTabAdapter;
import com.bramerel.pics.freecollagemodule.R;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysutillib.util.ScreenInfoUtil;
import util.PrefUtil;

public class ViewStickerBarView extends LinearLayout implements View.OnClickListener, LifecycleOwner {
    private View closeButton;
    private ViewPager stickerPager;
    private RecyclerView groupRecycler;
    private FrameLayout moreButton;
    private Context context;
    private StickerGroupPagerAdapter groupPagerAdapter;
    private StickerGroupTabAdapter itemPagerAdapter;
    /**
     * The lifecycle this view reports to LiveData. Observers are active only while it is STARTED
     * or later, and LiveData detaches them once it is DESTROYED.
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private LinearLayoutManager layoutManager;
    private StickerBarListener listener;
    private CleanLayoutListener cleanLayoutListener;
    private List<GroupRes> groups;
    /**
     * Holds one listener per group. refreshPages rebuilds it and hands it to the pager adapter.
     */
    ArrayList<StickerPagerItem.OnStickerBarItemListener> itemListeners = new ArrayList<>();
    /**
     * The group page last chosen by the user or restored from preferences. loadObserver returns to
     * it when an event's count is zero or less.
     */
    private int selectedPosition = 0;

    public ViewStickerBarView(Context context) {
        super(context);
        this.context = context;
        initViews();
        // Observation starts in the constructor, so group data can arrive as soon as the view
        // exists.
        start();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public void destroy() {
        try {
            // Each teardown step is guarded on its own, so a failure in one does not skip the
            // rest.
            lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            StickerDataManager.getInstance(context).removeGroupObservers(this);
            StickerDataManager.getInstance(context).removeLoadObservers(this);
        } catch (Exception e) {
        }
        // The adapters are nulled after release, so page callbacks that fire later return early in
        // onPageSelected.
        if (groupPagerAdapter != null) {
            groupPagerAdapter.release();
            groupPagerAdapter = null;
        }
        if (itemPagerAdapter != null) {
            itemPagerAdapter.release();
            itemPagerAdapter = null;
        }
    }

    public void start() {
        try {
            lifecycleRegistry.markState(Lifecycle.State.STARTED);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        StickerDataManager.getInstance(context).observeGroups(this, selectionObserver);
        StickerDataManager.getInstance(context).observeLoad(this, loadObserver);
    }

    void refreshPages() {
        // The analytics event is logged only when exactly four groups are present.
        if (groups != null && groups.size() == 4) {
            AnalyticsLogger.logEvent("VideoRes_StickerOnline_geted");
        }
        itemListeners.clear();
        // Expects groups to have been loaded by selectionObserver, which is the caller that sets
        // the list.
        for (int i = 0; i < groups.size(); i++) {
            StickerPagerItem.OnStickerBarItemListener listener1 = new StickerPagerItem.OnStickerBarItemListener() {

                @Override
                public void onGroupClick(GroupRes group) {
                    if (listener != null) {
                        // Reports the tab adapter's selected position as the page index, not the
                        // position of the listener's own group.
                        listener.onGroupSelected(group, itemPagerAdapter.getSelectedPosition());
                    }
                }

                @Override
                public void onStickerClick(WBRes sticker, int pageIndex, String groupUniqId) {
                    if (listener != null) {
                        listener.onStickerItemClicked(sticker, pageIndex, groupUniqId);
                    }
                }
            };
            itemListeners.add(listener1);
        }

        groupPagerAdapter = new StickerGroupPagerAdapter(context, groups);
        groupPagerAdapter.setItemListeners(itemListeners);
        stickerPager.setAdapter(groupPagerAdapter);
        // Keeps one page on each side of the current one alive.
        stickerPager.setOffscreenPageLimit(1);

        itemPagerAdapter = new StickerGroupTabAdapter(context, groups);
        groupRecycler.setAdapter(itemPagerAdapter);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        groupRecycler.setLayoutManager(layoutManager);
        // With no item animator, changes to the selected tab redraw without change animations.
        groupRecycler.setItemAnimator(null);

        // Removes listeners from an earlier refresh, so each rebuild leaves exactly one page
        // listener attached.
        stickerPager.clearOnPageChangeListeners();
        stickerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Ignores page changes until the pager adapter reports ready, and after destroy
                // has released it.
                if (groupPagerAdapter == null || !groupPagerAdapter.isReady()) {
                    return;
                }
                try {
                    GroupRes group = groups.get(arg0);
                    String groupUniqId = group.getUniqid();
                    try {
                        if (!TextUtils.isEmpty(groupUniqId)) {
                            // Saves the group's uniqid so that selectionObserver can reopen this
                            // group the next time groups load.
                            PrefUtil.saveString(context, "sticker_selected", "selected_uniqid", groupUniqId);
                        }
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                }
                try {
                    if (cleanLayoutListener != null) {
                        cleanLayoutListener.onCleanLayout(groupRecycler);
                    }
                    // Updates only when the position differs, so a selection already applied is
                    // not applied again.
                    if (groupPagerAdapter.getCurrentPosition() != arg0) {
                        groupPagerAdapter.setCurrentPosition(arg0);
                        selectedPosition = arg0;
                    }
                } catch (Exception e) {
                }
                try {
                    if (itemPagerAdapter.getSelectedPosition() != arg0) {
                        itemPagerAdapter.setSelectedPosition(arg0);
                        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                            // keep the selected tab about 2.7 tab widths from the left edge
                            int scrollerX = (int) ((ScreenInfoUtil.getScreenWidth(context)
                                    - ScreenInfoUtil.dip2px(context, 50.0f)) / 5.5f * 2.7f);
                            // For example, if the screen is 1080 px wide and dip2px returns 150
                            // px, the offset is (1080 − 150) / 5.5 × 2.7 ≈ 456 px.
                            layoutManager.scrollToPositionWithOffset(arg0, scrollerX);
                        }
                    }
                } catch (Exception e) {
                }

            }
        });
        itemPagerAdapter.setOnTabSelectListener(new StickerGroupTabAdapter.TabSelectListener() {

            @Override
            public void onTabSelected(int position) {
                // Ignores tab positions past the end of the group list. Switching pages without
                // animation fires onPageSelected, which stores the preference and syncs the tabs.
                if (position < groups.size()) {
                    stickerPager.setCurrentItem(position, false);
                }
                try {
                    if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                        int scrollerX = (int) ((ScreenInfoUtil.getScreenWidth(context)
                                - ScreenInfoUtil.dip2px(context, 50.0f)) / 5.5f * 2.7f);
                        layoutManager.scrollToPositionWithOffset(position, scrollerX);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    Observer<StickerDataManager.GroupsEvent> selectionObserver = new Observer<StickerDataManager.GroupsEvent>() {
        @Override
        public void onChanged(@Nullable StickerDataManager.GroupsEvent event) {
            // Each group event replaces the list and rebuilds both adapters from scratch before
            // the saved group is restored.
            groups = StickerDataManager.getInstance(context).getGroupList();
            refreshPages();
            try {
                String groupUniqId = PrefUtil.get(context, "sticker_selected",
                        "selected_uniqid");

                if (!TextUtils.isEmpty(groupUniqId)) {
                    // Maps the saved uniqid back to a position in the new list.
                    int position = StickerDataManager.getInstance(context).getGroupIndex(groupUniqId);
                    selectedPosition = position;
                    // Moves the pager, then scrolls the tab strip, then highlights the tab. Any
                    // exception stops the remaining steps silently.
                    stickerPager.setCurrentItem(position);
                    if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                        int scrollerX = (int) ((ScreenInfoUtil.getScreenWidth(context)
                                - ScreenInfoUtil.dip2px(context, 50.0f)) / 5.5f * 2.7f);
                        layoutManager.scrollToPositionWithOffset(position, scrollerX);
                    }
                    itemPagerAdapter.setSelectedPosition(position);
                }

            } catch (Exception e) {
            }
        }
    };

    Observer<StickerDataManager.LoadEvent> loadObserver = new Observer<StickerDataManager.LoadEvent>() {
        @Override
        public void onChanged(@Nullable StickerDataManager.LoadEvent event) {
            // Events whose position is -1 are ignored.
            if (event != null && event.position != -1) {
                // notifyCount is stored on the event object, so an event delivered again, such as
                // the latest value LiveData replays when observation restarts, is handled only
                // once.
                event.notifyCount++;
                if (event.notifyCount > 1) {
                    return;
                }
                int position = event.count;
                try {
                    // A count of zero or less returns to selectedPosition; a positive count jumps
                    // to the event's position.
                    if (position <= 0) {
                        groupPagerAdapter.notifyDataSetChanged();
                        stickerPager.setCurrentItem(selectedPosition);
                        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                            int scrollerX = (int) ((ScreenInfoUtil.getScreenWidth(context)
                                    - ScreenInfoUtil.dip2px(context, 50.0f)) / 5.5f * 2.7f);
                            layoutManager.scrollToPositionWithOffset(selectedPosition, scrollerX);
                        }
                        itemPagerAdapter.setSelectedPosition(selectedPosition);
                    } else {
                        groupPagerAdapter.notifyDataSetChanged();
                        stickerPager.setCurrentItem(event.position);
                        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                            int scrollerX = (int) ((ScreenInfoUtil.getScreenWidth(context)
                                    - ScreenInfoUtil.dip2px(context, 50.0f)) / 5.5f * 2.7f);
                            layoutManager.scrollToPositionWithOffset(event.position, scrollerX);
                        }
                        itemPagerAdapter.setSelectedPosition(event.position);
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close and more only notify the listener and do nothing when no listener is set.
            case R.id.bg_sure: {
                if (listener != null) {
                    listener.onStickersClose();
                }
            }
            break;
            case R.id.more_stickers: {
                if (listener != null) {
                    listener.onStickersMoreClick();
                }
            }
            break;
        }
    }

    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot set to true adds the layout's children directly to this
        // LinearLayout.
        inflater.inflate(2131558983, this, true);
        closeButton = (View) findViewById(R.id.bg_sure);
        closeButton.setOnClickListener(this);
        stickerPager = (ViewPager) findViewById(R.id.viewpager_1);
        groupRecycler = (RecyclerView) findViewById(R.id.recyclerview_1);
        moreButton = (FrameLayout) findViewById(R.id.more_stickers);
        moreButton.setOnClickListener(this);
    }

    public void setCleanLayoutState(CleanLayoutListener cleanLayoutListener) {
        // The listener receives the tab RecyclerView each time the user changes pages.
        this.cleanLayoutListener = cleanLayoutListener;
    }

    public void setOnStickerItemClickListener(StickerBarListener listener) {
        this.listener = listener;

    }

    public interface StickerBarListener {
        void onStickerItemClicked(WBRes sticker, int groupIndex, String groupUniqid);

        void onGroupSelected(GroupRes group, int pageIndex);

        void onStickersClose();

        void onStickersMoreClick();
    }

    public interface CleanLayoutListener {
        void onCleanLayout(View view);
    }
}
