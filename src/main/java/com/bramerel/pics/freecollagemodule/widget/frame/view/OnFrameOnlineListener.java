package com.bramerel.pics.freecollagemodule.widget.frame.view;

import com.bramerel.pics.freecollagemodule.widget.frame.OnlineGroupFrameRes;

/**
 * Callbacks from the online frame panel to its host, covering selection, adjustment and download
 * state.
 */
public interface OnFrameOnlineListener {
    //item selected
    void onFrameItemSelect(OnlineGroupFrameRes frameRes,int position);
    //remove current frame
    void onNoFrameClick();
    //frame list is update
    void onFrameUpdated();

    //finish option
    void onFrameSureClick();

    //show frame loading dialog
    void showFrameDownloading();

    //hide frame loading dialog
    void hideFrameDownloading();

    //size changed
    void onFrameSizeChanged(int progress);
    //hue changed
    void onFrameHueChanged(int progress);
    //alpha changed
    void onFrameAlphaChanged(int progress);

    /**
     * Reports a failed frame download. It is separate from hideFrameDownloading.
     */
    void failFrameDownloading();
}
