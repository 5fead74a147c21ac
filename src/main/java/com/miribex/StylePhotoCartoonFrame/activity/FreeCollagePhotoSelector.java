/*
 * Photo picker for the free-style editor. It allows up to 9 photos and logs gallery-show events
 * with the item type. When selection ends it starts FreeActivity with the chosen photos, or shows
 * a toast when nothing was picked.
 */
package com.miribex.StylePhotoCartoonFrame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.analytics.ThinkingLogger;

import com.miribex.StylePhotoCartoonFrame.ABTestMainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tracking.PageTracker;

public class FreeCollagePhotoSelector extends org.obvivex.collage.photoselector.PhotoSelectActivity {
    String itemType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Nine photos here, against 20 in the collage picker.
        this.setMaxPickPhotos(9);

        ABTestMainActivity.trackPageEvent("freecollage", "gallery_show");
        FirebaseAnalytics.getInstance(this).logEvent("freestyle_gallery_show", null);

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
    protected void onResume() {
        super.onResume();
        PageTracker.onPageResumed(this);
    }

    @Override
    public void onSelectPicturesFinish(List uris, List items) {
        // A null or empty selection keeps the user on the picker.
        if (uris == null || uris.size() == 0) {
            Toast.makeText(FreeCollagePhotoSelector.this, "You should pick at least 1 picture", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, FreeActivity.class);
            // The same URI list goes under both "uris" and "select_picture_uris", each as a new
            // ArrayList because putParcelableArrayListExtra takes that type. Items travel under
            // "select_picture_items".
            intent.putParcelableArrayListExtra("uris", new ArrayList(uris));
            intent.putParcelableArrayListExtra("select_picture_uris", new ArrayList(uris));
            intent.putParcelableArrayListExtra("select_picture_items", new ArrayList(items));
            intent.putExtra("sItemType", itemType);
            // RETURN_FROM_COLLAGE comes from the base class, which uses it to recognise the
            // result.
            startActivityForResult(intent, RETURN_FROM_COLLAGE);
            ABTestMainActivity.trackPageEvent("freecollage", "gallery_enter");
        }
    }
}
