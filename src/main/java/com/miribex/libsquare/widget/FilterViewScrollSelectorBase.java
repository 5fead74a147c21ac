/*
 * Holds the state a filter selector shares: the list view, its adapter and the change listener,
 * all protected so that a subclass creates and fills them. The constructor sets none of them, so
 * they stay null until a subclass assigns them. The class declares OnItemClickListener but does
 * not implement onItemClick, so each concrete subclass must supply it.
 */
package com.miribex.libsquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.manager.ResManager;
import org.obvivex.sysresource.resource.widget.ResImageAdapter;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;

/**
 * Base of the square editor's filter selector: the subclass inflates listView, fills adapter in
 * setDataAdapter and reports the chosen filter to listener.
 */
public abstract class FilterViewScrollSelectorBase extends FrameLayout implements AdapterView.OnItemClickListener {

    public interface OnFilterChangedListener {
        /**
         * The callback carries the chosen filter with its group name, a count and a position,
         * exactly as a subclass passes them.
         */
        void onFilterChanged(WBRes res, String groupName, int count, int position);
    }

    protected WBHorizontalListView listView;
    protected ResImageAdapter adapter;
    protected OnFilterChangedListener listener;

    public FilterViewScrollSelectorBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each concrete subclass builds its adapter from the given manager here.
     */
    public abstract void setDataAdapter(ResManager resManager);

    public void setOnFilterChangedListener(OnFilterChangedListener listener) {
        this.listener = listener;
    }
}
