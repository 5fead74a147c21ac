/*
 * Inflates a square-mode sticker picker with a horizontal list of sticker groups above a paged
 * sticker grid, back and more controls, and a "new" badge. The constructor loads the online store,
 * builds the group list from SquareStickerResources and shows group 0. Tapping a group selects it
 * and rebuilds the pager for that position. Back, more and sticker taps reach one optional
 * SquareStickerBarActionListener, and each call is null-checked. The host must be a
 * BaseFragmentActivity, whose fragment manager feeds the pager adapter.
 */
package com.miribex.libsquare.widget.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.miribex.libsquare.R;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.viewpagerindicator.CirclePageIndicator;

public class ViewStickerBar extends FrameLayout implements AdapterView.OnItemClickListener {

    ViewPager viewPager;
    org.obvivex.viewpagerindicator.PageIndicator pageIndicator;
    SquareStickerPagerAdapter stickerAdapter;
    Context context;
    SquareStickerResources stickerResources;

    private WBHorizontalListView listView;
    View backView;
    View moreView;
    /**
     * Null until the group list is built, and nulled again during a refresh.
     */
    org.obvivex.lib.resource.widget.ResourceListAdapter groupAdapter;
    private SquareStickerBarActionListener clickListener;

    public ViewStickerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.square_view_selector_sticker, this, true);
        viewPager = (ViewPager) findViewById(R.id.pager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        this.context = context;

        // The store is loaded without a key before its online resources are read for the group
        // list.
        org.obvivex.lib.onlinestore.manager.OnlineStoreManager.load(getContext());
        stickerResources = new SquareStickerResources(context, 0, org.obvivex.lib.onlinestore.manager.OnlineStoreManager.getOnlineResources());
        listView = (WBHorizontalListView) findViewById(R.id.horizontalListView1);
        listView.setOnItemClickListener(this);
        backView = findViewById(R.id.vBack);
        // The back area and the back image both forward to onBackClick.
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
        // Only the more area has a listener here; no image view is wired to onMoreClick.
        moreView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onMoreClick();
                }
            }
        });
        // The badge is only made visible, never hidden, so with no new resource it keeps its
        // layout visibility.
        if (org.obvivex.lib.onlinestore.manager.OnlineStoreManager.hasNewResource()) {
            findViewById(R.id.image_new).setVisibility(VISIBLE);
        }
        setStickerGroupAdapter(stickerResources);
        setStickerAdapter(0);
    }

    /**
     * The tapped position is marked selected and then used directly as the group index for a new
     * pager adapter.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((org.obvivex.lib.resource.widget.ResourceListAdapter) listView.getAdapter()).setSelectedPosition(position);
        setStickerAdapter(position);
    }

    /**
     * The plain cast throws ClassCastException if the view is hosted by any other context type.
     */
    private org.obvivex.lib.activity.BaseFragmentActivity getMyContext() {
        return (org.obvivex.lib.activity.BaseFragmentActivity) getContext();
    }

    /**
     * Builds the list only once, while groupAdapter is null, copying resources in index order into
     * the array.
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
     * Disposes and nulls the current group adapter so the rebuild always runs, then reloads the
     * store and recreates the list with a different item size. The pager is not touched.
     */
    public void setStickerGroupAdapter() {
        if (groupAdapter != null) {
            groupAdapter.dispose();
            groupAdapter = null;
        }
        org.obvivex.lib.onlinestore.manager.OnlineStoreManager.load(getContext());
        stickerResources = new SquareStickerResources(context, 0, org.obvivex.lib.onlinestore.manager.OnlineStoreManager.getOnlineResources());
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
     * Before the new adapter is built, the old one loses its listener and is disposed.
     */
    private void setStickerAdapter(int index) {
        if (stickerAdapter != null) {
            stickerAdapter.setOnStickerClickListener((SquareStickerGrid.OnStickerClickListener) null);
            stickerAdapter.dispose();
            stickerAdapter = null;
        }
        // If the adapter constructor throws, stickerAdapter stays null, so the next call skips the
        // teardown block.
        try {

            stickerAdapter = new SquareStickerPagerAdapter(getMyContext().getFragmentManagerCompat(), getMyContext(), index);
            stickerAdapter.setOnStickerClickListener(new SquareStickerBarSelectListener());
            viewPager.setAdapter(stickerAdapter);
            pageIndicator.setViewPager(viewPager);
            // Rebinding and resetting the indicator to page 0 keeps it in step with the new
            // adapter.
            pageIndicator.setCurrentItem(0);

            pageIndicator.notifyDataSetChanged();
        }catch(Throwable e){
            // Failures while building the sticker pages are ignored
        }
    }

    public interface SquareStickerBarActionListener {
        public void onBackClick();

        public void onMoreClick();

        public void onStickerSelected(WBRes resoures, String path);
    }

    /**
     * Forwards each sticker tap with an empty path, and the position is dropped.
     */
    public class SquareStickerBarSelectListener implements SquareStickerGrid.OnStickerClickListener {

        @Override
        public void onStickerClick(WBRes item, int position) {
            if (clickListener != null) {
                clickListener.onStickerSelected(item, "");

            }
        }
    }

    /**
     * Sets or replaces the receiver; null makes every callback a no-op.
     */
    public void setStickerOnClickListener(SquareStickerBarActionListener listener) {
        this.clickListener = listener;
    }
}
