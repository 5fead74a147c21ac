package bitmaputil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads pictures from assets, resources, files and content Uris, and scales and frees them. */
public class BitmapUtil {

    /** The asset at path, or null when it can't be read. */
    public static Bitmap getImageFromAssets(Resources res, String path) {
        return decodeAsset(res, path, 1);
    }

    public static Bitmap getImageFromAssets(Context context, String path) {
        return decodeAsset(context.getResources(), path, 1);
    }

    /** The asset at path, each side divided by sampleSize. */
    public static Bitmap loadFromAsset(Context context, String path, int sampleSize) {
        return decodeAsset(context.getResources(), path, sampleSize);
    }

    /** The file at path, each side divided by sampleSize; null when it can't be read. */
    public static Bitmap loadFromFile(Context context, String path, int sampleSize) {
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            return decode(in, sampleSize);
        } catch (IOException e) {
            return null;
        }
    }

    /** The file at path, or the drawable defaultResId when the file can't be read. */
    public static Bitmap decodeFile(Context context, String path, int defaultResId) {
        Bitmap bmp = loadFromFile(context, path, 1);
        if (bmp == null && defaultResId != 0) {
            bmp = loadResource(context.getResources(), defaultResId);
        }
        return bmp;
    }

    public static Bitmap loadResource(Resources res, int resId) {
        return BitmapFactory.decodeResource(res, resId);
    }

    /** The drawable resId; key names the picture in the caller's cache. */
    public static Bitmap decodeResource(Resources res, String key, int resId) {
        return loadResource(res, resId);
    }

    /** Only the size of the picture at uri (outWidth, outHeight); null when it can't be read. */
    public static BitmapFactory.Options getBitmapOptions(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
        return options.outWidth > 0 ? options : null;
    }

    /**
     * The picture at uri, turned upright as its EXIF orientation says, its longer side at most
     * maxSize pixels; null when it can't be read.
     */
    public static Bitmap loadBitmap(Context context, Uri uri, int maxSize) {
        BitmapFactory.Options bounds = getBitmapOptions(context, uri);
        if (bounds == null) {
            return null;
        }
        int sample = 1;
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        while (maxSize > 0 && longer / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        Bitmap bmp;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bmp = decode(in, sample);
        } catch (Exception e) {
            return null;
        }
        if (bmp == null) {
            return null;
        }
        int degrees = 0;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            degrees = new ExifInterface(in).getRotationDegrees();
        } catch (Exception ignored) {
        }
        float scale = 1f;
        int side = Math.max(bmp.getWidth(), bmp.getHeight());
        if (maxSize > 0 && side > maxSize) {
            scale = maxSize / (float) side;
        }
        if (degrees == 0 && scale == 1f) {
            return bmp;
        }
        Bitmap out = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
                Math.max(1, Math.round(bmp.getHeight() * scale)), true);
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            Bitmap turned = Bitmap.createBitmap(out, 0, 0, out.getWidth(), out.getHeight(), m, true);
            if (turned != out && out != bmp) {
                out.recycle();
            }
            out = turned;
        }
        if (out != bmp) {
            bmp.recycle();
        }
        return out;
    }

    /** A copy scaled to width x height; the source itself when it already has that size. */
    public static Bitmap scaleBitmap(Bitmap src, int width, int height) {
        if (src == null || (src.getWidth() == width && src.getHeight() == height)) {
            return src;
        }
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /** A copy scaled to the given width, the height keeping the proportions. */
    public static Bitmap scaleBitmap(Bitmap src, int width) {
        if (src == null || width <= 0) {
            return src;
        }
        int height = Math.max(1, Math.round(src.getHeight() * (width / (float) src.getWidth())));
        return scaleBitmap(src, width, height);
    }

    /** Frees the bitmap unless it is null or already freed; callGc also asks for a collection. */
    public static void recycle(Bitmap bitmap, boolean callGc) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (callGc) {
            System.gc();
        }
    }

    private static Bitmap decodeAsset(Resources res, String path, int sampleSize) {
        if (res == null || path == null) {
            return null;
        }
        try (InputStream in = res.getAssets().open(path)) {
            return decode(in, sampleSize);
        } catch (IOException e) {
            return null;
        }
    }

    private static Bitmap decode(InputStream in, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, sampleSize);
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeStream(in, null, options);
    }
}
