/*
 * Runs the adjust editor under Robolectric: each test hands it a small bitmap through SwapBitmap,
 * starts it with the OnSrcBitmapEdit extra, moves seek bars, then presses confirm or cancel. The
 * result is read back from AdjustSettings, where the activity stores the saved filter on confirm.
 * The @Before step runs ahead of every test, so the shadow ActivityManager reports a GLES
 * configuration before any activity is built. It also clears the saved filter, so no test can see
 * a filter left by another.
 */
package com.miribex.stylefx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.widget.SeekBar;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.instafilter.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.obvivex.instafilter.filter.gpu.adjust.GPUImageRGBFilter;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilterGroup;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import adjust.AdjustSettings;
import adjust.Ids;
import app.attrs2.IdRes;

@RunWith(RobolectricTestRunner.class)
public class AdjustActivityTest {

    @Before
    public void deviceWithGles2() {
        // GPUImage refuses to start on a device that does not report OpenGL ES 2
        ConfigurationInfo info = new ConfigurationInfo();
        // GPUImage checks reqGlEsVersion, and the check has to pass before the activity is built.
        info.reqGlEsVersion = 0x20000;
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(info);
        // Clearing here means the assertNull in cancelHandsNothingBack depends only on that test's
        // own run. Each confirm test reads only the filter its own click stored.
        AdjustSettings.saveFilter(null);
    }

    // as the square editor starts it: bitmap through SwapBitmap, extra OnSrcBitmapEdit
    private Activity start() {
        // The bitmap size is just a small valid ARGB_8888 picture; the tests never inspect it.
        SwapBitmap.setSwapBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdjustActivity.class)
                .putExtra("OnSrcBitmapEdit", true);
        ActivityController<AdjustActivity> controller = Robolectric.buildActivity(AdjustActivity.class, intent);
        // setup() runs create, start and resume, so every view looked up below already exists.
        return controller.setup().get();
    }

    @Test
    public void sliderChangesTheFilterAndOkHandsItBack() {
        Activity activity = start();
        // The slot is empty once the activity is up, which shows the activity took the bitmap out
        // of SwapBitmap when it started.
        assertNull(SwapBitmap.getSwapBitmap());
        // Searching inside menu_container picks the slider of the menu currently shown, not some
        // other dot_seek_bar in the tree.
        SeekBar bar = (SeekBar) activity.findViewById(Ids.menu_container).findViewById(IdRes.dot_seek_bar);
        bar.setProgress(8);  // brightness slider, +3 steps

        activity.findViewById(Ids.btn_confirm).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        GPUImageFilter filter = AdjustSettings.getSavedFilter();
        // The saved filter is a GPUImageFilterGroup, and index 0 is the first adjustment the user
        // made.
        GPUImageFilter first = ((GPUImageFilterGroup) filter).getFilters().get(0);
        assertTrue(first instanceof GPUImageBrightnessFilter);
    }

    @Test
    public void adjustmentsFromTwoMenusAreBothKept() {
        Activity activity = start();
        ((SeekBar) activity.findViewById(Ids.menu_container).findViewById(IdRes.dot_seek_bar)).setProgress(8); // brightness
        // Switching to the colour tab and then the red-channel button swaps the slider in
        // menu_container for the red channel's own slider.
        activity.findViewById(Ids.tab_color).performClick();
        activity.findViewById(res.Ids.color_r_channel_button).performClick();
        ((SeekBar) activity.findViewById(Ids.menu_container).findViewById(IdRes.dot_seek_bar)).setProgress(70); // red channel
        activity.findViewById(Ids.btn_confirm).performClick();

        // The group keeps adjustments in the order they were made, so brightness comes first
        // (index 0) and the RGB filter second (index 1).
        List<GPUImageFilter> filters = ((GPUImageFilterGroup) AdjustSettings.getSavedFilter()).getFilters();
        assertTrue(filters.get(0) instanceof GPUImageBrightnessFilter);
        assertTrue(filters.get(1) instanceof GPUImageRGBFilter);
    }

    @Test
    public void cancelHandsNothingBack() {
        Activity activity = start();
        ((SeekBar) activity.findViewById(IdRes.dot_seek_bar)).setProgress(2);
        activity.findViewById(Ids.btn_cancel).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
        // Cancel leaves AdjustSettings holding the null stored in @Before.
        assertNull(AdjustSettings.getSavedFilter());
    }
}
