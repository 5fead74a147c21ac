/*
 * Serves pages by position from a fixed list of fragments. The list is kept as given, so its size
 * is read again on every getCount call.
 */
package com.miribex.sticker.material;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the sticker store and of my stickers: one fragment each.
 */
public class MaterialPagerAdapter extends FragmentPagerAdapter {
    private final List fragments;

    public MaterialPagerAdapter(FragmentManager fm, List fragments) {
        // With this behavior only the current page is resumed, and the other loaded pages stop at
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The raw List is cast on read, so an element that is not a Fragment fails here with a
        // ClassCastException.
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
