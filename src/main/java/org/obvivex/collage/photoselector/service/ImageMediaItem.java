/*
 * Image entry that extends a media resource with an optional explicit Uri, a path string and a
 * flag that chooses between them, and that can be passed through a Parcel. Callers check isUseUri
 * to decide whether to load getUri or the MediaStore content URI built from the inherited id.
 */
package org.obvivex.collage.photoselector.service;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import org.obvivex.sysutillib.media.MediaItemRes;

public class ImageMediaItem extends MediaItemRes implements Parcelable {

    Uri uri;
    String path;
    boolean useUri = false;

    public ImageMediaItem() {

    }
    public Uri getUri() {
        return uri;
    }
    public String getPath() {
        return path;
    }
    public Uri getMediaUri(){
        // Appends the inherited id as the last path segment of the external images content URI.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    public boolean isUseUri() {
        return useUri;
    }
    public void setUseUri(boolean v) {
        useUri = v;
    }
    public void setUri(Uri u){
        uri = u;
    }
    public void setPath(String p){
        path = p;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first, then uri, path and a one-byte flag. The Parcel constructor reads
        // them in this same order, so the two must change together.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(uri, flags);
        dest.writeString(path);
        dest.writeByte((byte) (useUri ? 1 : 0));
    }

    protected ImageMediaItem(Parcel in) {
        super(in);
        uri = in.readParcelable(Uri.class.getClassLoader());
        path = in.readString();
        useUri = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ImageMediaItem> CREATOR = new Parcelable.Creator<ImageMediaItem>() {
        @Override
        public ImageMediaItem createFromParcel(Parcel source) {
            return new ImageMediaItem(source);
        }

        @Override
        public ImageMediaItem[] newArray(int size) {
            return new ImageMediaItem[size];
        }
    };
}
