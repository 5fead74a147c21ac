/*
 * Serves a fixed list of prebuilt views to a ViewPager, one page per list entry; a null list gives
 * no pages. The page object is the view itself, and isViewFromObject compares the two by identity.
 */
package com.miribex.doodle.view.bottomview.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages given as ready views, one per pen-panel tab.
 */
public class TabLayoutPagerAdapter extends PagerAdapter {
    private final List<View> views;

    public TabLayoutPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = views.get(position);
        // A view can have only one parent. Detaching it first prevents addView from throwing when
        // the pager calls this again for a page that is still attached elsewhere.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
