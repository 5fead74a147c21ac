/*
 * Static left and right banner resource ids, set in the static initializer. The fields are public
 * and not final.
 */
package res.ids;

public abstract class BannerResIds {
    public static int bannerLeftResId;
    public static int bannerRightResId;

    static {
        BannerResIds.bannerLeftResId = 2131232668;
        BannerResIds.bannerRightResId = 2131232670;
    }
}
