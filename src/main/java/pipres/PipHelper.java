package pipres;

import android.app.Activity;
import android.content.Context;

import com.bramerel.pics.freecollagemodule.activity.FreeStyleActivity;

/** The PIP editor's output size: the largest side the device's memory allows, as the free collage uses. */
public class PipHelper {
    private static int outputSize = 0;

    public static void init(Activity activity) {
        outputSize = FreeStyleActivity.getImageQuality(activity);
    }

    public static int getOutputSize(Context context) {
        if (outputSize <= 0) {
            outputSize = FreeStyleActivity.getImageQuality(context);
        }
        return outputSize;
    }
}
