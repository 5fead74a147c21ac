package com.miribex.sticker.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of downloaded groups on the my-stickers page (StickerOrderFragment).
 */
public class DragListView extends ListView {

    public DragListView(Context context) {
        super(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
