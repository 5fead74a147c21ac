package border;

import com.bramerel.pics.freecollagemodule.widget.frame.FrameBorderRes;

/**
 * A border of the square editor's border panel: the eight pieces of a frame; an online border
 * (online true) has its pieces under frame/&lt;uniqueId&gt;_data once downloaded.
 */
public class BorderRes extends FrameBorderRes {
    public boolean online;
    public String uniqueId;
}
