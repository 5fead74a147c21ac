/*
 * One static button resource id, set in the static initializer and not final.
 */
package res.ids;

public abstract class ButtonResIds {
    public static int buttonResId;

    static {
        ButtonResIds.buttonResId = 2131101060;
    }
}
