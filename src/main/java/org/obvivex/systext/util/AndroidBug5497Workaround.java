package org.obvivex.systext.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * In a full-screen activity the window is not resized when the keyboard opens, so the text
 * editor's field would sit under it. This keeps the activity's content as tall as the part of
 * the window the keyboard leaves visible.
 */
public class AndroidBug5497Workaround {
    private final View content;
    private final ViewGroup.LayoutParams params;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        content = frame.getChildCount() > 0 ? frame.getChildAt(0) : frame;
        params = content.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    private void resize() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int usable = visible.bottom - visible.top;
        if (usable <= 0 || usable == usableHeightPrevious || params == null) {
            return;
        }
        int full = content.getRootView().getHeight();
        int hidden = full - usable;
        // more than a quarter hidden: the keyboard is up
        params.height = hidden > full / 4 ? full - hidden : ViewGroup.LayoutParams.MATCH_PARENT;
        content.requestLayout();
        usableHeightPrevious = usable;
    }
}
