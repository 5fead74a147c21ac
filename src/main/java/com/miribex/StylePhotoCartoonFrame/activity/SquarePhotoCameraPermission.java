/*
 * Gates the square selector's camera action behind the CAMERA permission. openCamera runs directly
 * when the permission is held, or later when the result for request code 12 shows a grant.
 */
package com.miribex.StylePhotoCartoonFrame.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

abstract class SquarePhotoCameraPermission {
    private static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA
    };

    static void requestCameraPermission(SquarePhotoSelectorActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
            activity.openCamera();
            return;
        }
        // Code 12 differs from the frame helper's 11, and it must match the check in
        // handleCameraPermissionResult.
        ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS,
                12);
    }

    static void handleCameraPermissionResult(SquarePhotoSelectorActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == 12 && PermissionUtils.verifyPermissions(grantResults)) {
            activity.openCamera();
        }
    }
}
