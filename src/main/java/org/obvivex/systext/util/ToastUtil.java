package org.obvivex.systext.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short messages of the editors.
 */
public class ToastUtil {
    public static void showToast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showCenterToast(Context context, String msg) {
        if (context != null) {
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
