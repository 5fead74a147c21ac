/*
 * Picker screen that hands a chosen gallery picture or a captured camera photo to SquareActivity,
 * together with the item type it was started with, and then closes itself. Camera taps go through
 * SquarePhotoCameraPermission first. Errors from either source are shown as long toasts.
 */
package com.miribex.StylePhotoCartoonFrame.activity;

import app.analytics.ThinkingLogger;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

import lifecycle.ActivityResumeHelper;

import org.json.JSONException;
import org.json.JSONObject;

import selector.PhotoSelectorActivity;

public class SquarePhotoSelectorActivity extends PhotoSelectorActivity {
    /**
     * Read from the "sItemType" extra in onCreate and forwarded unchanged; it is null if the extra
     * is missing.
     */
    String itemType;

    /**
     * A null uri does nothing, so the selector stays open.
     */
    private void startSquareActivity(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent(this, SquareActivity.class);
            try {
                // A plain storage path is turned into a file URI
                String sUri = uri.toString();
                // A string such as "/storage/emulated/0/a.jpg" has no scheme, so it is wrapped as
                // a file URI; any failure leaves the original uri in place.
                if (!TextUtils.isEmpty(sUri) && sUri.startsWith("/storage/")) {
                    uri = Uri.fromFile(new File(sUri));
                }
            } catch (Exception e) {

            }
            intent.putExtra("uri", uri);
            intent.putExtra("sItemType", itemType);
            startActivity(intent);
            finish();
        }
    }


    @Override
    public void onPictureChosen(Uri uri) {
        startSquareActivity(uri);
    }

    @Override
    public void onPictureObtained(Uri uri) {
        startSquareActivity(uri);
    }


    /**
     * Calls the base camera action directly, skipping the override below, so the permission helper
     * does not loop back into another permission request.
     */
    public void openCamera() {
        super.onCameraClick();
    }

    @Override
    public void onCameraClick() {
        SquarePhotoCameraPermission.requestCameraPermission(this);
    }

    @Override
    public void onCameraTakePictureException(final String message) {
        Toast.makeText(SquarePhotoSelectorActivity.this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSelectPictureException(final String message) {
        Toast.makeText(SquarePhotoSelectorActivity.this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDirListHideIconVisible(true);
        itemType = getIntent().getStringExtra("sItemType");
        try {
            JSONObject jsonObject=new JSONObject();
            // Logs a tracking event tagged with the item type; a JSON error is only printed.
            jsonObject.put("action_Type","gallery");
            ThinkingLogger.track2(SquarePhotoSelectorActivity.this,itemType,jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper runs before super so that a granted result opens the camera; the helper
        // ignores other request codes.
        SquarePhotoCameraPermission.handleCameraPermissionResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityResumeHelper.onActivityResume(this);
    }
}
