/*
 * Builds BackgroundList for type 0 (colours) and type 1 (pictures) and checks each list's size and
 * a few of its entries: the labels, the colour taken from resources, the fit type and the image
 * location type.
 */
package app.pip.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bramerel.suit.collage.widget.groupbg.CollageBgRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.sysresource.resource.WBColorRes;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackgroundListTest {

    @Test
    public void colourAndPictureListsCarryTheirLabelsAndFits() {
        Context context = RuntimeEnvironment.getApplication();
        BackgroundList colours = new BackgroundList(context, 0);
        assertEquals(28, colours.getCount());
        // Index 25 is named bg_fresh27 and labelled C26, so positions, names and labels do not
        // follow one numbering.
        WBColorRes skipped = (WBColorRes) colours.getRes(25);
        assertEquals("bg_fresh27", skipped.getName());
        assertEquals("C26", skipped.getShowText());
        assertEquals(context.getResources().getColor(k3.ColorRes.bg_fresh27), skipped.getColor());
        assertTrue(skipped.isSetTextBgColor());

        BackgroundList pictures = new BackgroundList(context, 1);
        assertEquals(15, pictures.getCount());
        // The first picture entry is a CollageBgRes rather than a plain image; it scales to fit
        // and is not a download.
        CollageBgRes blur = (CollageBgRes) pictures.getRes(0);
        assertEquals("Blur", blur.getShowText());
        assertEquals(WBImageRes.FitType.SCALE, blur.getFitType());
        assertFalse(blur.isDownloadRes());
        assertEquals("C2", pictures.getRes(3).getShowText());
        assertEquals(WBImageRes.FitType.TITLE, ((WBImageRes) pictures.getRes(4)).getFitType());
        WBRes last = pictures.getRes(14);
        assertEquals("P10", last.getShowText());
        // The last of the 15 entries, at index 14, has the image location type ASSERT.
        assertEquals(WBRes.LocationType.ASSERT, ((WBImageRes) last).getImageType());
    }
}
