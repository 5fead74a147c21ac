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
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
            Color.MAGENTA, Color.WHITE, Color.GRAY, Color.BLACK};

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

    static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void thePickedPhotosAreLaidIntoATemplateForTheirCount() throws Exception {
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
            controller.pause().stop().destroy();
        }
    }
}
