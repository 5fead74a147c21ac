package org.obvivex.systext;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.obvivex.instasticker.core.Sticker;
import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.instasticker.util.StickerStateCallback;
import org.obvivex.systext.draw.TextDrawer;

/**
 * Puts the editor's texts on an editor's sticker canvas and follows that canvas's events: it
 * knows the selected sticker, deletes it when its delete button is tapped, and hands a text
 * sticker tapped twice to the text editor for editing.
 */
public class TextStickerView extends FrameLayout implements StickerStateCallback {
    protected StickerCanvasView surfaceView;
    protected Sticker selectedSticker;
    private OnTextStickerEditListener editListener;

    /** Told when a text sticker is to be edited again. */
    public interface OnTextStickerEditListener {
        void onEditTextSticker(TextSticker sticker);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickerCanvasView(StickerCanvasView view) {
        this.surfaceView = view;
    }

    public StickerCanvasView getStickerCanvasView() {
        return surfaceView;
    }

    public void setOnTextStickerEditListener(OnTextStickerEditListener listener) {
        this.editListener = listener;
    }

    /** Adds the text as a sticker in the middle of the canvas, at most 80 % of its width wide. */
    public TextSticker addTextSticker(TextDrawer drawer) {
        if (surfaceView == null) {
            return null;
        }
        TextSticker sticker = new TextSticker(drawer);
        int cw = surfaceView.getWidth() > 0 ? surfaceView.getWidth() : getWidth();
        int ch = surfaceView.getHeight() > 0 ? surfaceView.getHeight() : getHeight();
        float scale = 1f;
        if (cw > 0 && sticker.getWidth() > cw * 0.8f) {
            scale = cw * 0.8f / sticker.getWidth();
        }
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scale, scale);
        Matrix translate = new Matrix();
        translate.setTranslate((cw - sticker.getWidth()) / 2f, (ch - sticker.getHeight()) / 2f);
        surfaceView.addSticker(sticker, new Matrix(), translate, scaleMatrix);
        if (surfaceView.getVisibility() != VISIBLE) {
            surfaceView.setVisibility(VISIBLE);
        }
        surfaceView.onStickerAdded();
        return sticker;
    }

    public int getStickerCount() {
        return surfaceView != null ? surfaceView.getStickersCount() : 0;
    }

    @Override
    public void onImageDown(Sticker sticker) {
        selectedSticker = sticker;
    }

    @Override
    public void stickerSelected(Sticker sticker) {
        selectedSticker = sticker;
    }

    @Override
    public void noStickerSelected() {
        selectedSticker = null;
    }

    /** Deletes the selected sticker, unless the canvas's owner already did. */
    @Override
    public void editButtonClicked() {
        if (surfaceView != null && selectedSticker != null && surfaceView.getSelectedSticker() == selectedSticker) {
            surfaceView.removeSelectedSticker();
        }
        if (surfaceView != null) {
            surfaceView.refreshStickers();
        }
    }

    @Override
    public void onDoubleClicked() {
        if (selectedSticker instanceof TextSticker && editListener != null) {
            editListener.onEditTextSticker((TextSticker) selectedSticker);
        }
    }

    @Override
    public void onStickerChanged() {
    }
}
