/*
 * Gates five features (AI effect, collage, frame, freestyle and edit) behind storage or
 * media-image permissions before calling the matching action on ABTestMainActivity. Each feature
 * has a storage variant, asking for read and write external storage, and a media variant, asking
 * for READ_MEDIA_IMAGES. If the permissions are already held, the action runs at once; otherwise a
 * system request is issued with a code unique to that method. onPermissionResult later takes that
 * code with the grant results and runs the same action only if the grant succeeded, so request
 * codes 0 to 9 and the switch cases must stay paired one to one.
 */
package com.miribex.StylePhotoCartoonFrame;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Holds only static members and is never instantiated; every helper takes the activity as both the
 * permission context and the target of the follow-up action.
 */
abstract class PermissionRequester {
    /**
     * Each feature has its own pair of arrays, but every storage array and every media array holds
     * the same permission names, so editing one pair changes only that feature.
     */
    private static final String[] storagePermissions1 = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String[] mediaPermissions1 = {"android.permission.READ_MEDIA_IMAGES"};
    /**
     * Runs onAiEffectClick directly when both storage permissions are held; otherwise it asks for
     * them with code 0, and the action is deferred to onPermissionResult.
     */
    static void requestStorageForAiEffect(ABTestMainActivity mainActivity) {
        if (PermissionUtils.hasSelfPermissions(mainActivity,
                storagePermissions1)) {
            mainActivity.onAiEffectClick();
        } else {
            // Request code 0 must match case 0 in onPermissionResult, or the action will not run
            // after the user grants access.
            ActivityCompat.requestPermissions(mainActivity,
                    storagePermissions1, 0);
        }
    }
    /**
     * Same pattern as the storage variant, but checks READ_MEDIA_IMAGES and uses code 1 for
     * onAiEffectItemClick.
     */
    static void requestMediaForAiEffect(ABTestMainActivity mainActivity) {
        if (PermissionUtils.hasSelfPermissions(mainActivity,
                mediaPermissions1)) {
            mainActivity.onAiEffectItemClick();
        } else {
            ActivityCompat.requestPermissions(mainActivity,
                    mediaPermissions1, 1);
        }
    }
    private static final String[] storagePermissions2 = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String[] mediaPermissions2 = {"android.permission.READ_MEDIA_IMAGES"};
    /**
     * Code 2 pairs with onCollageClick, and code 3 in the next method pairs with
     * onCollageItemClick.
     */
    static void requestStorageForCollage(ABTestMainActivity mainActivity) {
        if (PermissionUtils.hasSelfPermissions(mainActivity,
                storagePermissions2)) {
            mainActivity.onCollageClick();
        } else {
            ActivityCompat.requestPermissions(mainActivity,
                    storagePermissions2, 2);
        }
    }
    static void requestMediaForCollage(ABTestMainActivity mainActivity) {
        if (PermissionUtils.hasSelfPermissions(mainActivity,
                mediaPermissions2)) {
            mainActivity.onCollageItemClick();
        } else {
            ActivityCompat.requestPermissions(mainActivity,
                    mediaPermissions2, 3);
        }
    }
    private static final String[] storagePermissions3 = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String[] mediaPermissions3 = {"android.permission.READ_MEDIA_IMAGES"};
    /**
     * Codes 4 and 5 belong to the frame actions, onFrameClick and onFrameItemClick.
     */
    static void requestStorageForFrame(ABTestMainActivity mainActivity) {
        if (PermissionUtils.hasSelfPermissions(mainActivity,
                storagePermissions3)) {
            mainActivity.onFrameClick();
        } else {
            ActivityCompat.requestPermissions(mainActivity,
                    storagePermissions3, 4);
        }
    }
    static void requestMediaForFrame(ABTestMainActivity mainActivity) {
        if (PermissionUtils.hasSelfPermissions(mainActivity,
                mediaPermissions3)) {
            mainActivity.onFrameItemClick();
        } else {
            ActivityCompat.requestPermissions(mainActivity,
                    mediaPermissions3, 5);
        }
    }
    private static final String[] storagePermissions4 = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String[] mediaPermissions4 = {"android.permission.READ_MEDIA_IMAGES"};
    /**
     * Codes 6 and 7 belong to the freestyle actions, onFreestyleClick and onFreestyleItemClick.
     */
    static void requestStorageForFreestyle(ABTestMainActivity mainActivity) {
        if (PermissionUtils.hasSelfPermissions(mainActivity,
                storagePermissions4)) {
            mainActivity.onFreestyleClick();
        } else {
            ActivityCompat.requestPermissions(mainActivity,
                    storagePermissions4, 6);
        }
    }
    static void requestMediaForFreestyle(ABTestMainActivity mainActivity) {
        if (PermissionUtils.hasSelfPermissions(mainActivity,
                mediaPermissions4)) {
            mainActivity.onFreestyleItemClick();
        } else {
            ActivityCompat.requestPermissions(mainActivity,
                    mediaPermissions4, 7);
        }
    }
    /**
     * Maps a request code back to the action that asked for it. A code outside 0 to 9 matches no
     * case and does nothing, and a denied request also does nothing, so the user must tap again to
     * retry.
     */
    static void onPermissionResult(ABTestMainActivity mainActivity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // verifyPermissions passes only when every entry in grantResults is granted, so
                // granting read but denying write leaves the action untaken.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    mainActivity.onAiEffectClick();
                }
                break;
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    mainActivity.onAiEffectItemClick();
                }
                break;
            case 2:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    mainActivity.onCollageClick();
                }
                break;
            case 3:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    mainActivity.onCollageItemClick();
                }
                break;
            case 4:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    mainActivity.onFrameClick();
                }
                break;
            case 5:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    mainActivity.onFrameItemClick();
                }
                break;
            case 6:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    mainActivity.onFreestyleClick();
                }
                break;
            case 7:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    mainActivity.onFreestyleItemClick();
                }
                break;
            // Codes 8 and 9 come from requestStorageForEdit and requestMediaForEdit, declared
            // below this method.
            case 8:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    mainActivity.onEffectClick();
                }
                break;
            case 9:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    mainActivity.onEffectItemClick();
                }
                break;
        }
    }
    /**
     * The edit pair is declared after onPermissionResult but follows the same rule: code 8 runs
     * onEffectClick and code 9 runs onEffectItemClick.
     */
    private static final String[] storagePermissions5 = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String[] mediaPermissions5 = {"android.permission.READ_MEDIA_IMAGES"};
    /**
     * Unlike the other features, the action here is onEffectClick, so the method name and the
     * action name differ.
     */
    static void requestStorageForEdit(ABTestMainActivity mainActivity) {
        if (PermissionUtils.hasSelfPermissions(mainActivity,
                storagePermissions5)) {
            mainActivity.onEffectClick();
        } else {
            ActivityCompat.requestPermissions(mainActivity,
                    storagePermissions5, 8);
        }
    }
    /**
     * Checks only READ_MEDIA_IMAGES, and once granted runs onEffectItemClick either at once or
     * through case 9.
     */
    static void requestMediaForEdit(ABTestMainActivity mainActivity) {
        if (PermissionUtils.hasSelfPermissions(mainActivity,
                mediaPermissions5)) {
            mainActivity.onEffectItemClick();
        } else {
            ActivityCompat.requestPermissions(mainActivity,
                    mediaPermissions5, 9);
        }
    }
}
