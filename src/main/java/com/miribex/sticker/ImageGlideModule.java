/*
 * Glide module that sets the app-wide defaults: images decode as RGB_565, and the memory cache,
 * bitmap pool and array pool are each given one eighth of the size that MemorySizeCalculator
 * computes for the device.
 */
package com.miribex.sticker;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;

public final class ImageGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The calculator bases its sizes on the device's memory class and screen, so the three
        // values below differ from device to device.
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        int memoryCacheSize = calculator.getMemoryCacheSize();
        int bitmapPoolSize = calculator.getBitmapPoolSize();
        int arrayPoolSize = calculator.getArrayPoolSizeInBytes();

        // decode images as RGB_565 by default
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));

        // set memoryCache, bitmapPool and arrayPool size
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize / 8));
        // Integer division rounds down; for example, a suggested bitmap pool of 20,000,000 bytes
        // becomes 2,500,000 bytes.
        builder.setBitmapPool(new LruBitmapPool(bitmapPoolSize / 8));
        builder.setArrayPool(new LruArrayPool(arrayPoolSize / 8));
    }
}
