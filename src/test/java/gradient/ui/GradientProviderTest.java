/*
 * Checks that GradientProvider lists 30 gradient resources in order, with index 2 named gradient3.
 * That entry runs top-right to bottom-left, with its start and end colour resources.
 * GradientListAdapter must draw the same entry as a GradientDrawable swatch with the same colours
 * and a 20-pixel corner radius. The test runs with the plain Application class instead of the
 * app's own.
 */
package gradient.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

import com.bramerel.suit.collage.widget.groupbg.CollageGradientRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.resources.ColorRes;
import app.resources.ViewIds;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GradientProviderTest {

    @Test
    public void gradientsListInOrderAndShowAsRoundedSwatches() {
        Context context = RuntimeEnvironment.getApplication();
        GradientProvider provider = new GradientProvider(context);
        assertEquals(30, provider.getCount());
        // getRes is zero-based, so index 2 is the third gradient, gradient3.
        CollageGradientRes third = (CollageGradientRes) provider.getRes(2);
        assertEquals("gradient3", third.getName());
        assertEquals(GradientDrawable.Orientation.TR_BL, third.getOriention());
        // The expected colours come from the same colour resources, start then end, so the check
        // does not depend on their values.
        int[] colours = {context.getResources().getColor(ColorRes.gradient3Start),
                context.getResources().getColor(ColorRes.gradient3End)};
        assertArrayEquals(colours, third.getColors());

        GradientListAdapter adapter = new GradientListAdapter(context, provider.getGradients());
        // A null convertView makes the adapter inflate a new item. The FrameLayout only serves as
        // the parent for layout parameters.
        android.view.View item = adapter.getView(2, null, new FrameLayout(context));
        GradientDrawable swatch = (GradientDrawable) item.findViewById(ViewIds.borderImageView).getBackground();
        assertArrayEquals(colours, swatch.getColors());
        assertEquals(20f, swatch.getCornerRadius(), 0.01f);
    }
}
