/*
 * Hosts a GridView of photos and connects it to a PhotoGridAdapter, turning the adapter's
 * position-based preview and selection events into PhotoSelectorCallback calls that carry the
 * ImageMediaItem itself. Layout choice, column count and spacing live in fields so they can be set
 * before or after the view exists; setItems and onCreateView both recompute the cell size from the
 * screen size. setUseAltLayout must come before setItems and onCreateView, because the flag is
 * fixed into the adapter and into the inflated layout. Scroll state changes reach the callback as
 * an estimated pixel distance from the top.
 */
package org.obvivex.collage.photoselector;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.List;

import org.obvivex.collage.photoselector.service.ImageMediaItem;

import util.DensityUtil;

public class PhotoSelectorFragment extends Fragment implements AdapterView.OnItemClickListener {
    private PhotoGridAdapter adapter;
    private GridView gridView;
    private List items;
    private PhotoSelectorCallback callback;
    private Context context;
    private boolean useAltLayout = false;
    private int columnCount = 4;
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;


    /**
     * Built in setItems; stays null if onCreateView creates the adapter first.
     */
    PhotoGridAdapter.OnPhotoActionListener listener;

    /**
     * The width goes into the arguments bundle under the key thumbPicWidth.
     */
    public static PhotoSelectorFragment newInstance(int thumbPicWidth) {
        PhotoSelectorFragment fragment = new PhotoSelectorFragment();
        Bundle args = new Bundle();
        args.putInt("thumbPicWidth", thumbPicWidth);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inserts into the same list the adapter holds; index may equal size to append. With five
     * items, index 5 appends, while index 6 is ignored, as is any call before setItems.
     */
    public void addItem(ImageMediaItem item, int index) {
        if (this.items != null && index >= 0 && index <= this.items.size()) {
            this.items.add(index, item);
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    public void scrollToTop() {
        if (gridView != null) {
            gridView.smoothScrollToPositionFromTop(0, 0);
        }
    }

    public void clearAdapterViews() {
        if (adapter != null) {
            adapter.recycleViews();
        }
    }

    public void clearAllAdapterViews() {
        if (adapter != null) {
            adapter.recycleAllViews();
        }
    }

    /**
     * Estimates pixels scrolled as first visible position times child height, plus how far that
     * child sits above the top: position 8, height 200 and top -50 give 50 + 1600 = 1650. Needs
     * onCreateView to have run, since gridView is used without a null check.
     */
    public int getScrollDistance() {
        View c = gridView.getChildAt(0);
        if (c == null)
            return 0;
        int firstVisiblePosition = gridView.getFirstVisiblePosition();
        int top = c.getTop();

        return -top + firstVisiblePosition * c.getHeight();
    }

    /**
     * Needs an adapter, from either setItems or onCreateView.
     */
    public void setSelectedItems(List list) {
        adapter.setSelectedItems(list);
    }

    /**
     * Images are cleared first so the cells reload them when the grid rebinds.
     */
    public void refreshAdapter() {
        adapter.recycleViews();
        adapter.notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setItems(List items) {
        // Clears images held by the old adapter's cells before that adapter is replaced.
        clearAdapterViews();
        this.items = items;

        listener = new PhotoGridAdapter.OnPhotoActionListener() {

            @Override
            public void onPreviewRequested(int position) {
                if (callback != null) {
                    ImageMediaItem imageMediaItem = (ImageMediaItem) adapter.getItem(position);
                    callback.onBigPhotoView(imageMediaItem);

                }
            }

            @Override
            public void onSelectionChanged(int paramInt) {
                if (callback != null) {
                    ImageMediaItem imageMediaItem = (ImageMediaItem) adapter.getItem(paramInt);
                    callback.onPhotoSelected(imageMediaItem);
                }

            }

        };


        // useAltLayout is passed as the adapter's multiSelect flag.
        adapter = new PhotoGridAdapter(context, listener, useAltLayout);
        adapter.setItems(items);

        // Without a view the cell size is not set here; onCreateView computes it later and reuses
        // this adapter.
        if (gridView != null) {
            gridView.setAdapter(adapter);
            gridView.setNumColumns(columnCount);
            gridView.setVerticalSpacing(verticalSpacing);
            gridView.setHorizontalSpacing(horizontalSpacing);

            // Screen width minus horizontalSpacing at both edges and between columns, split
            // evenly: 1080 wide, spacing 8, four columns gives (1080 - 40) / 4 = 260. A result of
            // 0, or a columnCount of 0, makes a division by zero.
            int columnWidth = (DensityUtil.getScreenWidth(context) - horizontalSpacing * (columnCount + 1)) / columnCount;

            // With screen height 1920 and width 260: 1920 / 260 = 7 by integer division, then (7 +
            // 2) * 4 + 3 = 39.
            int columnHeight = (DensityUtil.getScreenHeight(context) / columnWidth + 2) * columnCount + 3;
            adapter.setColumnSize(columnWidth, columnHeight);
        }
    }

    /**
     * The stored count is also used by later setItems and onCreateView calls.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        if (gridView != null) {
            gridView.setNumColumns(columnCount);

            // Update column width when column count changes
            if (adapter != null) {
                int columnWidth = (DensityUtil.getScreenWidth(context) - horizontalSpacing * (columnCount + 1)) / columnCount;
                int columnHeight = (DensityUtil.getScreenHeight(context) / columnWidth + 2) * columnCount + 3;
                adapter.setColumnSize(columnWidth, columnHeight);
            }
        }
    }

    /**
     * Cell size is not recomputed here; it changes at the next setItems, setColumnCount or
     * onCreateView.
     */
    public void setSpacing(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        if (gridView != null) {
            gridView.setVerticalSpacing(verticalSpacing);
            gridView.setHorizontalSpacing(horizontalSpacing);
        }
    }


    public void setCallback(PhotoSelectorCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tells the host this fragment adds no options menu items.
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the activity when setContext was not called.
        if (context == null) context = getActivity();
        View view;
        if (useAltLayout) {
            view = inflater.inflate(PhotoSelectorLayouts.gridFragmentAltLayout, container, false);
        } else {
            view = inflater.inflate(PhotoSelectorLayouts.gridFragmentLayout, container, false);
        }

        gridView = (GridView) view.findViewById(PhotoSelectorIds.gridView);
        gridView.setNumColumns(columnCount);
        gridView.setVerticalSpacing(verticalSpacing);
        gridView.setHorizontalSpacing(horizontalSpacing);

        // Keeps an adapter from an earlier setItems so its items survive view creation.
        if (adapter == null) adapter = new PhotoGridAdapter(getActivity(), listener, useAltLayout);

        // Calculate column width and height based on current spacing settings
        int columnWidth = (DensityUtil.getScreenWidth(context) - horizontalSpacing * (columnCount + 1)) / columnCount;
        int columnHeight = (DensityUtil.getScreenHeight(context) / columnWidth + 2) * columnCount + 3;
        adapter.setColumnSize(columnWidth, columnHeight);

        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Report scroll distance whenever the scroll state changes
                if (callback != null) {
                    // Fires on every scroll state change, including when a scroll starts, flings
                    // and settles.
                    callback.onDistanceTop(getScrollDistance());
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
            }
        });

        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touch handling to the grid.
                return false;
            }
        });

        return view;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
    }

    @Override
    public void onDestroy() {
        // Clears cell images before the fragment is torn down.
        clearAdapterViews();
        super.onDestroy();
    }

    public void setUseAltLayout(boolean useAltLayout) {
        this.useAltLayout = useAltLayout;
    }

    /**
     * onPhotoSelected and onBigPhotoView get the item looked up from the adapter position;
     * onDistanceTop gets the result of getScrollDistance.
     */
    public interface PhotoSelectorCallback {
        void onPhotoSelected(ImageMediaItem item);

        void onBigPhotoView(ImageMediaItem item);

        void onDistanceTop(int distance);
    }
}
