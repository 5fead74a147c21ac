package org.obvivex.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;

import org.obvivex.systext.TextStickerView;

/**
 * The label editor's link to the sticker canvas (a TextStickerView); the canvas is hidden while a
 * label is edited.
 */
public class ShowTextStickerView extends TextStickerView {
    public ShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSurfaceVisibility(int visibility) {
        if (surfaceView != null) {
            surfaceView.setVisibility(visibility);
        }
    }
}
