/*
 * ListView that allows more overscroll while the list is moving toward later items. A wrapping
 * scroll listener works out the direction from changes in the first visible position. overScrollBy
 * reads that flag to widen the vertical range and cap overscroll at a density-scaled limit.
 * Direction is tracked only after setOnScrollListener has been called, because the wrapper is
 * installed there. Passing null still installs it.
 */
package org.obvivex.collage.photoselector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.AbsListView;
import android.widget.ListView;

public class DropDownListView extends ListView {

	private Context context;
	/**
	 * Maximum vertical overscroll in pixels while scrolling down, set once by the constructors.
	 */
	private int overScrollLimit;
	private int lastFirstVisible = 0;
	
	private boolean scrolling = false;
	private boolean scrollingDown = false;
	
	public DropDownListView(Context context) {
		super(context);
		this.context = context;
		
		computeOverScrollLimit();
	}
	
	public DropDownListView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		
		computeOverScrollLimit();
	}
	
	private void computeOverScrollLimit(){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float scale = dm.density;
		// 150 dp scaled by density, so a screen with density 2.0 gets a limit of 300 pixels.
		overScrollLimit = (int) (150 * scale);
	}
	
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent){
		// While scrolling down, the vertical range is doubled and overscroll is capped at overScrollLimit
		if(scrollingDown){
	    	// Example: a vertical range of 400 pixels is passed on as 800, and the caller's
	    	// maxOverScrollY is ignored.
	    	return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, (int)((float)scrollRangeY * 2f), 
	   		maxOverScrollX, overScrollLimit, isTouchEvent);
	    } else {
	    	return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
	    }
	}

	@Override
	public void setOnScrollListener(final OnScrollListener l) {
	    super.setOnScrollListener(new OnScrollListener() {
	    
	    	@Override
	        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	        	// An unchanged first visible item keeps the previous direction, so scrolling
	        	// within one row never flips it.
	        	if (firstVisibleItem < lastFirstVisible) {
	        		scrollingDown = false;
	        	} else if (firstVisibleItem > lastFirstVisible) {
	        		scrollingDown = true;
	        	}

	        	lastFirstVisible = firstVisibleItem;
	        	// The caller's listener, if any, receives every event after the direction has been
	        	// updated.
	        	if (l != null) {
	        		l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	        	}
	        }

	        public void onScrollStateChanged(AbsListView view, int scrollState) {
	            switch(scrollState) {
	                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	                    scrolling = true;
	                    break;
	                case OnScrollListener.SCROLL_STATE_FLING:
	                    scrolling = true;
	                    break;
	                case OnScrollListener.SCROLL_STATE_IDLE:
	                    scrolling = false;
	                    int lastVisible = getLastVisiblePosition();
	                    int count = getCount();
	                    int firstVisible = getFirstVisiblePosition();
	                    break;
	            }
	            if (l != null) {
	                l.onScrollStateChanged(view, scrollState);
	            }
	        }
	    });
	}
}
