/*
 * Runs the home screen variant that holds the feature buttons and a settings button, and reports
 * each tap and exit to several analytics backends. onCreate builds the layout through initAdConfig
 * and setupViews, then wires the remaining buttons. Feature buttons first go through
 * PermissionRequester, which asks for media permissions on Android 13 and later and for storage
 * permissions before that, while the settings button opens HomeSettingActivity directly. The
 * public on...Click methods funnel into private starters. Each starter counts the tap in
 * homeClickCount, logs it and opens the matching photo selector with an sItemType extra. The back
 * key uses homeClickCount and lastBackPressTime to require a double press and to report exits made
 * without opening any feature.
 */
package com.miribex.StylePhotoCartoonFrame;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.miribex.StylePhotoCartoonFrame.Application.ABTestConfig;
import com.miribex.StylePhotoCartoonFrame.Application.StylePhotoCartoonFrameApplication;
import com.miribex.StylePhotoCartoonFrame.activity.CollagePhotoSelector;
import com.miribex.StylePhotoCartoonFrame.activity.FramePhotoSelectorActivity;
import com.miribex.StylePhotoCartoonFrame.activity.FreeCollagePhotoSelector;
import com.miribex.StylePhotoCartoonFrame.activity.SquarePhotoSelectorActivity;
import com.miribex.StylePhotoCartoonFrame.aibox.AIBoxEffectListActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.privacy.ui.PrivacyAgreementHelper;
import com.privacy.ui.PrivacyConfig;

import java.util.HashMap;
import java.util.Map;

import app.analytics.FirebaseLogger;
import app.analytics.ThinkingLogger;
import events.UserEvents;
import org.obvivex.sysutillib.activity.BaseActivity;
import org.json.JSONException;
import org.json.JSONObject;
import prefs.PrefUtil;
import res.Ids;
import res.Layouts;
import screen.ScreenEventHelper;
import startup.StartupManager;
import stats.AnalyticsAgent;

public class ABTestMainActivity extends BaseActivity {

    /**
     * Counts feature launches made through the start... methods during this activity instance's
     * life. It stays 0 until one of them runs, which is what the back-key handler checks to report
     * an exit with no feature opened.
     */
    private int homeClickCount = 0;
    /**
     * Wall-clock time in milliseconds of the last back press that only showed the warning toast.
     * The starting value of 0 means none yet, so the first press always warns because its gap from
     * 0 exceeds 2000.
     */
    long lastBackPressTime = 0;

    /**
     * Counts the tap, logs it to the home analytics, Firebase, the UserEvents recorder and
     * ThinkingLogger, then opens the collage selector. The same value 'collage' is used for the
     * sItemType extra and for the ThinkingLogger event name.
     */
    private void startCollage() {
        homeClickCount++;
        trackHomeEvent("home_btn", "collage");
        FirebaseAnalytics.getInstance(this).logEvent("home_collage_click", null);

        UserEvents.record(this, "collage_click");

        Intent intent = new Intent(this, CollagePhotoSelector.class);
        intent.putExtra("sItemType", "collage");
        startActivity(intent);
        // The JSON payload is built after startActivity, so a JSONException only loses this log
        // entry; the selector has already been launched.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action_Type", "click");
            ThinkingLogger.track(this, "collage", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same sequence as startCollage but has no UserEvents record; it launches the
     * frame selector tagged 'frame'.
     */
    private void startFrame() {
        homeClickCount++;
        trackHomeEvent("home_btn", "frame");
        FirebaseAnalytics.getInstance(this).logEvent("home_frame_click", null);

        Intent intent = new Intent(this, FramePhotoSelectorActivity.class);
        intent.putExtra("sItemType", "frame");
        startActivity(intent);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action_Type", "click");
            ThinkingLogger.track(this, "frame", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other starters, this one logs to both the home and page analytics streams. It
     * tags the selector and the ThinkingLogger event with 'free', while the home event uses
     * 'freestyle'.
     */
    private void startFreestyle() {
        homeClickCount++;
        trackHomeEvent("home_btn", "freestyle");
        trackPageEvent("freecollage", "home_click");
        FirebaseAnalytics.getInstance(this).logEvent("home_freestyle_click", null);

        Intent intent = new Intent(this, FreeCollagePhotoSelector.class);
        intent.putExtra("sItemType", "free");
        startActivity(intent);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action_Type", "click");
            ThinkingLogger.track(this, "free", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the square selector with item type 'edit'. The home analytics value is 'square' and
     * the Firebase event says 'effect', so each backend sees a different name for this one
     * feature.
     */
    private void startEffect() {
        homeClickCount++;
        trackHomeEvent("home_btn", "square");
        FirebaseAnalytics.getInstance(this).logEvent("home_effect_click", null);

        Intent intent = new Intent(this, SquarePhotoSelectorActivity.class);
        intent.putExtra("sItemType", "edit");
        startActivity(intent);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action_Type", "click");
            ThinkingLogger.track(this, "edit", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public and static so that other screens, such as PIPActivity, report page events through it.
     * The map holds one entry, eventName mapped to eventValue, and is sent as 'page_new' while the
     * application's firstLaunch flag is set, otherwise as 'page'. For example,
     * trackPageEvent("frame","show") on a first launch sends page_new with {frame=show}.
     */
    public static void trackPageEvent(String eventName, String eventValue) {

        Map<String,String> mapInfo = new HashMap<String,String>();

        mapInfo.put(eventName,eventValue);
        if(StylePhotoCartoonFrameApplication.firstLaunch){
            AnalyticsAgent.onEvent("page_new",mapInfo);
        }else{
            AnalyticsAgent.onEvent("page",mapInfo);
        }

    }

    /**
     * Builds a one-entry map {eventName=eventValue} and sends it to AnalyticsAgent under an event
     * name picked by the application's firstLaunch flag.
     */
    private void trackHomeEvent(String eventName, String eventValue) {

        Map<String,String> mapInfo = new HashMap<String,String>();
        mapInfo.put(eventName,eventValue);

        if(StylePhotoCartoonFrameApplication.firstLaunch){
            AnalyticsAgent.onEvent("home",mapInfo);
        }else{
            AnalyticsAgent.onEvent("home_new",mapInfo);
        }
    }

    /**
     * ABTestConfig is initialized before any view exists. setupViews then sets the content view,
     * which setupClickListeners in onCreate relies on because its findViewById calls need the
     * inflated layout.
     */
    private void initAdConfig() {
        ABTestConfig.initialize(this);
        setupViews();
    }

    private void setupViews() {
        setContentView(Layouts.activity_ab_test_main);
        // Freestyle is the only button wired here rather than in setupClickListeners. The
        // ab_user_separate event below is logged with value test_b each time this layout is set
        // up.
        View btn = findViewById(Ids.btn_home_freestyle);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Android 13 (TIRAMISU) replaced broad storage access with per-media permissions,
                // so newer devices ask for media access and older ones ask for storage access. The
                // permission result comes back through onRequestPermissionsResult below.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    PermissionRequester.requestMediaForFreestyle(ABTestMainActivity.this);
                }else{
                    PermissionRequester.requestStorageForFreestyle(ABTestMainActivity.this);
                }

                FirebaseLogger.logEventWithParam("ab_home_click","function_name","freestyle");
            }
        });

        FirebaseLogger.logEventWithParam("ab_user_separate","home_add_freestyle","test_b");
    }

    /**
     * Same pattern as the other starters: it opens AIBoxEffectListActivity with item type 'aiBox'
     * and logs under the same name to ThinkingLogger.
     */
    private void startAiEffect() {
        homeClickCount++;
        trackHomeEvent("home_btn", "ai_effect");
        FirebaseAnalytics.getInstance(this).logEvent("home_ai_effect_click", null);

        Intent intent = new Intent(this, AIBoxEffectListActivity.class);
        intent.putExtra("sItemType", "aiBox");
        startActivity(intent);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action_Type", "click");
            ThinkingLogger.track(this, "aiBox", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each pair of public entry points (...Click and ...ItemClick) reaches the same private
     * starter. A tap and an item selection therefore both count once in homeClickCount and log
     * identical events.
     */
    public void onCollageClick() {
        startCollage();
    }

    public void onCollageItemClick() {
        startCollage();
    }

    public void onFrameClick() {
        startFrame();
    }

    public void onFrameItemClick() {
        startFrame();
    }

    public void onFreestyleClick() {
        startFreestyle();
    }

    public void onFreestyleItemClick() {
        startFreestyle();
    }

    public void onEffectClick() {
        startEffect();
    }

    public void onEffectItemClick() {
        startEffect();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initAdConfig must run before setupClickListeners because it sets the content view. In
        // the other order, findViewById would return null and the listener setup would throw.
        super.onCreate(savedInstanceState);
        initAdConfig();
        setupClickListeners();

        FirebaseLogger.logEvent("ab_home_enter");

        trackHomeEvent("home", "show");
        FirebaseAnalytics.getInstance(this).logEvent("home_show", null);

        // The remote share_page value is stored only when it is non-empty, so an empty or
        // unfetched remote value keeps whatever style was saved earlier.
        String sharePageStyle = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("share_page");
        if (!TextUtils.isEmpty(sharePageStyle)) {
            PrefUtil.put( this,"share_page", "page_style", sharePageStyle);
        }

        // These static fields are also read by HomeSettingActivity for its policy items, so the
        // values set here decide which pages both screens open.
        PrivacyConfig.termsOfServiceUrl = "https://policy.example/TermsofService/";
        PrivacyConfig.privacyPolicyUrl = "https://policy.example/PrivacyPolicy/";
        PrivacyAgreementHelper policyManager = new PrivacyAgreementHelper(this, "Photo CollageMaker");
        policyManager.setOnAgreementListener(new PrivacyAgreementHelper.OnAgreementListener(){
            @Override
            public void onAgree() {

            }

            // finish alone would only close this activity; System.exit(0) then stops the whole
            // process.
            @Override
            public void onDisagree() {
                finish();
                System.exit(0);
            }
        });
        policyManager.check();

        StartupManager.getInstance(getApplicationContext()).start();
        ScreenEventHelper.attach(this);
        UserEvents.init(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Worked example: presses at t=5000 ms and t=6200 ms differ by 1200, which is not over
        // 2000, so the second press logs the exit events and falls through to the superclass
        // handler. A press at t=8000 after one at 5000 differs by 3000, so it only warns again and
        // resets the timer.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            long currentTime = System.currentTimeMillis();
            // The first back press only warns; a second one within two seconds exits.
            if(currentTime - lastBackPressTime > 2000)
            {
                lastBackPressTime = currentTime;
                Toast.makeText(this,"Tap back again to exit app",Toast.LENGTH_SHORT).show();
                return true;
            }else {
                // homeClickCount is 0 only if no starter ran in this activity instance, so this
                // extra event marks users who leave without opening any feature.
                if (homeClickCount == 0) {
                    trackHomeEvent("home", "none_option_exit");
                    FirebaseAnalytics.getInstance(this).logEvent("home_none_option_exit", null);
                }

                trackHomeEvent("home", "exit");
                FirebaseAnalytics.getInstance(this).logEvent("home_exit", null);
            }
        }


        // Non-back keys and the confirming second back press both reach the superclass. Returning
        // true above consumes the first press, so the activity stays open.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to PermissionRequester, with this activity, before the default
        // handling runs.
        PermissionRequester.onPermissionResult(this,requestCode,grantResults);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Public, and called from onCreate after the layout exists. Each feature button requests the
     * permission that suits the Android version and logs ab_home_click with its feature name.
     * Settings needs no permission and opens its screen directly.
     */
    public void setupClickListeners() {
        View btn = findViewById(Ids.btn_home_edit);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    PermissionRequester.requestMediaForEdit(ABTestMainActivity.this);
                }else{
                    PermissionRequester.requestStorageForEdit(ABTestMainActivity.this);
                }

                FirebaseLogger.logEventWithParam("ab_home_click","function_name","edit");
            }
        });

        View btn2 = findViewById(Ids.btn_home_collage);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    PermissionRequester.requestMediaForCollage(ABTestMainActivity.this);
                }else{
                    PermissionRequester.requestStorageForCollage(ABTestMainActivity.this);
                }

                FirebaseLogger.logEventWithParam("ab_home_click","function_name","collage");
            }
        });
        View btn3 = findViewById(Ids.btn_home_frame);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    PermissionRequester.requestMediaForFrame(ABTestMainActivity.this);
                }else{
                    PermissionRequester.requestStorageForFrame(ABTestMainActivity.this);
                }

                FirebaseLogger.logEventWithParam("ab_home_click","function_name","frame");
            }
        });

        View btn5 = findViewById(Ids.btn_home_ai_effect);
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    PermissionRequester.requestMediaForAiEffect(ABTestMainActivity.this);
                }else{
                    PermissionRequester.requestStorageForAiEffect(ABTestMainActivity.this);
                }

                FirebaseLogger.logEventWithParam("ab_home_click","function_name","ai_effect");
            }
        });

        View btn4 = findViewById(Ids.btn_home_setting);
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseLogger.logEventWithParam("ab_home_click","function_name","setting");
                Intent intent = new Intent(ABTestMainActivity.this, HomeSettingActivity.class);
                intent.putExtra("sItemType", "setting");
                startActivity(intent);

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("action_Type", "click");
                    ThinkingLogger.track(ABTestMainActivity.this, "setting", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onAiEffectClick() {
        startAiEffect();
    }

    public void onAiEffectItemClick() {
        startAiEffect();
    }

}
