package org.obvivex.sysresource.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

/**
 * A named resource shown in the app's lists: an icon that lives in the app's resources, its
 * assets, a cache file or online, and an optional label drawn over it.
 */
public class WBRes {

    /** Where a file name points: an R drawable id, an asset path, a local file, a URL. */
    public enum LocationType {
        RES, ASSERT, CACHE, ONLINE, FILTERED
    }

    protected Context context;
    private String name;
    private String iconFileName;
    private LocationType iconType;
    private int iconID;
    private String showText;
    private boolean isShowText;
    private int textColor;
    private int textBgColor;
    private boolean textBgColorSet;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context == null ? null : context.getResources();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    public int getIconID() {
        return iconID;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
        if (iconType == null) {
            iconType = LocationType.RES;
        }
    }

    public void setIconId(int iconId) {
        setIconID(iconId);
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public boolean getIsShowText() {
        return isShowText;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextBgColor() {
        return textBgColor;
    }

    public void setTextBgColor(int textBgColor) {
        this.textBgColor = textBgColor;
        this.textBgColorSet = true;
    }

    /** Whether a label background colour was given (else the list's own one shows). */
    public boolean isSetTextBgColor() {
        return textBgColorSet;
    }

    /** The icon, read on the calling thread; null when there is none or it can't be read. */
    public Bitmap getIconBitmap() {
        if (context == null) {
            return null;
        }
        if (iconType == LocationType.RES || (iconType == null && iconID != 0)) {
            return iconID == 0 ? null : BitmapFactory.decodeResource(getResources(), iconID);
        }
        return readBitmap(context, iconType, iconFileName);
    }

    /** Loads the icon on a worker thread and hands it to the listener on the main thread. */
    public void getAsyncIconBitmap(final AsyncIconListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = getIconBitmap();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.postIcon(bmp);
                        }
                    }
                });
            }
        });
    }

    /** Decodes a file named by its location: an asset path, a local file or a URL. */
    protected static Bitmap readBitmap(Context context, LocationType type, String fileName) {
        if (fileName == null || type == null) {
            return null;
        }
        InputStream in = null;
        try {
            switch (type) {
                case RES:
                case ASSERT:
                    in = context.getAssets().open(fileName);
                    break;
                case CACHE:
                case FILTERED:
                    in = new java.io.FileInputStream(fileName);
                    break;
                case ONLINE:
                    in = new java.net.URL(fileName).openStream();
                    break;
            }
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
