package background;

import com.bramerel.suit.collage.widget.groupbg.CollageBGGroupRes;
import com.bramerel.suit.collage.widget.groupbg.CollageOnlineBgManager;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

/**
 * The square editor's backgrounds: the collage CollageOnlineBgManager (online groups, cache, the
 * two asset groups), under its own instance.
 */
public class BgMaterialManager extends CollageOnlineBgManager {
    private static BgMaterialManager instance;

    public static synchronized BgMaterialManager getInstance() {
        if (instance == null) {
            instance = new BgMaterialManager();
        }
        return instance;
    }

    public String getGroup1AssetPath() {
        return getAssetResGroup1Path();
    }

    public String getGroup2AssetPath() {
        return getAssetResGroup2Path();
    }

    /**
     * The server backgrounds as ImageItems: each picture of a group that is on the device (an
     * ONLINE image is a file), and for a group not downloaded yet one item named by the group's
     * uniqId, with the group's icon and no picture.
     */
    public List<ImageItem> getExtraItems() {
        List<ImageItem> items = new ArrayList<>();
        for (CollageBGGroupRes group : getResList()) {
            if (group.childList.isEmpty()) {
                items.add(createItem(group.uniqId, group.icon, null));
            }
            for (WBRes child : group.childList) {
                String file = ((WBImageRes) child).getImageFileName();
                items.add(createItem(child.getName(), file, file));
            }
        }
        return items;
    }

    private static ImageItem createItem(String name, String icon, String image) {
        ImageItem item = new ImageItem();
        item.setName(name);
        item.setIconFileName(icon);
        item.setIconType(WBRes.LocationType.ONLINE);
        item.setImageFileName(image);
        item.setImageType(WBRes.LocationType.ONLINE);
        item.setScaleType(WBImageRes.FitType.SCALE);
        return item;
    }
}
