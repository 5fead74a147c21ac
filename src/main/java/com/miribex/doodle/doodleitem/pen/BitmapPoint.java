package com.miribex.doodle.doodleitem.pen;

/**
 * A picture stamped along a pattern stroke.
 */
public class BitmapPoint {
    /** How a stamped picture is turned against the stroke's direction. */
    public enum RotateType {
        NONE, CLOCKWISE_90, COUNTERCLOCKWISE_90
    }
}
