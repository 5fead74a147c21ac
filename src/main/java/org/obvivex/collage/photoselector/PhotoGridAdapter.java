/*
 * Feeds a list of ImageMediaItem entries into a grid as PhotoItemView cells, binding each cell
 * with its position, the shared action listener, the current selection and the column size. Every
 * view it binds is remembered in itemViews, so selection updates and image clearing reach all of
 * them at once instead of waiting for the next bind. setItems and setColumnSize only store values
 * and do not notify the grid, so the owner sets both before the grid asks for views.
 */
package org.obvivex.collage.photoselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.obvivex.collage.photoselector.service.ImageMediaItem;
import org.obvivex.collage.photoselector.view.PhotoItemView;

public class PhotoGridAdapter extends BaseAdapter {
    private final Context context;
    private LayoutInflater inflater;
    private AbsListView.LayoutParams layoutParams;
    /**
     * Held by reference, so changes the caller makes to the same list show up here after
     * notifyDataSetChanged.
     */
    List items;
    List selectedItems;
    private int columnWidth = 0;
    private int columnHeight = 0;
    private OnPhotoActionListener actionListener;
    boolean multiSelect = false;

    /**
     * Used as a set, with each bound view mapped to itself; entries are never removed, so views
     * the grid drops stay referenced here.
     */
    HashMap itemViews = new HashMap();
    private List cachedItems = new ArrayList();

    public PhotoGridAdapter(final Context context, OnPhotoActionListener actionListener, boolean multiSelect) {
        this.context = context;
        this.multiSelect = multiSelect;
        this.actionListener = actionListener;
        inflater = LayoutInflater.from(context);
        layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Clears the image on every tracked view; the views stay in itemViews and get refilled when
     * the grid rebinds them.
     */
    public void recycleViews() {
        Set<PhotoItemView> set = itemViews.keySet();
        for (PhotoItemView v : set) {
            v.clearImage();
        }
    }

    /**
     * Same loop as recycleViews, over the same tracked views.
     */
    public void recycleAllViews() {
        Set<PhotoItemView> set = itemViews.keySet();
        for (PhotoItemView v : set) {
            v.clearImage();
        }
    }

    /**
     * Stores the list for later binds and also pushes it at once to every tracked view, so visible
     * cells update without a rebind.
     */
    public void setSelectedItems(List list) {
        this.selectedItems = list;
        Set<Map.Entry<PhotoItemView, PhotoItemView>> set = itemViews.entrySet();
        for (Map.Entry<PhotoItemView, PhotoItemView> e : set) {
            e.getValue().updateCount(list, -1);
        }
    }

    public void setItems(List items) {
        this.items = items;
    }

    /**
     * Affects only cells bound after this call.
     */
    public void setColumnSize(int columnWidth, int columnHeight) {
        this.columnWidth = columnWidth;
        this.columnHeight = columnHeight;
    }

    /**
     * A null item list reads as an empty grid.
     */
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Throws if n is outside 0 to getCount() - 1.
     */
    public Object getItem(final int n) {
        return items.get(n);
    }

    /**
     * The position doubles as the id, matching hasStableIds returning false.
     */
    public long getItemId(final int n) {
        return n;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Every position reports type 0, so any convertView handed back here is a PhotoItemView made
     * by this method.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public View getView(final int position, final View view, final ViewGroup viewGroup) {

        ImageMediaItem imageMediaItem = null;
        // If the position is out of range or the item is not an ImageMediaItem, an unbound,
        // untracked cell is returned instead of throwing.
        try {
            imageMediaItem = (ImageMediaItem) items.get(position);
        } catch (Exception e) {
            return new PhotoItemView(context, this.multiSelect);
        }

        View currentView = view;
        if (currentView == null) {

            currentView = new PhotoItemView(context, this.multiSelect);
        }

        PhotoItemView itemView1 = (PhotoItemView) currentView;
        // A reused view is already in the map, so each view is added only once.
        if (itemViews.get(itemView1) == null) {
            itemViews.put(itemView1, itemView1);
        }

        itemView1.setDataItem(imageMediaItem, position, actionListener, selectedItems, columnWidth, columnHeight);

        return currentView;
    }

    /**
     * Both methods receive the adapter position of the cell, not the item.
     */
    public interface OnPhotoActionListener {
        void onPreviewRequested(final int p0);

        void onSelectionChanged(final int p0);
    }
}
