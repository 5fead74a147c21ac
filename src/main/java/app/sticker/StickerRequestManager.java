/*
 * Specializes Glide's RequestManager so that its builders are StickerRequestBuilders and its
 * stored default options are StickerRequestOptions. as is where builders are created; the other
 * builder-returning overrides cast what the superclass returns, which holds as long as the
 * superclass builds through as.
 */
package app.sticker;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public class StickerRequestManager extends RequestManager {
    public StickerRequestManager(com.bumptech.glide.Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    /**
     * Returns the manager cast to this type; the cast relies on the superclass returning this same
     * manager.
     */
    @Override
    public synchronized StickerRequestManager i(com.bumptech.glide.request.RequestOptions options){
        return (StickerRequestManager) super.i(options);
    }

    @Override
    public StickerRequestBuilder l() {
        return (StickerRequestBuilder) super.l();
    }

    @Override
    public StickerRequestBuilder m() {
        return (StickerRequestBuilder) super.m();
    }

    @Override
    public StickerRequestBuilder k() {
        return (StickerRequestBuilder) super.k();
    }

    /**
     * Builds the builder directly from this manager and the requested resource class, so every
     * builder started here is the sticker subclass.
     */
    @Override
    public StickerRequestBuilder as(Class resourceClass) {
        return new StickerRequestBuilder(b, this, resourceClass, c);
    }

    @Override
    public StickerRequestBuilder load(Uri uri) {
        return (StickerRequestBuilder) super.load(uri);
    }

    @Override
    public StickerRequestBuilder load(Integer resourceId) {
        return (StickerRequestBuilder) super.load(resourceId);
    }

    @Override
    public StickerRequestBuilder load(String string) {
        return (StickerRequestBuilder) super.load(string);
    }

    @Override
    protected void y(com.bumptech.glide.request.RequestOptions toSet) {
        // Wrap plain options so the stored options are always StickerRequestOptions
        if (toSet instanceof StickerRequestOptions) {
            // Already the sticker type, so it is stored as given with no wrapping.
            super.y(toSet);
        } else {
            super.y(new StickerRequestOptions().apply(toSet));
        }
    }
}
