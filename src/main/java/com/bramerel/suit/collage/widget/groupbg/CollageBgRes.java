/*
 * Image resource for collage backgrounds that adds file and download bookkeeping (paths,
 * directory, icon size, material id, download flags) to WBImageRes and changes how CACHE-type
 * images load. For CACHE icons and images, getIconBitmap, getImageBitmap and getLocalImageBitmap
 * decode the stored file name from disk at full size through getCacheBitmap. getImageBitmap also
 * loads RES and ASSERT images from assets, and every other case goes to the superclass.
 */
package com.bramerel.suit.collage.widget.groupbg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.obvivex.sysresource.resource.WBImageRes;

public class CollageBgRes extends WBImageRes {
    /**
     * Starts true, so a new instance counts as a download resource until setIsDownloadRes(false).
     */
    private boolean isDownloadRes = true;
    private String contentFilePath;
    private String contentUriPath;
    private String contentDownFilePath;
    private String contentDirectory;// 背景文件存放所在文件夹路径
    private int mIconWidth;
    private int mIconHeight;
    private int materialID = 0;// 素材ID
    private boolean isDownloading = false;

    /**
     * Opens fileName as a file path and decodes it with the given inSampleSize in ARGB_8888; a
     * failed open or read returns null, as does data BitmapFactory cannot decode, and finally
     * closes the stream either way.
     */
    private Bitmap getCacheBitmap(Context context, String fileName, int sampleSize) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = new FileInputStream(fileName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 keeps full resolution; 2 would halve each dimension.
            options.inSampleSize = sampleSize;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            bitmap = null;
            e.printStackTrace();
        } finally {
            // 关闭流
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;

    }

    public boolean isDownloadRes() {
        return isDownloadRes;
    }

    public void setIsDownloadRes(boolean isDownloadRes) {
        this.isDownloadRes = isDownloadRes;
    }

    public int getIconWidth() {
        return mIconWidth;
    }

    public void setIconWidth(int width) {
        mIconWidth = width;
    }

    public int getIconHeight() {
        return mIconHeight;
    }

    public void setIconHeight(int height) {
        mIconHeight = height;
    }

    public String getContentUriPath() {
        return contentUriPath;
    }

    public void setContentUriPath(String contentUriPath) {
        this.contentUriPath = contentUriPath;
    }

    public String getContentFilePath() {
        return contentFilePath;
    }

    public void setContentFilePath(String contentFilePath) {
        this.contentFilePath = contentFilePath;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setMaterialId(int materialId) {
        this.materialID = materialId;
    }

    public int getMaterialId() {
        return this.materialID;
    }


    public String getContentDirectory() {
        return contentDirectory;
    }

    public void setContentDirectory(String contentDirectory) {
        this.contentDirectory = contentDirectory;
    }

    public String getContentDownFilePath() {
        return contentDownFilePath;
    }

    public void setContentDownFilePath(String contentDownFilePath) {
        this.contentDownFilePath = contentDownFilePath;
    }

    @Override
    public Bitmap getIconBitmap() {
        // With no icon file name there is nothing to load, whatever the icon type.
        if (getIconFileName() == null) {
            return null;
        }
        Bitmap bmp = null;

        // Cache icons are read from the file name as a path, bypassing the superclass loader.
        if (getIconType() == LocationType.CACHE) {
            return getCacheBitmap(context, getIconFileName(), 1);
        } else
            bmp = super.getIconBitmap();

        return bmp;
    }

    @Override
    public void getImageBitmap(Context context, OnImageLoadListener imageLoadCallback) {
        // A null type reports failure; none of the branches below match null, so that is the only
        // callback.
        if (imageType == null) {
            if (imageLoadCallback != null)
                imageLoadCallback.onImageLoadFaile();
        }
        // RES and ASSERT both read imageFileName through getImageFromAssets.
        if (imageType == LocationType.RES) {
            if (imageLoadCallback != null)
                imageLoadCallback.onImageLoadFinish(bitmaputil.BitmapUtil
                        .getImageFromAssets(getResources(), imageFileName));
        } else if (imageType == LocationType.ASSERT) {
            if (imageLoadCallback != null)
                imageLoadCallback.onImageLoadFinish(bitmaputil.BitmapUtil
                        .getImageFromAssets(getResources(), imageFileName));
        } else if (imageType == LocationType.CACHE) {
            // Decodes on the calling thread and passes the result, possibly null, to
            // onImageLoadFinish rather than onImageLoadFaile.
            Bitmap bmp = getCacheBitmap(context, getImageFileName(), 1);
            if (imageLoadCallback != null)
                imageLoadCallback.onImageLoadFinish(bmp);
        } else if (imageType != null) {
            super.getImageBitmap(context, imageLoadCallback);
        }
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        // Same file decode as getImageBitmap's cache branch, returned directly.
        if (imageType == LocationType.CACHE) {
            return getCacheBitmap(context, getImageFileName(), 1);

        } else {
            return super.getLocalImageBitmap();
        }
    }
}
