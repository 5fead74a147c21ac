/*
 * Builds a vertical column inside the frame, with the drawing canvas taking the leftover height
 * and the pen panel below it at its own height. The canvas exists only when a live bitmap is
 * given, so each callback that touches it checks for null first. A missing picture is reported as
 * ERROR_NO_PICTURE once a listener is set. The panel's callbacks arrive here through
 * PensView.PenListener, and confirm turns the canvas output into exactly one of onOutput,
 * onDisCard or onError.
 */
package com.miribex.doodle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.miribex.doodle.DoodleParams;
import com.miribex.doodle.doodleitem.color.DoodleColor;
import com.miribex.doodle.doodleitem.pen.DoodlePen;
import com.miribex.doodle.doodleitem.shape.DoodleShape;
import com.miribex.doodle.view.bottomview.PensExpandableView;
import com.miribex.doodle.view.bottomview.PensView;

import image.cache.BitmapTile;

/**
 * The doodle screen the editors lay over their picture: the picture with a drawing layer on top
 * (DoodleCanvas) and the pen panel (PensExpandableView) below it. The panel's pen, shape, colour and size
 * go to the canvas; its confirm hands the drawn part to the listener as a BitmapTile, its cancel
 * and the back key discard the doodle.
 */
public class MyDoodleView extends FrameLayout implements PensView.PenListener {
    public static final int ERROR_NO_PICTURE = 1;
    public static final int ERROR_OUT_OF_MEMORY = 2;

    /** What the editor is told when the doodle ends. */
    public interface OnMyDoodleViewListener {
        void onDisCard();

        void onError(int code, String msg);

        void onOutput(BitmapTile tile);
    }

    private final DoodleCanvas doodleCanvas;
    private final PensView pensView;
    private OnMyDoodleViewListener listener;

    public MyDoodleView(Context context, Bitmap bitmap, DoodleParams params) {
        super(context);
        // A null params falls back to a default DoodleParams, so no later read of p can meet null.
        DoodleParams p = params != null ? params : new DoodleParams();
        // Either of the two flags turns on full-screen mode.
        boolean fullScreen = p.isFullScreen || p.fullScreen;
        if (fullScreen) {
            // covers the editor below and takes all its touches
            setBackgroundColor(Color.BLACK);
            setClickable(true);
        }
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A null or recycled bitmap leaves doodleCanvas null, while the pen panel is still built
        // and shown.
        if (bitmap == null || bitmap.isRecycled()) {
            doodleCanvas = null;
        } else {
            doodleCanvas = new DoodleCanvas(context, bitmap, p.supportScale, p.isOptimizeDrawing);
            // The canvas starts with the brush pen, the hand-write shape, and the colour and size
            // from params, before the panel reports any change.
            doodleCanvas.setPen(DoodlePen.BRUSH, DoodleShape.HAND_WRITE, new DoodleColor(p.paintColor), p.paintSize);
            // A height of 0 with weight 1 gives the canvas all the column height that the
            // wrap-content panel does not take.
            column.addView(doodleCanvas, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        // The panel gets the same paintSize as the canvas so both start in step, and this view
        // receives its callbacks.
        pensView = new PensExpandableView(context, p.paintSize, this);
        column.addView(pensView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0f));
        ((LinearLayout.LayoutParams) pensView.getLayoutParams()).gravity = Gravity.BOTTOM;
    }

    public void setOnMyDoodleViewListener(OnMyDoodleViewListener listener) {
        this.listener = listener;
        // The missing picture is reported here because the constructor has no listener to tell
        // yet; setting a null listener clears it without reporting.
        if (doodleCanvas == null && listener != null) {
            listener.onError(ERROR_NO_PICTURE, "no picture to doodle on");
        }
    }

    public DoodleCanvas getDoodleCanvas() {
        return doodleCanvas;
    }

    public PensView getPensView() {
        return pensView;
    }

    /** The back key discards the doodle; always consumed. */
    public boolean handleBack() {
        onCancel();
        return true;
    }

    public void release() {
        pensView.dispose();
        if (doodleCanvas != null) {
            doodleCanvas.release();
        }
    }

    // ---- the pen panel

    @Override
    public void onPaintChanged(DoodlePen pen, DoodleShape shape, DoodleColor color, float penSize) {
        if (doodleCanvas != null) {
            doodleCanvas.setPen(pen, shape, color, penSize);
        }
    }

    @Override
    public void onCancel() {
        if (listener != null) {
            listener.onDisCard();
        }
    }

    @Override
    public void onConfirm() {
        // Without a listener, confirm does nothing and getOutput is never called.
        if (listener == null) {
            return;
        }
        BitmapTile tile;
        try {
            // An OutOfMemoryError while building the output becomes ERROR_OUT_OF_MEMORY, and
            // nothing else is sent for this confirm.
            tile = doodleCanvas == null ? null : doodleCanvas.getOutput();
        } catch (OutOfMemoryError e) {
            listener.onError(ERROR_OUT_OF_MEMORY, "out of memory");
            return;
        }
        // A null tile, whether there is no canvas or getOutput returned null, is treated as a
        // discard.
        if (tile == null) {
            listener.onDisCard();
        } else {
            listener.onOutput(tile);
        }
    }

    @Override
    public void onReset() {
        if (doodleCanvas != null) {
            doodleCanvas.reset();
        }
    }

    @Override
    public void onDirtyChanged(boolean dirty) {
        if (doodleCanvas != null) {
            doodleCanvas.setSizePreview(dirty);
        }
    }

    @Override
    public void onEditStart() {
    }

    @Override
    public void onEditEnd() {
    }
}
