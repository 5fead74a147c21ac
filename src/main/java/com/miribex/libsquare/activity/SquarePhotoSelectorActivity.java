/*
 * Photo picker screen that extends PhotoSelectorActivity with the camera enabled. A picked,
 * captured or selected image is sent to LibSquareActivity under the extra "SelectPicturePath", and
 * this screen then finishes. onActivityResult routes request code 2 to the capture path and 1 to
 * the gallery path. Each path recovers a Uri from a file or the result intent before calling the
 * matching callback.
 */
package com.miribex.libsquare.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.miribex.libsquare.R;

import java.io.File;

import org.obvivex.lib.sysphotoselector.PhotoSelectorActivity;

public class SquarePhotoSelectorActivity extends PhotoSelectorActivity {

    static String tag = "SquareMakerSquare";
    Uri selectedUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Camera capture is switched on after the base setup has run.
        this.setCameraEnabled(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Pick errors produce no message in this class.
     */
    @Override
    public void onPickError(String tipStr) {

    }

    /**
     * A null Uri is ignored, which leaves the picker open.
     */
    @Override
    public void onCapturePhoto(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent(SquarePhotoSelectorActivity.this, LibSquareActivity.class);
            intent.putExtra("SelectPicturePath", uri);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCaptureError(String errString) {
        // Any error text other than the pic_not_exist string is replaced by it, so the toast
        // always shows that message.
        if (!errString.equals(getResources().getString(R.string.pic_not_exist))) {
            errString = getResources().getString(R.string.pic_not_exist);
        }
        Toast.makeText(SquarePhotoSelectorActivity.this, errString, Toast.LENGTH_LONG).show();
    }


    /**
     * 乞取单例图片
     */
    @Override
    public void onPickPhoto(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent(SquarePhotoSelectorActivity.this, LibSquareActivity.class);
            intent.putExtra("SelectPicturePath", uri);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Unlike the pick and capture callbacks, this one has no null check, so a null Uri is still
     * forwarded as the extra.
     */
    @Override
    public void onSelectPhoto(Uri uri) {
        Intent intent = new Intent(SquarePhotoSelectorActivity.this, LibSquareActivity.class);
        intent.putExtra("SelectPicturePath", uri);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are dropped before the request code is examined.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 2: {
                // The capture is read from this fixed file under external storage, falling back
                // to the result intent when the file is missing.
                File captureFile = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg");
                Uri uri = captureFile.exists() ? Uri.fromFile(captureFile) : null;
                if (uri != null) {
                    onCapturePhoto(uri);

                } else if (data != null && data.getExtras() != null) {
                    onCapturePhoto(org.obvivex.lib.io.ImageUriUtil.getUriFromIntent(data));
                } else {
                    onCaptureError(getResources().getString(R.string.pic_not_exist));
                }

                break;
            }
            case 1: {
                // The intent's data Uri is preferred, and ImageUriUtil is tried only when it is
                // null and extras exist.
                Uri curUri = data.getData();
                if (curUri == null && data.getExtras() != null) {
                    curUri = org.obvivex.lib.io.ImageUriUtil.getUriFromIntent(data);
                }
                if (curUri != null) {
                    onPickPhoto(curUri);
                } else {
                    onPickError(getResources().getString(R.string.take_pic_fail));
                }
            }
            break;

            default:
                break;

        }

    }

    @Override
    public void onBack() {
        super.onBack();
    }
}
