/*
 * Rebuilds a horizontal row of template thumbnails each time setManager is called. The previous
 * row and its bitmaps are released first. Then every template from the provider is drawn into its
 * own 120 by 120 bitmap, added as a padded ImageView and kept in thumbs. The thumbs list owns
 * these bitmaps and release recycles them, so a thumbnail handed to the listener is no longer
 * valid after the next setManager or release call.
 */
package com.miribex.libpip.widget.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.obvivex.sysresource.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

import app.pip.PipResourceProvider;
import puzzle.PipSticker;
import templates.TemplateRes;

/**
 * The PIP template strip: one thumbnail per template of the provider, drawn from its layer
 * rects (grey background, white photo, blue shape). A tap reports the thumbnail and the template.
 */
public class ViewTemplateHorizonList extends HorizontalScrollView {
    public interface OnTemplateChangedListener {
        void onTemplateSelected(Bitmap previewImage, WBRes res);
    }

    /**
     * This is the thumbnail edge in pixels, and drawThumb scales template coordinates by THUMB /
     * 3060.
     */
    private static final int THUMB = 120;
    private final LinearLayout row;
    private final List<Bitmap> thumbs = new ArrayList<>();
    private OnTemplateChangedListener listener;

    public ViewTemplateHorizonList(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(Color.BLACK);
        addView(row);
    }

    public void setManager(PipResourceProvider provider) {
        // This must run first, because otherwise the old items would stay in the row and the old
        // bitmaps would never be recycled.
        release();
        for (int i = 0; i < provider.getCount(); i++) {
            final TemplateRes res = provider.getRes(i);
            final Bitmap thumb = drawThumb(res);
            thumbs.add(thumb);
            ImageView item = new ImageView(getContext());
            item.setImageBitmap(thumb);
            item.setPadding(6, 6, 6, 6);
            // The lambda captures this item's own thumb and res, so each tap reports the template
            // its thumbnail was built from.
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTemplateSelected(thumb, res);
                }
            });
            row.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private static Bitmap drawThumb(TemplateRes res) {
        Bitmap bitmap = Bitmap.createBitmap(THUMB, THUMB, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // This maps template coordinates, taken at scale 1, onto the thumbnail; for example, an
        // edge at 1530 lands at 1530 * 120 / 3060 = 60 px, the middle of the thumbnail.
        float s = THUMB / 3060f;
        for (PipSticker sticker : res.getStickers()) {
            Rect r = sticker.getRect(1f);
            // Stickers are painted in list order, so later layers cover earlier ones. Mask layers
            // are drawn as blue ovals inside their rect, and every other layer as a filled rect.
            paint.setColor(sticker.isBackgroundLayer() ? Color.GRAY : sticker.isMaskLayer() ? Color.BLUE : Color.WHITE);
            if (sticker.isMaskLayer()) {
                canvas.drawOval(r.left * s, r.top * s, r.right * s, r.bottom * s, paint);
            } else {
                canvas.drawRect(r.left * s, r.top * s, r.right * s, r.bottom * s, paint);
            }
        }
        return bitmap;
    }

    public void setOnTemplateChangedListener(OnTemplateChangedListener listener) {
        this.listener = listener;
    }

    public void release() {
        row.removeAllViews();
        // Recycling frees the pixel memory, so no holder of one of these thumbnails may draw it
        // after this.
        for (Bitmap b : thumbs) {
            b.recycle();
        }
        thumbs.clear();
    }
}
