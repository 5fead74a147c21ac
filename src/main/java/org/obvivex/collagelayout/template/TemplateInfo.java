package org.obvivex.collagelayout.template;

import android.graphics.PointF;

import java.util.List;

/**
 * One collage template as read by fastjson from template/template_mask_group_N.json: a name (also
 * the icon's drawable name), whether it is a shape template (vector masks in template/mask/NAME.xml
 * drawn in a centred square) and one mask polygon per photo in a 3060 x 3060 space.
 */
public class TemplateInfo {
    private String name;
    private boolean shape;
    private boolean imageShape;
    private List<MaskPointInfo> points;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }

    public boolean isImageShape() {
        return imageShape;
    }

    public void setImageShape(boolean imageShape) {
        this.imageShape = imageShape;
    }

    public List<MaskPointInfo> getPoints() {
        return points;
    }

    public void setPoints(List<MaskPointInfo> points) {
        this.points = points;
    }

    /**
     * The polygon of one photo cell; the name is the vector mask of a shape template.
     */
    public static class MaskPointInfo {
        private String name;
        private List<MaskPoint> point;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<MaskPoint> getPoint() {
            return point;
        }

        public void setPoint(List<MaskPoint> point) {
            this.point = point;
        }
    }

    /**
     * A polygon vertex in mask space. h is the index of the vertical divider the vertex lies on
     * (dragged horizontally), v the index of the horizontal divider (dragged vertically); 0 is none.
     */
    public static class MaskPoint {
        private float x;
        private float y;
        private int h;
        private int v;
        private PointF mPoint;
        private PointF mScalePoint;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }

        public int getV() {
            return v;
        }

        public void setV(int v) {
            this.v = v;
        }

        /**
         * The vertex in mask space; the same object each time, moved by makeNewOriginPoint.
         */
        public PointF getPoint() {
            if (mPoint == null) {
                mPoint = new PointF(x, y);
            }
            return mPoint;
        }

        /**
         * The vertex scaled to view pixels; kept until the next call.
         */
        public PointF makeScalePoint(float scaleX, float scaleY) {
            PointF point = getPoint();
            mScalePoint = new PointF(point.x * scaleX, point.y * scaleY);
            return mScalePoint;
        }

        public PointF getScalePoint() {
            return mScalePoint;
        }

        /**
         * Moves the vertex by (dx, dy) view pixels: the mask point by (dx / scaleX, dy / scaleY)
         * and the scaled point with it. Returns the moved mask point.
         */
        public PointF makeNewOriginPoint(float scaleX, float scaleY, float dx, float dy) {
            PointF point = getPoint();
            point.offset(dx / scaleX, dy / scaleY);
            x = point.x;
            y = point.y;
            makeScalePoint(scaleX, scaleY);
            return point;
        }
    }
}
