package org.obvivex.sysutillib.media;

import android.os.Parcel;

/**
 * One item of the device's media store, known by its MediaStore id. The camera tile of a
 * picker grid is an item too, flagged as such.
 */
public class MediaItemRes {

    protected String id;
    private boolean cameraItem;

    public MediaItemRes() {
    }

    protected MediaItemRes(Parcel in) {
        id = in.readString();
        cameraItem = in.readByte() != 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte((byte) (cameraItem ? 1 : 0));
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
}
