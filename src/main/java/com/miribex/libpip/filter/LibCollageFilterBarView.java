/*
 * Hosts a filter picker bar that shows the source bitmap's filter thumbnails and lets the user
 * close the bar. The constructor inflates the layout into this view and hands the bitmap to the
 * embedded selector. It then relays the selector's resource changes and the close button's clicks
 * to one registered FilterBarListener. Both relays read the listener field at click time and skip
 * the call while it is null, so the listener may be set after construction. releaseSelector frees
 * the selector's adapters and drops the reference, and nothing here builds a new selector
 * afterwards.
 */
package com.miribex.libpip.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import listeners.WBOnResourceChangedListener;

import resources.LayoutIds;
import resources.ViewIds;

import org.obvivex.sysresource.resource.WBRes;

public class LibCollageFilterBarView extends RelativeLayout {
	protected Bitmap sourceBitmap;
	private ImageView closeButton;
	private LibCollageViewSelectorFilter selectorFilter;
	private View maskView;
	private FilterBarListener filterBarListener;
	
	public interface FilterBarListener {
		public void onCloseClick();

		public void onResourceChanged(WBRes paramWBRes, String paramString, int paramInt1, int paramInt2);
	}

	public LibCollageFilterBarView(Context context,Bitmap src)
	{
		super(context);
		sourceBitmap=src;
		
		setupViews(context);
	}

	private void setupViews(final Context context){
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(LayoutIds.filterBarView, this, true);
		
		if(selectorFilter != null){
			selectorFilter.releaseResources();
		}
		selectorFilter = null;
		
		selectorFilter = (LibCollageViewSelectorFilter)findViewById(ViewIds.selectorFilter);
		// The source must be set before reloadAdapter, because setDataAdapter attaches the cropped
		// thumbnail to each filter resource only when the adapter is built. The selector's own
		// constructor already built one adapter with no thumbnail.
		selectorFilter.setSrcBitmap(sourceBitmap);
		selectorFilter.reloadAdapter();
		selectorFilter.setWBOnResourceChangedListener(new WBOnResourceChangedListener() {
			public void resourceChanged(WBRes paramWBRes, String paramString, int paramInt1, int paramInt2) {
				if (filterBarListener != null)
					filterBarListener.onResourceChanged(paramWBRes, paramString, paramInt1, paramInt2);
			}
		});
		
		maskView = findViewById(ViewIds.maskView);
		// An empty click listener still makes the mask clickable, so it consumes taps that would
		// otherwise reach the views beneath it.
		maskView.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
			}
		});
		closeButton = (ImageView)findViewById(ViewIds.cancelButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				if (LibCollageFilterBarView.this.filterBarListener != null)
					LibCollageFilterBarView.this.filterBarListener.onCloseClick();
			}
		});
	}
	public void releaseSelector()
	{
		if(selectorFilter != null)
			selectorFilter.releaseResources();
		selectorFilter = null;
	}
	
	public void setOnFilterBarViewListener(FilterBarListener listener) {
		filterBarListener = listener;
	}
}
