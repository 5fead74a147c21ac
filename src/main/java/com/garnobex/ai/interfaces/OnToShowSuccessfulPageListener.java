package com.garnobex.ai.interfaces;

/** Opens the result page once the run is done and the page is unlocked. */
public interface OnToShowSuccessfulPageListener {
    void toShowSuccessfulPage();
}
