package org.obvivex.collagelayout.vector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Xml;

import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The mask of a shape template: reads a vector-drawable XML (template/mask/NAME.xml: viewport size
 * and the pathData of its paths), scales the outline to the cell size and turns it into a mask
 * bitmap, a path and a point list.
 */
public class VectorModel {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static VectorModel sInstance;
    private final Path mPath = new Path();
    private int mWidth;
    private int mHeight;

    public static VectorModel getInstance() {
        if (sInstance == null) {
            sInstance = new VectorModel();
        }
        return sInstance;
    }

    /**
     * Loads the vector outline and scales its viewport to width x height. A file that can't be
     * parsed leaves an empty outline.
     */
    public void setTemplateStyle(InputStream xml, int width, int height) {
        mPath.reset();
        mWidth = Math.max(1, width);
        mHeight = Math.max(1, height);
        float viewportWidth = mWidth, viewportHeight = mHeight;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(xml, null);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("vector".equals(parser.getName())) {
                    viewportWidth = Float.parseFloat(parser.getAttributeValue(ANDROID_NS, "viewportWidth"));
                    viewportHeight = Float.parseFloat(parser.getAttributeValue(ANDROID_NS, "viewportHeight"));
                } else if ("path".equals(parser.getName())) {
                    Path path = PathParser.createPathFromPathData(parser.getAttributeValue(ANDROID_NS, "pathData"));
                    if (path != null) {
                        mPath.addPath(path);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mPath.reset();
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(mWidth / viewportWidth, mHeight / viewportHeight);
        mPath.transform(matrix);
    }

    /**
     * The outline filled black on a transparent bitmap of the cell size.
     */
    public Bitmap buildMaskBitmap() {
        Bitmap mask = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        new Canvas(mask).drawPath(mPath, paint);
        return mask;
    }

    /**
     * A copy of the outline in cell coordinates; the caller may move it.
     */
    public Path getPath() {
        return new Path(mPath);
    }

    /**
     * Points along the path's contours, about every 4 px, for hit tests and the centroid.
     */
    public static List<PointF> getMaskPointList(Path path) {
        List<PointF> points = new ArrayList<>();
        PathMeasure measure = new PathMeasure(path, true);
        float[] pos = new float[2];
        do {
            float length = measure.getLength();
            for (float d = 0; d < length; d += 4f) {
                measure.getPosTan(d, pos, null);
                points.add(new PointF(pos[0], pos[1]));
            }
        } while (measure.nextContour());
        return points;
    }
}
