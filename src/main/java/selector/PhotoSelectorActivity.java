package selector;

import android.net.Uri;

/**
 * The single-photo picker under the name the square picker uses, where a picked photo arrives in
 * onPictureChosen and a photo taken with the camera in onPictureObtained.
 */
public abstract class PhotoSelectorActivity extends app.photoselector.PhotoSelectorActivity {

    public abstract void onPictureChosen(Uri uri);

    public abstract void onPictureObtained(Uri uri);

    @Override
    public void onPictureSelected(Uri uri) {
        onPictureChosen(uri);
    }

    @Override
    public void onPictureTaken(Uri uri) {
        onPictureObtained(uri);
    }
}
