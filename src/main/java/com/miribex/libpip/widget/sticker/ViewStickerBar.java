/*
 * Inflates a sticker picker with a horizontal list of sticker groups above a paged grid of
 * stickers, plus back and more controls and a "new" badge. The constructor loads the "sticker"
 * online resources, builds the group list from them and shows the pages for group 0. Tapping a
 * group marks it selected and rebuilds the pager for that position. Button and sticker taps all go
 * to one optional StickerBarActionListener, and each forwarding checks it for null first. The host
 * context must be a BaseFragmentActivity, because the pager adapter is built from its fragment
 * manager.
 */
package com.miribex.libpip.widget.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.miribex.libpip.R;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.viewpagerindicator.CirclePageIndicator;

public class ViewStickerBar extends FrameLayout implements AdapterView.OnItemClickListener {

    ViewPager viewPager;
    org.obvivex.viewpagerindicator.PageIndicator pageIndicator;
    StickerPagerAdapter stickerAdapter;
    Context context;
    StickerResources stickerResources;


    private WBHorizontalListView listView;
    View backView;
    View moreView;
    boolean newEnabled = false;

    /**
     * Group list adapter; null means no list has been built yet, which is the only state in which
     * the private setStickerGroupAdapter builds one.
     */
    org.obvivex.lib.resource.widget.ResourceListAdapter groupAdapter;
    private StickerBarActionListener clickListener;

    public ViewStickerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pip_view_selector_sticker, this, true);
        newEnabled = com.miribex.libpip.PipConfig.isNewEnabled(this.getContext());
        viewPager = (ViewPager) findViewById(R.id.pager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        this.context = context;

        // The store is loaded for the "sticker" key before getOnlineResources is read with the
        // same key.
        org.obvivex.lib.onlinestore.manager.OnlineStoreManager.load(getContext(), "sticker");
        stickerResources = new StickerResources(context, 0, org.obvivex.lib.onlinestore.manager.OnlineStoreManager.getOnlineResources("sticker"));
        listView = (WBHorizontalListView) findViewById(R.id.horizontalListView1);
        listView.setOnItemClickListener(this);
        backView = findViewById(R.id.vBack);
        // The back area and the back image both forward to onBackClick, so either view acts as the
        // back control.
        backView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onBackClick();
                }
            }
        });
        findViewById(R.id.image_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onBackClick();
                }
            }
        });

        moreView = findViewById(R.id.vMore);
        // As with back, both the more area and the more image forward to onMoreClick.
        moreView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onMoreClick();
                }
            }
        });
        findViewById(R.id.image_more).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onMoreClick();
                }
            }
        });
        // The badge is set in both directions, so it reflects the store state read at
        // construction.
        if (org.obvivex.lib.onlinestore.manager.OnlineStoreManager.hasNewResource("sticker")) {
            findViewById(R.id.image_new).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.image_new).setVisibility(INVISIBLE);
        }
        // The group list is built before the first page set, and index 0 selects the first group's
        // stickers.
        setStickerGroupAdapter(stickerResources);
        setStickerAdapter(0);
    }

    /**
     * The tapped position is marked selected and then passed unchanged as the group index for a
     * new sticker pager.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((org.obvivex.lib.resource.widget.ResourceListAdapter) listView.getAdapter()).setSelectedPosition(position);
        setStickerAdapter(position);
    }

    /**
     * The plain cast throws ClassCastException if the view sits in any other kind of context.
     */
    private org.obvivex.lib.activity.BaseFragmentActivity getMyContext() {
        return (org.obvivex.lib.activity.BaseFragmentActivity) getContext();
    }

    /**
     * Builds the list only once, and later calls do nothing while groupAdapter is non-null.
     * Resources are copied in index order, so a count of 3 fills items[0] to items[2].
     */
    private void setStickerGroupAdapter(org.obvivex.lib.resource.manager.ResourceManager tmpResources) {
        if (groupAdapter == null) {
            int count = tmpResources.getCount();
            WBRes[] items = new WBRes[count];

            for (int i = 0; i < count; i++) {
                items[i] = tmpResources.getRes(i);
            }

            groupAdapter = new org.obvivex.lib.resource.widget.ResourceListAdapter(getContext(), items);
            groupAdapter.setItemSize(50, 60, 40);
            listView.setAdapter(groupAdapter);
            listView.setOnItemClickListener(this);
        }
    }

    /**
     * Public refresh that disposes the current group adapter, reloads the store and rebuilds the
     * list from new StickerResources. Because groupAdapter is nulled first, the rebuild always
     * runs, with a different item size from the constructor path. The sticker pager is left as it
     * is.
     */
    public void setStickerGroupAdapter() {
        if (groupAdapter != null) {
            groupAdapter.dispose();
            groupAdapter = null;
        }
        org.obvivex.lib.onlinestore.manager.OnlineStoreManager.load(getContext(), "sticker");
        stickerResources = new StickerResources(context, 0, org.obvivex.lib.onlinestore.manager.OnlineStoreManager.getOnlineResources("sticker"));
        if (groupAdapter == null) {
            int count = stickerResources.getCount();
            WBRes[] items = new WBRes[count];

            for (int i = 0; i < count; i++) {
                items[i] = stickerResources.getRes(i);
            }

            groupAdapter = new org.obvivex.lib.resource.widget.ResourceListAdapter(getContext(), items);
            groupAdapter.setItemSize(50, 46, 46);
            listView.setAdapter(groupAdapter);
            listView.setOnItemClickListener(this);
        }
    }

    /**
     * The old adapter's listener is detached and the adapter is disposed before a new adapter for
     * the given group index is created.
     */
    private void setStickerAdapter(int index) {
        if (stickerAdapter != null) {
            stickerAdapter.setOnStickerClickListener((StickerGrid.OnStickerClickListener) null);
            stickerAdapter.dispose();
            stickerAdapter = null;
        }

        stickerAdapter = new StickerPagerAdapter(getMyContext().getFragmentManagerCompat(), getMyContext(), index);
        stickerAdapter.setOnStickerClickListener(new StickerBarSelectListener());
        viewPager.setAdapter(stickerAdapter);
        // The indicator is rebound to the pager and reset to page 0, so its dots follow the new
        // adapter.
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setCurrentItem(0);

        pageIndicator.notifyDataSetChanged();
    }

    public interface StickerBarActionListener {
        public void onBackClick();

        public void onMoreClick();

        public void onStickerSelected(WBRes resource, String path);
    }

    /**
     * Forwards each sticker tap with an empty path; the grid position is not passed on.
     */
    public class StickerBarSelectListener implements StickerGrid.OnStickerClickListener {

        @Override
        public void onStickerClick(WBRes item, int position) {
            if (clickListener != null) {
                clickListener.onStickerSelected(item, "");

            }
        }
    }

    /**
     * Sets or replaces the receiver; null is allowed and makes every callback a no-op.
     */
    public void setStickerOnClickListener(StickerBarActionListener listener) {
        this.clickListener = listener;
    }
}
