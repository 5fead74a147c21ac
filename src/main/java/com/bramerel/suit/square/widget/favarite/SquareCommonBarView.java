package com.bramerel.suit.square.widget.favarite;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmerix.photocartoonframe.R;

/**
 * The square editor's "popular" bar. Each item hands its position (its tag) to the listener:
 * 0 reset, 1 eyedropper, 2 blur, 4 shadow, 5 overlay, 6 mosaic. The blur item shows the blur
 * source, with an "add image" cover while a second tap would pick another one.
 */
public class SquareCommonBarView extends RelativeLayout {
    public interface OnCommonClickedListener {
        void onCommonClicked(int pos);
    }

    private OnCommonClickedListener listener;
    private final ImageView blurImage;
    private final View imgAdd;

    public SquareCommonBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.square_common_bar, this, true);
        blurImage = findViewById(R.id.square_common_blur_image);
        imgAdd = findViewById(R.id.square_common_img_add);
        ViewGroup items = findViewById(R.id.square_common_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            items.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommonClicked(Integer.parseInt((String) v.getTag()));
                    }
                }
            });
        }
    }

    public void setOnCommonClickedListener(OnCommonClickedListener listener) {
        this.listener = listener;
    }

    public void setBlurImage(Bitmap bitmap) {
        blurImage.setImageBitmap(bitmap);
    }

    public void setImgAddVisible(boolean visible) {
        imgAdd.setVisibility(visible ? VISIBLE : GONE);
    }
}
