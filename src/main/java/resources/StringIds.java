package resources;

import com.galmerix.photocartoonframe.R;

/** String ids under the names their callers use. */
public class StringIds {
    public static int load_fail_tip = R.string.square_load_fail_tip;
    public static int ad_fail_tip = R.string.square_ad_fail_tip;
}
