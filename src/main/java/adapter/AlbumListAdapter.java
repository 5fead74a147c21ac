/*
 * Backs the album drop-down list: setData stores the albums and their names and redraws, and
 * getView builds each row by scanning its album once for the first non-camera item as cover and
 * for the count of non-camera items. Names are looked up by position apart from the albums, so a
 * position outside the name list falls back to name 0. release detaches the adapter from the list
 * view given through setListView and empties both lists, so the adapter shows nothing until
 * setData runs again.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galmerix.photocartoonframe.R;

import java.util.ArrayList;
import java.util.List;

import album.AlbumLoadResult;
import org.obvivex.collage.photoselector.PhotoSelectorLayouts;
import org.obvivex.collage.photoselector.service.ImageMediaItem;

/**
 * Rows of the album drop-down: cover (the newest photo), name and photo count. The camera tile a
 * picker may have put at the head of an album counts as no photo.
 */
public class AlbumListAdapter extends BaseAdapter {
    private final Context context;
    private ListView listView;
    /**
     * Read by the same position as names, but the two lists come from separate arguments of
     * setData, so getAlbumName checks bounds on names itself; both start empty, so getCount is 0
     * before setData.
     */
    private List<List<ImageMediaItem>> albums = new ArrayList<>();
    private List<String> names = new ArrayList<>();

    public AlbumListAdapter(Context context) {
        this.context = context;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setData(AlbumLoadResult result, List<List<ImageMediaItem>> albums) {
        this.albums = albums;
        this.names = result.getAlbumNames();
        // Makes the attached list ask getCount and getView again against the new lists.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public List<ImageMediaItem> getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A position outside the list (no album picked yet) names album 0, the one shown first.
     */
    public String getAlbumName(int position) {
        if (position < 0 || position >= names.size()) {
            position = 0;
        }
        // With no names at all the row gets an empty label rather than an exception from get(0).
        return names.isEmpty() ? "" : names.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row view is reused; inflation with attachToRoot false happens only when there
        // is none, since the ListView adds the row itself.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(PhotoSelectorLayouts.folderLayout, parent, false);
        }
        List<ImageMediaItem> album = getItem(position);
        ImageMediaItem cover = null;
        int count = 0;
        for (ImageMediaItem item : album) {
            // Example: an album [camera, A, B] gives cover A and count 2; an album holding only
            // the camera tile gives no cover and count 0.
            if (!item.isCameraItem()) {
                if (cover == null) cover = item;
                count++;
            }
        }
        ((TextView) view.findViewById(R.id.photo_selector_album_name)).setText(getAlbumName(position));
        ((TextView) view.findViewById(R.id.photo_selector_album_size)).setText(String.valueOf(count));
        ImageView coverView = view.findViewById(R.id.photo_selector_album_cover);
        if (cover != null) {
            Glide.with(context).load(cover.getMediaUri()).apply(new RequestOptions().centerCrop()).into(coverView);
        } else {
            // A recycled row may still show an earlier album's cover, so it is cleared when this
            // album has no photo.
            coverView.setImageDrawable(null);
        }
        return view;
    }

    public void release() {
        if (listView != null) {
            // The list stops calling this adapter before the lists are swapped for empty ones.
            listView.setAdapter(null);
        }
        listView = null;
        albums = new ArrayList<>();
        names = new ArrayList<>();
    }
}
