package com.miribex.doodle.doodleitem.shape;

/**
 * The form of a doodle stroke: free hand (plain, dotted or glowing), or a line, arrow, circle or
 * rectangle spanned from the touch-down point to the current point.
 */
public enum DoodleShape {
    HAND_WRITE,
    DOTTED_LINE,
    OUTER_GLOW,
    OUTER_GLOW_OUTER_COLOR,
    OUTER_GLOW_INNER_COLOR,
    DOTTED_LINE_GLOW,
    DOTTED_LINE_GLOW_OUTER_COLOR,
    DOTTED_LINE_GLOW_INNER_COLOR,
    ARROW,
    LINE,
    FILL_CIRCLE,
    HOLLOW_CIRCLE,
    FILL_RECT,
    HOLLOW_RECT
}
