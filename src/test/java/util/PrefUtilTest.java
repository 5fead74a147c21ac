/*
 * Checks that several PrefUtil classes in different packages share stored values. A value put
 * under a file name and key through one class must be readable through another, and a missing key
 * must read as null.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrefUtilTest {

    @Test
    public void valuesWrittenUnderOneNameAreReadUnderAnother() {
        Context context = RuntimeEnvironment.getApplication();
        // Null before any write, so the later read can only come from the put below.
        assertNull(PrefUtil.get(context, "share_page", "page_style"));

        // the home screen writes the share style through prefs.PrefUtil, the share screen reads it
        // through util.PrefUtil
        prefs.PrefUtil.put(context, "share_page", "page_style", "1");
        assertEquals("1", PrefUtil.getString(context, "share_page", "page_style"));

        app.prefs.PrefUtil.saveString(context, "AIBoxGalleryTips", "sketch", "true");
        assertEquals("true", te.PrefUtil.get(context, "AIBoxGalleryTips", "sketch"));

        PrefUtil.put(context, "Config", "key_save_pix", "1024");
        assertEquals("1024", PrefUtil.getValue(context, "Config", "key_save_pix"));
        assertNull(PrefUtil.get(context, "Config", "missing"));
    }
}
