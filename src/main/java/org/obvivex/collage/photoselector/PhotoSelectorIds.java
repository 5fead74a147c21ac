/*
 * Collects integer identifiers as public static fields, all fixed literals except
 * selectScrollView, which comes from the app's generated R class. The fields are not final, so any
 * code can reassign them. PhotoSelectorFragment passes gridView to findViewById to locate its
 * GridView, so that value must match an id inside the inflated grid layout.
 */
package org.obvivex.collage.photoselector;

import com.galmerix.photocartoonframe.R;

public abstract class PhotoSelectorIds {
    public static int backButton = 2131361957;

    public static int checkBox = 2131362131;
    public static int countText = 2131362798;
    public static int emptyView = 2131362579;
    public static int gridView = 2131362635;
    public static int itemImage = 2131362130;
    public static int previewContainer = 2131362176;
    public static int progressBar = 2131362369;
    public static int selectIndicator = 2131362880;
    public static int thumbnail = 2131362795;
    public static int toolbar = 2131362852;
    public static int folderName = 2131362779;
    public static int folderList = 2131362774;
    public static int rootLayout = 2131363833;
    public static int doneButton = 2131361998;
    public static int titleText = 2131362289;
    public static int bottomBar = 2131362583;
    public static int albumSpinner = 2131362951;
    public static int cancelButton = 2131363580;
    public static int confirmButton = 2131363414;
    public static int footerView = 2131363831;
    public static int headerText = 2131363800;
    public static int divider = 2131363643;
    public static int scrollBar = 2131363786;
    public static int overlay = 2131363895;
    /**
     * Taken from R, so it follows whatever id the build assigns.
     */
    public static int selectScrollView = R.id.photo_selector_tray_scroll;
}
