/*
 * Bar that holds a horizontal strip of chosen images and passes the strip's events on to a
 * PhotoSelectListener. The constructor inflates the layout and registers the bar as the strip's
 * delete callback, so deletions inside the strip reach onItemDelete and then the listener. addItem
 * enforces an upper limit of maxCount, and finishSelect hands the selected URIs and items to the
 * listener.
 */
package org.obvivex.collage.photoselector.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import org.obvivex.collage.photoselector.PhotoSelectorIds;
import org.obvivex.collage.photoselector.PhotoSelectorLayouts;
import org.obvivex.collage.photoselector.service.ImageMediaItem;

import listener.ItemDeleteListener;
import listener.PhotoSelectListener;

public class PhotoSelectBarView extends FrameLayout implements ItemDeleteListener {
    PhotoSelectScrollView scrollView;
    PhotoSelectListener chooseClickListener;
    /**
     * Defaults to 9; addItem ignores new items once the strip holds this many.
     */
    int maxCount = 9;
    int minCount = 1;

    public PhotoSelectBarView(Context context, AttributeSet attURLs) {
        super(context, attURLs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(PhotoSelectorLayouts.photoItemLayout, this, true);
        scrollView = (PhotoSelectScrollView)root.findViewById(PhotoSelectorIds.selectScrollView);
        scrollView.setCallback(this);



    }

    public void finishSelect() {
        if (chooseClickListener != null) {
            List<Uri> infos = scrollView.getSelectedUris();
            List<ImageMediaItem> mediaItems = scrollView.getSelectedMediaItems();
            // Nothing is reported when the strip is empty.
            if (infos.size() > 0) {
                chooseClickListener.onSelectFinish(infos, mediaItems);
            }
        }
    }

    public void addItem(ImageMediaItem item) {
        if (scrollView.getCount() >= maxCount) {
            return;
        }
        scrollView.addItem(item);
    }

    /**
     * After release, only clearSelection and getMediaItem may still be called, because the other
     * methods use the strip without checking for null.
     */
    public void release() {
        if(scrollView != null) {
            scrollView.releaseResources();
        }
        scrollView = null;
    }

    public void clearSelection() {
        if(scrollView != null) {
            scrollView.clearAll();
        }
    }

    public int getItemCount() {
        return scrollView.getCount();
    }

    public List<ImageMediaItem> getMediaItem() {
        if(scrollView != null) {
            return scrollView.getSelectedMediaItems();
        }
        return null;
    }


    @Override
    public void onItemDelete(ImageMediaItem item) {
        // clearAll in the strip calls this with null, so the listener must accept a null item
        // meaning that everything was removed.
        if (chooseClickListener != null) {
            chooseClickListener.onItemDelete(item);
        }
    }

    public void setOnChooseClickListener(PhotoSelectListener chooseClickListener) {
        this.chooseClickListener = chooseClickListener;
    }

    public int getMax() {
        return maxCount;
    }

    public void setMax(int v) {
        maxCount = v;
    }
}
