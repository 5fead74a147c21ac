/*
 * Keeps the stickers in one list whose order is drawing order, with the last on top. Hit tests
 * walk the list backwards, so the topmost sticker under a finger wins. Touch runs as a small state
 * machine: ACTION_DOWN picks a mode, a second finger on a selection switches to pinch, each move
 * applies the mode to the selected entry's matrix, and lifting the last finger or a cancel reports
 * any change once.
 */
package org.obvivex.instasticker.drawonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.obvivex.instasticker.core.Sticker;
import org.obvivex.instasticker.core.StickerEntry;
import org.obvivex.instasticker.core.StickerFace;
import org.obvivex.instasticker.core.StickerRenderer;
import org.obvivex.instasticker.util.StickerStateCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The sticker layer of the editors. Stickers are added with three matrices (rotate or flip,
 * translate, scale) and then moved with one finger, scaled and rotated with two fingers or with
 * the button at the selected sticker's bottom-right corner, and deleted with the button at its
 * top-left corner (the listener's editButtonClicked, which removes the selected sticker).
 * getResultBitmap draws the stickers alone, without the buttons, at the view's size.
 * <p>
 * The editors call it under two sets of names: initCanvas/showCanvas/removeSelectedSticker (free
 * collage, picture-in-picture: initSurface/showStickers) and startRender/onShow/
 * removeCurrentSticker (collage, text).
 */
public class StickerCanvasView extends View {
    /**
     * Two downs on the same sticker within this many milliseconds of event time count as a double
     * tap.
     */
    private static final long DOUBLE_TAP_MS = 300;
    /**
     * NONE ignores moves, DRAG translates, HANDLE scales and turns about the centre following the
     * corner button, and PINCH follows the first two fingers.
     */
    private static final int NONE = 0, DRAG = 1, HANDLE = 2, PINCH = 3;

    private final List<StickerEntry> entries = new ArrayList<>();
    private final StickerRenderer renderer;
    private StickerStateCallback callback;
    /**
     * Null when nothing is selected; each removal path clears it when its entry goes.
     */
    private StickerEntry selected;
    /**
     * False after release, and onDraw then draws nothing until startRender sets it again.
     */
    private boolean showing = true;

    private int mode = NONE;
    private float lastX, lastY;
    /**
     * The distance and angle at the previous event, so each move applies only the change since
     * then.
     */
    private float startDistance, startAngle;
    private boolean changed;
    private long lastDownTime;
    private StickerEntry lastDownEntry;

    public StickerCanvasView(Context context) {
        this(context, null);
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The button radius is 12 dp converted to pixels, for example 36 px at density 3.
        renderer = new StickerRenderer(12 * context.getResources().getDisplayMetrics().density);
    }

    // ---- start and show, under both generations' names

    public void initCanvas() {
        startRender();
    }

    public void initSurface() {
        startRender();
    }

    public void startRender() {
        showing = true;
        invalidate();
    }

    public void showCanvas() {
        onShow();
    }

    public void showStickers() {
        onShow();
    }

    /**
     * Makes the view visible and redraws it; unlike startRender, it leaves the showing flag as it
     * is.
     */
    public void onShow() {
        setVisibility(VISIBLE);
        refreshStickers();
    }

    public void setStickerCallBack(StickerStateCallback callback) {
        this.callback = callback;
    }

    // ---- the sticker list

    public void addSticker(Sticker sticker, Matrix rotate, Matrix translate, Matrix scale) {
        if (sticker == null) {
            return;
        }
        // The matrices are combined into the entry now, so later changes to them have no effect.
        // Adding neither selects nor redraws; onStickerAdded does both.
        entries.add(new StickerEntry(sticker, rotate, translate, scale));
    }

    /** Selects the sticker added last, as the editors do right after adding one. */
    public void onStickerAdded() {
        if (!entries.isEmpty()) {
            selected = entries.get(entries.size() - 1);
            notifySelected(selected.getSticker());
        }
        refreshStickers();
    }

    /**
     * This is the live list: changing it directly skips the selection clearing and redraw that the
     * methods below do.
     */
    public List<StickerEntry> getStickers() {
        return entries;
    }

    public int getStickersCount() {
        return entries.size();
    }

    public Sticker getSelectedSticker() {
        return selected == null ? null : selected.getSticker();
    }

    public void refreshStickers() {
        invalidate();
    }

    /**
     * No callback is made here. The delete button only calls editButtonClicked and leaves the
     * removal to the listener.
     */
    public void removeSelectedSticker() {
        if (selected != null) {
            entries.remove(selected);
            selected = null;
        }
        invalidate();
    }

    public void removeCurrentSticker() {
        removeSelectedSticker();
    }

    public void clearStickers() {
        entries.clear();
        selected = null;
        invalidate();
    }

    /** Removes the collage's own photos and keeps the stickers added on top of them. */
    public void clearFreePuzzleStickers() {
        // The iterator's remove keeps the loop valid while entries are dropped.
        Iterator<StickerEntry> it = entries.iterator();
        while (it.hasNext()) {
            StickerEntry e = it.next();
            if (e.getSticker() instanceof StickerFace && ((StickerFace) e.getSticker()).getIsFreePuzzleBitmap()) {
                if (e == selected) {
                    selected = null;
                }
                it.remove();
            }
        }
        invalidate();
    }

    /**
     * The callback is dropped, so startRender alone brings drawing back, but a new
     * setStickerCallBack is needed before events are reported again.
     */
    public void release() {
        clearStickers();
        callback = null;
        showing = false;
    }

    /** The stickers alone on a transparent bitmap of the view's size (at least 1 x 1). */
    public Bitmap getResultBitmap() {
        // createBitmap rejects zero sizes, so before layout the result is 1 x 1.
        Bitmap out = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        renderer.drawStickers(new Canvas(out), entries);
        return out;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showing) {
            return;
        }
        renderer.drawStickers(canvas, entries);
        renderer.drawControls(canvas, selected);
    }

    // ---- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event, x, y);
            case MotionEvent.ACTION_POINTER_DOWN:
                // Each new finger rebases the start distance and angle on pointers 0 and 1.
                if (selected != null && event.getPointerCount() >= 2) {
                    mode = PINCH;
                    startDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    startAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                onMove(event, x, y);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                mode = selected != null ? DRAG : NONE;
                // The remaining finger takes over the drag: lifting index 0 keeps index 1, and
                // lifting any other index keeps 0. lastX and lastY move to that finger so the
                // sticker does not leap.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                // Sends one onStickerChanged per gesture, and only when a move has altered a
                // matrix.
                if (changed && callback != null) {
                    callback.onStickerChanged();
                }
                changed = false;
                return true;
            default:
                return true;
        }
    }

    private boolean onDown(MotionEvent event, float x, float y) {
        lastX = x;
        lastY = y;
        changed = false;
        if (selected != null) {
            float[] c = selected.getCorners();
            // The buttons answer within 1.5 times their drawn radius, for example 54 px for a 36
            // px button.
            float r = renderer.getButtonRadius() * 1.5f;
            // Delete is tested before the handle, so it wins where the two overlap on a small
            // sticker. Mode NONE makes the following moves do nothing.
            if (distance(x, y, c[0], c[1]) <= r) {
                mode = NONE;
                if (callback != null) {
                    callback.editButtonClicked();
                }
                invalidate();
                return true;
            }
            if (distance(x, y, c[4], c[5]) <= r) {
                mode = HANDLE;
                PointF center = selected.getCenter();
                startDistance = distance(center.x, center.y, x, y);
                startAngle = angle(center.x, center.y, x, y);
                return true;
            }
        }
        StickerEntry hit = null;
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).contains(x, y)) {
                hit = entries.get(i);
                break;
            }
        }
        if (hit == null) {
            // nothing here: the selection is cleared and the touch goes on to the views below
            mode = NONE;
            selected = null;
            if (callback != null) {
                callback.noStickerSelected();
            }
            invalidate();
            // Returning false means Android sends no more events of this gesture to this view.
            return false;
        }
        // Downs at 1000 and 1250 ms on the same sticker give 250 ≤ 300, which is a double tap. The
        // time is updated on every hit, so a third quick tap counts again.
        boolean doubleTap = hit == lastDownEntry && event.getEventTime() - lastDownTime <= DOUBLE_TAP_MS;
        lastDownEntry = hit;
        lastDownTime = event.getEventTime();
        selected = hit;
        mode = DRAG;
        if (callback != null) {
            Sticker s = hit.getSticker();
            // The cast picks the StickerFace overload of the callback. onImageDown,
            // stickerSelected and onDoubleClicked are then called in that order.
            if (s instanceof StickerFace) {
                callback.onImageDown((StickerFace) s);
            } else {
                callback.onImageDown(s);
            }
            notifySelected(s);
            if (doubleTap) {
                callback.onDoubleClicked();
            }
        }
        invalidate();
        return true;
    }

    private void onMove(MotionEvent event, float x, float y) {
        if (selected == null) {
            return;
        }
        if (mode == DRAG) {
            selected.translate(x - lastX, y - lastY);
            lastX = x;
            lastY = y;
            changed = true;
        } else if (mode == HANDLE) {
            PointF center = selected.getCenter();
            transformBy(distance(center.x, center.y, x, y), angle(center.x, center.y, x, y));
        } else if (mode == PINCH && event.getPointerCount() >= 2) {
            transformBy(distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)),
                    angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
        }
        invalidate();
    }

    /**
     * Scales by the distance ratio and turns by the angle change since the last event: going from
     * 100 to 120 px and from 10° to 25° gives factor 1.2 and 15°. A zero distance skips the step,
     * so nothing is divided by 0 or scaled to 0, and the values are rebased either way. An angle
     * that jumps from 179° to -179° gives -358°, the same turn as +2°.
     */
    private void transformBy(float dist, float ang) {
        if (startDistance > 0 && dist > 0) {
            selected.scaleAndRotate(dist / startDistance, ang - startAngle);
            changed = true;
        }
        startDistance = dist;
        startAngle = ang;
    }

    private void notifySelected(Sticker s) {
        if (callback == null) {
            return;
        }
        if (s instanceof StickerFace) {
            callback.stickerSelected((StickerFace) s);
        } else {
            callback.stickerSelected(s);
        }
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Returns degrees from -180 to 180. Screen y grows downwards, so positive angles turn
     * clockwise on screen.
     */
    private static float angle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
