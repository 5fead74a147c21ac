/*
 * Gates the frame selector's camera action behind the runtime CAMERA permission. invokeCameraClick
 * runs at once if the permission is already held, or after the system dialog reports a grant for
 * request code 11.
 */
package com.miribex.StylePhotoCartoonFrame.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

abstract class FramePhotoCameraPermission {
    private static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA
    };

    static void requestCameraPermission(FramePhotoSelectorActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
            activity.invokeCameraClick();
            return;
        }
        ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS,
                11);
    }

    static void handleCameraPermissionResult(FramePhotoSelectorActivity activity, int requestCode, int[] grantResults) {
        // The code must match the one passed to requestPermissions above. A denied result does
        // nothing.
        if (requestCode == 11 && PermissionUtils.verifyPermissions(grantResults)) {
            activity.invokeCameraClick();
        }
    }
}
