/*
 * Drives the app from its launcher activity through home, the privacy agreement, the
 * permission-gated photo pickers, settings, the editors' save and the share screen.
 * startFromLauncher creates the manifest's content providers once per Application, starts the
 * single launcher activity and builds the home screen it opens. It keeps that home screen's
 * controller in a static field so tests can move it through the lifecycle. After each test,
 * endTheProcess puts the process lifecycle owner's private fields back to a fresh start, because
 * that singleton outlives the test's Application. Helpers accept the privacy dialog, press back,
 * wait on the main looper and pick the one photo in a picker.
 */
package com.miribex.StylePhotoCartoonFrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.galmerix.photocartoonframe.R;
import com.miribex.StylePhotoCartoonFrame.activity.CollageActivity;
import com.miribex.StylePhotoCartoonFrame.activity.CollagePhotoSelector;
import com.miribex.StylePhotoCartoonFrame.activity.FreeActivity;
import com.miribex.StylePhotoCartoonFrame.activity.SquareActivity;
import com.miribex.StylePhotoCartoonFrame.activity.FramePhotoSelectorActivity;
import com.miribex.StylePhotoCartoonFrame.activity.FreeCollagePhotoSelector;
import com.miribex.StylePhotoCartoonFrame.activity.SquarePhotoSelectorActivity;
import com.miribex.StylePhotoCartoonFrame.ad.openad.AppOpenAdController;
import com.miribex.StylePhotoCartoonFrame.aibox.AIBoxEffectListActivity;
import com.miribex.levelad.LevelTestGroupUtils;
import com.privacy.ui.PrivacyConfig;
import com.privacy.ui.PrivacyPolicyActivity;

import org.junit.After;
import org.junit.Test;
import org.obvivex.collage.photoselector.PhotoSelectorIds;
import org.obvivex.collage.photoselector.TestMediaStore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The app from its launcher: home, privacy agreement, permission-gated pickers, settings, share. */
@RunWith(RobolectricTestRunner.class)
public class AppNavigationTest {

    /**
     * Starts the manifest's launcher activity and follows it to the screen it opens. Before that it
     * does the host's part of a process start that Robolectric leaves out: Android creates the
     * manifest's content providers (ProcessLifecycleOwnerInitializer feeds the process lifecycle that
     * the ad start and the app-open ads wait for).
     */
    public static Activity startFromLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric makes a new Application for each test, so the providers are set up again
        // once per test and not again on a second launch within it.
        if (providersCreatedFor != app) {
            providersCreatedFor = app;
            try {
                // The provider list comes from the app's package info with GET_PROVIDERS, so each
                // provider declared in the manifest is instantiated and attached.
                for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                        PackageManager.GET_PROVIDERS).providers) {
                    Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class));
                }
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // The launcher intent must resolve to exactly one activity, or the class picked below
        // would be ambiguous.
        assertEquals(1, launchers.size());
        Activity start;
        try {
            // Only create runs, because the launcher activity is expected to finish at once,
            // handing over to home.
            start = Robolectric.buildActivity(
                    Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class), main)
                    .create().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        assertTrue(start.isFinishing());
        // The intent the launcher started becomes the home screen's intent, so home sees the same
        // extras.
        Intent next = shadowOf(start).getNextStartedActivity();
        // Home gets a full setup, and its controller is stored so the first test can pause, stop,
        // start and resume it.
        home = Robolectric.buildActivity(ABTestMainActivity.class, next).setup();
        return home.get();
    }

    /** The home screen that the last start from the launcher reached. */
    static ActivityController<ABTestMainActivity> home;

    /**
     * The Application whose providers were last created, compared by identity.
     */
    private static Application providersCreatedFor;

    /**
     * Each test stands for a process of its own, but Robolectric keeps static state between the tests
     * of a class: the process lifecycle starts afresh, as in a new process.
     */
    @After
    public void endTheProcess() throws ReflectiveOperationException {
        // Resets private fields of the lifecycle library's process owner by reflection, so the
        // names must match that library's fields or getDeclaredField throws.
        Object owner = ProcessLifecycleOwner.get();
        // Zero counters with pause and stop already marked sent is how the owner stands before any
        // activity starts. A new registry drops the observers added during the test.
        Object[][] fresh = {{"mStartedCounter", 0}, {"mResumedCounter", 0}, {"mPauseSent", true},
                {"mStopSent", true}, {"mRegistry", new LifecycleRegistry(ProcessLifecycleOwner.get())}};
        for (Object[] field : fresh) {
            java.lang.reflect.Field f = ProcessLifecycleOwner.class.getDeclaredField((String) field[0]);
            f.setAccessible(true);
            f.set(owner, field[1]);
        }
    }

    /**
     * Clicks the positive button only when the latest dialog is showing, then drains the looper so
     * work posted by the click runs. It returns that dialog, or null when none was ever shown.
     */
    static AlertDialog agreeIfAsked() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return dialog;
    }

    @Test
    public void theLauncherShowsHomeAndAFirstRunAsksThePrivacyAgreementFirst() {
        Activity home = startFromLauncher();
        assertNotNull(home.findViewById(R.id.btn_home_edit));
        AlertDialog agreement = agreeIfAsked();
        assertNotNull(agreement);
        // Agreeing closes the dialog, so home is no longer blocked by it.
        assertFalse(agreement.isShowing());

        // the foreground start read the local ad JSON; back from the background, an app-open ad is
        // asked for, gets no fill, and home stays usable
        assertEquals(100, LevelTestGroupUtils.getOpenappAdConfig("appopenad_load_rate"));
        AppOpenAdController appOpen = AppOpenAdController.getInstance(home);
        AppNavigationTest.home.pause().stop();
        // A second of looper time while stopped lets the process lifecycle report the move to the
        // background.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        AppNavigationTest.home.start();
        // The request starts on start, before resume.
        assertTrue(appOpen.isLoading());
        AppNavigationTest.home.resume();
        ShadowLooper.idleMainLooper();
        // With no fill, the controller ends up neither loading nor holding an ad.
        assertFalse(appOpen.isLoading() || appOpen.isLoaded());
        home.findViewById(R.id.btn_home_setting).performClick();
        assertEquals(HomeSettingActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Clearing the dialog record makes the null check below see only dialogs from the second
        // launch, and there are none, because the agreement was kept.
        ShadowDialog.reset();
        startFromLauncher();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void eachHomeButtonOpensItsPickerOnceThePermissionIsGranted() {
        ABTestMainActivity home = (ABTestMainActivity) startFromLauncher();
        agreeIfAsked();
        ShadowActivity shadow = shadowOf(home);
        shadow.clearNextStartedActivities();
        int[] buttons = {R.id.btn_home_edit, R.id.btn_home_collage, R.id.btn_home_frame,
                R.id.btn_home_freestyle, R.id.btn_home_ai_effect};
        Class<?>[] pickers = {SquarePhotoSelectorActivity.class, CollagePhotoSelector.class,
                FramePhotoSelectorActivity.class, FreeCollagePhotoSelector.class, AIBoxEffectListActivity.class};
        String[] types = {"edit", "collage", "frame", "free", "aiBox"};
        // Set.add returns false on a duplicate, so each feature must use a request code of its
        // own.
        java.util.Set<Integer> codes = new java.util.HashSet<>();
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // sdk 35: the media permission is asked first (each feature under its own code), no picker opens yet
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
            assertTrue(codes.add(request.requestCode));
            // Anything started before the grant has no component, which rules out any picker
            // having opened early.
            for (Intent started; (started = shadow.getNextStartedActivity()) != null; ) {
                assertNull(started.getComponent());
            }
            // The grant result is delivered straight to home, as the system would after the user
            // allows access.
            home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            Intent picker = shadow.getNextStartedActivity();
            assertEquals(pickers[i].getName(), picker.getComponent().getClassName());
            assertEquals(types[i], picker.getStringExtra("sItemType"));
        }
        // once granted, a button opens its picker at once
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        home.findViewById(R.id.btn_home_collage).performClick();
        assertEquals(CollagePhotoSelector.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsOpensAndEachRowActs() {
        ABTestMainActivity home = (ABTestMainActivity) startFromLauncher();
        agreeIfAsked();
        home.findViewById(R.id.btn_home_setting).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeSettingActivity.class.getName(), open.getComponent().getClassName());
        HomeSettingActivity settings = Robolectric.buildActivity(HomeSettingActivity.class, open).setup().get();
        ShadowActivity shadow = shadowOf(settings);

        // The version row shows the app's version name.
        assertEquals("1.0",
                ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        settings.findViewById(R.id.item_feedback).performClick();
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        settings.findViewById(R.id.item_share).performClick();
        // Share opens a chooser; the intent to share sits in its EXTRA_INTENT, and its text must
        // name the app's package.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(settings.getPackageName()));

        settings.findViewById(R.id.item_privacy_policy).performClick();
        Intent policy = shadow.getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(PrivacyConfig.privacyPolicyUrl, policy.getStringExtra("url"));
        settings.findViewById(R.id.item_terms).performClick();
        assertEquals(PrivacyConfig.termsOfServiceUrl, shadow.getNextStartedActivity().getStringExtra("url"));

        // ten quick taps arm the hidden switch, the next one turns the ad debug toasts on
        for (int i = 0; i < 11; i++) {
            settings.findViewById(R.id.item_toast_switch).performClick();
        }
        // Ten taps arm the switch and the eleventh turns it on, hence 11 rounds.
        assertEquals("ad toast switch on", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.btn_back).performClick();
        assertTrue(settings.isFinishing());
    }

    /**
     * Sends a back key down and then up, the pair a hardware press makes.
     */
    static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backTwiceOnHomeExits() {
        Activity home = startFromLauncher();
        agreeIfAsked();
        pressBack(home);
        assertFalse(home.isFinishing());
        // The first press only shows a hint and keeps home open; the second, checked below,
        // finishes it.
        assertEquals("Tap back again to exit app", ShadowToast.getTextOfLatestToast());
        pressBack(home);
        assertTrue(home.isFinishing());
    }

    /**
     * Drains the main looper and sleeps 10 ms per round for up to 2000 rounds, about 20 seconds,
     * then fails if the condition still does not hold.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens a picker as home does, waits for the camera tile and the one photo, taps the photo. */
    private static Activity pickThePhoto(Class<? extends Activity> picker, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), picker).putExtra("sItemType", type);
        Activity activity = Robolectric.buildActivity(picker, intent).setup().get();
        waitFor(() -> {
            GridView grid = activity.findViewById(PhotoSelectorIds.gridView);
            // A count of 2 is the camera tile at position 0 plus the one photo at position 1.
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
        });
        GridView grid = activity.findViewById(PhotoSelectorIds.gridView);
        // A fresh view is made for position 1, and its folder-name view takes the click that picks
        // the photo.
        grid.getAdapter().getView(1, null, grid).findViewById(PhotoSelectorIds.folderName).performClick();
        return activity;
    }

    @Test
    public void eachPickerOpensItsEditorWithThePickedPhoto() throws Exception {
        // The test media store and a mounted external storage state let the pickers list the one
        // added photo.
        TestMediaStore.install();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = TestMediaStore.addImage(RuntimeEnvironment.getApplication(), "Beach", Color.BLUE);
        // The collage editors get the photo's media store Uri, built from its row id.
        Uri media = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + TestMediaStore.idOf(photo));

        Class<?>[][] multi = {{CollagePhotoSelector.class, CollageActivity.class}, {FreeCollagePhotoSelector.class, FreeActivity.class}};
        for (Class<?>[] pair : multi) {
            Activity picker = pickThePhoto(pair[0].asSubclass(Activity.class), "collage");
            // Collage pickers take several photos, so a second tap on the check box confirms the
            // pick and opens the editor.
            picker.findViewById(PhotoSelectorIds.checkBox).performClick();
            Intent editor = shadowOf(picker).getNextStartedActivity();
            assertEquals(pair[1].getName(), editor.getComponent().getClassName());
            // The editor gets the picked Uris in order, here just the one.
            assertEquals(List.of(media), editor.getParcelableArrayListExtra("select_picture_uris"));
            assertEquals(1, editor.getParcelableArrayListExtra("select_picture_items").size());
            assertEquals("collage", editor.getStringExtra("sItemType"));
        }

        Class<?>[][] single = {{SquarePhotoSelectorActivity.class, SquareActivity.class}, {FramePhotoSelectorActivity.class, PIPActivity.class}};
        for (Class<?>[] pair : single) {
            Activity picker = pickThePhoto(pair[0].asSubclass(Activity.class), "edit");
            // Single-photo pickers open their editor on the tap itself and pass the file Uri.
            Intent editor = shadowOf(picker).getNextStartedActivity();
            assertEquals(pair[1].getName(), editor.getComponent().getClassName());
            assertEquals(Uri.fromFile(photo), editor.getParcelableExtra("uri"));
            assertEquals("edit", editor.getStringExtra("sItemType"));
            // The single-photo picker finishes itself once the editor is started.
            assertTrue(picker.isFinishing());
        }
    }

    @Test
    public void anEditorsSaveOpensTheShareScreenWithTheSavedImage() throws Exception {
        // A media store provider at MediaStore.AUTHORITY gives the editors' saves somewhere to
        // write.
        Robolectric.setupContentProvider(save.BitmapSaverTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "photo.png");
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        java.util.ArrayList<Uri> uris = new java.util.ArrayList<>(List.of(Uri.fromFile(file)));
        Intent intent = new Intent(app, CollageActivity.class).putExtra("sItemType", "collage")
                .putParcelableArrayListExtra("select_picture_uris", uris)
                .putParcelableArrayListExtra("select_picture_items", new java.util.ArrayList<android.os.Parcelable>());
        // Only create runs, enough to reach the share calls without a full lifecycle.
        CollageActivity collage = Robolectric.buildActivity(CollageActivity.class, intent).create().get();
        ShadowActivity shadow = shadowOf(collage);
        // Activities started during create are cleared, so the next one read is the share screen.
        shadow.clearNextStartedActivities();

        // A mutable copy goes in, so the editor gets a bitmap it may change or recycle.
        collage.onShareClick(picture.copy(Bitmap.Config.ARGB_8888, true));
        // The save runs in the background, so the test waits until an activity has been started.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent open = shadow.getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("collage", open.getStringExtra("sItemType"));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        android.graphics.drawable.BitmapDrawable shown = (android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) share.findViewById(R.id.previewImage)).getDrawable();
        // The preview shows the saved 40-pixel-wide picture.
        assertEquals(40, shown.getBitmap().getWidth());

        Intent free = new Intent(app, FreeActivity.class).putExtra("sItemType", "free")
                .putParcelableArrayListExtra("uris", uris);
        FreeActivity freeActivity = Robolectric.buildActivity(FreeActivity.class, free).create().get();
        freeActivity.getShareAct(picture.copy(Bitmap.Config.ARGB_8888, true));
        waitFor(() -> shadowOf(freeActivity).peekNextStartedActivity() != null);
        Intent freeShare = shadowOf(freeActivity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), freeShare.getComponent().getClassName());
        // The free editor passes the saved image as a Uri string, and its authority shows the save
        // went to the media store.
        assertEquals(MediaStore.AUTHORITY, Uri.parse(freeShare.getStringExtra("uri")).getAuthority());
    }

    @Test
    public void theShareScreenShowsTheSavedImageSharesItAndReturnsHome() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.png");
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(file);
        // The page style preference is set before the screen starts, so ShareActivity reads style
        // 1 when it is created.
        util.PrefUtil.put(RuntimeEnvironment.getApplication(), "share_page", "page_style", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("uri", uri.toString()).putExtra("sItemType", "collage");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        assertEquals(1, ShareActivity.pageStyle);
        ShadowActivity shadow = shadowOf(share);
        shadow.clearNextStartedActivities();

        share.findViewById(R.id.moreButton).performClick();
        // More opens a chooser; the share intent inside carries the saved Uri as its stream.
        Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.homeButton).performClick();
        Intent home = shadow.getNextStartedActivity();
        assertEquals(ABTestMainActivity.class.getName(), home.getComponent().getClassName());
        // Home is opened with FLAG_ACTIVITY_CLEAR_TOP, which closes the screens above the existing
        // home.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
