package com.garnobex.ai.view;

import android.util.Log;

/**
 * The AI page's free uses: two per process, one taken by each successful free run; the free-use
 * dialog gives them back once they are gone. showStateToast traces the page's states to the log.
 */
public class AIViewConfig {
    private static final String TAG = "AIViewConfig";
    private static final int FREE_TIMES = 2;
    private static int freeTimes = FREE_TIMES;

    public static int getFreeTimes() {
        return freeTimes;
    }

    public static void reSetFreeTimes() {
        freeTimes = FREE_TIMES;
    }

    public static void subtractFreeTims() {
        if (freeTimes > 0) {
            freeTimes--;
        }
    }

    public static void showStateToast(String state) {
        Log.d(TAG, state);
    }
}
