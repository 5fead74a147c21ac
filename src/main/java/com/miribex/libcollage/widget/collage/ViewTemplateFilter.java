/*
 * Filter picker panel that fills a horizontal list with every entry from a FilterManager and
 * reports the entry at a tapped position to a FilterListener. The owner calls release to detach
 * the list and dispose its adapter.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import collage.lib.res.Ids;
import collage.lib.res.Layouts;
import filters.FilterManager;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;

public class ViewTemplateFilter extends FrameLayout implements AdapterView.OnItemClickListener {
  private FilterListener filterListener;

  public ViewTemplateFilter(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(Layouts.view_template_filter, this, true);
    listView = (WBHorizontalListView) findViewById(Ids.filter_list);

    loadFilters();
  }

  org.obvivex.sysresource.resource.widget.ResListAdapter resAdapter;

  /**
   * Copies all entries in manager order, so list positions index directly back into filterSource.
   * Any previous adapter is disposed before the new one is attached.
   */
  private void loadFilters() {
    if (filterSource == null) {
      filterSource = new FilterManager(getContext());
    }
    int count = filterSource.getCount();
    WBRes[] ress = new WBRes[count];
    for (int i = 0; i < count; i++) {
      ress[i] = filterSource.getRes(i);
    }
    if (resAdapter != null) {
      resAdapter.dispose();
    }
    resAdapter = null;
    listView.setVisibility(VISIBLE);
    resAdapter = new org.obvivex.sysresource.resource.widget.ResListAdapter(getContext(), ress);
    listView.setAdapter(resAdapter);
    listView.setOnItemClickListener(this);
  }

  private WBHorizontalListView listView;
  private FilterManager filterSource;

  /**
   * Drops the manager and disposes the adapter, and the list reference is nulled, so loadFilters
   * cannot run again on this instance.
   */
  public void release() {
    if (filterSource != null) {
      filterSource = null;
    }
    if (listView != null) {
      listView.setAdapter(null);
      listView = null;
    }
    if (resAdapter != null) {
      resAdapter.dispose();
    }
    resAdapter = null;
  }

  private GPUFilterType selectedFilter = null;

  /**
   * Reports the entry at the tapped position without marking it selected in the adapter. A null is
   * passed on after release has cleared filterSource.
   */
  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    WBRes image = null;
    if (filterSource != null) {
      image = filterSource.getRes(position);
    }

    if (filterListener != null) {
      filterListener.onFilterSelected(image);
    }
  }

  public interface FilterListener {
    public void onFilterSelected(WBRes res);
  }

  public void setOnTemplateFilterSeletorListener(FilterListener bgListener) {
    this.filterListener = bgListener;
  }

}
