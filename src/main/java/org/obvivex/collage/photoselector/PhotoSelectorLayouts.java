/*
 * Holds layout identifiers as mutable static ints; PhotoSelectorFragment inflates
 * gridFragmentLayout, or gridFragmentAltLayout when its alternate flag is set.
 */
package org.obvivex.collage.photoselector;

public abstract class PhotoSelectorLayouts {
    public static int folderItemLayout = 2131558530;
    public static int dialogLayout = 2131558536;
    public static int folderLayout = 2131558535;

    public static int gridFragmentAltLayout = 2131558534;
    public static int gridFragmentLayout = 2131558531;

    public static int photoItemLayout = 2131558532;
    public static int photoSelectorLayout = 2131558529;
    public static int previewLayout = 2131558533;
}
