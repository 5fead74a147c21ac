package com.bramerel.pics.freecollagemodule.multi;

/** Stages of a zip download started by CutMultipleTaskUtil (called on the main thread). */
public interface CutTaskCallback {
    void start();

    void progress(int current, int total);

    void down();

    void failed();
}
