/*
 * Specializes Glide's RequestBuilder so that chained calls return StickerRequestBuilder instead of
 * the base type, letting callers keep using the overrides declared here without casts. Each
 * override forwards to the superclass and casts the result; the cast holds because the superclass
 * returns this builder or a copy of it. Builders are created by StickerRequestManager.as.
 */
package app.sticker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import b4.Transformation;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.util.List;

/**
 * Declares Cloneable alongside the superclass; the clone override below casts, so the superclass
 * clone must produce an instance of this runtime class.
 */
public class StickerRequestBuilder extends com.bumptech.glide.RequestBuilder implements Cloneable {
    /**
     * Package-private: outside app.sticker, builders come from StickerRequestManager.as, which
     * passes the manager itself and the requested transcode class.
     */
    StickerRequestBuilder(com.bumptech.glide.Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Like every override in this class, this adds no behavior: it forwards to the superclass and
     * narrows the returned type.
     */
    @Override
    public StickerRequestBuilder e() {
        return (StickerRequestBuilder) super.e();
    }

    @Override
    public StickerRequestBuilder d() {
        return (StickerRequestBuilder) super.d();
    }

    /**
     * Merges the given options into this builder's options; any BaseRequestOptions subtype is
     * accepted, not only StickerRequestOptions.
     */
    @Override
    public StickerRequestBuilder apply(com.bumptech.glide.request.BaseRequestOptions requestOptions) {
        return (StickerRequestBuilder) super.apply(requestOptions);
    }

    /**
     * The load overloads only narrow the return type; which models Glide can actually fetch
     * depends on the loaders registered with it.
     */
    @Override
    public StickerRequestBuilder load(Object model) {
        return (StickerRequestBuilder) super.load(model);
    }

    @Override
    public StickerRequestBuilder load(Integer id) {
        return (StickerRequestBuilder) super.load(id);
    }

    @Override
    public StickerRequestBuilder load(String string) {
        return (StickerRequestBuilder) super.load(string);
    }

    @Override
    public StickerRequestBuilder load(Uri uri) {
        return (StickerRequestBuilder) super.load(uri);
    }

    @Override
    public StickerRequestBuilder I0(com.bumptech.glide.RequestBuilder builder) {
        return (StickerRequestBuilder) super.I0(builder);
    }

    /**
     * Thumbnail requests are other builders run alongside the main load; the List and varargs
     * forms both forward unchanged.
     */
    @Override
    public StickerRequestBuilder thumbnail(List builders) {
        return (StickerRequestBuilder) super.thumbnail(builders);
    }

    /**
     * Final, so a subclass of this builder cannot replace the varargs form.
     */
    @Override
    public final StickerRequestBuilder thumbnail(com.bumptech.glide.RequestBuilder... builders) {
        return (StickerRequestBuilder) super.thumbnail(builders);
    }

    @Override
    public StickerRequestBuilder S() {
        return (StickerRequestBuilder) super.S();
    }

    @Override
    public StickerRequestBuilder U() {
        return (StickerRequestBuilder) super.U();
    }

    @Override
    public StickerRequestBuilder V() {
        return (StickerRequestBuilder) super.V();
    }

    @Override
    public StickerRequestBuilder priority(Priority priority) {
        return (StickerRequestBuilder) super.priority(priority);
    }

    @Override
    public StickerRequestBuilder Z(int resId) {
        return (StickerRequestBuilder) super.Z(resId);
    }

    @Override
    public StickerRequestBuilder a0(Drawable placeholderDrawable) {
        return (StickerRequestBuilder) super.a0(placeholderDrawable);
    }

    @Override
    public StickerRequestBuilder l(int resId) {
        return (StickerRequestBuilder) super.l(resId);
    }

    @Override
    public StickerRequestBuilder m(int resId) {
        return (StickerRequestBuilder) super.m(resId);
    }

    @Override
    public StickerRequestBuilder T() {
        return (StickerRequestBuilder) super.T();
    }

    /**
     * Width and height are target sizes in pixels, used in place of the view's measured size.
     */
    @Override
    public StickerRequestBuilder override(int width, int height) {
        return (StickerRequestBuilder) super.override(width, height);
    }

    @Override
    public StickerRequestBuilder h0(b4.Key signature) {
        return (StickerRequestBuilder) super.h0(signature);
    }

    @Override
    public StickerRequestBuilder k0(Transformation transformation) {
        return (StickerRequestBuilder) super.k0(transformation);
    }

    @Override
    public StickerRequestBuilder downsample(DownsampleStrategy strategy) {
        return (StickerRequestBuilder) super.downsample(strategy);
    }

    @Override
    public StickerRequestBuilder decode(Class resClass) {
        return (StickerRequestBuilder) super.decode(resClass);
    }

    @Override
    public StickerRequestBuilder diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (StickerRequestBuilder) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public StickerRequestBuilder o0(boolean isLenient) {
        return (StickerRequestBuilder) super.o0(isLenient);
    }

    /**
     * Gives a separate builder of the same type, so a shared base request can be cloned and then
     * changed for each use.
     */
    @Override
    public StickerRequestBuilder clone() {
        return (StickerRequestBuilder) super.clone();
    }

    @Override
    public StickerRequestBuilder g0(b4.Option key, Object value) {
        return (StickerRequestBuilder) super.g0(key, value);
    }

    @Override
    public StickerRequestBuilder j0(boolean skip) {
        return (StickerRequestBuilder) super.j0(skip);
    }

    /**
     * Glide rejects multipliers outside 0 to 1; 0.5, for example, loads at half the target size.
     */
    @Override
    public StickerRequestBuilder sizeMultiplier(float sizeMultiplier) {
        return (StickerRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public StickerRequestBuilder p0(com.bumptech.glide.request.RequestListener requestListener) {
        return (StickerRequestBuilder) super.p0(requestListener);
    }
}
