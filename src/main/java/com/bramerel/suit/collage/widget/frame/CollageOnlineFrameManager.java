package com.bramerel.suit.collage.widget.frame;

import android.content.Context;

import com.bramerel.pics.freecollagemodule.widget.frame.OnlineFrameManager;

/**
 * The collage editor's frame groups: the free-collage OnlineFrameManager (list, cache, local
 * group), under its own instance so the collage can be set apart.
 */
public class CollageOnlineFrameManager extends OnlineFrameManager {
    private static CollageOnlineFrameManager instance;

    public CollageOnlineFrameManager(Context context) {
        super(context);
    }

    public static synchronized CollageOnlineFrameManager getInstance(Context context) {
        if (instance == null) {
            instance = new CollageOnlineFrameManager(context);
        }
        return instance;
    }
}
