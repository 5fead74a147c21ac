package org.obvivex.sysresource.resource;

import android.graphics.Bitmap;

/** Receives an icon loaded off the main thread. */
public interface AsyncIconListener {
    void postIcon(Bitmap bmp);
}
