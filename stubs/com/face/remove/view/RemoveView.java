package com.face.remove.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmerix.photocartoonframe.R;

/**
 * Stand-in (stubs/) for the object-removal tool, whose removal runs on an outside AI service that
 * is not rebuilt: a view with the tips layer (id erase_layout_tips, which the back key closes
 * first) and no removal result (getImage() is null, so the editor keeps its photo).
 */
public class RemoveView extends FrameLayout {
    private IRemoveViewListener listener;
    private boolean showAd = true;

    public RemoveView(Context context) {
        super(context);
        TextView tips = new TextView(context);
        tips.setId(R.id.erase_layout_tips);
        tips.setText(R.string.square_remove);
        addView(tips, new LayoutParams(-2, -2));
    }

    public void setRemoveViewListener(IRemoveViewListener listener) {
        this.listener = listener;
    }

    public void enableShowAd(boolean enable) {
        showAd = enable;
    }

    public Bitmap getImage() {
        return null;
    }
}
