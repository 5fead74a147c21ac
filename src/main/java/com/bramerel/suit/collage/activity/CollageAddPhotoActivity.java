/*
 * Lets the user pick photos, capped by the "add_photo_num" intent extra (default 1), and hands the
 * chosen URIs and media items back to the caller with RESULT_OK as two parcelable array lists.
 */
package com.bramerel.suit.collage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.collage.photoselector.PhotoSelectActivity;
import org.obvivex.collage.photoselector.service.ImageMediaItem;

public class CollageAddPhotoActivity extends PhotoSelectActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int maxPick = getIntent().getIntExtra("add_photo_num", 1);
        setMaxPickPhotos(maxPick);
    }

    @Override
    public void onSelectPicturesFinish(List<Uri> uris, List<ImageMediaItem> items) {
        // A null or empty selection only shows a toast and returns, so no result is set and the
        // picker stays open.
        if (uris == null || uris.size() == 0) {
            Toast.makeText(this, "You should pick at least 1 picture", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        // Copies into ArrayList because putParcelableArrayListExtra accepts only that type.
        ArrayList<Uri> tempUris = new ArrayList<>(uris);
        ArrayList<ImageMediaItem> tempItems = new ArrayList<>(items);
        intent.putParcelableArrayListExtra("select_picture_uris", tempUris);
        intent.putParcelableArrayListExtra("select_picture_items", tempItems);
        setResult(RESULT_OK, intent);

        finish();
    }
}
