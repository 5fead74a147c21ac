package app.photoselector;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.obvivex.collage.photoselector.CameraUtils;
import org.obvivex.collage.photoselector.PhotoSelectorStrings;
import org.obvivex.collage.photoselector.service.ImageMediaItem;

/**
 * The single-photo picker as the app's pickers see it: a picked photo arrives in
 * onPictureSelected, a photo taken with the camera tile in onPictureTaken. onCameraClick opens the
 * camera without asking for the permission; subclasses ask first and then call it through super.
 */
public abstract class PhotoSelectorActivity extends org.obvivex.collage.photoselector.PhotoSelectorActivity {

    public abstract void onPictureSelected(Uri uri);

    public abstract void onPictureTaken(Uri uri);

    @Override
    public void onSelectPictureFinish(Uri uri, ImageMediaItem item) {
        onPictureSelected(uri);
    }

    @Override
    public void onCameraTakePictureFinish(Uri uri, ImageMediaItem item) {
        onPictureTaken(uri);
    }

    /**
     * The camera writes into a new file whose path CameraUtils keeps for onActivityResult.
     */
    @Override
    public void onCameraClick() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, CameraUtils.createImageUri(this));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } else {
            onCameraTakePictureException(getResources().getString(PhotoSelectorStrings.countText));
        }
    }
}
