/*
 * Builds one view per resource for a list: a FrameLayout of fixed dp width holding an image sized
 * and placed by the adapter's settings, an optional label pinned to its bottom, and a stroked
 * frame over the image at the selected position. The size, gravity, text and border setters only
 * store values and do not notify, so their effect shows at the next getView. setSelectPosition and
 * dispose call notifyDataSetChanged, so the views are rebuilt at once.
 */
package org.obvivex.sysresource.resource.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.obvivex.sysresource.resource.WBColorRes;
import org.obvivex.sysresource.resource.WBRes;

/**
 * Shows each resource as its icon (or its colour) with an optional label, the selected one framed.
 * Sizes are given in dp.
 */
public class ResListAdapter extends BaseAdapter {

    protected final Context context;
    protected WBRes[] resources;
    /**
     * -1 selects nothing, because getView compares it only against real positions, which start at
     * 0.
     */
    private int selectPosition = -1;
    /**
     * Sizes here are in dp and turned into pixels per view by dp(); itemHeight only ever changes
     * through setImageGravityAndSize, which can only raise it.
     */
    private int itemWidth = 60;
    private int itemHeight = 60;
    private int imageWidth = 50;
    private int imageHeight = 50;
    /**
     * Gravity.CENTER here means "follow itemGravity", so the image and the selection frame use
     * itemGravity until a different image gravity is set.
     */
    private int imageGravity = Gravity.CENTER;
    private int itemGravity = Gravity.CENTER;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    /**
     * textSize is in sp; a textHeight of 0 lets the label wrap its content.
     */
    private int textSize = 10;
    private int textHeight = 0;
    private int textColor = Color.WHITE;
    private int textBackgroundColor = Color.TRANSPARENT;
    private boolean showName = false;
    /**
     * Stroke colour and stroke width (dp) of the frame drawn on the selected item.
     */
    private int borderColor = Color.rgb(0xFF, 0x9F, 0x1C);
    private int borderWidth = 2;

    public ResListAdapter(Context context, WBRes[] resources) {
        this.context = context;
        // A null array becomes an empty one, so getCount and getItem never need a null check.
        this.resources = resources == null ? new WBRes[0] : resources;
    }

    @Override
    public int getCount() {
        return resources.length;
    }

    @Override
    public WBRes getItem(int position) {
        // An out-of-range position gives null, and getView then shows an empty image with no label
        // for it.
        return position >= 0 && position < resources.length ? resources[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        // Rebuilds the views so the frame moves to the new position.
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        setSelectPosition(position);
    }

    /** The row's item width and the image's width and height. */
    public void setItemSize(int itemWidth, int imageWidth, int imageHeight) {
        this.itemWidth = itemWidth;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public void setItemSizes(int itemWidth, int imageWidth, int imageHeight) {
        setItemSize(itemWidth, imageWidth, imageHeight);
    }

    public void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
    }

    public void setIconSize(int width, int height) {
        setImageSize(width, height);
    }

    public void setImageWidth(int width) {
        this.imageWidth = width;
    }

    public void setItemWidth(int width) {
        this.itemWidth = width;
    }

    public void setItemGravity(int gravity) {
        this.itemGravity = gravity;
    }

    public void setImageGravityAndSize(int gravity, int width, int height) {
        this.imageGravity = gravity;
        this.imageWidth = width;
        this.imageHeight = height;
        // The height only grows, e.g. itemHeight 60 with height 80 becomes 80, but with height 40
        // stays 60.
        this.itemHeight = Math.max(itemHeight, height);
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        setImageScaleType(scaleType);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextHeight(int textHeight) {
        this.textHeight = textHeight;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextBackgroundColor(int color) {
        this.textBackgroundColor = color;
    }

    public void setShowName(boolean showName) {
        this.showName = showName;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    public void setBorderWidth(int width) {
        this.borderWidth = width;
    }

    /** Lets go of the icons shown. */
    public void dispose() {
        resources = new WBRes[0];
        notifyDataSetChanged();
    }

    /**
     * applyDimension returns a float and the cast truncates, e.g. at density 1.5, 2 dp gives 3 px
     * but 5 dp gives 7.5 and so 7 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is built on every call; convertView is never reused.
        FrameLayout item = new FrameLayout(context);
        item.setLayoutParams(new ViewGroup.LayoutParams(dp(itemWidth),
                ViewGroup.LayoutParams.MATCH_PARENT));
        WBRes res = getItem(position);
        ImageView image = new ImageView(context);
        image.setScaleType(scaleType);
        // An image gravity of CENTER defers to itemGravity; any other value is used as it is.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(imageWidth), dp(imageHeight),
                imageGravity == Gravity.CENTER ? itemGravity : imageGravity);
        item.addView(image, lp);
        // A colour resource shows as a solid image background with no bitmap; any other resource
        // shows its icon.
        if (res instanceof WBColorRes) {
            image.setBackgroundColor(((WBColorRes) res).getColorValue());
        } else if (res != null) {
            Bitmap icon = res.getIconBitmap();
            image.setImageBitmap(icon);
        }
        // The resource's own text wins when it asks to show text; otherwise its name appears only
        // if showName is on; otherwise there is no label.
        String label = res == null ? null
                : (res.getIsShowText() ? res.getShowText() : (showName ? res.getName() : null));
        if (label != null) {
            TextView text = new TextView(context);
            text.setText(label);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // The resource's text colour is used only with its own text and when non-zero, so a
            // colour of 0 falls back to the adapter's textColor.
            text.setTextColor(res.getIsShowText() && res.getTextColor() != 0 ? res.getTextColor() : textColor);
            text.setBackgroundColor(res.getIsShowText() && res.isSetTextBgColor() ? res.getTextBgColor() : textBackgroundColor);
            text.setGravity(Gravity.CENTER);
            // The label is as wide as the image; a set textHeight is capped by the image height,
            // e.g. textHeight 20 with imageHeight 50 gives dp(20), while textHeight 80 gives
            // dp(50).
            item.addView(text, new FrameLayout.LayoutParams(dp(imageWidth),
                    textHeight > 0 ? dp(Math.min(textHeight, imageHeight)) : ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        if (position == selectPosition) {
            android.graphics.drawable.GradientDrawable frame = new android.graphics.drawable.GradientDrawable();
            frame.setStroke(dp(borderWidth), borderColor);
            // Added last, so the frame is drawn over the image and the label, with the same size
            // and placement as the image.
            View border = new View(context);
            border.setBackground(frame);
            item.addView(border, new FrameLayout.LayoutParams(dp(imageWidth), dp(imageHeight),
                    imageGravity == Gravity.CENTER ? itemGravity : imageGravity));
        }
        return item;
    }
}
