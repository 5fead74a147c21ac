/*
 * A vignette colour bar that wraps a colour gallery and forwards each colour change from it to one
 * registered listener. Construction first inflates the layout and hooks up the gallery, then
 * stretches the gallery container to the screen width. A record of the two vignette styles is kept
 * apart from the gallery and changes only through setSelectorState.
 */
package com.miribex.StylePhotoCartoonFrame.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import colorgallery.ColorGalleryListener;

import res.Layouts;
import res.ViewIds;

import org.obvivex.syslayerselector.widget.colorgallery.ColorGalleryView;

import util.DensityUtil;

public class Bar_BMenu_Editor_Vignette extends RelativeLayout {

    private ColorGalleryView colorGallery;
    /**
     * Neither field is assigned in initViews, so setSelectorState checks each for null before
     * using it.
     */
    private ImageView colorfulView;
    private ImageView classicView;

    /**
     * Starts as Colorful, so getSelectedItem reports Colorful before any call to setSelectorState.
     */
    private VignetteBMenuItem selectedItem = VignetteBMenuItem.Colorful;
    public enum VignetteBMenuItem {
        Colorful,
        Classic
    }

    //事件监听接口
    OnColorChangedListener menuClickListener;
    public interface OnColorChangedListener
    {
        public void onColorChanged(int color);
    }
    /**
     * 设置颜色选择事件监听接口
     */
    public void setOnMenuClickListener(OnColorChangedListener menuClickListener)
    {
        this.menuClickListener = menuClickListener;
    }

    public Bar_BMenu_Editor_Vignette(Context context) {
        super(context);

        initViews();
        // Runs after initViews because the container exists only once the layout has been
        // inflated.
        adjustGalleryWidth();
    }

    public Bar_BMenu_Editor_Vignette(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
        adjustGalleryWidth();
    }

    private void adjustGalleryWidth(){
        View view = findViewById(ViewIds.vignetteGalleryContainer);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Changes the params object in place during construction, before the first measure pass,
        // so the container is measured at the screen width.
        lp.width = DensityUtil.getScreenWidth(getContext());
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(Layouts.barBMenuEditorVignette, this, true);

        colorGallery = (ColorGalleryView) findViewById(ViewIds.vignetteColorGallery);
        colorGallery.setGalleryItemSize(45, 70, 3, true);
        colorGallery.setListener(new ColorGalleryListener() {
            @Override
            public void onColorChanged(int color) {
                // Colours from the gallery are dropped while no listener is set and after dispose.
                if(menuClickListener!=null){
                    menuClickListener.onColorChanged(color);
                }
            }
        });

    }

    /** The layout holds only the colour gallery, so there may be no item view to mark. */
    public void setSelectorState(VignetteBMenuItem item, boolean isSeleted) {
        if (item == VignetteBMenuItem.Colorful && colorfulView != null) {
            colorfulView.setSelected(isSeleted);
        } else if (item == VignetteBMenuItem.Classic && classicView != null) {
            classicView.setSelected(isSeleted);
        }

        // Only a true flag updates selectedItem, even when there is no view to mark.
        if (isSeleted) {
            selectedItem = item;
        }
    }

    VignetteBMenuItem getSelectedItem() {
        return selectedItem;
    }

    /** Drops the listener when the menu is taken down. */
    public void dispose() {
        menuClickListener = null;
    }
}
