/*
 * Base for ad loaders driven by AppOpenAdController: a subclass loads an ad and reports through a
 * LoadCallback, while startTimeout runs a timer that reports loadFailed on the same callback if it
 * is still set when time runs out. The controller clears the callback after success or failure, so
 * a late timeout then does nothing. The loaded flag acts as a usability mark: the controller skips
 * loaders where it is false.
 */
package com.miribex.StylePhotoCartoonFrame.ad.openad;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public abstract class AbstractAdLoader {


    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that creates the loader; the timer thread posts here to report failure on that thread.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loadCallback != null) {
                loadCallback.loadFailed();
            }
        }
    };

    /**
     * Set by subclasses; the controller keeps and loads only loaders for which this is true.
     */
    private boolean loaded;
    private boolean failed;
    private boolean ready;
    protected LoadCallback loadCallback;
    private boolean cancelled = false;


    public interface LoadCallback {
        void loadSuccess();

        void loadFailed();
    }

    public interface ShowCallback {

    }


    public boolean getLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    protected abstract int getTimeoutSeconds();
    public void startTimeout() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Seconds to milliseconds, e.g. a timeout of 5 sleeps 5000 ms before posting
                    // message 0; an interrupted sleep posts nothing.
                    Thread.sleep(getTimeoutSeconds() * 1000);
                    timeoutHandler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    public abstract void setActivity(Activity activity);

    /**
     * 加载
     */
    public abstract void loadAd();

    /**
     * 展示
     */
    public abstract void show(ShowCallback callback);

    /**
     * 释放资源
     */
    public abstract void release();

    /**
     * 加载回调
     */
    public abstract void setLoadCallback(LoadCallback loadCallback);
}
