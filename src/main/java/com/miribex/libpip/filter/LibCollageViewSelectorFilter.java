/*
 * Shows filter resources as thumbnails in a horizontal list and reports the one the user taps.
 * Each time the list adapter is built, every resource is taken from a FilterManager and given a
 * square, center-cropped copy of the source bitmap. The previous list adapter is disposed before
 * it is replaced. An item click passes the chosen resource, the item count and the position to the
 * resource-changed listener. Callers set the source with setSrcBitmap and then call reloadAdapter
 * so that the thumbnails receive it.
 */
package com.miribex.libpip.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import resources.LayoutIds;
import resources.ViewIds;

import filters.FilterManager;

import org.obvivex.sysresource.resource.manager.ResManager;

import org.obvivex.instafilter.activity.part.FilterViewScrollSelectorBase;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;

public class LibCollageViewSelectorFilter extends FilterViewScrollSelectorBase {

	private Bitmap scaledBitmap;
	FilterManager resourceAdapter;
	/**
	 * The constructor builds the list once while scaledBitmap is still null, so the items get a
	 * source only after a later reloadAdapter.
	 */
	public LibCollageViewSelectorFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		resourceAdapter = new FilterManager(context);
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(LayoutIds.filterSelectorView, this, true);
		horizontalListView=(WBHorizontalListView)findViewById(ViewIds.horizontalListView);
		setDataAdapter(resourceAdapter);
	}

	/**
	 * Drops the filter manager, detaches and clears the list view, and disposes the list adapter.
	 * The null checks let it run more than once.
	 */
	public void releaseResources()
	{
		if(resourceAdapter != null)
		{
			resourceAdapter = null;
		}
		if(horizontalListView != null)
		{
			horizontalListView.setAdapter(null);
			horizontalListView = null;
		}
		if(listAdapter != null)
			listAdapter.dispose();
		listAdapter = null;
	}
	public void reloadAdapter()
	{
		if(resourceAdapter == null)
		{
			resourceAdapter = new FilterManager(getContext());
		}
		setDataAdapter(resourceAdapter);
	}
	@Override
	public void onItemClick(AdapterView paramAdapterView, View itemView, int position, long id) {
		// An empty string is passed as the second argument, along with the total count and the
		// tapped index.
		WBRes res = listAdapter.getItem(position);
	    if(resourceChangedListener != null)
	      resourceChangedListener.resourceChanged(res, "", listAdapter.getCount(), position); 
	    
	}

	@Override
	public void setDataAdapter(ResManager adapter) {
		// Every entry is cast to FilterRes, so the manager given here must hold only filter
		// resources or the cast throws.
		org.obvivex.instafilter.resource.FilterRes[] rs = new org.obvivex.instafilter.resource.FilterRes[adapter.getCount()];
	    for (int i = 0; i < rs.length; i++) {
	      rs[i] = (org.obvivex.instafilter.resource.FilterRes)adapter.getRes(i);
	      rs[i].setSRC(scaledBitmap);
	    } 
	    if(listAdapter != null)
	    {
	    	listAdapter.dispose();
	    }
	    listAdapter = null;
	    listAdapter = new org.obvivex.sysresource.resource.widget.ResourceListAdapter(getContext(), rs);
	    listAdapter.setItemSizes(70, 44, 44);
	    horizontalListView.setAdapter(listAdapter);
	    horizontalListView.setOnItemClickListener(this);
	    listAdapter.setSelectedPosition(-1);
	}

	public  void setSrcBitmap(Bitmap src)
	{
		// Thumbnails are 130-pixel squares, or the original bitmap itself when a side is already
		// 130 or less.
		scaledBitmap = centerCrop(src, 130);
	}

	/**
	 * Scales the bitmap so its shorter side equals aspectSize, then cuts out the centered
	 * aspectSize square. For example, 400x200 with aspectSize 130 scales to 260x130 (400*130/200),
	 * and the crop starts at x = (260-130)/2 = 65, y = 0. Null input or a non-positive size
	 * returns null. If either side is at most aspectSize, the input object itself is returned
	 * uncropped, not a copy.
	 */
	public static Bitmap centerCrop(Bitmap paramBitmap, int aspectSize) {
		if ((paramBitmap == null) || (aspectSize <= 0))
			return null;
		Bitmap localBitmap = null;
		int w = paramBitmap.getWidth();
		int h  = paramBitmap.getHeight();
		if (w <= aspectSize || h <= aspectSize) {
			return paramBitmap;
		}
		
		int newW = aspectSize;
		int newH = aspectSize;
		
		int x = 0;
		int y = 0;
		if(w > h){
			newW = w * aspectSize / h;
			x = (newW - aspectSize) / 2;
		}
		else{
			newH = h * aspectSize / w;
			y = (newH - aspectSize) / 2;
		}
		try {
			localBitmap = Bitmap.createScaledBitmap(paramBitmap, newW, newH, true);
			Bitmap cp = Bitmap.createBitmap(localBitmap, x, y, aspectSize, aspectSize);
			// The full-size scaled intermediate is no longer needed once the square has been cut
			// from it.
			localBitmap.recycle();
			localBitmap = cp;
		} catch (Exception localException) {
			return null;
		}
		return localBitmap;
	}

}
