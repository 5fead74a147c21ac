/*
 * Gates AIPhotoSelector's camera behind the CAMERA permission. If the permission is already held,
 * the camera opens at once. Otherwise it is requested with code 10, and the same code lets
 * handlePermissionResult match the answer and open the camera on a grant.
 */
package com.miribex.StylePhotoCartoonFrame.aibox;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

abstract class CameraPermissions {
    private static final String[] PERMISSIONS = {android.Manifest.permission.CAMERA};

    static void requestCameraPermission(AIPhotoSelector aiPhotoSelector) {
        if (PermissionUtils.hasSelfPermissions(aiPhotoSelector, PERMISSIONS)) {
            aiPhotoSelector.openCamera();
        } else {
            ActivityCompat.requestPermissions(
                    aiPhotoSelector,
                    PERMISSIONS,
                    10);
        }
    }

    static void handlePermissionResult(AIPhotoSelector activity, int requestCode, int[] grantResults) {
        // Opens the camera only when every entry in grantResults is granted. A denial does
        // nothing.
        if (requestCode == 10 && PermissionUtils.verifyPermissions(grantResults)) {
            activity.openCamera();
        }
    }
}
