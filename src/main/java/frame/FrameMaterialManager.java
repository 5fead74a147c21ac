package frame;

import android.content.Context;

import com.bramerel.pics.freecollagemodule.widget.frame.OnlineFrameManager;

/**
 * The square editor's frame groups: the free-collage OnlineFrameManager (list, cache, local
 * group), under its own instance.
 */
public class FrameMaterialManager extends OnlineFrameManager {
    private static FrameMaterialManager instance;

    public FrameMaterialManager(Context context) {
        super(context);
    }

    public static synchronized FrameMaterialManager getInstance(Context context) {
        if (instance == null) {
            instance = new FrameMaterialManager(context);
        }
        return instance;
    }
}
