/*
 * Wraps a Gallery fed by ColorGalleryAdapter. Every selection, whether from a scroll, a tap or
 * setSelection, goes through pick. pick moves the border from the previous item view to the new
 * one and reports ColorPalette.getColor(position) to the listener. Taps only scroll the tapped
 * item to the centre, so taps and flings share one path.
 */
package org.obvivex.syslayerselector.widget.colorgallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;

import org.obvivex.syslayerselector.color.ColorPalette;
import org.obvivex.sysutillib.view.image.BorderImageView;

import app.gallery.ColorGalleryAdapter;
import colorgallery.ColorGalleryListener;
import util.DensityUtil;

/**
 * A sideways-scrolling strip of the palette's colours (ColorGalleryAdapter). The colour that
 * comes to rest in the middle, or is tapped, is the picked one.
 */
public class ColorGalleryView extends FrameLayout {
    private final Gallery gallery;
    private final ColorGalleryAdapter adapter;
    private ColorGalleryListener listener;
    private boolean showBorder;
    /**
     * The item view last framed, kept so its border can be removed on the next pick.
     */
    private View selectedView;

    public ColorGalleryView(Context context) {
        this(context, null);
    }

    public ColorGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gallery = new Gallery(context);
        adapter = new ColorGalleryAdapter(context);
        gallery.setAdapter(adapter);
        // Alpha 1 keeps the colours that are not centred at full strength instead of dimmed.
        gallery.setUnselectedAlpha(1f);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pick(view, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The animated setSelection raises the selection event, which then calls pick.
        gallery.setOnItemClickListener((parent, view, position, id) -> gallery.setSelection(position, true));
        addView(gallery, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Items width x height dp apart by spacing dp; with showBorder the picked one is framed.
     */
    public void setGalleryItemSize(int width, int height, int spacing, boolean showBorder) {
        this.showBorder = showBorder;
        adapter.setItemSize(width, height);
        gallery.setSpacing(DensityUtil.dip2px(getContext(), spacing));
        // Setting the adapter again makes the Gallery rebuild its item views at the new size.
        gallery.setAdapter(adapter);
    }

    public void setListener(ColorGalleryListener listener) {
        this.listener = listener;
    }

    public void setSelection(int position) {
        // The resulting selection event reaches pick, and from there the listener, just as a
        // scroll does.
        gallery.setSelection(position);
    }

    private void pick(View view, int position) {
        // The instanceof checks also cover the first pick, when selectedView is null, and item
        // views without a border.
        if (selectedView instanceof BorderImageView) {
            ((BorderImageView) selectedView).setShowBorder(false);
        }
        selectedView = view;
        // The old border is always cleared, but a new one is shown only when showBorder is set.
        if (showBorder && view instanceof BorderImageView) {
            ((BorderImageView) view).setShowBorder(true);
        }
        if (listener != null) {
            // getColor wraps the position into the palette of 78 colours: position 80 gives colour
            // 2, and -1 gives colour 77.
            listener.onColorChanged(ColorPalette.getColor(position));
        }
    }
}
