/*
 * Mounts filter bar views in a plain Robolectric activity and checks that tapping an item passes a
 * filter resource to the bar's listener. show() places a bar in a FrameLayout 1080 pixels wide as
 * the activity's content view. It then idles the main looper so adapters bind and lay out before
 * items are read. Every listener appends to the shared reported list, so the assertions depend on
 * the order of the clicks. The second test clicks position 2 in three different bars and expects
 * the same filter type from each, which ties their lists to the same order.
 */
package filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.collage.widget.filters.AdjustableFilterRes;
import com.bramerel.suit.square.widget.filterbar.SquareUILidowFilterView;
import com.galmerix.photocartoonframe.R;
import com.miribex.libcollage.widget.collage.ViewTemplateFilter;
import com.miribex.libpip.filter.LibCollageFilterBarView;
import com.miribex.libsquare.widget.ViewSelectorFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.sysresource.resource.WBRes;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterBarsTest {
    /**
     * Field initialisers run again for each test instance, so every test gets its own activity, an
     * empty reported list and a 200x150 photo.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> reported = new ArrayList<Object>();
    private final Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);

    private void show(View bar) {
        FrameLayout root = new FrameLayout(activity);
        // The fixed 1080-pixel width gives the horizontal lists room to lay out items. The height
        // wraps the bar's content.
        root.addView(bar, new FrameLayout.LayoutParams(1080, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
    }

    /**
     * This assumes the list's first child is the ViewGroup that holds the item views. So position
     * counts laid-out children, not adapter positions.
     */
    private static void clickItem(View list, int position) {
        ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(position).performClick();
    }

    @Test
    public void groupedBarListsGroupsAndReportsTheFilter() {
        SquareUILidowFilterView bar = new SquareUILidowFilterView(activity, -1);
        bar.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.OnSquareUiFilterToolBarViewListener() {
            @Override
            public void onFilterClick(WBRes res, int position, int positionInGroup, String groupName) {
                reported.add(res);
                reported.add(groupName);
            }

            @Override
            public void onFilterClose() {
                reported.add("closed");
            }
        });
        show(bar);
        RecyclerView groups = bar.findViewById(R.id.recyclerview_1);
        // The grouped bar shows six groups in its group list.
        assertEquals(6, groups.getAdapter().getItemCount());
        RecyclerView filters = bar.findViewById(R.id.filters_content);
        // Clicking the image of adapter item 1 reports an AdjustableFilterRes from the group named
        // Classic. It is appended as entries 0 and 1.
        filters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.content_img).performClick();
        assertTrue(reported.get(0) instanceof AdjustableFilterRes);
        assertEquals("Classic", reported.get(1));
        // filter_sure goes to onFilterClose, which adds the third entry.
        bar.findViewById(R.id.filter_sure).performClick();
        assertEquals("closed", reported.get(2));
    }

    @Test
    public void listBarsReportTheChosenFilter() {
        // FilterManager's count is the number of items the pip bar is expected to show.
        int count = new FilterManager(activity).getCount();

        LibCollageFilterBarView pipBar = new LibCollageFilterBarView(activity, photo);
        pipBar.setOnFilterBarViewListener(new LibCollageFilterBarView.FilterBarListener() {
            @Override
            public void onCloseClick() {
            }

            @Override
            public void onResourceChanged(WBRes res, String name, int size, int position) {
                reported.add(res);
            }
        });
        show(pipBar);
        View pipList = pipBar.findViewById(resources.ViewIds.horizontalListView);
        // Every one of the count items is a laid-out child at once, so the whole list fits in the
        // 1080-pixel width.
        assertEquals(count, ((ViewGroup) ((ViewGroup) pipList).getChildAt(0)).getChildCount());
        clickItem(pipList, 2);

        ViewSelectorFilter squareBar = new ViewSelectorFilter(activity, null);
        // The square bar gets the photo and is refreshed before it is shown.
        squareBar.setSrcBitmap(photo);
        squareBar.refresh();
        squareBar.setOnFilterChangedListener((res, group, size, position) -> reported.add(res));
        show(squareBar);
        clickItem(squareBar.findViewById(applib.square.base.Ids.filter_list), 2);

        ViewTemplateFilter templateBar = new ViewTemplateFilter(activity, null);
        templateBar.setOnTemplateFilterSeletorListener(res -> reported.add(res));
        show(templateBar);
        clickItem(templateBar.findViewById(collage.lib.res.Ids.filter_list), 2);

        // Each of the three bars reports exactly once, in the order they were clicked: pip,
        // square, template.
        assertEquals(3, reported.size());
        assertEquals(((FilterRes) reported.get(0)).getFilterType(), ((FilterRes) reported.get(1)).getFilterType());
        assertEquals(((FilterRes) reported.get(0)).getFilterType(), ((FilterRes) reported.get(2)).getFilterType());
    }
}
