/*
 * Holds string ids from the app's R for the app name and the exit dialog.
 */
package res;

import com.galmerix.photocartoonframe.R;

public class Strings {
    /**
     * Both app_name and appName hold R.string.app_name, so either name works.
     */
    public static int app_name = R.string.app_name;
    public static int appName = R.string.app_name;
    public static int dialog_exit_title = R.string.dialog_exit_title;
    public static int dialog_exit_message = R.string.dialog_exit_message;
    public static int dialog_cancel = R.string.dialog_cancel;
    public static int dialog_confirm = R.string.dialog_confirm;
}
