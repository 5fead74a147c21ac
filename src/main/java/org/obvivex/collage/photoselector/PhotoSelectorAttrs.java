package org.obvivex.collage.photoselector;

/**
 * Attribute ids kept as non-final statics. Values must match the app's resources.
 */
public abstract class PhotoSelectorAttrs {
    public static int spacingAttr = 2130771993;
    public static int paddingAttr = 2130771994;
}
