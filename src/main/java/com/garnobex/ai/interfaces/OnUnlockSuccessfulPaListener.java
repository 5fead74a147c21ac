package com.garnobex.ai.interfaces;

/** Unlocks the result page: a free use or an earned ad reward. */
public interface OnUnlockSuccessfulPaListener {
    void unlockSuccessfulPage();
}
