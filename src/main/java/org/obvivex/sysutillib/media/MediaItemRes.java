package org.obvivex.sysutillib.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of the device's media store: its row id, or the picker's camera tile, which has no
 * row. The camera flag is read under three names by the pickers and the grid cell.
 */
public abstract class MediaItemRes implements Parcelable {

    protected String id;
    protected boolean cameraItem = false;

    public MediaItemRes() {
    }

    protected MediaItemRes(Parcel in) {
        id = in.readString();
        cameraItem = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isCameraItem() {
        return cameraItem;
    }

    public void setCameraItem(boolean cameraItem) {
        this.cameraItem = cameraItem;
    }

    public boolean isCamera() {
        return cameraItem;
    }

    public void setCamera(boolean camera) {
        this.cameraItem = camera;
    }

    public boolean isPlaceholder() {
        return cameraItem;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte((byte) (cameraItem ? 1 : 0));
    }
}
