/*
 * Process-wide registry of collage images, kept in insertion order and shared through a lazily
 * created singleton. It answers hit tests, sets focus and exchange flags across every image, and
 * recycles bitmaps when images are removed, so a removed image's bitmap must not be drawn again.
 */
package org.obvivex.collagelayout;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class CollageManager {
    private final List<CollageImage> mCollageList = new ArrayList<>();

    /**
     * Double-checked locking: the volatile field ensures another thread that sees the instance
     * without taking the lock sees it fully built.
     */
    public static CollageManager getInstance() {
        if (_instance == null) {
            synchronized (CollageManager.class) {
                if (_instance == null) {
                    _instance = new CollageManager();
                }
            }
        }
        return _instance;
    }

    private volatile static CollageManager _instance = null;

    public void addCollageImage(CollageImage image) {
        mCollageList.add(image);
    }

    public void addUserImages(@NonNull Context context, @NonNull List<Bitmap> imageList) {
        // Null entries are skipped; each remaining bitmap gets its own CollageImage in list order.
        imageList.forEach(image -> {
            if (image != null) {
                addCollageImage(new CollageImage(context, image));
            }
        });
    }

    public void clearAllExchanged() {
        mCollageList.forEach(image -> {
            image.setExchangeable(false);
        });
    }

    public void clearAllFocus() {
        mCollageList.forEach(image -> {
            image.setFocus(false);
        });
    }

    public CollageImage getCollage(float x, float y) {
        // Searches from the end, so where images overlap the one added last wins; null means no
        // image contains the point.
        for (int i = mCollageList.size() - 1; i >= 0; i--) {
            CollageImage image = mCollageList.get(i);
            if (image.contains(x, y)) {
                return image;
            }
        }
        return null;
    }

    public int getCollageCount() {
        return mCollageList.size();
    }

    public int indexOf(CollageImage collageImage) {
        return mCollageList.indexOf(collageImage);
    }

    public void removeAllCollageImage() {
        // Every bitmap is recycled before the list is cleared, so none of these images can be
        // drawn afterwards.
        for (int i = 0; i < mCollageList.size(); i++) {
            Bitmap image = mCollageList.get(i).getUserImage();
            if (image != null && !image.isRecycled()) {
                image.recycle();
            }
        }
        mCollageList.clear();
    }

    public void removeCollageImage(CollageImage image) {
        // Recycles the bitmap first, then drops the image from the list.
        Bitmap collageImage = image.getUserImage();
        if (collageImage != null && !collageImage.isRecycled()) {
            collageImage.recycle();
        }
        mCollageList.remove(image);
    }


    public void removeFocusCollageImage(CollageImage image) {
        // Only clears the focus flag; the image stays in the list.
        if (image != null) {
            image.setFocus(false);
        }
    }

    public void resetCollageState() {
        mCollageList.forEach(CollageImage::resetState);
    }

    public void restoreMatrix() {
        // Images that were never saved keep their current matrix.
        mCollageList.forEach(BaseImage::restoreMatrix);
    }

    public void setFocusCollageImage(CollageImage image) {
        mCollageList.forEach(item ->  {
            // Compared by identity, so at most one image ends up focused; a null or unknown image
            // clears focus on all of them.
            if (item == image) {
                item.setFocus(true);
            } else {
                item.setFocus(false);
            }
        });
    }

    public List<CollageImage> getCollageList() {
        // Returns the live list, so changes made through it change the manager's state.
        return mCollageList;
    }

}
