/*
 * Subclasses Glide's RequestOptions so that option setters return StickerRequestOptions and
 * chained calls stay typed to this class. Each override calls the superclass and casts the result,
 * adding no behavior of its own. StickerRequestManager stores options of this type, converting
 * plain ones by applying them onto a new instance.
 */
package app.sticker;

import android.graphics.drawable.Drawable;

import b4.Transformation;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Final, so the casts in these overrides always target exactly this class.
 */
public final class StickerRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {
    @Override
    public StickerRequestOptions j(){
        return (StickerRequestOptions) super.j();
    }

    @Override
    public StickerRequestOptions S(){
        return (StickerRequestOptions) super.S();
    }

    @Override
    public StickerRequestOptions T(){
        return (StickerRequestOptions) super.T();
    }

    @Override
    public StickerRequestOptions U(){
        return (StickerRequestOptions) super.U();
    }

    @Override
    public StickerRequestOptions V(){
        return (StickerRequestOptions) super.V();
    }

    /**
     * Priority orders this load against others waiting to run; it does not cancel or skip any
     * load.
     */
    @Override
    public StickerRequestOptions priority(Priority priority) {
        return (StickerRequestOptions) super.priority(priority);
    }

    @Override
    public StickerRequestOptions Z(int resId) {
        return (StickerRequestOptions) super.Z(resId);
    }

    @Override
    public StickerRequestOptions a0(Drawable drawable) {
        return (StickerRequestOptions) super.a0(drawable);
    }

    @Override
    public StickerRequestOptions l(int errorResID) {
        return (StickerRequestOptions) super.l(errorResID);
    }

    @Override
    public StickerRequestOptions m(int placeholderResID) {
        return (StickerRequestOptions) super.m(placeholderResID);
    }

    @Override
    public StickerRequestOptions n() {
        return (StickerRequestOptions) super.n();
    }

    /**
     * Width and height are the pixel size to load at, in place of the target's measured size.
     */
    @Override
    public StickerRequestOptions override(int overrideWidth, int overrideHeight) {
        return (StickerRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public StickerRequestOptions h0(b4.Key signature) {
        return (StickerRequestOptions) super.h0(signature);
    }

    @Override
    public StickerRequestOptions k0(Transformation transformation) {
        return (StickerRequestOptions) super.k0(transformation);
    }

    @Override
    public StickerRequestOptions h() {
        return (StickerRequestOptions) super.h();
    }

    @Override
    public StickerRequestOptions d() {
        return (StickerRequestOptions) super.d();
    }

    @Override
    public StickerRequestOptions c() {
        return (StickerRequestOptions) super.c();
    }

    /**
     * Chooses how a decoded bitmap is scaled down to the requested size.
     */
    @Override
    public StickerRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (StickerRequestOptions) super.downsample(downsampleStrategy);
    }

    /**
     * Sets which forms of the resource, source data or transformed result, are kept in the disk
     * cache.
     */
    @Override
    public StickerRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (StickerRequestOptions) super.diskCacheStrategy(strategy);
    }

    /**
     * DecodeFormat is a preference for the bitmap configuration, for example PREFER_ARGB_8888 or
     * PREFER_RGB_565, not a guarantee.
     */
    @Override
    public StickerRequestOptions format(DecodeFormat format) {
        return (StickerRequestOptions) super.format(format);
    }

    /**
     * The class given is the resource type these options decode to.
     */
    @Override
    public StickerRequestOptions decode(Class clazz) {
        return (StickerRequestOptions) super.decode(clazz);
    }

    @Override
    public StickerRequestOptions g0(b4.Option option, Object value) {
        return (StickerRequestOptions) super.g0(option, value);
    }

    @Override
    public StickerRequestOptions j0(boolean skip) {
        return (StickerRequestOptions) super.j0(skip);
    }

    @Override
    public StickerRequestOptions o0(boolean isLenient) {
        return (StickerRequestOptions) super.o0(isLenient);
    }

    /**
     * Copies onto this instance the values set in other; StickerRequestManager calls it on a new
     * StickerRequestOptions to convert plain options.
     */
    @Override
    public StickerRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions other) {
        return (StickerRequestOptions) super.apply(other);
    }

    @Override
    public StickerRequestOptions clone() {
        return (StickerRequestOptions) super.clone();
    }

    /**
     * Glide rejects values outside 0 to 1.
     */
    @Override
    public StickerRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (StickerRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }
}
