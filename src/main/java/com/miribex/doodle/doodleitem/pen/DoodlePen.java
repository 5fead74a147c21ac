package com.miribex.doodle.doodleitem.pen;

/**
 * What a doodle stroke lays down: paint (BRUSH), transparency (ERASER), the photo itself (COPY),
 * the colour's pictures stamped along the stroke (TEXT, BITMAP, LITTLE_PATTERN) or the photo in
 * large blocks (MOSAIC).
 */
public enum DoodlePen {
    BRUSH, ERASER, COPY, TEXT, BITMAP, MOSAIC, LITTLE_PATTERN
}
