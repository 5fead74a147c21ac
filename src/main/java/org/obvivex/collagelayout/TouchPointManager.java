/*
 * Keeps, for each CollageImage, its list of TouchImage handles, along with one icon for horizontal
 * handles and one for vertical. setTouchIcon must be called before addTouchPoint, which hands the
 * stored icon to each handle and lays it out; a missing icon makes TouchImage.setTouchIcon fail on
 * getWidth. getTouchPoint converts view coordinates to image-local ones and returns the matching
 * handle. getInstance offers a lazily created shared instance, though the public constructor also
 * allows separate ones.
 */
package org.obvivex.collagelayout;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;

public class TouchPointManager {

    /**
     * Volatile so that double-checked locking in getInstance never exposes a half-built instance.
     */
    private static volatile TouchPointManager _instance;

    private final HashMap<CollageImage, List<TouchImage>> mTouchPointMap;
    private Bitmap mHIcon;
    private Bitmap mVIcon;

    public TouchPointManager() {
        mTouchPointMap = new HashMap<>();
    }

    public static TouchPointManager getInstance() {
        if (_instance == null) {
            synchronized (TouchPointManager.class) {
                if (_instance == null) {
                    _instance = new TouchPointManager();
                }
            }
        }
        return _instance;
    }

    public void addTouchPoint(@NonNull CollageImage collageImage,
                              @NonNull List<TouchImage> list) {
        list.forEach(touchImage -> {
            if (touchImage.orientation() == TouchImage.Orientation.Horizontal) {
                touchImage.setTouchIcon(mHIcon);
            } else {
                touchImage.setTouchIcon(mVIcon);
            }
            touchImage.updatePoints();
        });
        // Both branches just store the list under the key, replacing any earlier list for that
        // image.
        if (mTouchPointMap.containsKey(collageImage)) {
            mTouchPointMap.replace(collageImage, list);
        } else {
            mTouchPointMap.put(collageImage, list);
        }
    }

    public void clearAllTouchPoint() {
        mTouchPointMap.clear();
    }


    public List<TouchImage> getAllTouchPoint(@NonNull CollageImage collageImage) {
        return mTouchPointMap.get(collageImage);
    }

    public TouchImage getTouchPoint(@NonNull CollageImage image, float x, float y) {
        List<TouchImage> touchPoints = getAllTouchPoint(image);
        if (touchPoints == null) {
            return null;
        }

        // Example: x=150 with leftMargin 20 gives 130, which is the coordinate that handle corners
        // are compared against.
        float newX = x - image.leftMargin();
        float newY = y - image.topMargin();

        // Where handles overlap, the first one in list order wins.
        for (TouchImage touchPoint : touchPoints) {
            if (touchPoint.contain(newX, newY)) {
                return touchPoint;
            }
        }
        return null;
    }

    public void updateTouchPoint(@NonNull CollageImage collageImage) {
        List<TouchImage> touchPointList = getAllTouchPoint(collageImage);
        if (touchPointList == null) {
            return;
        }
        touchPointList.forEach(TouchImage::updatePoints);
    }

    /**
     * Handles that already have an icon keep it, because TouchImage accepts only its first icon.
     */
    public void setTouchIcon(@NonNull Bitmap hIcon, @NonNull Bitmap vIcon) {
        mHIcon = hIcon;
        mVIcon = vIcon;
    }
}
