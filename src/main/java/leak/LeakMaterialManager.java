package leak;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The light-leak group: thumbnails in thumbsPath and the full images of the same names in resPath,
 * both in the assets. Leaks have no online list.
 */
public class LeakMaterialManager {
    private static LeakMaterialManager instance;
    private final Context mContext;
    private String thumbsPath;
    private String resPath;

    private LeakMaterialManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized LeakMaterialManager getInstance(Context context) {
        if (instance == null) {
            instance = new LeakMaterialManager(context);
        }
        return instance;
    }

    /** The leaks that have both a thumbnail and an image, by file name, in name order. */
    public List<String> getLeakNames() {
        List<String> names = new ArrayList<>();
        try {
            List<String> res = Arrays.asList(mContext.getAssets().list(resPath));
            for (String name : mContext.getAssets().list(thumbsPath)) {
                if (res.contains(name)) {
                    names.add(name);
                }
            }
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        }
        return names;
    }

    public String getThumbsPath() {
        return thumbsPath;
    }

    public String getResPath() {
        return resPath;
    }

    public void setThumbsPath(String thumbsPath) {
        this.thumbsPath = thumbsPath;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }
}
