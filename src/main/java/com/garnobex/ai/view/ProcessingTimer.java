/*
 * Schedules a caller-supplied Runnable on a Handler after a timeout in seconds read from Firebase
 * Remote Config. An optional OnTimerStateListener is told when a timer is set up or removed. The
 * caller owns the Runnable and must pass the same instance to removeTimer to cancel it.
 */
package com.garnobex.ai.view;

import android.os.Handler;
import android.os.Message;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class ProcessingTimer {
    protected OnTimerStateListener mTimerStateListener;

    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that constructs
     * this object.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
        }
    };

    /**
     * Starts at 15 seconds; the remote value overrides it only when it parses as an integer,
     * otherwise the caught NumberFormatException leaves 15.
     */
    protected int getTimeOverTime() {
        int TimeOut = 15;
        try {
            String sTimeOut = FirebaseRemoteConfig.getInstance().getString("AI_AD_LoadingTimeOut");
            if (sTimeOut != null)
                TimeOut = Integer.parseInt(sTimeOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TimeOut;
    }

    public OnTimerStateListener getTimerStateListener() {
        return mTimerStateListener;
    }

    public void removeTimer(Runnable runnable) {
        // The listener is notified even when runnable is null and nothing is cancelled.
        if (mTimerStateListener != null) {
            mTimerStateListener.onTimerRemoved();
        }
        if (runnable != null) {
            AIViewConfig.showStateToast("removeCallbacks");
            mHandler.removeCallbacks(runnable);
        }
    }

    public void setTimerStateListener(OnTimerStateListener mListener) {
        this.mTimerStateListener = mListener;
    }


    public void setupTimer(Runnable runnable) {
        if (mTimerStateListener != null) {
            mTimerStateListener.onTimerStart();
        }
        // Seconds become milliseconds: the default 15 gives 15000 ms.
        mHandler.postDelayed(runnable, getTimeOverTime() * 1000);
    }

    public interface OnTimerStateListener {
        void onTimerStart();

        void onTimerRemoved();

        void onTimeOut();
    }
}
