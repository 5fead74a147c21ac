/*
 * Checks the share helpers by reading the intents a Robolectric activity starts. The system share
 * must wrap an ACTION_SEND carrying the image in a chooser. A Facebook share must start nothing
 * while that app is absent. An Instagram share, once its package is installed in the shadow
 * package manager, must go straight to that package with the image and the tag prefixed by #.
 */
package share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.privacy.ui.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apps.AppPackages;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final Uri image = Uri.parse("content://media/external/images/media/7");

    @Test
    public void shareIntentsCarryTheImageToTheChosenApp() {
        Activity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();

        SystemShare.share(activity, image);
        // getNextStartedActivity also removes the intent it returns, so each check sees only what
        // the call before it started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // an app that is not installed gets nothing
        FacebookShare.share(activity, "PhotoCollageMaker", image);
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = AppPackages.instagram;
        // With the package installed, the Instagram share goes ahead instead of starting nothing.
        shadowOf(activity.getPackageManager()).installPackage(instagram);
        InstagramShare.share(activity, "PhotoCollageMaker", image, true);
        Intent direct = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppPackages.instagram, direct.getPackage());
        assertEquals(image, direct.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("#PhotoCollageMaker", direct.getStringExtra(Intent.EXTRA_TEXT));
    }
}
