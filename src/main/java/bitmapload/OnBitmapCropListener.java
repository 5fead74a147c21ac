package bitmapload;

import android.graphics.Bitmap;

/** Gets the loaded picture (null when it couldn't be read) on the main thread. */
public interface OnBitmapCropListener {
    void onBitmapCropFinish(Bitmap bitmap);
}
