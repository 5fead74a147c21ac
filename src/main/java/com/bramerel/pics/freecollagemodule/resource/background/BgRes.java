/*
 * Lets a background resource load its image from app resources, assets or a cached file on disk.
 * The inherited location type picks the path: resource and asset types go through a shared assets
 * helper, and the cache type decodes a file with getCacheBitmap. That cache decode serves the full
 * image, the local image and the icon.
 */
package com.bramerel.pics.freecollagemodule.resource.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

public class BgRes extends WBImageRes {

    private String iconUrl;
    private String zpiUrl;
    private String group_name;
    private String bgFile;

    @Override
    public void getImageBitmap(Context context, WBImageRes.OnImageLoadListener listener) {
        // A null type reports failure, and none of the branches below match null, so no finish
        // callback follows.
        if (imageType == null) {
            if (listener != null) {
                listener.onImageLoadFaile();
            }
        }
        // Resource and asset types both load imageFileName through the same assets helper.
        if (imageType == WBRes.LocationType.RES) {
            if (listener != null) {
                listener.onImageLoadFinish(bitmaputil.BitmapUtil.getImageFromAssets(this.getResources(), imageFileName));
            }
        } else if (imageType == WBRes.LocationType.ASSERT) {
            if (listener != null) {
                listener.onImageLoadFinish(bitmaputil.BitmapUtil.getImageFromAssets(this.getResources(), imageFileName));
            }
        } else if (imageType == WBRes.LocationType.CACHE) {
            // Cache images are decoded at full size from the image file name path, and a null
            // bitmap is still passed to onImageLoadFinish.
            Bitmap bmp = getCacheBitmap(context,this.getImageFileName(),1);
            if (listener != null) {
                listener.onImageLoadFinish(bmp);
            }
        }
    }

    /**
     * Returns null when the file cannot be opened or decoded, and closes the stream either way; an
     * inSampleSize of 2 would halve each dimension.
     */
    private Bitmap getCacheBitmap(Context context, String zipPath,
                                  int inSampleSize) {
        Bitmap b = null;
        InputStream is = null;
        try {

            is = new FileInputStream(zipPath);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = inSampleSize;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            b = BitmapFactory.decodeStream(is, null, opts);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return b;
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        if (imageType == WBRes.LocationType.CACHE) {
            // Cached backgrounds are read from bgFile here, not from the image file name that
            // getImageBitmap uses.
            return getCacheBitmap(context,bgFile,1);
        }
        return super.getLocalImageBitmap();
    }

    @Override
    public Bitmap getIconBitmap() {
        // Without an icon name no icon is returned, whatever the location type.
        if(getIconFileName() == null){
            return null;
        }
        if(getIconType() == WBRes.LocationType.CACHE){
            return getCacheBitmap(context, getIconFileName(), 1);
        }
        return super.getIconBitmap();
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getZpiUrl() {
        return zpiUrl;
    }

    public void setZpiUrl(String zpiUrl) {
        this.zpiUrl = zpiUrl;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getBgFile() {
        return bgFile;
    }

    public void setBgFile(String bgFile) {
        this.bgFile = bgFile;
    }

}
