package frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bramerel.pics.freecollagemodule.widget.frame.FrameProcess;
import com.bramerel.pics.freecollagemodule.widget.frame.TBorderRes;

/** A w x h bitmap holding the nine-piece border of res, drawn by FrameProcess at full size. */
public class FrameBitmapFactory {
    public static Bitmap createFrameBitmap(Context context, int w, int h, TBorderRes res, Paint paint) {
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        FrameProcess.processBorder(context, w, h, res, new Canvas(bitmap), paint == null ? new Paint() : paint, 1f);
        return bitmap;
    }
}
