package com.miribex.sticker;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

import d4.k_2;

import e4.g_2;
import e4.i_2;

public final class ImageGlideModule extends o4.a_2 {

    @Override
    public void b(Context context, GlideBuilder builder) {
        i_2 calculator = new i_2.a_2(context).a();
        // Each size below is one eighth of the calculator's value, by integer division: 80 gives
        // 10, and anything under 8 gives 0.
        int memoryCacheSize = calculator.d();
        int bitmapPoolSize = calculator.b();
        int arrayPoolSize = calculator.a();

        // decode images as RGB_565 by default
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));

        // set memoryCache, bitmapPool and arrayPool size
        builder.f(new g_2(memoryCacheSize / 8));
        builder.c(new k_2(bitmapPoolSize / 8));
        builder.b(new d4.i_2(arrayPoolSize / 8));
    }
}
