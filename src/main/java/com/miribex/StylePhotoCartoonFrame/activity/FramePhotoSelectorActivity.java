/*
 * Single-photo picker for the frame editor. A gallery pick and a camera shot both go through
 * openPipActivity, which normalises the URI, starts PIPActivity with it and the item type, and
 * closes this picker. Camera clicks are sent to FramePhotoCameraPermission first.
 * invokeCameraClick exposes the base camera action, which the overridden onCameraClick no longer
 * reaches.
 */
package com.miribex.StylePhotoCartoonFrame.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import app.analytics.ThinkingLogger;

import com.miribex.StylePhotoCartoonFrame.PIPActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import picker.PhotoPickerActivity;

import tracking.PageTracker;

public class FramePhotoSelectorActivity extends PhotoPickerActivity {
    String itemType;
    Uri tempUri = null;

    /**
     * finish() removes the picker, so going back from PIPActivity does not return here.
     */
    private void openPipActivity(Uri fileUri) {
        Intent intent = new Intent(this, PIPActivity.class);
        try {
            String fileStr = fileUri.toString();
            if (!TextUtils.isEmpty(fileStr) && fileStr.startsWith("/storage/")) {
                File selectFile = new File(fileStr);
                fileUri = Uri.fromFile(selectFile);
            }
        } catch (Exception e) {
        }
        // Sent as a Parcelable Uri, unlike the share screens, which receive a string.
        intent.putExtra("uri", fileUri);
        intent.putExtra("sItemType", itemType);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPictureSelected(Uri fileUri) {
        // Null URIs from either source are ignored and the picker stays open.
        if (fileUri != null) {
            openPipActivity(fileUri);
        }
    }

    @Override
    public void onPictureTaken(Uri uri) {
        if (uri != null) {
            openPipActivity(uri);
        }
    }

    public void invokeCameraClick() {
        super.onCameraClick();
    }

    @Override
    public void onCameraClick() {
        FramePhotoCameraPermission.requestCameraPermission(this);
    }


    @Override
    public void onCameraTakePictureException(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDirListHideIconVisible(true);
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission helper sees the result before the base class does.
        FramePhotoCameraPermission.handleCameraPermissionResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onPageResumed(this);
    }

    @Override
    public void onSelectPictureException(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
