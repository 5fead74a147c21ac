/*
 * Shows the settings screen: app version, back, feedback email, share, privacy policy and terms
 * pages, plus a hidden tap counter that switches on debug toasts in the ad managers. onCreate
 * inflates the layout before initView looks up its views. The policy items read URLs from the
 * static PrivacyConfig fields, which the home screen sets. lastClickTime and rapidClickCount hold
 * the tap-counter state between taps.
 */
package com.miribex.StylePhotoCartoonFrame;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import res.Ids;
import res.Layouts;
import res.Strings;
import share.ShareUtil;

import com.miribex.levelad.bannerad.BannerAdManager;
import com.miribex.levelad.intad.InterAdManager;
import com.miribex.levelad.nativead.BoxNatvieAdManager;
import com.miribex.levelad.rewardad.RewardAdManager;
import com.privacy.ui.PrivacyConfig;
import com.privacy.ui.PrivacyPolicyActivity;

import org.obvivex.sysutillib.activity.BaseActivity;

public class HomeSettingActivity extends BaseActivity {

    /**
     * Time in ms of the previous tap on the toast-switch item. rapidClickCount is the length of
     * the current run of taps each under 1000 ms apart, and it never resets once it reaches 10.
     */
    long lastClickTime = 0;
    int rapidClickCount = 0;
    private void initView(){

        // Shows the versionName, or an empty string when the package lookup fails.
        TextView versionText = findViewById(Ids.tv_version);
        versionText.setText(getAppVersionName(HomeSettingActivity.this));

        findViewById(Ids.btn_back).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        findViewById(Ids.item_feedback).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendFeedbackEmail(HomeSettingActivity.this);
                }
            });

        findViewById(Ids.item_privacy_policy).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPolicyPage(PrivacyConfig.privacyPolicyUrl, "Privacy Policy");
                }
            });

        findViewById(Ids.item_share).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share text is the app name plus a store listing link built from this
                    // package's name. If the lookup fails, the name part of the link is empty.
                    String mAppPkgName = getAppPackageName(HomeSettingActivity.this);
                    String shareContent = getResources().getString(Strings.app_name);
                    String msgContent = getResources().getString(Strings.app_name)
                        + ":get it from Google play： https://play.google.com/store/apps/details?id=" + mAppPkgName;
                    ShareUtil.shareText(HomeSettingActivity.this, null, shareContent, msgContent);
                }
            });

        findViewById(Ids.item_terms).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPolicyPage(PrivacyConfig.termsOfServiceUrl, "Terms of Service");
                }
            });

        findViewById(Ids.item_toast_switch).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    triggerSecretTap(HomeSettingActivity.this, HomeSettingActivity.this);
                }
            });
    }

    /**
     * Static bridge that calls the instance's enableAdToasts. The context argument is passed
     * through for the toast and for the ad manager lookups.
     */
    static void triggerSecretTap(HomeSettingActivity activity, Context context) {
        activity.enableAdToasts(context);
    }


    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to email apps. The body lists the app
     * name, version, device model and Android release, then a prompt line for the user's text. If
     * the version lookup fails, the version field is left empty. Any failure to start the
     * activity, such as having no email app installed, is printed and ignored.
     */
    public static void sendFeedbackEmail(Context mContext) {
        String appName = mContext.getResources().getString(Strings.app_name);
        String versionName = "";
        PackageManager manager = mContext.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e1) {

        }
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:feedback@mail.example"));
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "for " + appName);
            String mystring = "App Name: " + appName + " android" + "\r\n" + "App Version:" + versionName + "\r\n" + "Phone:"
                + android.os.Build.MODEL + "\r\n" + "System Version:" + android.os.Build.VERSION.RELEASE + "\r\n"
                + "\n" + "Your Suggestion:" + "\r\n" ;
            intent.putExtra(android.content.Intent.EXTRA_TEXT, mystring);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns packageInfo.packageName, which matches context.getPackageName() when the lookup
     * succeeds, and an empty string when it throws NameNotFoundException.
     */
    public static String getAppPackageName(Context context) {
        String packageName = "";
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager()
                .getPackageInfo(context.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return packageName;
    }
    /**
     * Uses the same lookup as getAppPackageName, returning versionName or an empty string on
     * failure.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager()
                .getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionName;
    }

    // After ten taps less than a second apart, further taps switch on the ad debug toasts.
    private void enableAdToasts(Context context) {
        // Worked example: the first tap finds lastClickTime at 0, so the gap is over 1000 and the
        // run starts at 1. Nine more taps, each under a second apart, bring it to 10, and the next
        // tap at any speed enters this branch. The count is never lowered afterwards, so every
        // later tap repeats the toast and the calls.
        if (rapidClickCount >= 10) {
            Toast.makeText(context, "ad toast switch on", Toast.LENGTH_SHORT).show();
            // An exception from any ad manager stops the remaining calls in this block and is
            // swallowed, so after a failure only the managers before it are switched on.
            try {
                RewardAdManager.getInstance("square_enhance_reward").setShowToast();
                RewardAdManager.getInstance("ai_reward").setShowToast();
                RewardAdManager.getInstance("base_rewardad").setShowToast();
                BoxNatvieAdManager.getInstance(context, "share_native").setShowToast(true);
                BoxNatvieAdManager.getInstance(context, "square_enhance_native").setShowToast(true);
                BoxNatvieAdManager.getInstance(context, "ai_native").setShowToast(true);
                BannerAdManager.getInstance("editor_banner").setShowToast(true);
                InterAdManager.getInstace("base_intad").setShowToast(true);
            } catch (Exception e) {
            }
        } else {
            long currentTime = System.currentTimeMillis();
            // A gap of exactly 1000 ms counts as slow and restarts the run at 1.
            if (currentTime - lastClickTime < 1000) {
                lastClickTime = currentTime;
                rapidClickCount++;
            } else {
                lastClickTime = currentTime;
                rapidClickCount = 1;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls would otherwise return
        // null.
        setContentView(Layouts.activity_home_setting);
        initView();
    }
    /**
     * Reports a click through PrivacyConfig, then opens PrivacyPolicyActivity with the title, the
     * URL and upload_point set to false. Any exception, including one from the tracking call,
     * shows a toast asking the user to reopen the app instead of crashing.
     */
    public void openPolicyPage(String url, String title) {
        try {
            PrivacyConfig.trackEvent("click");

            Intent intent = new Intent(this, PrivacyPolicyActivity.class);
            intent.putExtra("policy_title", title);
            intent.putExtra("url", url);
            intent.putExtra("upload_point", false);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "please reopen app and retry", Toast.LENGTH_SHORT).show();
        }
    }
}
