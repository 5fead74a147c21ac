package background;

import com.bramerel.suit.collage.widget.groupbg.CollageOnlineBgManager;

/**
 * The square editor's backgrounds: the collage CollageOnlineBgManager (online groups, cache, the
 * two asset groups), under its own instance.
 */
public class BgMaterialManager extends CollageOnlineBgManager {
    private static BgMaterialManager instance;

    public static synchronized BgMaterialManager getInstance() {
        if (instance == null) {
            instance = new BgMaterialManager();
        }
        return instance;
    }

    public String getGroup1AssetPath() {
        return getAssetResGroup1Path();
    }

    public String getGroup2AssetPath() {
        return getAssetResGroup2Path();
    }
}
