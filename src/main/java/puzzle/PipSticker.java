package puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import org.obvivex.collagelayout.vector.VectorModel;

import java.io.InputStream;

/**
 * One photo layer of a picture-in-picture template. Its rect is on a 3060-unit square base: the
 * background layer stretches to the canvas height, the other layers keep their size and stay
 * centred vertically. The mask, border and shadow shapes are vector outlines in the assets
 * (template/mask/NAME.xml, read by VectorModel).
 */
public class PipSticker {
    public static final int LAYER_BACKGROUND = 0;
    public static final int LAYER_TOUCH = 1;
    public static final int LAYER_MASK = 2;
    /** Mask, border and shadow bitmaps are made at this size per 3060 units. */
    private static final float BITMAP_SCALE = 612f / 3060f;

    private final int layer;
    private final Rect rect;
    private String maskPath;
    private String borderPath;
    private String shadowPath;
    private boolean canCorner;
    private boolean showFrame;
    private boolean shadow;
    private int outerWidth;
    private int innerWidth;

    public PipSticker(int layer, Rect rect) {
        this.layer = layer;
        this.rect = rect;
    }

    public PipSticker setShapes(String maskPath, String borderPath, String shadowPath) {
        this.maskPath = maskPath;
        this.borderPath = borderPath;
        this.shadowPath = shadowPath;
        return this;
    }

    public PipSticker setFlags(boolean canCorner, boolean showFrame, boolean shadow) {
        this.canCorner = canCorner;
        this.showFrame = showFrame;
        this.shadow = shadow;
        return this;
    }

    public int getOuterWidth() {
        return outerWidth;
    }

    public void setOuterWidth(int outerWidth) {
        this.outerWidth = outerWidth;
    }

    public void setInnerWidth(int innerWidth) {
        this.innerWidth = innerWidth;
    }

    /** The layer's rect on a 3060-wide canvas whose height is 3060 * ratio (height / width). */
    public Rect getRect(float ratio) {
        if (layer == LAYER_BACKGROUND) {
            return new Rect(rect.left, (int) (rect.top * ratio), rect.right, (int) (rect.bottom * ratio));
        }
        int dy = (int) ((ratio - 1f) * 1530f);
        return new Rect(rect.left, rect.top + dy, rect.right, rect.bottom + dy);
    }

    public boolean isBackgroundLayer() {
        return layer == LAYER_BACKGROUND;
    }

    public boolean isMaskLayer() {
        return layer == LAYER_MASK;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public String getBorderPath() {
        return borderPath;
    }

    public String getShadowPath() {
        return shadowPath;
    }

    public boolean isCanCorner() {
        return canCorner;
    }

    public boolean isShowFrame() {
        return showFrame;
    }

    public boolean hasShadow() {
        return shadow;
    }

    public Bitmap getMaskBitmap(Context context) {
        Path path = loadPath(context, maskPath);
        return path == null ? null : drawPath(path, fillPaint(Color.BLACK));
    }

    /** The outline stroked in white, as wide as the outer border width (at least 2 units). */
    public Bitmap getBorderBitmap(Context context) {
        Path path = loadPath(context, borderPath);
        if (path == null) {
            return null;
        }
        Paint paint = fillPaint(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(2f, outerWidth * BITMAP_SCALE) * 2f);
        return drawPath(path, paint);
    }

    /** The outline filled in half-transparent black and blurred. */
    public Bitmap getShadowBitmap(Context context) {
        Path path = loadPath(context, shadowPath);
        if (path == null) {
            return null;
        }
        Paint paint = fillPaint(0x80000000);
        paint.setMaskFilter(new BlurMaskFilter(8f, BlurMaskFilter.Blur.NORMAL));
        return drawPath(path, paint);
    }

    /**
     * The touch layer's clip path in view coordinates: the layer's rect, less the border widths
     * on each side, scaled by wp x hp (pixels per unit) and moved to the layer's own origin.
     */
    public Path createPath(float wp, float hp, int left, int top, float ratio) {
        Rect r = getRect(ratio);
        float inset = outerWidth + innerWidth;
        Path path = new Path();
        path.addRect(new RectF((r.left - left + inset) * wp, (r.top - top + inset) * hp,
                (r.right - left - inset) * wp, (r.bottom - top - inset) * hp), Path.Direction.CW);
        return path;
    }

    private int bitmapWidth() {
        return Math.max(1, (int) (rect.width() * BITMAP_SCALE));
    }

    private int bitmapHeight() {
        return Math.max(1, (int) (rect.height() * BITMAP_SCALE));
    }

    private Path loadPath(Context context, String asset) {
        if (asset == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(asset)) {
            VectorModel model = new VectorModel();
            model.setTemplateStyle(in, bitmapWidth(), bitmapHeight());
            return model.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap drawPath(Path path, Paint paint) {
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth(), bitmapHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPath(path, paint);
        return bitmap;
    }

    private static Paint fillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        return paint;
    }
}
