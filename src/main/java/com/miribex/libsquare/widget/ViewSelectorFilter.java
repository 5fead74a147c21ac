/*
 * Builds a horizontal filter picker whose items are FilterRes entries from a FilterManager, each
 * given one source bitmap. setSrcBitmap stores a 100 by 100 center crop made by centerCropScale,
 * and refresh hands the manager to setDataAdapter. setDataAdapter gives that crop to every
 * FilterRes and builds a new ResImageAdapter, so setSrcBitmap must come before refresh for the
 * items to receive the image. Taps go through onItemClick to the inherited listener. release frees
 * the adapter, every filter icon bitmap and the stored crop.
 */
package com.miribex.libsquare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import applib.square.base.Ids;
import applib.square.base.Layouts;

import filters.FilterManager;

import org.obvivex.instafilter.resource.FilterRes;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.manager.ResManager;
import org.obvivex.sysresource.resource.widget.ResImageAdapter;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;

public class ViewSelectorFilter extends FilterViewScrollSelectorBase {
    private Bitmap srcBitmap;
    FilterManager filterManager;
    /**
     * The list view is found here, but no adapter exists until refresh or setDataAdapter runs.
     */
    public ViewSelectorFilter(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        filterManager = new FilterManager(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(Layouts.view_selector_filter, this, true);
        listView = (WBHorizontalListView) findViewById(Ids.filter_list);
    }


    /**
     * Returns null for a null source or a non-positive size. Returns src itself, not a copy, when
     * either side is no larger than dstWidth. Otherwise the shorter side is scaled to dstWidth and
     * the middle square is cut out. For 400 by 300 and dstWidth 100: nh is 100, nw is 400*100/300
     * = 133, x is 16 and y is 0, giving a 100 by 100 crop.
     */
    public static Bitmap centerCropScale(Bitmap src, int dstWidth){
        if(src == null || dstWidth <= 0){
            return null;
        }
        Bitmap bitmap = src;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w > dstWidth && h > dstWidth) {
            int longer = Math.max(w, h);
            int shorter = Math.min(w, h);
            int nw, nh;// nw,nh 存放縮圖後的長寬
            if (w > h) {
                nh = dstWidth;
                nw = longer * nh / shorter;
            } else {
                nw = dstWidth;
                nh = longer * nw / shorter;
            }
            try {
                bitmap = Bitmap.createScaledBitmap(src,nw,nh,true);//先進行縮圖
            }catch (Exception e) {
                bitmap = null;
                return null;
            }
            //透過偏移取得中心區域
            int x = (nw - dstWidth) / 2;
            int y = (nh - dstWidth) / 2;
            try {
                Bitmap r = Bitmap.createBitmap(bitmap, x, y, dstWidth, dstWidth);//切圖
                // The intermediate scaled bitmap is recycled only when createBitmap returned a
                // different object, since recycling the returned one would destroy the result.
                if (r != bitmap) {
                    bitmap.recycle();
                }
                bitmap = r;
            } catch (Exception e) {
                bitmap = null;
                return null;
            }
        }else{
            bitmap = src;
        }
        return bitmap;
    }
    /**
     * Recycles each filter's icon bitmap by index through the manager, then the stored source.
     * With filterManager set to null, refresh has no manager to pass afterwards.
     */
    public void release() {
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
        if (adapter != null)
            adapter.dispose();
        adapter = null;
        if(filterManager != null){
            int count = filterManager.getCount();
            for (int i = 0; i < count; i++) {
                FilterRes filterBase = (FilterRes) filterManager.getRes(i);
                filterBase.recycleIconBitmap();
            }
            filterManager = null;
        }
        // When centerCropScale returned its input unchanged, srcBitmap is the caller's own bitmap,
        // so this recycles that object too.
        if(srcBitmap!=null && !srcBitmap.isRecycled()){
            srcBitmap.recycle();
        }
        srcBitmap = null;
    }

    public void refresh() {
        setDataAdapter(filterManager);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the position in the adapter before notifying. The listener gets the resource, an
        // empty string, the item count and the position.
        adapter.setSelectPosition(position);
        //具体点击的对象
        WBRes obj = adapter.getItem(position);
        listener.onFilterChanged(
                obj,
                "",
                adapter.getCount(), position);

    }

    /**
     * Each FilterRes receives the current srcBitmap before the adapter is built. When an adapter
     * already exists, it is disposed and the icon bitmaps of the first count entries of
     * filterManager are recycled.
     */
    @Override
    public void setDataAdapter(ResManager resManager) {
        int count = resManager.getCount();
        FilterRes[] res = new FilterRes[count];

        for (int i = 0; i < count; i++) {
            res[i] = (FilterRes) resManager.getRes(i);
            res[i].setSRC(srcBitmap);
        }
        if (adapter != null) {
            adapter.dispose();

            for (int i = 0; i < count; i++) {
                ((FilterRes) filterManager.getRes(i)).recycleIconBitmap();
            }

        }
        adapter = null;
        adapter = new ResImageAdapter(getContext(), res);
        adapter.setItemSize(62, 45, 60);
        adapter.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The text strip background is white at half opacity, alpha 128.
        adapter.setTextBackgroundColor(Color.argb(128, 255, 255, 255));
        adapter.setTextSize(20);
        adapter.setTextHeight(45);
        adapter.setTextColor(-2);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }


    /**
     * Stores a 100 by 100 center crop rather than the given bitmap. An input with either side of
     * 100 or less is stored as is, and a failed scale stores null.
     */
    public void setSrcBitmap(Bitmap bitmap) {
        this.srcBitmap = centerCropScale(bitmap,100);
    }
}
