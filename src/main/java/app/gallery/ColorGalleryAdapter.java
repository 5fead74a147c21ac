/*
 * Fills a Gallery with one color swatch per palette entry: each swatch is a BorderImageView whose
 * background is ColorPalette.getColor(position). Call setItemSize before views are first built,
 * because the size is applied only when a new view is created.
 */
package app.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import org.obvivex.syslayerselector.color.ColorPalette;
import org.obvivex.sysutillib.view.image.BorderImageView;

import util.DensityUtil;

public class ColorGalleryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stays zero until setItemSize runs, so views built before that call get zero-size layout
     * params.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;

    public ColorGalleryAdapter(Context context) {
        this.context = context;
    }

    // Sizes are given in dp and stored in pixels
    public void setItemSize(int w, int h) {
        itemWidth = DensityUtil.dip2px(context, w);
        itemHeight = DensityUtil.dip2px(context, h);
    }

    @Override
    public int getCount() {
        return ColorPalette.colorCount;
    }

    @Override
    public Object getItem(int position) {
        // The position itself is the item, so a selection maps back to its color through
        // ColorPalette.getColor.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BorderImageView imageView = null;
        if (convertView == null) {
            imageView = new BorderImageView(context);
            Gallery.LayoutParams lp = new Gallery.LayoutParams(itemWidth, itemHeight);
            imageView.setLayoutParams(lp);
        } else {
            // A recycled view keeps its earlier layout params; only its background color is
            // refreshed.
            imageView = (BorderImageView) convertView;
        }
        imageView.setBackgroundColor(ColorPalette.getColor(position));
        return imageView;
    }

}
