/*
 * Holds one frame group as the server lists it (name, icon, thumbnails, zip link, frame count), or
 * the built-in local group whose frames come as a FrameBorderRes list. Its only logic tells local
 * groups from online ones and checks whether a frame's folder has been unpacked on external
 * storage.
 */
package com.bramerel.pics.freecollagemodule.widget.frame;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * One frame group as the server lists it (filled by fastjson from the "conf" items), or the local
 * group (uniqid OnlineFrameManager.LOCALGROUPID) whose frames are given as FrameBorderRes. An online
 * group's frames are unpacked to <external files>/frame/<uniqid>/01, 02 ...
 */
public class OnlineGroupFrameRes {
    /**
     * Compared with OnlineFrameManager.LOCALGROUPID to mark the local group; it also names the
     * group's folder under frame.
     */
    private String uniqid;
    private String name;
    private int sort_num;
    private String icon;
    private int is_new;
    private String thumbs;
    private String data_zip;
    private int data_num;
    private List<FrameBorderRes> frameBorderResList;

    public boolean isLocalRes() {
        return OnlineFrameManager.LOCALGROUPID.equals(uniqid);
    }

    /** Whether frame pos (0-based) of this group has been downloaded. */
    public boolean isResExist(Context context, int pos) {
        // Local groups report every position as present without touching the disk.
        if (isLocalRes()) {
            return true;
        }
        // Folder numbers start at one and use two digits: pos 0 maps to frame/<uniqid>/01 and pos
        // 11 to frame/<uniqid>/12.
        File dir = new File(context.getExternalFilesDir(null), "frame" + File.separator + uniqid
                + File.separator + String.format(Locale.US, "%02d", pos + 1));
        // list returns null when the folder is missing, which counts as not downloaded, and an
        // empty folder also counts as not downloaded.
        String[] files = dir.list();
        return files != null && files.length > 0;
    }

    public String getUniqid() {
        return uniqid;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort_num() {
        return sort_num;
    }

    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public String getThumbs() {
        return thumbs;
    }

    public void setThumbs(String thumbs) {
        this.thumbs = thumbs;
    }

    public String getData_zip() {
        return data_zip;
    }

    public void setData_zip(String data_zip) {
        this.data_zip = data_zip;
    }

    public int getData_num() {
        return data_num;
    }

    public void setData_num(int data_num) {
        this.data_num = data_num;
    }

    public List<FrameBorderRes> getFrameBorderResList() {
        return frameBorderResList;
    }

    public void setFrameBorderResList(List<FrameBorderRes> frameBorderResList) {
        this.frameBorderResList = frameBorderResList;
    }
}
