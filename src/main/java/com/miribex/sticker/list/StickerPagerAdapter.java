/*
 * Pages sticker groups in a ViewPager, one StickerPagerItem per GroupRes, with an extra
 * StickerBarNoData placeholder page when exactly LOCAL_STICKER_GROUP_NUMBER groups are given.
 * Built pages are kept in mHsHashMap by position for getView, destroyItem and dispose. Each page
 * takes the listener at its own index in mPageItemListenerArray.
 */
package com.miribex.sticker.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.miribex.sticker.online.StickerBarNoData;
import com.miribex.sticker.online.StickerPagerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StickerPagerAdapter extends PagerAdapter {


    private List<StickerPagerItem> mItemViewList = new ArrayList<>();
    private Context mContext;
    private List<GroupRes> mListGroups = null;
    /**
     * With 4 groups, getCount returns 5 and position 4 is the placeholder; any other size gives
     * exactly one page per group.
     */
    private int LOCAL_STICKER_GROUP_NUMBER =4;

    HashMap<Integer ,StickerPagerItem> mHsHashMap = new HashMap<Integer ,StickerPagerItem>();

    ArrayList<StickerPagerItem.OnStickerBarItemListener> mPageItemListenerArray = new ArrayList<StickerPagerItem.OnStickerBarItemListener>();

    public int getAdpter_pos() {
        return adpter_pos;
    }

    private int adpter_pos = 0;



    /**
     * mListGroups is read by getCount without a null check, so a null list fails as soon as the
     * pager asks for a count.
     */
    public StickerPagerAdapter(Context context, List<GroupRes> listGroups) {
        mContext = context;
        mListGroups = listGroups;

        StickerPagerItem spi = new StickerPagerItem(mContext);
        if (mListGroups != null && mListGroups.size() > 0) {
            spi.setGroupRes(mListGroups.get(0));
        }

    }
    /**
     * POSITION_NONE makes the ViewPager destroy and rebuild every page on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Positions past the current count are ignored.
        if (position >= getCount()) {
            return;
        }

        // The placeholder is not kept in mHsHashMap. Its loading indicator is hidden and it is
        // removed from the container here.
        if (getCount() == LOCAL_STICKER_GROUP_NUMBER+1 && position == LOCAL_STICKER_GROUP_NUMBER) {
            if (object instanceof StickerBarNoData) {
                StickerBarNoData stickerBarNoData = (StickerBarNoData) object;
                stickerBarNoData.hideLoading();
                container.removeView(stickerBarNoData);
            }
            return;
        }

        // Only group pages are in the map. The view is removed and released, and the entry stays
        // until instantiateItem overwrites it or dispose clears it.
        StickerPagerItem p = mHsHashMap.get(position);
        if (p != null) {
            container.removeView(p);
            p.release();
        }


    }

    @Override
    public int getCount() {
        if (mListGroups.size() == LOCAL_STICKER_GROUP_NUMBER) {
            return LOCAL_STICKER_GROUP_NUMBER + 1;
        } else {
            return mListGroups.size();
        }
    }

    public void dispose() {
        // Releases every kept page and empties the map; views are not removed from their container
        // here.
        for (StickerPagerItem spi : mHsHashMap.values()) {
            if (spi != null) {
                spi.release();
            }
        }
        mHsHashMap.clear();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        StickerPagerItem item = null;
        if (getCount() == LOCAL_STICKER_GROUP_NUMBER+1 && position == LOCAL_STICKER_GROUP_NUMBER) {
            StickerBarNoData stickerBarNoData = new StickerBarNoData(mContext);
            container.addView(stickerBarNoData);
            return stickerBarNoData;
        }

        GroupRes group = null;
        group = mListGroups.get(position);
        if (group != null) {
            item = new StickerPagerItem(mContext);
            item.setGroupRes(group);
            container.addView(item);
            item.refreshItems();
            // A rebuilt page replaces the earlier entry for the same position.
            mHsHashMap.put(new Integer(position), item);
        } else {
            item = null;
        }
        if (item != null) {
            // The listener array must have an entry for every group position, or get throws.
            item.setOnStickerBarItemListener(mPageItemListenerArray.get(position));
        }

        return item;


    }

    public StickerPagerItem getView(int pos) {
        return mHsHashMap.get(pos);
    }

    /**
     * Returns false for a null or empty list.
     */
    public boolean isHaveData() {
        if (mListGroups == null || mListGroups.size() == 0) {
            return false;
        }
        return true;
    }
//贴纸的监听器们
    public void setPageItemListenerArray(ArrayList<StickerPagerItem.OnStickerBarItemListener> pageItemListenerArray) {
        this.mPageItemListenerArray = pageItemListenerArray;
    }

    public void setAdpter_pos(int pos) {
        adpter_pos = pos;
    }
}
