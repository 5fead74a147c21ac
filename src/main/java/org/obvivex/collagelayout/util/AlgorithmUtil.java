package org.obvivex.collagelayout.util;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Plane geometry for the collage masks: hit tests, distances and angles, centroids, line
 * crossings and polygon offsets.
 */
public class AlgorithmUtil {

    public static boolean pointInPolygon(PointF point, List<PointF> polygon) {
        return pointInPolygon(point.x, point.y, polygon);
    }

    /**
     * Ray casting: a point is inside when a ray to the right crosses the edges an odd number of
     * times.
     */
    public static boolean pointInPolygon(float x, float y, List<PointF> polygon) {
        if (polygon == null || polygon.size() < 3) {
            return false;
        }
        boolean inside = false;
        int size = polygon.size();
        for (int i = 0, j = size - 1; i < size; j = i++) {
            PointF a = polygon.get(i);
            PointF b = polygon.get(j);
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    public static float calcDistance(PointF a, PointF b) {
        return (float) Math.hypot(b.x - a.x, b.y - a.y);
    }

    /**
     * The signed angle in degrees (-180..180] that turns vector from onto vector to; positive is
     * clockwise on screen.
     */
    public static float calcDegrees(PointF from, PointF to) {
        double degrees = Math.toDegrees(Math.atan2(to.y, to.x) - Math.atan2(from.y, from.x));
        if (degrees > 180) {
            degrees -= 360;
        } else if (degrees <= -180) {
            degrees += 360;
        }
        return (float) degrees;
    }

    public static PointF getMidPointF(PointF a, PointF b) {
        return new PointF((a.x + b.x) / 2f, (a.y + b.y) / 2f);
    }

    /**
     * The centroid of the polygon's area; the mean of the vertices when the area is zero.
     */
    public static PointF getCenterOfGravityPointF(List<PointF> polygon) {
        float area = 0, cx = 0, cy = 0, sx = 0, sy = 0;
        int size = polygon.size();
        for (int i = 0; i < size; i++) {
            PointF a = polygon.get(i);
            PointF b = polygon.get((i + 1) % size);
            float cross = a.x * b.y - b.x * a.y;
            area += cross;
            cx += (a.x + b.x) * cross;
            cy += (a.y + b.y) * cross;
            sx += a.x;
            sy += a.y;
        }
        if (Math.abs(area) < 1e-6f) {
            return size == 0 ? new PointF() : new PointF(sx / size, sy / size);
        }
        return new PointF(cx / (3 * area), cy / (3 * area));
    }

    /**
     * Where line a1-a2 crosses line b1-b2 (both taken as infinite lines); null when parallel.
     */
    public static PointF crossLinePoint(PointF a1, PointF a2, PointF b1, PointF b2) {
        float d = (a2.x - a1.x) * (b2.y - b1.y) - (a2.y - a1.y) * (b2.x - b1.x);
        if (Math.abs(d) < 1e-6f) {
            return null;
        }
        float t = ((b1.x - a1.x) * (b2.y - b1.y) - (b1.y - a1.y) * (b2.x - b1.x)) / d;
        return new PointF(a1.x + t * (a2.x - a1.x), a1.y + t * (a2.y - a1.y));
    }

    /**
     * Offsets every edge of the polygon by distance along its normal: outwards when positive,
     * inwards when negative, whatever the winding. Returns new points in the same order.
     */
    public static List<PointF> scalePolygon(List<PointF> polygon, float distance) {
        int size = polygon.size();
        List<PointF> result = new ArrayList<>(size);
        float area = 0;
        for (int i = 0; i < size; i++) {
            PointF a = polygon.get(i);
            PointF b = polygon.get((i + 1) % size);
            area += a.x * b.y - b.x * a.y;
        }
        float sign = area > 0 ? 1 : -1;
        for (int i = 0; i < size; i++) {
            PointF prev = polygon.get((i + size - 1) % size);
            PointF cur = polygon.get(i);
            PointF next = polygon.get((i + 1) % size);
            PointF n1 = normal(prev, cur, sign);
            PointF n2 = normal(cur, next, sign);
            float dot = 1 + n1.x * n2.x + n1.y * n2.y;
            if (dot < 1e-3f) {
                result.add(new PointF(cur.x + n1.x * distance, cur.y + n1.y * distance));
            } else {
                result.add(new PointF(cur.x + (n1.x + n2.x) * distance / dot,
                        cur.y + (n1.y + n2.y) * distance / dot));
            }
        }
        return result;
    }

    /** The outward unit normal of edge a-b; zero for a zero-length edge. */
    private static PointF normal(PointF a, PointF b, float sign) {
        float dx = b.x - a.x, dy = b.y - a.y;
        float length = (float) Math.hypot(dx, dy);
        if (length == 0) {
            return new PointF();
        }
        return new PointF(sign * dy / length, -sign * dx / length);
    }
}
