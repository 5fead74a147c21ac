package org.obvivex.collagelayout;

public class EventHelper {
    public static final int MAX_MOVE_DISTANCE = 30;
    /** Touch模式下，双击的时间间隔 */
    public static final int DOUBLE_TAP_TIMEOUT = 200;
    public static final int LONG_PRESSED_TIMEOUT = 300;
    /**
     * 开始旋转的角度
     */
    public static final float START_ROTATE_DEGREES = 6.0f;
    /**
     * 最有可能被采样的旋转角度
     */
    public static final float MIN_ROTATE_DEGREES = 6.0f;

    /**
     * 长时间点击
     *
     * @param downX      downX
     * @param downY      downY
     * @param upX        upX
     * @param upY        upY
     * @param downTime   downTime
     * @param upTime     upTime
     * @param timeDWidth upTime-downTime>=timeDWidth
     * @return 判断是否长时间点击
     */
    public static boolean isLongPressed(float downX, float downY, float upX, float upY, long downTime, long upTime, long timeDWidth) {
        // Each axis is checked on its own, not as a distance, and both bounds are inclusive. A
        // move of (10, 10) still counts as a press in place.
        float moveDistanceAsixX = Math.abs(upX - downX);
        float moveDistanceAsixY = Math.abs(upY - downY);
        // 保证手指触点的位置距离上一次触点在各方向上不能超过10，由于设备都会有一定的抖动性，都会有一定的误差距离
        return moveDistanceAsixX <= 10
                && moveDistanceAsixY <= 10
                && upTime - downTime >= timeDWidth;
    }

}
