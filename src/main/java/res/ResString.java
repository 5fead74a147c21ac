/*
 * Holds the save folder name's string id, taken from the app's R.
 */
package res;

import com.galmerix.photocartoonframe.R;

public class ResString {
    public static int saveFolderName = R.string.save_folder_name;
}
