package org.obvivex.instafilter.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.obvivex.sysresource.resource.manager.ResManager;
import org.obvivex.sysresource.resource.widget.ResourceListAdapter;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;

import listeners.WBOnResourceChangedListener;

/**
 * Base of the scrolling filter selectors: a subclass inflates its list, fills listAdapter from the
 * resource list in setDataAdapter, and reports clicks to resourceChangedListener.
 */
public abstract class FilterViewScrollSelectorBase extends FrameLayout implements AdapterView.OnItemClickListener {
    protected WBHorizontalListView horizontalListView;
    protected ResourceListAdapter listAdapter;
    protected WBOnResourceChangedListener resourceChangedListener;

    public FilterViewScrollSelectorBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setDataAdapter(ResManager resManager);

    public void setWBOnResourceChangedListener(WBOnResourceChangedListener listener) {
        this.resourceChangedListener = listener;
    }
}
