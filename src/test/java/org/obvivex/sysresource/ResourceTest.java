/*
 * Checks three resource classes. WBImageRes loads a cached image file through its listener, and
 * reports failure when both the image file and the icon asset are missing. WBColorRes takes its
 * colour either as a value or as a colour resource id. ResListAdapter, inside a
 * WBHorizontalListView, shows one view per resource, reports taps by position and empties its row
 * on dispose.
 */
package org.obvivex.sysresource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.sysresource.resource.WBColorRes;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.ResListAdapter;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void imageResLoadsItsCacheFileAndReportsAMissingOne() throws Exception {
        File file = new File(context.getCacheDir(), "bg.png");
        Bitmap src = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded pixel compares exactly equal to BLUE, which a JPEG
            // round trip would not guarantee.
            src.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WBImageRes res = new WBImageRes();
        res.setContext(context);
        res.setImageType(WBRes.LocationType.CACHE);
        // With the CACHE location, the image file name is given as a full path.
        res.setImageFileName(file.getPath());
        // One-element arrays let the anonymous listener hand its results back to the test.
        final Bitmap[] got = new Bitmap[1];
        final boolean[] failed = new boolean[1];
        WBImageRes.OnImageLoadListener listener = new WBImageRes.OnImageLoadListener() {
            @Override public void onImageLoadFinish(Bitmap bitmap) { got[0] = bitmap; }
            @Override public void onImageLoadFaile() { failed[0] = true; }
        };
        res.getImageBitmap(context, listener);
        // The asserts run right after the call, so the load must reach the listener before
        // getImageBitmap returns.
        assertEquals(6, got[0].getWidth());
        assertEquals(Color.BLUE, got[0].getPixel(1, 1));

        // The image now names a file never written, and the icon an asset path the test never
        // supplies.
        res.setImageFileName(new File(context.getCacheDir(), "gone.png").getPath());
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName("no/such/icon.png");
        res.getImageBitmap(context, listener);
        assertTrue(failed[0]);
        // The missing icon leaves getIconBitmap null.
        assertNull(res.getIconBitmap());
    }

    @Test
    public void listShowsEachResourceAndReportsTheTappedPosition() {
        WBColorRes red = new WBColorRes();
        red.setContext(context);
        red.setColorValue(Color.RED);
        red.setShowText("C1");
        red.setIsShowText(true);
        WBColorRes green = new WBColorRes();
        green.setContext(context);
        green.setColorResId(android.R.color.holo_green_dark);
        // A colour given by resource id resolves through the context's resources.
        assertEquals(context.getResources().getColor(android.R.color.holo_green_dark), green.getColor());

        ResListAdapter adapter = new ResListAdapter(context, new WBRes[]{red, green});
        WBHorizontalListView list = new WBHorizontalListView(context);
        list.setAdapter(adapter);
        final int[] tapped = {-1};
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) { tapped[0] = position; }
        });
        // The list's first child holds one view per resource, two here.
        LinearLayout row = (LinearLayout) list.getChildAt(0);
        assertEquals(2, row.getChildCount());
        // Clicking the second item view reports position 1 to the listener, and the adapter maps
        // that position back to green.
        row.getChildAt(1).performClick();
        assertEquals(1, tapped[0]);
        assertEquals(green, adapter.getItem(tapped[0]));

        adapter.dispose();
        // After dispose the row holds no item views.
        assertEquals(0, row.getChildCount());
    }
}
