/*
 * Groups five integer constants as public, mutable static fields with fixed literal values.
 */
package org.obvivex.collage.photoselector;

public abstract class PhotoSelectorStrings {
    public static int cancelText = 2131886499;
    public static int countText = 2131886731;

    public static int allText = 2131886688;
    public static int folderText = 2131886689;

    public static int doneText = 2131886565;
}
