/*
 * Horizontal strip of selected image thumbnails, each with a delete button, kept as the children
 * of a single LinearLayout. Each child view is tagged with its ImageMediaItem, and the count and
 * selection getters read those tags in display order. holderMap links each delete button to its
 * row, so the click handler can remove the row, release any bitmap cached for its thumbnail and
 * notify the delete callback. Glide loads the thumbnails, and the strip scrolls toward the newest
 * item shortly after each add.
 */
package org.obvivex.collage.photoselector.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.obvivex.collage.photoselector.PhotoSelectorIds;
import org.obvivex.collage.photoselector.PhotoSelectorLayouts;
import org.obvivex.collage.photoselector.service.ImageMediaItem;

import listener.ItemDeleteListener;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class PhotoSelectScrollView extends HorizontalScrollView {

    private LinearLayout container;

    /**
     * Links one row's root view to its thumbnail button and delete button.
     */
    class ItemHolder {
        View itemView;
        ImageButton thumbButton;
        ImageButton deleteButton;
    }

    private ItemDeleteListener deleteListener;

    /**
     * Keys are thumbnail buttons and values are the bitmaps they display. Entries are recycled on
     * delete and on release.
     */
    private HashMap bitmapCache = new HashMap();
    /**
     * Keys are delete buttons and values are their ItemHolder.
     */
    private HashMap holderMap = new HashMap();

    public PhotoSelectScrollView(Context context) {
        super(context);
        initContainer();
    }

    public PhotoSelectScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContainer();
    }

    private void initContainer() {
        container = new LinearLayout(this.getContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }


    public void addItem(ImageMediaItem item) {
        try {
            // Inflated with no parent, so the layout_ attributes on the XML root are not applied.
            final View itemView = LayoutInflater.from(this.getContext()).inflate(PhotoSelectorLayouts.previewLayout, null);
            ImageButton buttonImage = (ImageButton) itemView.findViewById(PhotoSelectorIds.selectIndicator);
            ImageButton deleteButton = (ImageButton) itemView.findViewById(PhotoSelectorIds.titleText);
            // The tag is the only link from a row back to its item; every getter and the delete
            // callback read it.
            itemView.setTag(item);
            ItemHolder holder = new ItemHolder();
            holder.itemView = itemView;
            holder.thumbButton = buttonImage;
            holder.deleteButton = deleteButton;
            holderMap.put(deleteButton, holder);
            deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the row from the clicked button. If there is no holder, for example
                    // after releaseResources has emptied the map, the click does nothing.
                    ItemHolder holderT = (ItemHolder) holderMap.get(v);
                    if(holderT != null) {
                        final Bitmap bitmapTemp = (Bitmap) bitmapCache.get(holderT.thumbButton);
                        if(bitmapTemp != null ) {
                            if(holderT.thumbButton != null) {
                                // The button drops its bitmap before the bitmap is recycled, so it
                                // never draws a recycled bitmap.
                                holderT.thumbButton.setImageBitmap(null);
                            }
                            if(!bitmapTemp.isRecycled()) {
                                bitmapTemp.recycle();
                            }
                        }

                        bitmapCache.remove(holderT.thumbButton);
                        container.removeView(itemView);
                        if (deleteListener != null) {
                            // Called after the row has been removed, so the callback sees a count
                            // that no longer includes the deleted item.
                            deleteListener.onItemDelete((ImageMediaItem) itemView.getTag());
                        }

                        holderMap.remove(v);
                    }


                }
            });
            // A failed image request is only logged, and the row is still added, without a
            // thumbnail.
            try {
            RequestOptions options = new RequestOptions()
                    .priority(Priority.HIGH)
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new RoundedCorners(4));
            Reference<ImageButton> viewRef = new WeakReference<ImageButton>(buttonImage);
            // Items flagged isUseUri load their explicit Uri; all other items load the MediaStore
            // URI built from their id.
            if (item.isUseUri()) {
                Glide.with(this.getContext())
                        .load(item.getUri())
                        .apply(options)
                        .into(viewRef.get());
            } else {
                Glide.with(this.getContext())
                        .load(item.getMediaUri())
                        .apply(options)
                        .into(viewRef.get());
            }
            } catch (Exception e) {
                e.printStackTrace();
            }

            container.addView(itemView);
            // Scrolling waits 150 ms so that the new row has been laid out and has a right edge to
            // scroll to.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToEnd();
                }
            }, 150);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Recycles each cached bitmap after detaching it from its button, then empties both maps. The
     * rows stay in the container, but their delete buttons stop working because their holders are
     * gone.
     */
    public void releaseResources() {
        if(bitmapCache != null) {
            Set set = bitmapCache.entrySet();
            Iterator iterator = set.iterator();
            while (iterator != null && iterator.hasNext()) {
                Map.Entry me = (Map.Entry)iterator.next();
                ImageButton iButton = (ImageButton) me.getKey();
                iButton.setImageBitmap(null);
                Bitmap bitmapTemp = (Bitmap)me.getValue();
                if(bitmapTemp != null && !bitmapTemp.isRecycled()) {
                    bitmapTemp.recycle();
                }
            }
            bitmapCache.clear();
        }
        if(holderMap != null) {
            holderMap.clear();
        }

    }

    public int getCount() {
        return container.getChildCount();
    }

    public List<ImageMediaItem> getSelectedMediaItems() {
        List<ImageMediaItem> infoList = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            infoList.add((ImageMediaItem) container.getChildAt(i).getTag());
        }

        return infoList;
    }

    /**
     * For isUseUri items the URI is parsed from the path string rather than taken from getUri.
     */
    public List<Uri> getSelectedUris() {
        List<Uri> infoList = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            ImageMediaItem item = (ImageMediaItem)container.getChildAt(i).getTag();
            if (item.isUseUri()) {
                infoList.add(Uri.parse(item.getPath()));
            } else {
                infoList.add(item.getMediaUri());
            }
        }

        return infoList;
    }


    /**
     * Removes all rows and calls the callback once with null, not once per item.
     */
    public void clearAll() {
        bitmapCache.clear();
        container.removeAllViews();
        if (deleteListener != null) {
            deleteListener.onItemDelete(null);
        }
        holderMap.clear();
    }

    public void scrollToEnd() {
        // With fewer than two rows nothing scrolls. Otherwise the strip scrolls only when the last
        // row's right edge passes the strip's width; for example, a right edge of 900 in a strip
        // 720 wide scrolls to 900.
        if (container.getChildCount() < 2) {
            return;
        }
        final View lastView = container.getChildAt(container.getChildCount() - 1);
        if (lastView.getRight() > this.getWidth()) {
            smoothScrollTo(lastView.getRight(), 0);
        }
    }

    public void setCallback(ItemDeleteListener callback) {
        deleteListener = callback;
    }
}
