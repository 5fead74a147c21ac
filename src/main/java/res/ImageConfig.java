/*
 * Each field holds an R.drawable id whose resource name adds a sticker_ prefix to a form of the
 * field name, for example badgeLocked to sticker_badge_locked.
 */
package res;

import com.galmerix.photocartoonframe.R;

/** Drawable ids under the names their callers use. */
public class ImageConfig {
    public static int badgeDefault = R.drawable.sticker_badge_default;
    public static int badgeLocked = R.drawable.sticker_badge_locked;
    public static int badgeOnline = R.drawable.sticker_badge_online;
    public static int banner_default = R.drawable.sticker_banner_default;
    public static int banner_placeholder = R.drawable.sticker_banner_placeholder;
    public static int lib_banner_placeholder = R.drawable.sticker_lib_banner_placeholder;
    public static int placeholder = R.drawable.sticker_placeholder;
    public static int reward_badge = R.drawable.sticker_reward_badge;
}
