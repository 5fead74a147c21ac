/*
 * One static icon resource id, set in the static initializer and not final.
 */
package res.ids;

public abstract class IconResIds {
    public static int iconResId;

    static {
        IconResIds.iconResId = 2131165485;
    }
}
