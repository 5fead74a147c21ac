package album;

import java.util.List;

import org.obvivex.collage.photoselector.service.ImageMediaItem;

/**
 * The device's photos grouped into albums. Album 0 holds every photo, the others one folder
 * (MediaStore bucket) each, newest photo first.
 */
public class AlbumLoadResult {
    private final List<List<ImageMediaItem>> albumList;
    private final List<String> albumNames;

    public AlbumLoadResult(List<List<ImageMediaItem>> albumList, List<String> albumNames) {
        this.albumList = albumList;
        this.albumNames = albumNames;
    }

    public List<List<ImageMediaItem>> getAlbumList() {
        return albumList;
    }

    public List<String> getAlbumNames() {
        return albumNames;
    }
}
