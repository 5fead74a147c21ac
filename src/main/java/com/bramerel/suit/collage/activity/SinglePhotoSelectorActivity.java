/*
 * Photo picker that returns one picture to the activity that started it. Both the gallery path and
 * the camera path end in start, which puts the uri and the media item into the result under the
 * two public keys, sets RESULT_OK and finishes. Camera use is gated by a runtime permission
 * request. Its launcher is registered in onCreate and launched on the camera click.
 */
package com.bramerel.suit.collage.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import org.obvivex.collage.photoselector.CameraUtils;
import org.obvivex.collage.photoselector.PhotoSelectorActivity;
import org.obvivex.collage.photoselector.PhotoSelectorStrings;
import org.obvivex.collage.photoselector.service.ImageMediaItem;

public class SinglePhotoSelectorActivity extends PhotoSelectorActivity {

    public static final String SELECT_PICTURE_URI = "select_picture_uri";
    public static final String SELECT_PICTURE_ITEM = "select_picture_item";
    /**
     * Assigned by openCameraWithPermission from onCreate; the Activity Result API requires
     * registration before the activity is started.
     */
    private ActivityResultLauncher<String> mLauncherCamera;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onCameraClick() {
        mLauncherCamera.launch(Manifest.permission.CAMERA);//动态申请相机权限
    }

    private void openCameraWithPermission() {
        mLauncherCamera = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGrant -> {
            // If the permission is denied, the callback does nothing and shows no message.
            if (isGrant) {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    //创建临时图片路径
                    Uri imageUri = CameraUtils.createImageUri(this);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    // Grants the camera app write access to the uri so it can store the photo
                    // there.
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, 2);
                } else {
                    // If external storage is not mounted, a string from the picker library is
                    // shown as a long toast through onCameraTakePictureException.
                    String text = getResources().getString(PhotoSelectorStrings.countText);
                    onCameraTakePictureException(text);
                }
            }
        });
    }

    @Override
    public void onCameraTakePictureException(String exception) {
        Toast.makeText(this, exception, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCameraTakePictureFinish(Uri uri, ImageMediaItem imageMediaItem) {
        start(uri, imageMediaItem);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openCameraWithPermission();
    }

    @Override
    public void onSelectPictureException(String exception) {

    }

    @Override
    public void onSelectPictureFinish(Uri uri, ImageMediaItem imageMediaItem) {
        start(uri, imageMediaItem);
    }

    /**
     * On return the caller reads SELECT_PICTURE_URI and SELECT_PICTURE_ITEM from the result
     * intent.
     */
    void start(Uri uri, ImageMediaItem imageMediaItem) {
        Intent intent = new Intent();
        intent.putExtra(SELECT_PICTURE_URI, uri);
        intent.putExtra(SELECT_PICTURE_ITEM, imageMediaItem);
        setResult(RESULT_OK, intent);
        finish();
    }
}
