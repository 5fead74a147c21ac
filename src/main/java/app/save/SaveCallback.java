package app.save;

import android.net.Uri;

/** Told on the main thread how a save ended. */
public interface SaveCallback {
    void onSaveSuccess(Uri uri);

    void onSaveFailed(Exception e);
}
