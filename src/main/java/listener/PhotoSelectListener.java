package listener;

import android.net.Uri;

import java.util.List;

import org.obvivex.collage.photoselector.service.ImageMediaItem;

/**
 * The multi picker's side of the selection tray.
 */
public interface PhotoSelectListener extends ItemDeleteListener {
    void onSelectFinish(List<Uri> uris, List<ImageMediaItem> items);
}
