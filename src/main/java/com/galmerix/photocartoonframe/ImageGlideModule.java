/*
 * Sets Glide's global defaults once, when Glide starts up: a preferred bitmap decode format, plus
 * the memory cache, bitmap pool and array pool. Each size starts from the device-based defaults of
 * MemorySizeCalculator.
 */
package com.galmerix.photocartoonframe;

import android.content.Context;

import androidx.annotation.NonNull;

import com.miribex.StylePhotoCartoonFrame.Application.StylePhotoCartoonFrameApplication;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

// decodes as RGB_565 and sizes the caches at one eighth of the calculated defaults
@GlideModule
public final class ImageGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // The sizes are computed from the application's static context, not the context passed in.
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(StylePhotoCartoonFrameApplication.getContext())
                .build();
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        int defaultArrayPoolSize = calculator.getArrayPoolSizeInBytes();
        // PREFER_RGB_565 uses 2 bytes per pixel instead of 4. It is only a preference, so Glide
        // may still decode images with transparency at full depth.
        RequestOptions requestOptions = new RequestOptions().format(DecodeFormat.PREFER_RGB_565);
        builder.setDefaultRequestOptions(requestOptions);
        // Integer division rounds down. For example, a default of 20,000,000 bytes becomes
        // 2,500,000.
        builder.setMemoryCache(new LruResourceCache(defaultMemoryCacheSize/8) );
        builder.setBitmapPool(new LruBitmapPool(defaultBitmapPoolSize/8));
        builder.setArrayPool(new LruArrayPool(defaultArrayPoolSize/8));
    }
}
