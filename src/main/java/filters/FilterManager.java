/*
 * Builds the filter list once, in the order of GPUFilterType's constants, leaving out those whose
 * name starts with SCENE_F_, and serves it by position to the filter bars.
 */
package filters;

import android.content.Context;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.manager.ResManager;

import java.util.ArrayList;
import java.util.List;

/** The filter list of the filter bars: the original first, then each look of GPUFilterType. */
public class FilterManager implements ResManager {
    /**
     * Fixed after the constructor; a position means the same entry for the life of the object.
     */
    private final List<FilterRes> resList = new ArrayList<FilterRes>();

    public FilterManager(Context context) {
        for (GPUFilterType type : GPUFilterType.values()) {
            if (type.name().startsWith("SCENE_F_")) {
                continue; // the scene looks have their own menu
            }
            FilterRes res = new FilterRes();
            res.setContext(context);
            // NOFILTER is shown as "Original"; every other entry uses its enum constant's name as
            // both name and label.
            res.setName(type == GPUFilterType.NOFILTER ? "Original" : type.name());
            res.setFilterType(type);
            res.setShowText(res.getName());
            res.setIsShowText(true);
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
