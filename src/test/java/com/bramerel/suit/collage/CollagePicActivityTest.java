/*
 * Drives the collage editor activity under Robolectric with native graphics, feeding it
 * solid-colour PNGs written to the app cache and handed over in the extras the photo picker would
 * send. pickerResult builds that launch intent, and settle pumps the main looper between short
 * real sleeps so that background image loading can post its results. The tests then read bitmaps
 * rendered by the template view. The first test checks that every picked colour shows up in the
 * output for 2, 3 and 9 photos. The second walks the bottom-bar panels by tapping RecyclerView
 * items through click, compares renders with diff, and catches the saved picture through a
 * subclass that overrides onShareClick.
 */
package com.bramerel.suit.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.bramerel.suit.collage.activity.CollagePicActivity;
import com.bramerel.suit.collage.widget.CollageLayoutView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.collage.widget.CollageTopBar;
import com.bramerel.suit.collage.widget.CollageViewAdjustBar;
import com.bramerel.suit.collage.widget.filters.CollageViewFiltersBar;
import com.bramerel.pics.freecollagemodule.widget.frame.OnlineFrameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.collage.photoselector.service.ImageMediaItem;
import org.obvivex.collagelayout.CollageLayoutTest;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollagePicActivityTest {
    /**
     * Nine distinct colours, one per photo, so that each photo can be searched for in the output.
     * pickerResult indexes this array by photo number, so a count above nine throws
     * ArrayIndexOutOfBoundsException.
     */
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
            Color.MAGENTA, Color.WHITE, Color.GRAY, Color.BLACK};

    /**
     * Writes count PNGs, named photo0, photo1 and so on, into the cache dir, each a solid
     * COLORS[i]. It lists the file Uris and matching ImageMediaItems, each carrying the same uri
     * and path, under the extras keys the activity reads. Each call rewrites files of the same
     * names, so the tests share these files.
     */
    static Intent pickerResult(int count) throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<ImageMediaItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                CollageLayoutTest.solid(COLORS[i]).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Uri uri = Uri.fromFile(file);
            uris.add(uri);
            ImageMediaItem item = new ImageMediaItem();
            item.setUri(uri);
            item.setPath(file.getPath());
            items.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollagePicActivity.class);
        intent.putParcelableArrayListExtra("select_picture_uris", uris);
        intent.putParcelableArrayListExtra("select_picture_items", items);
        intent.putExtra("sItemType", "collage");
        return intent;
    }

    /**
     * Twenty rounds of a 50 ms real sleep followed by up to 100 ms of main-looper work, about one
     * second of wall time in all. The sleep gives worker threads time to post their results before
     * the looper is idled.
     */
    static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void thePickedPhotosAreLaidIntoATemplateForTheirCount() throws Exception {
        // Nine is the largest count COLORS can serve.
        for (int count : new int[]{2, 3, 9}) {
            ActivityController<CollagePicActivity> controller =
                    Robolectric.buildActivity(CollagePicActivity.class, pickerResult(count)).setup();
            settle();
            CollagePicActivity activity = controller.get();
            CollageLayoutView view = activity.findViewById(R.id.templateView);
            assertEquals(count, view.getUserImages().size());
            Bitmap out = view.getOutImage();
            assertNotNull(out);
            int found = 0;
            // For each colour, samples every fourth pixel in both axes and stops at the first
            // exact ARGB match, so a colour only counts if some cell shows it unblended at a
            // sampled point. found reaches count only when every photo appears.
            for (int i = 0; i < count; i++) {
                boolean seen = false;
                for (int y = 0; y < out.getHeight() && !seen; y += 4) {
                    for (int x = 0; x < out.getWidth() && !seen; x += 4) {
                        seen = out.getPixel(x, y) == COLORS[i];
                    }
                }
                if (seen) found++;
            }
            assertEquals(count, found);
            // Each editor is torn down before the next count starts.
            controller.pause().stop().destroy();
        }
    }

    /** The editor as CollageActivity extends it: the share step receives the finished picture. */
    public static class SavingCollage extends CollagePicActivity {
        /**
         * Null until the Save path reaches the share step; the second test asserts it was filled.
         */
        Bitmap shared;

        @Override
        protected void onShareClick(Bitmap shareBitmap) {
            shared = shareBitmap;
        }
    }

    /**
     * RecyclerView creates view holders only during a layout pass, so the list is measured and
     * laid out at a fixed 1080x200 before the lookup. A position outside that area has no holder,
     * and the lookup then gives null and a NullPointerException.
     */
    private static void click(View root, int listId, int position) throws Exception {
        RecyclerView list = root.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    /**
     * Depth-first search that checks the view itself first, then its children in order. Returns
     * the first instance of type, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns -1 when the sizes differ, else the number of differing pixels on a 3-pixel grid. A
     * caller testing for a result other than 0 therefore also passes when only the size changed.
     */
    private static int diff(Bitmap a, Bitmap b) {
        if (a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) return -1;
        int n = 0;
        for (int y = 0; y < a.getHeight(); y += 3) {
            for (int x = 0; x < a.getWidth(); x += 3) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) n++;
            }
        }
        return n;
    }

    @Test
    public void templateRatioAdjustBackgroundAndFramePanelsChangeTheSharedPicture() throws Exception {
        ActivityController<SavingCollage> controller = Robolectric.buildActivity(SavingCollage.class, pickerResult(3)).setup();
        SavingCollage activity = controller.get();
        settle();
        View root = activity.getWindow().getDecorView();
        CollageLayoutView view = activity.findViewById(R.id.templateView);
        Bitmap first = view.getOutImage();
        // the tool bar is on screen once the editor has settled
        assertTrue(activity.findViewById(R.id.bottom_bar_view).isShown());

        // Layout: the second template of the list
        click(root, R.id.bottom_bar_list, 0);
        click(root, R.id.template_list, 1);
        Bitmap second = view.getOutImage();
        assertTrue(diff(first, second) != 0);

        // Ratio: 4:5 makes the picture taller than wide
        click(root, R.id.bottom_bar_list, 1);
        click(root, R.id.scale_list, 1);
        Bitmap ratio = view.getOutImage();
        assertTrue(ratio.getHeight() > ratio.getWidth());

        // Adjust: a wider inner gap
        click(root, R.id.bottom_bar_list, 2);
        ViewGroup adjust = find(root, CollageViewAdjustBar.class);
        ((SeekBar) ((ViewGroup) adjust.getChildAt(1)).getChildAt(1)).setProgress(20);
        settle();
        Bitmap gap = view.getOutImage();
        assertTrue(diff(ratio, gap) != 0);

        // Background: black behind the gaps
        Bitmap white = view.getOutputImage(view.getWidth());
        click(root, R.id.bottom_bar_list, 3);
        click(root, R.id.ry_group, 3);
        Bitmap black = view.getOutputImage(view.getWidth());
        assertEquals(Color.WHITE, white.getPixel(white.getWidth() / 2, 1));
        assertEquals(Color.BLACK, black.getPixel(black.getWidth() / 2, 1));

        // Frame: the first frame of the local group is drawn round the picture
        click(root, R.id.bottom_bar_list, 5);
        RecyclerView pages = find(root, OnlineFrameView.class).findViewById(R.id.ry_content);
        // The frame pages list sits inside OnlineFrameView and gets the same hand layout as in
        // click. This makes page 0's holder exist before click looks up R.id.ry inside it.
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 200);
        Bitmap before = view.getOutputImage(view.getWidth());
        click(pages, R.id.ry, 0);
        Bitmap framed = view.getOutputImage(view.getWidth());
        assertTrue(diff(before, framed) > 0);

        // Filter: its panel opens over the bar, and stays open for the save
        click(root, R.id.bottom_bar_list, 4);
        assertTrue(find(root, CollageViewFiltersBar.class).isShown());

        // Save hands the finished picture on
        ((ViewGroup) activity.findViewById(R.id.templateTopBar)).getChildAt(1).performClick();
        settle();
        assertNotNull(activity.shared);
        // Aspect ratios are compared within 0.02 rather than pixel sizes, so a share bitmap
        // rendered at another resolution still matches.
        assertEquals(black.getWidth() * 1f / black.getHeight(), activity.shared.getWidth() * 1f / activity.shared.getHeight(), 0.02f);

        // the editor closes; in a new one a tap on a photo shows its per-photo bar
        controller.pause().stop().destroy();
        CollagePicActivity next = Robolectric.buildActivity(CollagePicActivity.class, pickerResult(3)).setup().get();
        settle();
        View cells = next.findViewById(R.id.collage_layout);
        long t = android.os.SystemClock.uptimeMillis();
        // Down and up at the same point, a quarter of the way in from the top-left, with 10 ms
        // between them, form a tap inside the cell area.
        cells.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, cells.getWidth() / 4f, cells.getHeight() / 4f, 0));
        cells.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, cells.getWidth() / 4f, cells.getHeight() / 4f, 0));
        settle();
        assertTrue(next.findViewById(R.id.layout_photo_editor).isShown());
    }
}
