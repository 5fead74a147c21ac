package save;

import android.net.Uri;

/** Told on the main thread how a save ended. */
public interface BitmapSaveListener {
    void onSaveSuccess(Uri uri);

    void onSaveFail(Exception e);
}
