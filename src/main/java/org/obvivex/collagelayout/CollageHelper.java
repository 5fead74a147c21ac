/*
 * Static helpers that turn collage template data into drawable geometry: polygon paths and mask
 * bitmaps, bitmaps loaded from assets or drawable resources, and the handles and limits for
 * dragging the dividers shared by neighbouring template cells. Template coordinates live in a 3060
 * by 3060 mask space, and callers pass ratioX and ratioY to convert pixel positions into it.
 * makeTouchPointF builds a handle for each cell edge whose two vertices carry the same nonzero H
 * or V index, and makeMoveArea then bounds how far such a handle may slide by scanning every cell
 * for that index. setInnerWidth adjusts inset drawing points where a cell meets the outer frame,
 * and swapCollageImage trades the bitmaps of two cells and refits both.
 */
package org.obvivex.collagelayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.collagelayout.template.TemplateInfo;
import org.obvivex.collagelayout.util.AlgorithmUtil;

public class CollageHelper {
    /**
     * Extent of the mask coordinate space; makeMoveArea also uses the width, negated or not, as
     * the starting extremes of its searches.
     */
    public static final float MASK_VIEW_HEIGHT = 3060;
    public static final float MASK_VIEW_WIDTH = 3060;
    public static final float FOCUS_BORDER_WIDTH = 1.5f;
    public static final int INIT_OUTER_PADDING = -1;
    public static final int INIT_INNER_PADDING = 8;
    /**
     * Default scale limits copied into each BaseImage until setScale replaces them.
     */
    public static final float MIN_SCALE = 0.05f;
    public static final float MAX_SCALE = 10.0f;

    public static final int INIT_BORDER_WIDTH = -1;

    /**
     * 通过蒙版路径对象生成对应的蒙版图片
     * @param maskPath 路径对象
     * @param maskPaint 画笔对象
     * @return 返回蒙版图片
     */
    public static Bitmap createMaskImage(@NonNull Path maskPath, @NonNull Paint maskPaint) {
        // Bounds are truncated to whole pixels, and a non-positive side falls back to 10, so an
        // empty or degenerate path still yields a 10 by 10 bitmap.
        RectF maskBound=new RectF();
        maskPath.computeBounds(maskBound, true);
        int width = (int) maskBound.width();
        int height = (int) maskBound.height();
        if(width <= 0) {
            width = 10;
        }
        if(height <= 0) {
            height = 10;
        }
        //蒙版Bitmap
        Bitmap maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(maskBitmap);
        // Shifting by the bounds' top-left maps the path into the bitmap: a path spanning
        // (100,200) to (400,500) fills a 300 by 300 bitmap from its origin.
        canvas.translate(-maskBound.left, -maskBound.top);
        canvas.drawPath(maskPath, maskPaint);
        return maskBitmap;
    }

    public static Path createMaskPath(@NonNull List<PointF> maskPointFS) {
        Path maskPath = new Path();
        // Vertices are joined in list order by straight lines and closed back to the first; an
        // empty list gives an empty path.
        for(int i = 0; i < maskPointFS.size(); i++) {
            PointF pathPoint = maskPointFS.get(i);
            float px = pathPoint.x;
            float py = pathPoint.y;
            if(i == 0) {
                maskPath.moveTo(px, py);
            }else {
                maskPath.lineTo(px, py);
            }
        }
        maskPath.close();
        return maskPath;
    }

    public static Bitmap getBitmapFromAssets(@NonNull Context context, String assetsName) {
        Bitmap bitmap = null;
        // A null or empty name returns null without touching the assets.
        if(assetsName != null && !assetsName.isEmpty()) {
            InputStream inputStream = null;
            try {
                try {
                    inputStream = context.getAssets().open(assetsName);
                } catch (IOException e) {
                    inputStream = null;
                }
                if(inputStream == null) {
                    // One retry with every "webp" in the name replaced by "png", so "frame.webp"
                    // is tried again as "frame.png"; if this open also throws, the outer catch
                    // logs it and null is returned.
                    assetsName = assetsName.replace("webp", "png");
                    inputStream = context.getAssets().open(assetsName);
                    if(inputStream == null) {
                        return null;
                    }
                }
                // decodeStream returns null for data it cannot decode, which is passed on to the
                // caller.
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path out of the try, including the early return, so the stream is
                // closed whenever it was opened.
                if(inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * 从VectorDrawable中获取位图
     * @param context 上下文
     * @param resourceId 资源id
     * @param scaleValue 缩放比例
     * @return 返回位图，资源不存在时返回null
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int resourceId, float scaleValue) {
        Drawable drawable = ContextCompat.getDrawable(context, resourceId);
        if(drawable == null) {
            return null;
        }
        // The intrinsic size is scaled and truncated, so a 24 by 24 vector at 2.5 gives 60 by 60;
        // a side that ends up zero or negative makes Bitmap.createBitmap throw, which getMaskImage
        // catches.
        int width = (int) (drawable.getIntrinsicWidth() * scaleValue);
        int height = (int) (drawable.getIntrinsicHeight() * scaleValue);
        //蒙版Bitmap
        Bitmap mMaskImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(mMaskImage);
        // Bounds match the bitmap so the drawable is stretched to fill it exactly.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return mMaskImage;
    }

    public static int getDrawableIdByFieldName(@NonNull Context context, @NonNull String drawableName) {
        // An empty name short-circuits to -1, while getIdentifier itself returns 0 for an unknown
        // name, so a miss can show up as either value.
        if (drawableName.isEmpty()) {
            return -1;
        }
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    public static int getMipmapIdByFieldName(@NonNull Context context, @NonNull String mipmapName) {
        if (mipmapName.isEmpty()) {
            return -1;
        }
        return context.getResources().getIdentifier(mipmapName, "mipmap", context.getPackageName());
    }

    public static Bitmap getMaskImage(@NonNull Context context, String iconName, float scaleValue) {
        if (iconName == null || iconName.isEmpty()) {
            return null;
        }
        int drawableId = getDrawableIdByFieldName(context, iconName);
        // Only a positive id is used, which covers both miss values; an exception while building
        // the bitmap is logged and turns into null.
        if (drawableId > 0) {
            try {
                return getBitmapFromVectorDrawable(context, drawableId, scaleValue);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取图片移动的区域
     *
     * @param maskPointInfoList 蒙版点集信息
     * @param info              触摸点信息
     * @param ox                overlap x
     * @param oy                overlap y
     * @param padding           padding
     * @param ratioX            x方向上像素与蒙版坐标的比例
     * @param ratioY            y方向上像素与蒙版坐标的比例
     */
    public static void makeMoveArea(@NonNull List<TemplateInfo.MaskPointInfo> maskPointInfoList, @NonNull TouchImage info, float ox, float oy, float padding, float ratioX, float ratioY) {
        // Running extremes over all cells: maxMoveValue keeps the largest, least negative offset
        // toward lower coordinates and minMoveValue the smallest offset toward higher ones, in
        // mask units relative to the divider.
        float maxMoveValue = -MASK_VIEW_WIDTH;
        float minMoveValue = +MASK_VIEW_WIDTH;
        int index = info.getIndex();
        TouchImage.Orientation orientation = info.orientation();
        // Overlap and padding arrive in pixels and are divided by the ratio into mask units so
        // they can narrow the range.
        float add = 0;
        if (orientation == TouchImage.Orientation.Horizontal) {
            add = (ox + padding) / ratioX;
        } else {
            add = (oy + padding) / ratioY;
        }

        for (int i = 0; i < maskPointInfoList.size(); i++) {
            List<TemplateInfo.MaskPoint> maskPoints = maskPointInfoList.get(i).getPoint();
            float max1 = -MASK_VIEW_WIDTH;
            float min1 = +MASK_VIEW_WIDTH;
            // Mask-unit gap kept between the divider and the far vertex of each cell it touches.
            float offset = 200;
            int size = maskPoints.size();
            for (int j = 0; j < size; j++) {
                TemplateInfo.MaskPoint current = maskPoints.get(j);
                TemplateInfo.MaskPoint next = maskPoints.get((j + 1) % size);
                TemplateInfo.MaskPoint beforeOne = maskPoints.get(j == 0 ? size - 1 : j - 1);
                if (orientation == TouchImage.Orientation.Horizontal) {
                    // A handle index of 0 marks no divider, so such a handle takes no constraint
                    // from any cell.
                    if ((current.getH() == index && index > 0)) {
                        // The vertex to compare against is the neighbour off the divider, the
                        // previous one when the next shares the index; a neighbour on the lower
                        // side gives a negative offset plus the gap, one on the higher side a
                        // positive offset minus it.
                        TemplateInfo.MaskPoint contrast = next.getH() == index ? beforeOne : next;
                        if (contrast.getPoint().x < current.getPoint().x) {
                            float mv = contrast.getPoint().x - current.getPoint().x + offset;
                            if (mv > max1) {
                                max1 = mv;
                            }
                        } else {
                            float mv = contrast.getPoint().x - current.getPoint().x - offset;
                            if (mv < min1) {
                                min1 = mv;
                            }
                        }
                    }
                }
                if (orientation == TouchImage.Orientation.Vertical) {
                    // Same scan along y for a vertical handle, matching V indices instead of H.
                    if (current.getV() == index && index > 0) {
                        TemplateInfo.MaskPoint contrast = next.getV() == index ? beforeOne : next;
                        if (contrast.getPoint().y < current.getPoint().y) {
                            float mv = contrast.getPoint().y - current.getPoint().y + offset;
                            if (mv > max1) {
                                max1 = mv;
                            }
                        } else {
                            float mv = contrast.getPoint().y - current.getPoint().y - offset;
                            if (mv < min1) {
                                min1 = mv;
                            }
                        }
                    }
                }
            }
            // Each cell's range is narrowed by add on both sides before it joins the running
            // extremes.
            max1 = max1 + add;
            min1 = min1 - add;
            if (max1 > maxMoveValue) {
                maxMoveValue = max1;
            }
            if (min1 < minMoveValue) {
                minMoveValue = min1;
            }
        }

        // Worked case with add 0 and ratio 1, a divider at x 1000 between a cell reaching x 0 and
        // one reaching x 3060: the left cell gives -800, the right 1860, so the point value is
        // bounded to 200 through 2860; add is applied once more here on top of the per-cell
        // narrowing.
        if (orientation == TouchImage.Orientation.Horizontal) {
            info.setMaxPointValue(info.getPoint().x / ratioX + minMoveValue - add);
            info.setMinPointValue(info.getPoint().x / ratioX + maxMoveValue + add);
        } else {
            info.setMaxPointValue(info.getPoint().y / ratioY + minMoveValue - add);
            info.setMinPointValue(info.getPoint().y / ratioY + maxMoveValue + add);
        }
    }

    /**
     * Builds every handle from scratch, with no earlier list to reuse.
     */
    public static List<TouchImage> makeTouchPointF(@NonNull TemplateInfo.MaskPointInfo maskPointInfo, @NonNull List<PointF> pointFS) {
        return makeTouchPointF(maskPointInfo, pointFS, null);
    }

    /**
     * 生成触摸点
     * @param maskPointInfo 蒙版边界点信息
     * @param pointFS 实际像素点信息
     * @param touchPoints 触摸点信息
     * @return 返回整合之后的触摸点信息
     */
    public static List<TouchImage> makeTouchPointF(@NonNull TemplateInfo.MaskPointInfo maskPointInfo, @NonNull List<PointF> pointFS, @Nullable List<TouchImage> touchPoints) {
        // pointFS must hold a pixel position for every mask point in the same order, since
        // vertices i and i+1, wrapping at the end, are read by position.
        List<TemplateInfo.MaskPoint> maskPoints = maskPointInfo.getPoint();
        int size = maskPoints.size();
        float degrees = 90f;
        int index = 0;
        List<TouchImage> newTouchInfoList = null;
        for (int i = 0; i < size; i++) {
            TemplateInfo.MaskPoint current = maskPoints.get(i%size);
            // An edge is skipped unless both of its ends carry an H or V index.
            if(current.getH() == 0 && current.getV() == 0) {
                continue;
            }
            TemplateInfo.MaskPoint next = maskPoints.get((i + 1) % size);
            if(next.getH() == 0 && next.getV() == 0) {
                continue;
            }
            // Created lazily, so null is returned when no edge qualifies.
            if(newTouchInfoList == null) {
                newTouchInfoList = new ArrayList<>();
            }
            PointF startPoint = pointFS.get(i);
            PointF endPoint = pointFS.get((i + 1) % size);
            PointF midPoint = AlgorithmUtil.getMidPointF(startPoint, endPoint);
            float xx = (endPoint.x - startPoint.x);
            float yy = (endPoint.y - startPoint.y);
            float delegrees = 0;
            // Axis-aligned edges leave the angle at 0 and setDegrees is not called, so a reused
            // handle keeps its old angle; a diagonal from (0,0) to (10,10) gives 45 degrees,
            // stored as 135 for a horizontal handle and 45 for a vertical one.
            if(xx != 0 && yy != 0) {
                delegrees = (float) (Math.atan2(yy, xx) * 180 / Math.PI);
            }
            TouchImage info = null;
            // Both ends sharing a nonzero H index make the edge a horizontal handle, the kind
            // makeMoveArea lets slide along x.
            if(current.getH() != 0 && current.getH() == next.getH()) {
                // Existing handles are reused by position so their state survives a relayout; only
                // their midpoint is refreshed.
                if(touchPoints != null && touchPoints.size() > index) {
                    info = touchPoints.get(index);
                }
                if(info == null) {
                    info = new TouchImage(midPoint, TouchImage.Orientation.Horizontal, current.getH());
                }else{
                    info.updatePoint(midPoint);
                }
                if(delegrees != 0) {
                    info.setDegrees(degrees + delegrees);
                }
                // index equals the list size at this point, so this appends.
                newTouchInfoList.add(index, info);
                index++;
            }
            // Both ends sharing a nonzero V index make the edge a vertical handle, moved along y.
            if(current.getV() != 0 && current.getV() == next.getV()) {
                if(touchPoints != null && touchPoints.size() > index) {
                    info = touchPoints.get(index);
                }
                if(info == null) {
                    info = new TouchImage(midPoint, TouchImage.Orientation.Vertical, current.getV());
                }else{
                    info.updatePoint(midPoint);
                }
                if(delegrees != 0) {
                    info.setDegrees(delegrees);
                }
                newTouchInfoList.add(index, info);
                index++;
            }
        }
        return newTouchInfoList;
    }

    public static void setInnerWidth(List<PointF> innerPFS, List<PointF> innerImagePointFS, List<PointF> drawPointFS) {
        // The three lists must be the same length and index-aligned; only drawPointFS is changed,
        // in place.
        int size = innerPFS.size();
        for(int i = 0; i < size; i++) {
            int next = (i + 1) % size;
            int before = (i > 0) ? i - 1 : size - 1;
            PointF currentPoint = innerPFS.get(i);
            PointF nextPoint = innerPFS.get(next);
            PointF beforePoint = innerPFS.get(before);
            // When the edge to the next vertex runs along the outer frame, the line between image
            // points i and next is crossed with the draw edge from i to the previous vertex; where
            // the next edge is vertical and the previous horizontal only x moves, in the mirrored
            // corner only y moves, otherwise both, and a null crossing leaves the point as it is.
            if((currentPoint.x == nextPoint.x && isKeepSide(currentPoint.x)) || (currentPoint.y == nextPoint.y && isKeepSide(currentPoint.y))) {
                PointF crossPointF = AlgorithmUtil.crossLinePoint(innerImagePointFS.get(i), innerImagePointFS.get(next),
                        drawPointFS.get(i), drawPointFS.get(before));
                if(crossPointF != null) {
                    if(currentPoint.x == nextPoint.x && currentPoint.y == beforePoint.y) {
                        drawPointFS.get(i).x = crossPointF.x;
                    }else if(currentPoint.y == nextPoint.y && currentPoint.x == beforePoint.x) {
                        drawPointFS.get(i).y = crossPointF.y;
                    }else {
                        drawPointFS.get(i).x = crossPointF.x;
                        drawPointFS.get(i).y = crossPointF.y;
                    }
                }
            }
            // Same step for the edge to the previous vertex, crossing with the draw edge toward
            // the next vertex; at the two corner shapes the other coordinate is the one that
            // moves.
            if((currentPoint.x == beforePoint.x && isKeepSide(currentPoint.x)) || (currentPoint.y == beforePoint.y && isKeepSide(currentPoint.y))) {
                PointF crossPointF = AlgorithmUtil.crossLinePoint(innerImagePointFS.get(i), innerImagePointFS.get(before),
                        drawPointFS.get(i), drawPointFS.get(next));
                if(crossPointF != null) {
                    if(currentPoint.x == nextPoint.x && currentPoint.y == beforePoint.y) {
                        drawPointFS.get(i).y = crossPointF.y;
                    }else if(currentPoint.y == nextPoint.y && currentPoint.x == beforePoint.x) {
                        drawPointFS.get(i).x = crossPointF.x;
                    }else {
                        drawPointFS.get(i).x = crossPointF.x;
                        drawPointFS.get(i).y = crossPointF.y;
                    }
                }
            }
        }
    }

    private static boolean isKeepSide(float x) {
        // True for 0 or within 2 of 3060 on either axis, absorbing rounding: 3059.5 passes and
        // 3057 does not.
        return x == 0 || (x >= MASK_VIEW_HEIGHT - 2 && x <= MASK_VIEW_HEIGHT + 2);
    }

    public static void swapCollageImage(@NonNull CollageImage masterImage, @NonNull CollageImage slaveImage) {
        // Swapping an image with itself is a no-op.
        if (masterImage.equals(slaveImage)) {
            return;
        }
        // After the bitmaps trade places both cells go through resetImageFitMask; only the
        // master's long-press flag is cleared.
        masterImage.exchangeUserImage(slaveImage);
        masterImage.setLongPressed(false);
        masterImage.resetImageFitMask();
        slaveImage.resetImageFitMask();
    }

}
