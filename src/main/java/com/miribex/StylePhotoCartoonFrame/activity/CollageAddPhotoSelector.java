/*
 * An activity built on the base photo selector that caps how many photos can be picked using the
 * "add_size" extra, with 20 as the default. When photos are confirmed it returns them to the
 * caller under "uris" with RESULT_OK and closes. A null or empty pick shows a toast and keeps the
 * screen open. openPhotoAlbum goes through PhotoPickerLauncher, while openPhotoPicker reaches the
 * base class's own album code.
 */
package com.miribex.StylePhotoCartoonFrame.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;

import org.obvivex.photoselector.BasePhotoSelectorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加照片
 */
public class CollageAddPhotoSelector extends BasePhotoSelectorActivity {

    @Override
    public void onSelectorStart() {
        super.onSelectorStart();
    }

    @Override
    public void openPhotoAlbum() {
        // Replaces the base album opening, so any call to openPhotoAlbum, including one made by
        // the base class, is routed to PhotoPickerLauncher.
        PhotoPickerLauncher.launch(this);
    }

    @Override
    public void onPhotosSelected(List<Uri> list) {
        // Null and empty lists are handled alike: no result is set and the activity stays open so
        // the user can pick again.
        if (list != null && list.size() > 0) {
            Intent intent = new Intent();
            // The list is wrapped in an ArrayList because putParcelableArrayListExtra accepts only
            // that type.
            intent.putParcelableArrayListExtra("uris", new ArrayList<>(list));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(this, "You should pick at least 1 picture", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the album through the base selector's own implementation.
     */
    public void openPhotoPicker() {
        // Calling super skips the override above, so this is the only path here to the base
        // implementation.
        super.openPhotoAlbum();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses 20 both when there is no launching intent and when it has no "add_size" extra.
        int size = getIntent() != null ? getIntent().getIntExtra("add_size", 20) : 20;
        setMaxSelectCount(size);
        setSelectOptions("1", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
