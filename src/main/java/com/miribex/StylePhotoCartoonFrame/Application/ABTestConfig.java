/*
 * Picks which of two home-button variants this install sees and remembers the choice. initialize
 * decides once: on the first run it writes a first-time flag, draws a weighted random choice and
 * stores a marker preference for the chosen variant. Later runs rebuild the choice from those
 * markers. All state lives in the "home_abtest" preferences plus the static currentState, and read
 * or draw errors fall back to variant A.
 */
package com.miribex.StylePhotoCartoonFrame.Application;

import android.content.Context;
import android.text.TextUtils;

import java.util.Random;

import util.PrefUtil;

public abstract class ABTestConfig {
    public enum HomeBtnState {HOME_BTN_STATE_A, HOME_BTN_STATE_B}

    /**
     * Starts as A and is replaced only by initialize, so it stays A until that runs.
     */
    private static HomeBtnState currentState = HomeBtnState.HOME_BTN_STATE_A;

    /**
     * Draws a value from 1 to totalWeight and picks A when it is at most aWeight. With 100 and 50,
     * values 1 to 50 give A and 51 to 100 give B. A totalWeight of zero or less makes nextInt
     * throw, which ends in the catch and marks A.
     */
    private static HomeBtnState chooseState(Context context, int totalWeight, int aWeight) {
        try {
            Random r = new Random();
            int randomValue = r.nextInt(totalWeight) + 1;
            if (randomValue <= aWeight) {
                markBtnA(context);
                return HomeBtnState.HOME_BTN_STATE_A;
            }
            markBtnB(context);
            return HomeBtnState.HOME_BTN_STATE_B;
        } catch (Exception e) {
            markBtnA(context);
            return HomeBtnState.HOME_BTN_STATE_A;
        }

    }

    /**
     * The variant is decided only when exactly one marker is set; both set, neither set, or a read
     * error all give A.
     */
    private static HomeBtnState readStoredState(Context context) {
        try {
            String aStr = PrefUtil.get(context, "home_abtest", "btn_a");
            String bStr = PrefUtil.get(context, "home_abtest", "btn_b");
            if (TextUtils.isEmpty(aStr) && !TextUtils.isEmpty(bStr)) {
                return HomeBtnState.HOME_BTN_STATE_B;
            }
            if (TextUtils.isEmpty(bStr) && !TextUtils.isEmpty(aStr)) {
                return HomeBtnState.HOME_BTN_STATE_A;
            }
        } catch (Exception e) {

        }
        return HomeBtnState.HOME_BTN_STATE_A;
    }

    public static void initialize(Context context) {
        // The first-time flag is written before the draw, so a later run never draws again; if no
        // marker got saved, that run reads back A.
        if (isFirstTime(context)) {
            markNotFirstTime(context);
            currentState = chooseState(context, 100, 50);
        } else {
            currentState = readStoredState(context);
        }
    }


    /**
     * True only when the flag preference is empty; an exception while reading counts as not first
     * time.
     */
    public static boolean isFirstTime(Context context) {
        try {
            String firstTimeStr = PrefUtil.get(context, "home_abtest", "first_time_to_home_abbtn");
            if (TextUtils.isEmpty(firstTimeStr)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


    public static void markNotFirstTime(Context context) {
        try {
            PrefUtil.put(context, "home_abtest", "first_time_to_home_abbtn", "false");
        } catch (Exception e) {
        }
    }

    public static void markBtnA(Context context) {
        try {
            PrefUtil.put(context, "home_abtest", "btn_a", "true");
        } catch (Exception e) {
        }
    }

    public static void markBtnB(Context context) {
        try {
            PrefUtil.put(context, "home_abtest", "btn_b", "true");
        } catch (Exception e) {
        }
    }
}
