/*
 * Callbacks for long-press state, finished swaps between two indices, and selection changes.
 */
package org.obvivex.collagelayout;

import android.graphics.Bitmap;

public interface CollageLayoutListener {
    void onLongPressed(boolean pressed);
    void onSwapFinish(int from, int to);
    void onSelect(Bitmap image);
    void onUnselect();
}
