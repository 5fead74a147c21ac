/*
 * Holds one picture's filter choice: a bitmap, an index and a mix value, where a null bitmap or
 * index -1 means no filter. setImage recycles the bitmap it held before storing the new one, so
 * set and reset release the old image, while exchange swaps all three fields between two objects
 * without recycling anything.
 */
package org.obvivex.collagelayout;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class FilterInfo {
    private Bitmap mImage;
    private int mIndex;
    private float mMix;

    public FilterInfo(@NonNull Bitmap image, int index, float mix) {
        mImage = image;
        mIndex = index;
        mMix = mix;
    }

    public void exchange(@NonNull FilterInfo that) {
        Bitmap image = mImage;
        int index = mIndex;
        float mix = mMix;
        mImage = that.mImage;
        mIndex = that.mIndex;
        mMix = that.mMix;
        that.mImage = image;
        that.mIndex = index;
        that.mMix = mix;
    }

    public boolean isUseFilter() {
        // A filter applies only when all three hold: a bitmap is present, it has not been
        // recycled, and the index is not -1.
        return mImage != null && !mImage.isRecycled() && mIndex != -1;
    }

    public void reset() {
        setImage(null);
        setIndex(-1);
        setMix(0f);
    }

    public void set(@NonNull Bitmap image, int index, float mix) {
        setImage(image);
        setIndex(index);
        setMix(mix);
    }

    public void setImage(Bitmap image) {
        // The old bitmap is recycled before it is replaced, so any caller still holding it must
        // stop drawing it.
        if (mImage != null && !mImage.isRecycled()) {
            mImage.recycle();
        }
        mImage = image;
    }

    public Bitmap getImage() {
        return mImage;
    }

    public int getIndex() {
        return mIndex;
    }

    public float getMix() {
        return mMix;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setMix(float mix) {
        mMix = mix;
    }
}
