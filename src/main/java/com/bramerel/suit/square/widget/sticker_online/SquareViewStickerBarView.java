/*
 * Shows a sticker bar: a close button, a "more" button, a horizontal row of group icons and a
 * pager with one page per sticker group. The view is its own lifecycle owner, and it registers
 * observers with StickerOnlineManager. When the manager reports an update or a selection, the work
 * is posted to the view's message queue, the group list is fetched again, and populateStickers
 * rebuilds both adapters and links them so that the pager and the icon row stay on the same index.
 * User actions go out through StickerBarListener. release() must be called to unregister the
 * observers, destroy the manager and free both adapters.
 */
package com.bramerel.suit.square.widget.sticker_online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.bramerel.suit.square.widget.WrapContentLinearLayoutManager;
import com.bramerel.suit.square.widget.sticker_online.scrollviewPager.GroupIconAdapter;
import com.bramerel.suit.square.widget.sticker_online.scrollviewPager.SquareStickerPagerAdapter;
import com.bramerel.suit.square.widget.sticker_online.scrollviewPager.StickerGroupAdapter;

import java.util.List;

import org.obvivex.sysresource.resource.WBRes;

public class SquareViewStickerBarView extends LinearLayout implements View.OnClickListener, LifecycleOwner {

    private View closeButton;
    private FrameLayout moreButton;
    private RecyclerView recyclerView;
    private ViewPager viewPager;
    /**
     * Sticker groups from the manager, kept as a raw list; one index means the same group in the
     * pager, in the icon row and in a selection event's position.
     */
    private List stickers;
    private SquareStickerPagerAdapter pagerAdapter;
    private GroupIconAdapter barAdapter;
    private Context context;
    /**
     * Its state is only ever set by hand: STARTED in observeData and DESTROYED in release.
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private StickerBarListener listener;

    /**
     * Order matters here: the manager is set up first, then the views are inflated, and only then
     * are observers added, because their callbacks post through moreButton.
     */
    public SquareViewStickerBarView(Context context) {
        super(context);
        this.context = context;
        StickerOnlineManager.getInstance(context).init(context);
        initViews();
        observeData();
    }

    /**
     * Errors from the manager are swallowed, so the lifecycle is still set to DESTROYED and both
     * adapters are still disposed even if unregistering fails. The adapter fields are nulled,
     * which makes the select callback skip the icon step until a later rebuild.
     */
    public void release() {
        try {
            StickerOnlineManager.getInstance(context).unregisterStickersUpdate(this);
            StickerOnlineManager.getInstance(context).unregisterStickerSelect(this);
            StickerOnlineManager.getInstance(context).destroy();
        } catch (Exception e) {
        }

        try {
            lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (pagerAdapter != null) {
            pagerAdapter.dispose();
            pagerAdapter = null;
        }
        if (barAdapter != null) {
            barAdapter.recycleBitmaps();
            barAdapter = null;
        }
    }

    /**
     * The select observer is removed before it is added again, so calling this more than once does
     * not stack select observers.
     */
    public void observeData() {
        try {
            StickerOnlineManager.getInstance(context).unregisterStickerSelect(this);
        } catch (Exception e) {
        }
        try {
            lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        StickerOnlineManager.getInstance(context).observeStickersUpdate(this, new Observer<StickerOnlineManager.StickersUpdateEvent>() {
            @Override
            public void onChanged(StickerOnlineManager.StickersUpdateEvent event) {
                // The rebuild is posted to the view's message queue instead of running inside the
                // observer callback.
                moreButton.post(new Runnable() {
                    @Override
                    public void run() {
                        stickers = StickerOnlineManager.getInstance(context).getStickers();
                        populateStickers();
                    }
                });
            }
        });
        StickerOnlineManager.getInstance(context).observeStickerSelect(this, new Observer<StickerOnlineManager.StickerSelectEvent>() {
            @Override
            public void onChanged(final StickerOnlineManager.StickerSelectEvent event) {
                // A position of -1 means nothing is selected. The event object counts its own
                // deliveries, so only the first pass acts: a delivery that raises count from 1 to
                // 2 is ignored.
                if (event == null || event.position == -1) return;
                // handle each selection event only once
                event.count++;
                if (event.count > 1) return;
                moreButton.post(new Runnable() {
                    @Override
                    public void run() {
                        stickers = StickerOnlineManager.getInstance(context).getStickers();
                        populateStickers();
                        // The nested post runs after populateStickers has installed the new
                        // adapters. For example, position 3 with 5 groups selects icon 3, scrolls
                        // the row and shows page 3 without animation; position 7 with 5 groups
                        // still runs the icon step, but the page change is skipped.
                        final int position = event.position;
                        try {
                            if (viewPager != null) {
                                viewPager.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (barAdapter != null && recyclerView != null) {
                                                barAdapter.setSelectedPos(position);
                                                recyclerView.scrollToPosition(position);
                                            }
                                            if (stickers != null && position < stickers.size() && viewPager != null)
                                                viewPager.setCurrentItem(position, false);
                                        } catch (Exception e) {
                                        }

                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
    }

    /**
     * Does nothing when the list is null or empty. Each new adapter is created and attached before
     * the old one is disposed, so a view is never left holding a disposed adapter.
     */
    void populateStickers() {
        if (stickers == null || stickers.size() < 1) return;
        SquareStickerPagerAdapter oldPagerAdapter = pagerAdapter;
        pagerAdapter = new SquareStickerPagerAdapter(context, stickers);
        viewPager.setAdapter(pagerAdapter);
        if (oldPagerAdapter != null) {
            oldPagerAdapter.dispose();
        }
        // Keeps up to two pages on each side of the current page built.
        viewPager.setOffscreenPageLimit(2);
        // Removing the old listeners first means each rebuild leaves exactly one page listener.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // The group adapter at the selected index gets its click and download callbacks
                // when its page is selected, and the icon row is then moved to the same index.
                if (pagerAdapter == null || pagerAdapter.getmAdapters() == null) return;
                try {
                    pagerAdapter.setAdpter_pos(arg0);
                    StickerGroupAdapter stickerGroupAdapter = (StickerGroupAdapter) pagerAdapter.getmAdapters().get(arg0);
                    stickerGroupAdapter.setListener(new StickerGroupAdapter.OnGroupActionListener() {

                        @Override
                        public void onResClick(int position, WBRes res, String resPath) {
                            if (listener != null) {
                                listener.onStickerItemClicked(res, position, resPath);
                            }

                        }

                        @Override
                        public void onDataChanged() {
                            if (listener != null) {
                                listener.hideDownloading();
                            }
                        }

                        @Override
                        public void showDownloading() {
                            if (listener != null) {
                                listener.showDownloading();
                            }
                        }

                    });
                    barAdapter.setSelectedPos(arg0);
                    recyclerView.scrollToPosition(arg0);
                } catch (Exception e) {

                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });

        // The first page is wired here directly, because the page listener only reacts to later
        // selections.
        StickerGroupAdapter stickerGroupAdapter = (StickerGroupAdapter) pagerAdapter.getmAdapters().get(0);
        stickerGroupAdapter.setListener(new StickerGroupAdapter.OnGroupActionListener() {

            @Override
            public void onResClick(int position, WBRes res, String resPath) {
                if (listener != null) {
                    listener.onStickerItemClicked(res, position, resPath);
                }
            }

            @Override
            public void onDataChanged() {
                if (listener != null) {
                    listener.hideDownloading();
                }
            }

            @Override
            public void showDownloading() {
                if (listener != null) {
                    listener.showDownloading();
                }
            }

        });

        // Same order as for the pager: attach the new icon adapter, then recycle the old one's
        // bitmaps. The layout manager is replaced on every rebuild.
        GroupIconAdapter oldBarAdapter = barAdapter;
        barAdapter = new GroupIconAdapter(context, stickers);
        recyclerView.setAdapter(barAdapter);
        if (oldBarAdapter != null) {
            oldBarAdapter.recycleBitmaps();
        }
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayout.HORIZONTAL, false));
        barAdapter.setListener(new GroupIconAdapter.OnIconClickListener() {
            @Override
            public void onClick(int pos) {
                // Positions past the end of the current group list are ignored.
                if (pos < stickers.size()) {
                    viewPager.setCurrentItem(pos, false);
                }
            }
        });
    }

    /**
     * The layout is inflated into this view, and both clickable views send their clicks to
     * onClick.
     */
    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate( LayoutIds.view_sticker_bar, this, true);
        closeButton = findViewById(ViewIds.sticker_bar_close);
        closeButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(ViewIds.sticker_view_pager);
        recyclerView = (RecyclerView) findViewById(ViewIds.sticker_group_list);
        moreButton = (FrameLayout) findViewById(ViewIds.sticker_more_layout);
        moreButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.sticker_bar_close) {
            if (listener != null) {
                listener.onStickersClose();
            }
        } else if (id == ViewIds.sticker_more_layout) {
            if (listener != null) {
                listener.onStickersMoreClick();
            }
        }
    }

    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * Download show and hide calls are passed on from the group adapters. A sticker click carries
     * the resource, its position in the group and its path.
     */
    public interface StickerBarListener {
        void hideDownloading();
        void showDownloading();
        void onStickerItemClicked(WBRes res, int position, String resPath);
        void onStickersClose();
        void onStickersMoreClick();
    }

    /**
     * Every callback checks for null, so leaving this unset or passing null turns forwarding off.
     */
    public void setOnStickerItemClickListener(StickerBarListener listener) {
        this.listener = listener;
    }

}
