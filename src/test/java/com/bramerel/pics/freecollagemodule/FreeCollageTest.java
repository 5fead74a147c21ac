/*
 * Drives FreeActivity end to end with three solid-colour photos and a local MaterialServer over
 * stubs/materials. After waiting for the photos to appear as stickers on the canvas, it moves,
 * scales, rotates and deletes the top photo. It then changes the ratio, the background colour, two
 * online backgrounds, the filter, a sticker and a frame, checking after each step that
 * getOutputImage renders something new. Finally it saves and checks the JPEG handed to
 * ShareActivity. Loops of up to 1000 idle rounds wait for work done off the main thread.
 */
package com.bramerel.pics.freecollagemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.pics.freecollagemodule.activity.FreeStyleActivity;
import com.bramerel.pics.freecollagemodule.background.BgHttp;
import com.bramerel.pics.freecollagemodule.background.online.NetJsonCache;
import com.bramerel.pics.freecollagemodule.view.FreeView;
import com.miribex.StylePhotoCartoonFrame.ShareActivity;
import com.miribex.StylePhotoCartoonFrame.activity.FreeActivity;
import com.miribex.sticker.list.StickerPagerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.instasticker.core.StickerEntry;
import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import materialserver.MaterialServer;
import network.MaterialHosts;
import save.BitmapSaverTest;

/**
 * The free collage started as its picker starts it: three photos, sItemType "free", in a fresh
 * process with the materials server of stubs/ running.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeCollageTest {
    /** The colours of the sample online backgrounds of two groups (stubs/materials/getGroupFreeBackgrounds). */
    private static final int WARM = 0xfff0821e, CYAN = 0xff1ec8f0;

    /**
     * The real sleep gives background threads time to run. idleFor then advances the main looper
     * clock by 20 ms and runs the tasks that fall due, including delayed posts.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    /**
     * Writes a 120x90 PNG of one colour into the cache directory and returns its file Uri.
     */
    private static Uri photo(String name, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /**
     * Reads the bitmap only if getOutputImage invokes the callback before it returns; otherwise
     * the result is null.
     */
    private static Bitmap output(FreeView view) {
        final Bitmap[] out = new Bitmap[1];
        view.getOutputImage(240, bmp -> out[0] = bmp);
        return out[0];
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same, and the final 0 is the meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * The midpoint move gives the view an intermediate position before the end of the drag.
     */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    private static void clickItem(RecyclerView list, int position, int childId) throws InterruptedException {
        idle();
        // Lays the list out at 800x200 so that view holders exist for the visible positions. A
        // position outside that area has no holder, and findViewHolderForAdapterPosition returns
        // null for it.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 200);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? item : item.findViewById(childId)).performClick();
        idle();
    }

    @Test
    public void photosAreScatteredEditedAndSavedAsJpeg() throws Exception {
        // Registers the test provider under MediaStore.AUTHORITY so the save step at the end has
        // somewhere to write its output.
        Robolectric.setupContentProvider(BitmapSaverTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        MaterialServer server = new MaterialServer(new File("stubs/materials"), 0);
        server.start();
        System.setProperty(MaterialHosts.PROPERTY, server.getBaseUrl());
        System.setProperty("materials.key", server.getPublicKey());
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(photo("red", Color.RED));
        uris.add(photo("green", Color.GREEN));
        uris.add(photo("blue", Color.BLUE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeActivity.class)
                .putParcelableArrayListExtra("uris", uris)
                .putParcelableArrayListExtra("select_picture_uris", uris)
                .putExtra("sItemType", "free");
        // setup runs the activity through create, start, resume and visible.
        FreeActivity activity = Robolectric.buildActivity(FreeActivity.class, intent).setup().get();
        FreeView freeView = activity.findViewById(R.id.free_view);
        StickerCanvasView canvas = freeView.getSfcView_faces();
        for (int i = 0; i < 1000 && canvas.getStickersCount() < 3; i++) {
            idle();
        }
        // scattered: three photos, each turned
        assertEquals(3, canvas.getStickersCount());
        Bitmap before = output(freeView);

        // The third sticker, held as top, is the one every later gesture acts on.
        StickerEntry top = canvas.getStickers().get(2);
        PointF c = top.getCenter();
        // A drag that starts at the centre shifts the sticker by 15 px across and 10 px down.
        drag(canvas, c.x, c.y, c.x + 15, c.y + 10);
        Bitmap moved = output(freeView);
        assertFalse("move", moved.sameAs(before));

        float[] k = top.getCorners();
        c = top.getCenter();
        // Corners are stored as x,y pairs, so k[4], k[5] is the third corner. Dragging it to 1.3
        // times its offset from the centre enlarges the sticker.
        drag(canvas, k[4], k[5], c.x + (k[4] - c.x) * 1.3f, c.y + (k[5] - c.y) * 1.3f);
        Bitmap scaled = output(freeView);
        assertFalse("scale", scaled.sameAs(moved));

        k = top.getCorners();
        c = top.getCenter();
        // The target is the corner's offset from the centre turned by 90 degrees: offset (dx, dy)
        // becomes (-dy, dx), so (10, 20) becomes (-20, 10).
        drag(canvas, k[4], k[5], c.x - (k[5] - c.y), c.y + (k[4] - c.x));
        Bitmap rotated = output(freeView);
        assertFalse("rotate", rotated.sameAs(scaled));

        k = top.getCorners();
        // A tap on the first corner, k[0], k[1], removes the sticker and takes the count from 3 to
        // 2.
        touch(canvas, MotionEvent.ACTION_DOWN, k[0], k[1]);
        touch(canvas, MotionEvent.ACTION_UP, k[0], k[1]);
        assertEquals("delete", 2, canvas.getStickersCount());
        Bitmap deleted = output(freeView);
        assertFalse("delete", deleted.sameAs(rotated));

        // ratio 1:1 from the ratio panel
        activity.findViewById(R.id.ly_ratio).performClick();
        // Item 1 of the ratio list gives the square output checked next.
        clickItem(activity.findViewById(R.id.scale_list), 1, 0);
        idle();
        Bitmap square = output(freeView);
        assertEquals(square.getWidth(), square.getHeight());
        // The square output must differ in height from the earlier one, which shows the ratio
        // actually changed.
        assertTrue("ratio", deleted.getHeight() != square.getHeight());

        // a colour of the background panel (opened once the online list has come)
        for (int i = 0; i < 1000 && new NetJsonCache(activity).get(BgHttp.getInstance(activity).getBgNetUrl()) == null; i++) {
            idle();
        }
        // The background panel is opened only once NetJsonCache holds the online list for the
        // BgHttp URL, so its online pages have content.
        activity.findViewById(R.id.ly_bg).performClick();
        ViewPager pager = activity.findViewById(R.id.bg_pager);
        // instantiateItem returns the page view for index 0, the colour page, without swiping to
        // it.
        View colours = (View) pager.getAdapter().instantiateItem(pager, 0);
        clickItem((RecyclerView) colours.findViewById(R.id.recyclerview), 3, R.id.iv_bg_icon);
        Bitmap coloured = output(freeView);
        assertFalse("background", coloured.sameAs(square));

        // the first background of the online group: its group downloads, then it is drawn
        RecyclerView online = ((View) pager.getAdapter().instantiateItem(pager, 2)).findViewById(R.id.recyclerview);
        // Page 2 is the first online group, and it holds exactly one background.
        assertEquals("online backgrounds", 1, online.getAdapter().getItemCount());
        clickItem(online, 0, R.id.iv_bg_icon);
        // Polls until pixel (1, 1) of the output turns WARM, that is, until the group has
        // downloaded and its background is drawn.
        for (int i = 0; i < 1000 && output(freeView).getPixel(1, 1) != WARM; i++) {
            idle();
        }
        assertEquals("online background", WARM, output(freeView).getPixel(1, 1));
        // the second group's background is its own
        clickItem(((View) pager.getAdapter().instantiateItem(pager, 3)).findViewById(R.id.recyclerview), 0, R.id.iv_bg_icon);
        // Page 3, the second group, must show CYAN, its own colour, and not the first group's
        // WARM.
        for (int i = 0; i < 1000 && output(freeView).getPixel(1, 1) != CYAN; i++) {
            idle();
        }
        Bitmap cyan = output(freeView);
        assertEquals("second online background", CYAN, cyan.getPixel(1, 1));
        // Every step after this one runs without the server.
        server.stop();

        // filter every photo (GPU filters render only on a device: the photos are replaced)
        Bitmap photo0 = canvas.getStickers().get(0).getSticker().getBitmap();
        activity.findViewById(R.id.ly_filter).performClick();
        clickItem(activity.findViewById(R.id.filters_content), 1, R.id.content_img);
        // The filter is checked by identity: the first photo's sticker must now hold a different
        // Bitmap object.
        assertNotSame("filter", photo0, canvas.getStickers().get(0).getSticker().getBitmap());

        // the first sticker of the sticker panel, whose data the editor starts (the local "fun" group, offline)
        System.setProperty(MaterialHosts.PROPERTY, "http://127.0.0.1:1");
        activity.findViewById(R.id.ly_sticker).performClick();
        ViewPager stickers = activity.findViewById(R.id.sticker_bar_pager);
        // Waits until the pager has an adapter and at least one attached page.
        for (int i = 0; i < 1000 && (stickers.getAdapter() == null || stickers.getChildCount() == 0); i++) {
            idle();
        }
        StickerPagerAdapter pages = (StickerPagerAdapter) stickers.getAdapter();
        RecyclerView grid = null;
        // getView(0) can be null, or its grid not yet laid out, so this loop retries until
        // position 0 has a holder.
        for (int i = 0; i < 1000 && grid == null; i++) {
            idle();
            View page = pages.getView(0);
            RecyclerView g = page == null ? null : (RecyclerView) page.findViewById(R.id.sticker_recycler_view);
            grid = g != null && g.findViewHolderForAdapterPosition(0) != null ? g : null;
        }
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sticker_thumb).performClick();
        for (int i = 0; i < 1000 && canvas.getStickersCount() < 3; i++) {
            idle();
        }
        // Two photos plus the new sticker bring the count back to 3.
        assertEquals("sticker", 3, canvas.getStickersCount());
        Bitmap withSticker = output(freeView);
        assertFalse("sticker", withSticker.sameAs(cyan));

        // the first frame of the local group in the frame panel
        activity.findViewById(R.id.ly_frame).performClick();
        RecyclerView groups = activity.findViewById(R.id.ry_content);
        RecyclerView local = null;
        for (int i = 0; i < 1000 && local == null; i++) {
            idle();
            // The width is fixed at 320 and the height capped at 400 so the group list lays out
            // its first row; that row's inner list, R.id.ry, holds the frames.
            groups.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
            groups.layout(0, 0, 320, groups.getMeasuredHeight());
            RecyclerView.ViewHolder page = groups.findViewHolderForAdapterPosition(0);
            local = page == null ? null : (RecyclerView) page.itemView.findViewById(R.id.ry);
        }
        // A childId of 0 clicks the item view itself.
        clickItem(local, 0, 0);
        idle();
        Bitmap framed = output(freeView);
        assertFalse("frame", framed.sameAs(withSticker));

        activity.findViewById(R.id.tv_free_save).performClick();
        // Saving ends by starting the next activity, and this loop waits until one has been
        // started.
        for (int i = 0; i < 1000 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            idle();
        }
        // The property is cleared before the assertions below run.
        System.clearProperty(MaterialHosts.PROPERTY);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The saved image is read back through the content resolver from the "uri" extra of the
        // started intent.
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(share.getStringExtra("uri")))) {
            Bitmap jpeg = BitmapFactory.decodeStream(in);
            // The JPEG is square, with a side equal to FreeStyleActivity.getImageQuality.
            assertEquals(FreeStyleActivity.getImageQuality(activity), jpeg.getWidth());
            assertEquals(jpeg.getWidth(), jpeg.getHeight());
            int p = jpeg.getPixel(jpeg.getWidth() / 20, jpeg.getHeight() / 20);
            // The pixel near the top-left corner must be within a total difference of 24 from
            // CYAN's red 0x1e, green 0xc8 and blue 0xf0, which allows for JPEG loss. For example,
            // a pixel of (32, 198, 241) differs by 2 + 2 + 1 = 5.
            assertTrue("online background", Math.abs(Color.red(p) - 0x1e) + Math.abs(Color.green(p) - 0xc8) + Math.abs(Color.blue(p) - 0xf0) < 24);
        }
    }
}
