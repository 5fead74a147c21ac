/*
 * Jetpack Startup initializer that gets the StickerManager singleton at app start. It fetches the
 * sticker config when an update is needed, and otherwise reloads data already held.
 */
package com.bramerel.suit.collage.activity;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import com.miribex.sticker.StickerManager;

import java.util.Collections;
import java.util.List;

public class StickerInitializer implements Initializer<StickerManager> {
    @Override
    @NonNull
    public StickerManager create(@NonNull Context context) {
        StickerManager mStickerManager = StickerManager.getInstance(context);
        if (mStickerManager.needsUpdate()) {
            mStickerManager.fetchStickerConfig("", true);
        } else {//如果没有更新贴图
            mStickerManager.reloadData();
        }
        return mStickerManager;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // With no dependencies, Startup can run this initializer without first creating any other
        // component.
        return Collections.emptyList();
    }
}
