/*
 * Builds one LeakRes per name that LeakMaterialManager lists, once, in the constructor, with both
 * thumbnail and picture read from the assets, and serves them by position to the resource lists.
 * Names added to the assets later are not seen.
 */
package effect;

import android.content.Context;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.manager.ResManager;

import java.util.ArrayList;
import java.util.List;

import leak.LeakMaterialManager;

/** The light leaks of the assets that LeakMaterialManager lists. */
public class LeakResManager implements ResManager {
    private final List<LeakRes> resList = new ArrayList<LeakRes>();

    public LeakResManager(Context context) {
        LeakMaterialManager materials = LeakMaterialManager.getInstance(context);
        // getLeakNames reads the paths set on the shared LeakMaterialManager, so they must be set
        // before this constructor runs; if they are not, the lookup fails and the list is empty.
        for (String name : materials.getLeakNames()) {
            LeakRes res = new LeakRes();
            res.setContext(context);
            res.setName(name);
            res.setIconType(WBRes.LocationType.ASSERT);
            // The thumbnail and the full picture share one file name, e.g. thumbsPath
            // "leak/thumbs" and name "a.png" give "leak/thumbs/a.png".
            res.setIconFileName(materials.getThumbsPath() + "/" + name);
            res.setImageType(WBRes.LocationType.ASSERT);
            res.setImageFileName(materials.getResPath() + "/" + name);
            resList.add(res);
        }
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int position) {
        return resList.get(position);
    }
}
