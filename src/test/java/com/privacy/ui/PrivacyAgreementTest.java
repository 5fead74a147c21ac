/*
 * Tests the privacy agreement prompt and the policy screen. check() builds a fresh
 * PrivacyAgreementHelper on the given activity and counts its onAgree and onDisagree calls in the
 * shared answers array. It returns the dialog the helper showed, or null if none was shown.
 * press() clicks a dialog button and drains the main looper, so listener callbacks have run before
 * the test asserts. The agreed state lasts beyond one helper, so the later check() calls in the
 * first test see what the earlier answers stored.
 */
package com.privacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.galmerix.photocartoonframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAgreementTest {

    /**
     * answers[0] counts agrees and answers[1] counts disagrees. JUnit builds a new instance for
     * each test method, so both counts start at zero in each test.
     */
    private final int[] answers = new int[2];

    private AlertDialog check(Activity activity) {
        PrivacyAgreementHelper helper = new PrivacyAgreementHelper(activity, "Photo CollageMaker");
        helper.setOnAgreementListener(new PrivacyAgreementHelper.OnAgreementListener() {
            @Override public void onAgree() { answers[0]++; }
            @Override public void onDisagree() { answers[1]++; }
        });
        // After the reset, getLatestDialog returns null when check() shows nothing, instead of
        // handing back a dialog from an earlier call.
        ShadowDialog.reset();
        helper.check();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Button clicks reach the listeners through the main looper, so the counts are stable only
        // after it is idled.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstRunAsksUntilAgreedThenNeverAgain() {
        Activity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        AlertDialog first = check(activity);
        assertNotNull(first);
        assertTrue(first.isShowing());
        press(first, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, answers[1]);

        // disagreeing stores nothing: the next run asks again
        AlertDialog second = check(activity);
        assertNotNull(second);
        press(second, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, answers[0]);

        // After one agree, check() shows no dialog and does not call onAgree again, so answers[0]
        // stays at 1.
        assertNull(check(activity));
        assertEquals(1, answers[0]);
    }

    @Test
    public void policyScreenLoadsTheGivenPage() {
        Intent intent = new Intent().putExtra("policy_title", "Terms of Service")
                .putExtra("url", "https://policy.example/TermsofService/").putExtra("upload_point", false);
        Activity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        // The screen loads the page passed in the url extra into privacy_web; the title and
        // upload_point extras are not asserted.
        WebView web = activity.findViewById(R.id.privacy_web);
        assertEquals("https://policy.example/TermsofService/",
                org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
    }
}
