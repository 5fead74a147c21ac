/*
 * Photo picker for the collage editor. It allows up to 20 photos and logs a gallery event with the
 * item type. When selection ends it starts CollageActivity with the chosen URIs and items, or
 * shows a toast if nothing was picked.
 */
package com.miribex.StylePhotoCartoonFrame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.analytics.ThinkingLogger;

import com.miribex.StylePhotoCartoonFrame.ABTestMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollagePhotoSelector extends org.obvivex.collage.photoselector.PhotoSelectActivity {
    private String itemType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setMaxPickPhotos(20);

        itemType = getIntent().getStringExtra("sItemType");

        try {
            JSONObject properties = new JSONObject();
            properties.put("action_Type", "gallery");
            ThinkingLogger.track2(this, itemType, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelectPicturesFinish(List uris, List items) {
        // A null or empty selection keeps the user on the picker.
        if (uris == null || uris.size() == 0) {
            Toast.makeText(CollagePhotoSelector.this, "You should pick at least 1 picture", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, CollageActivity.class);
            // Wrapped in new ArrayLists because putParcelableArrayListExtra takes that type. The
            // request code RETURN_FROM_COLLAGE comes from the base class, which uses it to
            // recognise the result.
            intent.putParcelableArrayListExtra("select_picture_uris", new ArrayList(uris));
            intent.putParcelableArrayListExtra("select_picture_items", new ArrayList(items));
            intent.putExtra("sItemType", itemType);
            startActivityForResult(intent, RETURN_FROM_COLLAGE);
            ABTestMainActivity.trackPageEvent("collage", "gallery_enter");
        }
    }
}
