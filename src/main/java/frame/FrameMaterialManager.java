package frame;

import android.content.Context;

import com.bramerel.pics.freecollagemodule.widget.frame.FrameBorderRes;
import com.bramerel.pics.freecollagemodule.widget.frame.OnlineFrameManager;
import com.bramerel.suit.square.widget.online_frame.SquareFrameRes;

/**
 * The square editor's frame groups: the free-collage OnlineFrameManager (list, cache, local
 * group, whose frames are the SquareFrameRes the editor reads), under its own instance.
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

    @Override
    protected FrameBorderRes createFrameRes() {
        return new SquareFrameRes();
    }
}
