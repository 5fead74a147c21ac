/*
 * Holds the fixed, ordered list of canvas ratio options, each a drawable id, a float ratio and a
 * display name. The list is built once in the private constructor and shared through getInstance.
 * A list index is the position that the adapter and view use for selection.
 */
package com.bramerel.suit.collage.widget.ratio;

import com.bramerel.suit.collage.R;

import java.util.ArrayList;
import java.util.List;

public class CollageRatioManager {
    private static CollageRatioManager _instance;
    private List<RatioBean> mScaleSizeList = null;

    private CollageRatioManager() {
        initData();
    }

    /**
     * Created on the first call without any locking.
     */
    public static CollageRatioManager getInstance() {
        if (_instance == null) {
            _instance = new CollageRatioManager();
        }
        return _instance;
    }

    /**
     * Fourteen entries. For the named pairs, ratio is the first number divided by the second, e.g.
     * "4:5" gives 0.8 and "16:9" gives 1.7778. The order fixes each option's position.
     */
    private void initData() {
        this.mScaleSizeList = new ArrayList();
        this.mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_11, 1.0f, "1:1"));
        this.mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_45, 4.0f / 5.0f, "4:5"));
        this.mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_54, 5.0f / 4.0f, "5:4"));
        this.mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_34, 3.0f / 4.0f, "3:4"));
        this.mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_43, 1.3333f, "4:3"));
        this.mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_fb, 2.64f, "cover(fb)"));
        this.mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_23, 0.6667f, "2:3"));
        this.mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_32, 3.0f / 2.0f, "3:2"));
        this.mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_916, 9.0f / 16.0f, "9:16"));
        this.mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_169, 1.7778f, "16:9"));
        this.mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_12, 0.5f, "1:2"));
        this.mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_a4, 0.7075f, "A4"));
        this.mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_21, 2, "2:1"));
        this.mScaleSizeList.add(new RatioBean(R.drawable.collage_icon_canvas_wallpaper, 0.4734f, "wallpaper"));
    }

    /**
     * Returns the shared list itself, so adding, removing or calling a bean's setters changes it
     * for every caller, including adapters built on it.
     */
    public List<RatioBean> getScaleSizeList() {
        return this.mScaleSizeList;
    }

    /**
     * Mutable value holder; its setters change the instance held in the shared list.
     */
    public static class RatioBean {
        private String name;
        private float ratio;
        private int resId;

        public RatioBean(int resId2, float ratio2, String name2) {
            this.resId = resId2;
            this.ratio = ratio2;
            this.name = name2;
        }

        public String getName() {
            return this.name;
        }

        public float getRatio() {
            return this.ratio;
        }

        public int getResId() {
            return this.resId;
        }

        public void setName(String name2) {
            this.name = name2;
        }

        public void setRatio(float ratio2) {
            this.ratio = ratio2;
        }

        public void setResId(int resId2) {
            this.resId = resId2;
        }
    }
}
