package org.obvivex.sysresource.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/** A resource that carries a full image besides its icon, with how it fills its place. */
public class WBImageRes extends WBRes {

    /** TITLE tiles the image, SCALE stretches it over the area. */
    public enum FitType {
        TITLE, SCALE
    }

    /** Receives the image; onImageLoadFaile when there is none. */
    public interface OnImageLoadListener {
        void onImageLoadFinish(Bitmap bitmap);

        void onImageLoadFaile();
    }

    /** The same listener under the name some editors use. */
    public interface OnResImageLoadListener extends OnImageLoadListener {
    }

    protected LocationType imageType;
    protected String imageFileName;
    private FitType fitType = FitType.TITLE;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public LocationType getImageType() {
        return imageType;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    public FitType getFitType() {
        return fitType;
    }

    public FitType getScaleType() {
        return fitType;
    }

    public void setScaleType(FitType fitType) {
        this.fitType = fitType;
    }

    public void setFitType(FitType fitType) {
        this.fitType = fitType;
    }

    /** The image when it is in the app (assets or a local file); null otherwise. */
    public Bitmap getLocalImageBitmap() {
        if (context == null || imageType == LocationType.ONLINE) {
            return null;
        }
        return readBitmap(context, imageType, imageFileName);
    }

    /**
     * Hands the image to the listener: at once when it is local, from a worker thread (answered
     * on the main thread) when it is online.
     */
    public void getImageBitmap(Context context, final OnImageLoadListener listener) {
        if (this.context == null) {
            this.context = context;
        }
        if (imageType != LocationType.ONLINE) {
            Bitmap bmp = getLocalImageBitmap();
            if (listener != null) {
                if (bmp != null) {
                    listener.onImageLoadFinish(bmp);
                } else {
                    listener.onImageLoadFaile();
                }
            }
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        final Context ctx = context;
        executor.TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = readBitmap(ctx, LocationType.ONLINE, imageFileName);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (bmp != null) {
                            listener.onImageLoadFinish(bmp);
                        } else {
                            listener.onImageLoadFaile();
                        }
                    }
                });
            }
        });
    }
}
