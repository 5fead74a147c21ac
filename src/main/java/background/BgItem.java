package background;

import java.util.List;

/**
 * One entry of the square editor's background list: blur (type 0), simple (1), a colour (2), the
 * gradient group (3) or an image group (4); a group holds its entries in children.
 */
public class BgItem {
    public String name;
    public boolean isGroup;
    public List children;
    public int type;
    public int iconId;
    public int color;
    public boolean enabled = true;
}
