/*
 * Drives the collage photo pickers under Robolectric against TestMediaStore. setUp seeds three
 * images in two albums, adding beach1, cat, then beach2, so the store lists them newest first as
 * beach2, cat, beach1. waitFor pumps the main looper until a condition holds, waitForGrid uses it
 * to wait for a given cell count, and tapCell clicks a view inside a grid cell. The tests cover:
 * the multi picker switching albums, enforcing its maximum and returning its picks; the camera
 * tile's permission flow; the single picker's result intent; and SquarePicker's callbacks with the
 * camera.
 */
package org.obvivex.collage.photoselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.bramerel.suit.collage.activity.CollageAddPhotoActivity;
import com.bramerel.suit.collage.activity.SinglePhotoSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.collage.photoselector.service.ImageMediaItem;
import org.obvivex.collage.photoselector.view.PhotoSelectBarView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickersTest {
    private File beach1, beach2, cat;

    @Before
    public void setUp() throws Exception {
        TestMediaStore.install();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        beach1 = TestMediaStore.addImage(app, "Beach", Color.BLUE);
        cat = TestMediaStore.addImage(app, "Pets", Color.GRAY);
        // Beach thus ends up with two images and Pets with one.
        beach2 = TestMediaStore.addImage(app, "Beach", Color.YELLOW);
    }

    /** Picks the grid cell at position the way a tap on its photo does. */
    private static void tapCell(Activity activity, int position) {
        GridView grid = activity.findViewById(PhotoSelectorIds.gridView);
        // The cell is taken from the adapter rather than from laid-out children, so the tap does
        // not depend on the grid having drawn.
        View cell = grid.getAdapter().getView(position, null, grid);
        // Position 0 is the camera tile and is clicked through its countText view. Every other
        // cell is clicked through its folderName view.
        cell.findViewById(position == 0 ? PhotoSelectorIds.countText : PhotoSelectorIds.folderName).performClick();
    }

    private static GridView waitForGrid(Activity activity, int cells) {
        waitFor(() -> {
            GridView grid = activity.findViewById(PhotoSelectorIds.gridView);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() == cells;
        });
        return activity.findViewById(PhotoSelectorIds.gridView);
    }

    private static void waitFor(BooleanSupplier done) {
        // At most 2000 rounds of idling the main looper and sleeping 10 ms, giving background
        // loaders time to post results. The final assert fails the test if the condition never
        // held.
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

    private static Uri mediaUri(File file) {
        // Appends the store's row id to the external images URI; for example, id 3 gives that URI
        // with "/3" on the end. This matches what the multi picker returns.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + TestMediaStore.idOf(file));
    }

    @Test
    public void multiPickerListsAlbumsPicksUpToItsMaximumAndHandsThemOn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageAddPhotoActivity.class)
                .putExtra("add_photo_num", 2);
        CollageAddPhotoActivity activity = Robolectric.buildActivity(CollageAddPhotoActivity.class, intent).setup().get();
        // The grid starts on all images.
        waitForGrid(activity, 4); // camera tile + all three photos

        activity.findViewById(PhotoSelectorIds.headerText).performClick();
        ListView albums = activity.findViewById(PhotoSelectorIds.progressBar);
        // Waits for the album list to fill with three entries. Entry 1 is Beach, as the next
        // assert shows.
        waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 3);
        albums.performItemClick(null, 1, 1);
        assertEquals("Beach", ((TextView) activity.findViewById(PhotoSelectorIds.rootLayout)).getText().toString());
        waitForGrid(activity, 3); // camera tile + two beach photos

        // With newest first, positions 1 and 2 in Beach are beach2 and beach1, which fixes the
        // order of the returned URIs.
        tapCell(activity, 1);
        tapCell(activity, 2);
        // Entry 2 gives two cells, the camera tile and one photo, which is the single-image Pets
        // album.
        albums.performItemClick(null, 2, 2);
        waitForGrid(activity, 2);
        // A third pick over the limit of 2 is refused with a toast, and the select bar keeps its
        // two items.
        tapCell(activity, 1);
        assertEquals("You can pick up to 2 photos", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((PhotoSelectBarView) activity.findViewById(PhotoSelectorIds.overlay)).getItemCount());

        // This view finishes the pick and returns the result intent.
        activity.findViewById(PhotoSelectorIds.checkBox).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(activity.isFinishing());
        List<Uri> uris = shadow.getResultIntent().getParcelableArrayListExtra("select_picture_uris");
        ArrayList<ImageMediaItem> items = shadow.getResultIntent().getParcelableArrayListExtra("select_picture_items");
        assertEquals(List.of(mediaUri(beach2), mediaUri(beach1)), uris);
        // items lists the picks in order, so index 1 is beach1, the second photo picked.
        assertEquals("" + TestMediaStore.idOf(beach1), items.get(1).getId());
    }

    @Test
    public void cameraTileAsksForTheCameraPermissionAndGrantedStartsTheCapture() {
        CollageAddPhotoActivity activity = Robolectric.buildActivity(CollageAddPhotoActivity.class).setup().get();
        waitForGrid(activity, 4);

        // Without the camera permission, tapping the camera tile asks for it. Robolectric records
        // the request as a started activity with the permissions action.
        tapCell(activity, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        // Robolectric does not answer the request by itself, so the test grants the permission and
        // delivers the result by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(PhotoSelectActivity.COLLAGE_CAMERA_WITH_DATA, capture.requestCode);
        assertNotNull(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // The capture result grows the grid from four cells to five and puts one item in the
        // select bar.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertEquals(5, ((GridView) activity.findViewById(PhotoSelectorIds.gridView)).getAdapter().getCount());
        assertEquals(1, ((PhotoSelectBarView) activity.findViewById(PhotoSelectorIds.overlay)).getItemCount());
    }

    @Test
    public void singlePickerHandsOnTheChosenUri() {
        SinglePhotoSelectorActivity activity = Robolectric.buildActivity(SinglePhotoSelectorActivity.class).setup().get();
        waitForGrid(activity, 4);

        tapCell(activity, 2); // newest first: beach2, cat, beach1
        Intent result = shadowOf(activity).getResultIntent();
        // The single picker returns a file URI, whereas the multi picker returns content URIs, and
        // it finishes on a single tap with no confirm step.
        assertEquals(Uri.fromFile(cat), result.getParcelableExtra(SinglePhotoSelectorActivity.SELECT_PICTURE_URI));
        assertEquals("" + TestMediaStore.idOf(cat),
                ((ImageMediaItem) result.getParcelableExtra(SinglePhotoSelectorActivity.SELECT_PICTURE_ITEM)).getId());
    }

    /** The square picker's base, until the app's SquarePhotoSelectorActivity enters the build. */
    public static class SquarePicker extends selector.PhotoSelectorActivity {
        /**
         * Each field records the URI its callback received, so the test can check which callback
         * fired.
         */
        Uri chosen, obtained;

        @Override public void onPictureChosen(Uri uri) { chosen = uri; }
        @Override public void onPictureObtained(Uri uri) { obtained = uri; }
        @Override public void onSelectPictureException(String msg) { }
        @Override public void onCameraTakePictureException(String msg) { }
    }

    @Test
    public void singlePickerBaseHandsOnRenamedCallbacksAndOpensTheCamera() throws Exception {
        SquarePicker activity = Robolectric.buildActivity(SquarePicker.class).setup().get();
        waitForGrid(activity, 4);

        tapCell(activity, 1);
        // Position 1 is the newest image, beach2, reported through onPictureChosen.
        assertEquals(Uri.fromFile(beach2), activity.chosen);

        // Here the capture intent is started directly, with no permission step in the test.
        tapCell(activity, 0);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(PhotoSelectorActivity.CAMERA_WITH_DATA, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The EXTRA_OUTPUT URI goes through the app's file provider authority.
        assertEquals("com.galmerix.photocartoonframe.fileprovider", output.getAuthority());

        // An empty file is created at CameraUtils.lastImagePath before the result arrives.
        // onPictureObtained then receives that path parsed as a Uri.
        new File(CameraUtils.lastImagePath).createNewFile();
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertEquals(Uri.parse(CameraUtils.lastImagePath), activity.obtained);
    }
}
