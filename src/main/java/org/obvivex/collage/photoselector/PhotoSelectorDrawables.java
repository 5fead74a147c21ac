/*
 * Groups three public, mutable static int constants with fixed literal values.
 */
package org.obvivex.collage.photoselector;

public abstract class PhotoSelectorDrawables {
    public static int selectedIcon = 2131231319;
    public static int unselectedIcon = 2131231320;
    public static int cameraIcon = 2131231323;
}
