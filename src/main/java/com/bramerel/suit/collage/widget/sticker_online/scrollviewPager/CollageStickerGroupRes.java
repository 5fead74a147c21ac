/*
 * Holds one sticker group: a list of member resources, a list of nested subgroups, and metadata
 * such as int flags, version strings, paths and a string lock state. All of it is reached through
 * getters and setters. Values stay at their field defaults until a setter runs. copy() builds a
 * new instance by passing each carried value through the public setters, so any rules inside a
 * setter also apply to the copy.
 */
package com.bramerel.suit.collage.widget.sticker_online.scrollviewPager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.WBRes;

public class CollageStickerGroupRes extends WBRes {

    public enum GroupType {
        ASSERT, ONLINE, SDCARD
    }

    ;
    /**
     * Filled one item at a time by addRes(). getList_res() hands out this same list, so edits made
     * by a caller change the group.
     */
    private List<WBRes> resList = new ArrayList<WBRes>();
    /**
     * Package-private and returned as is by getSubGroups(). setSubGroups() replaces the reference,
     * so whatever list is passed, null included, is what later callers receive.
     */
    List<CollageStickerGroupRes> subGroups = new ArrayList<CollageStickerGroupRes>();
    private GroupType groupType;

    String uniqid = "";
    int isHot = 0;
    int isNew = 0;
    int isHCell = 0;
    int isPaid = 0;
    /**
     * Starts at -1 rather than 0 and only changes through setSort_num(). Code reading it can tell
     * a value that was never set from a real sort position of 0.
     */
    int sortNum = -1;
    String resId = "";
    String minVersion = "";
    String maxVersion = "";
    String updateTime = "";
    String resDataSize = "";
    String resDesc = "";
    String iconPath = "";

    String displayName = "";
    private String groupName;
    private String groupFilesPath;
    String thumbPath = "";

    private String imageUrl;

    private String banner;
    public int isRec;

    /**
     * Kept as a string starting at "0", not as an int or boolean, and passed through unchanged by
     * getIslock() and setIslock().
     */
    private String lockState = "0";

    /**
     * Stays null unless setThumbs() receives a usable value.
     */
    private String thumbs = null;
    private int stickerNum;

    private int onlineStatus;

    private String stickerZip;

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    String sourceTag = "";
    public GroupType getGroupType() {
        return groupType;
    }

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    public List<CollageStickerGroupRes> getSubGroups() {
        return subGroups;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getBanner() {
        return banner;
    }

    public String getGroup_name() {
        return groupName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getIs_h_cell() {
        return isHCell;
    }

    public int getIs_hometop() {
        return isHometop;
    }

    public int getIs_hot() {
        return isHot;
    }

    public int getIs_lib_banner() {
        return isLibBanner;
    }

    public int getIs_new() {
        return isNew;
    }

    public int getIs_paid() {
        return isPaid;
    }

    public int getIs_rec() {
        return isRec;
    }

    public String getIslock() {
        return lockState;
    }

    public int getListPositon() {
        return listPosition;
    }

    public List<WBRes> getList_res() {
        return resList;
    }

    public String getMax_version() {
        return maxVersion;
    }

    public String getMin_version() {
        return minVersion;
    }

    /**
     * Reads displayName instead of calling the superclass getter, so the name lives only in this
     * class's field. Pair it with the overriding setName().
     */
    @Override
    public String getName() {
        return displayName;
    }

    public int getOnline_status() {
        return onlineStatus;
    }

    public String getResData_size() {
        return resDataSize;
    }

    public String getResDesc() {
        return resDesc;
    }

    public String getResId() {
        return resId;
    }

    public int getSort_num() {
        return sortNum;
    }

    public int getSticker_Num() {
        return stickerNum;
    }

    public String getSticker_zip() {
        return stickerZip;
    }

    public String getThumbs() {
        return thumbs;
    }

    public String getUniqid() {
        return uniqid;
    }

    public String getUpdate_time() {
        return updateTime;
    }

    /**
     * Private and defaulting to 0 like the package-private flags above, but reachable only through
     * getIs_hometop() and getIs_lib_banner().
     */
    private int isHometop = 0;
    private int isLibBanner = 0;


    public void setSubGroups(List<CollageStickerGroupRes> subGroups) {
        this.subGroups = subGroups;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setGroup_files_path(String path) {
        this.groupFilesPath = path;
    }

    public void setGroup_name(String name) {
        this.groupName = name;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    public void setIs_h_cell(int cell) {
        this.isHCell = cell;
    }

    public void setIs_hometop(int top) {
        this.isHometop = top;
    }

    public void setIs_hot(int hot) {
        this.isHot = hot;
    }

    public void setIs_lib_banner(int banner) {
        this.isLibBanner = banner;
    }

    public void setIs_new(int new_) {
        this.isNew = new_;
    }

    public void setIs_paid(int paid) {
        this.isPaid = paid;
    }

    public void setIs_rec(int rec) {
        this.isRec = rec;
    }

    public void setIslock(String lock) {
        this.lockState = lock;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public void setMax_version(String maxV) {
        this.maxVersion = maxV;
    }

    public void setMin_version(String minV) {
        this.minVersion = minV;
    }

    @Override
    public void setName(String name) {
        this.displayName = name;
    }

    public void setOnline_status(int os) {
        this.onlineStatus = os;
    }

    public void setResData_size(String dataSize) {
        this.resDataSize = dataSize;
    }

    public void setResDesc(String desc) {
        this.resDesc = desc;
    }

    public void setResId(String id) {
        this.resId = id;
    }

    public void setSitcker_Num(int num) {
        this.stickerNum = num;
    }

    public void setSort_num(int sortNum) {
        this.sortNum = sortNum;
    }

    public void setSticker_zip(String zip) {
        this.stickerZip = zip;
    }

    public void setThumbs(String thumbs) {
        // Null, an empty string and the literal text "null" are all ignored, and the earlier value
        // is kept. For example, after setThumbs("a") then setThumbs("null"), getThumbs() still
        // returns "a".
        if (thumbs != null && !thumbs.isEmpty() && !thumbs.equals("null")) {
            this.thumbs = thumbs;
        }
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }

    public void setUpdate_time(String update_time) {
        this.updateTime = update_time;
    }


    /**
     * Only the Context constructor sets this. copy() uses the no-arg constructor, so a copy's
     * context stays null.
     */
    private Context context;
    private int listPosition;

    public CollageStickerGroupRes(Context context) {
        this.context = context;
    }

    public CollageStickerGroupRes() {
    }

    public void addRes(WBRes res) {
        // Appends without checking, so adding the same resource twice puts it in the list twice.
        resList.add(res);
    }

    public CollageStickerGroupRes copy() {
        // A new instance gets new empty resList and subGroups lists. Neither the resources nor the
        // subgroups are carried into the copy.
        CollageStickerGroupRes res = new CollageStickerGroupRes();
        res.setUniqid(this.getUniqid());
        res.setListPosition(this.getListPositon());
        res.setIslock(this.getIslock());
        res.setIs_hot(this.getIs_hot());
        res.setIs_new(this.getIs_new());
        res.setIs_rec(this.getIs_rec());
        res.setIs_lib_banner(this.getIs_lib_banner());
        res.setIs_hometop(this.getIs_hometop());
        res.setIs_h_cell(this.getIs_h_cell());
        res.setIs_paid(this.getIs_paid());
        res.setSort_num(this.getSort_num());
        res.setMin_version(this.getMin_version());
        res.setMax_version(this.getMax_version());
        res.setUpdate_time(this.getUpdate_time());
        res.setResId(this.getResId());
        res.setGroup_name(this.getGroup_name());
        // The icon file name is stored by the WBRes superclass, not by a field of this class.
        res.setIconFileName(this.getIconFileName());
        res.setImageUrl(this.getImageUrl());
        res.setBanner(this.getBanner());
        res.setSticker_zip(this.getSticker_zip());
        res.setResData_size(this.getResData_size());
        res.setSitcker_Num(this.getSticker_Num());
        res.setResDesc(this.getResDesc());
        // Goes through the filtering setter. A null thumbs value on the source leaves the copy's
        // field at its own null default.
        res.setThumbs(this.getThumbs());
        return res;
    }
}
