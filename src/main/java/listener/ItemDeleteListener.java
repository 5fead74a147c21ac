package listener;

import org.obvivex.collage.photoselector.service.ImageMediaItem;

/**
 * Told when a photo leaves the selection tray; null when the tray was cleared.
 */
public interface ItemDeleteListener {
    void onItemDelete(ImageMediaItem item);
}
