/*
 * Holds the background groups parsed from the server cache. A BgGroupRes is one top-level entry
 * with id, name, icon, sort order and description, plus its GroupRes children. Each GroupRes is a
 * WBRes that carries one group's listing flags, version fields and download details, together with
 * list_res, the backgrounds that BgGroupManager adds through addRes. Apart from setThumbs, which
 * skips empty input, and copy, the accessors pass fields straight through.
 */
package com.bramerel.pics.freecollagemodule.background;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.WBRes;

public class BgGroupRes {



    String id="";
    String name="";
    String icon="";
    int sort_num=0;
    String desc="";
    /**
     * Starts as an empty list, so getGroupList gives null only after setGroupList(null).
     * setGroupList keeps the caller's list object itself, so later changes to that list show up
     * here.
     */
    List<GroupRes> groupList = new ArrayList<GroupRes>();

    public String getDesc() {
        return desc;
    }

    public List<GroupRes> getGroupList() {
        return groupList;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSort_num() {
        return sort_num;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGroupList(List<GroupRes> groupList) {
        this.groupList = groupList;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }

    /**
     * Package-private, so only this package can name it. WBRes supplies the icon file name, icon
     * type and context setters that BgGroupManager calls.
     */
    static class GroupRes extends WBRes {
        public static enum GroupType{
            ASSERT,ONLINE,SDCARD,
        }

        private int lastModified;
        private int order;
        private String group_name;
        private String group_files_path;
        private String sticker_zip;
        private String imageUrl;
        private String banner;
        private String stickers;
        private int sticker_Num;

        /**
         * Backgrounds in insertion order. getList_res hands out this same list, so callers can
         * change it directly.
         */
        private List<WBRes> list_res = new ArrayList<WBRes>();

        /**
         * Set only by the one-argument constructor; the no-argument constructor, and so copy,
         * leave it null.
         */
        private Context mContext;

        /**
         * Null until setGroupType is called. BgGroupManager sets it on each group it builds, but
         * copy does not carry it over.
         */
        private GroupType groupType;

        private String islock = "0";

        /**
         * Stays null unless setThumbs receives real text.
         */
        private String thumbs = null;
        private int online_status = 0;

        public int is_rec;
        private int is_hometop = 0;
        private int is_lib_banner = 0;

        private int listPositon = 0;


        /**
         * These fields have package access, so classes in this package can read them without the
         * getters.
         */
        String uniqid = "";
        int is_hot = 0;
        int is_new = 0;
        int is_h_cell = 0;
        int is_paid = 0;
        /**
         * Defaults to -1 here but 0 on the outer BgGroupRes; the parser overwrites it with the
         * conf item's sort_num.
         */
        int sort_num = -1;
        //资源属性设置
        String resId = "";
        String min_version = "";
        String max_version = "";
        String update_time = "";
        String resData_size = "";
        String resDesc = "";


        /**
         * Keeps context in this class's own mContext; BgGroupManager uses this form when parsing
         * cached JSON.
         */
        public GroupRes(Context context) {
            super();
            mContext = context;
        }

        /**
         * Leaves mContext null; asset groups built with it get their context through setContext
         * instead.
         */
        public GroupRes() {
        }

        /**
         * No duplicate or null check, so adding the same resource twice lists it twice.
         */
        public void addRes(WBRes res) {
            list_res.add(res);
        }

        /**
         * The new group gets the listing flags, list position, version and update fields, ids,
         * group name, icon, image URL, banner, download details, description and thumbnails.
         * list_res, groupType, mContext, order, lastModified, online_status, group_files_path and
         * stickers are not copied, so the copy starts with no backgrounds and a null type. Of the
         * WBRes fields, only the icon file name is set.
         */
        public GroupRes copy() {
            GroupRes gr = new GroupRes();
            // 设置列表加载属性
            gr.setUniqid(this.getUniqid());
            gr.setListPosition(this.getListPositon());
            gr.setIslock(this.getIslock());
            gr.setIs_hot(this.getIs_hot());
            gr.setIs_new(this.getIs_new());
            gr.setIs_rec(this.getIs_rec());

            gr.setIs_lib_banner(this.getIs_lib_banner());
            gr.setIs_hometop(this.getIs_hometop());

            gr.setIs_h_cell(this.getIs_h_cell());
            gr.setIs_paid(this.getIs_paid());
            gr.setSort_num(this.getSort_num());

            gr.setMin_version(this.getMin_version());
            gr.setMax_version(this.getMax_version());
            gr.setUpdate_time(this.getUpdate_time());
            gr.setResId(this.getResId());

            gr.setGroup_name(this.getGroup_name());
            gr.setIconFileName(this.getIconFileName());
            gr.setImageUrl(this.getImageUrl());
            gr.setBanner(this.getBanner());

            gr.setSticker_zip(this.getSticker_zip());
            gr.setResData_size(this.getResData_size());
            gr.setSitcker_Num(this.getSticker_Num());
            gr.setResDesc(this.getResDesc());

            if(this.getThumbs()!=null){
                gr.setThumbs(this.getThumbs());
            }
            return gr;
        }

        /**
         * Counts the backgrounds added to list_res, not the sticker_Num value read from the
         * server.
         */
        public int getStickerListSize() {
            return this.list_res.size();
        }

        public String getBanner() {
            return banner;
        }

        public GroupType getGroupType() {
            return groupType;
        }

        String getGroup_files_path() {
            return group_files_path;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getIs_h_cell() {
            return is_h_cell;
        }

        public int getIs_hometop() {
            return is_hometop;
        }

        public int getIs_hot() {
            return is_hot;
        }

        public int getIs_lib_banner() {
            return is_lib_banner;
        }

        public int getIs_new() {
            return is_new;
        }

        public int getIs_paid() {
            return is_paid;
        }

        public int getIs_rec() {
            return is_rec;
        }

        public String getIslock() {
            return islock;
        }

        public int getLastModified() {
            return lastModified;
        }

        public int getListPositon() {
            return listPositon;
        }

        public List<WBRes> getList_res() {
            return list_res;
        }

        public String getMax_version() {
            return max_version;
        }

        public String getMin_version() {
            return min_version;
        }

        public int getOnline_status() {
            return online_status;
        }

        public int getOrder() {
            return order;
        }

        public String getResData_size() {
            return resData_size;
        }

        public String getResDesc() {
            return resDesc;
        }

        public String getResId() {
            return resId;
        }

        public int getSort_num() {
            return sort_num;
        }

        public int getSticker_Num() {
            return sticker_Num;
        }

        public String getSticker_zip() {
            return sticker_zip;
        }

        public String getStickers() {
            return stickers;
        }

        public String getThumbs() {
            return thumbs;
        }



        public String getUniqid() {
            return uniqid;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public void setGroupType(GroupType groupType) {
            this.groupType = groupType;
        }

        public void setGroup_files_path(String group_files_path) {
            this.group_files_path = group_files_path;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setIs_h_cell(int is_h_cell) {
            this.is_h_cell = is_h_cell;
        }

        public void setIs_hometop(int is_hometop) {
            this.is_hometop = is_hometop;
        }

        public void setIs_hot(int is_hot) {
            this.is_hot = is_hot;
        }

        public void setIs_lib_banner(int is_lib_banner) {
            this.is_lib_banner = is_lib_banner;
        }

        public void setIs_new(int is_new) {
            this.is_new = is_new;
        }

        public void setIs_paid(int is_paid) {
            this.is_paid = is_paid;
        }

        public void setIs_rec(int is_rec) {
            this.is_rec = is_rec;
        }

        public void setIslock(String islock) {
            this.islock = islock;
        }

        public void setLastModified(int lastModified) {
            this.lastModified = lastModified;
        }

        /**
         * Writes listPositon, the field that getListPositon returns.
         */
        public void setListPosition(int position) {
            this.listPositon = position;
        }

        /**
         * Replaces the list that addRes appends to; after a null here, addRes and
         * getStickerListSize throw NullPointerException.
         */
        public void setList_res(List<WBRes> list_res) {
            this.list_res = list_res;
        }

        public void setMax_version(String max_version) {
            this.max_version = max_version;
        }

        public void setMin_version(String min_version) {
            this.min_version = min_version;
        }

        public void setOnline_status(int online_status) {
            this.online_status = online_status;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setResData_size(String resData_size) {
            this.resData_size = resData_size;
        }

        public void setResDesc(String resDesc) {
            this.resDesc = resDesc;
        }

        public void setResId(String resId) {
            this.resId = resId;
        }

        /**
         * Stores into sticker_Num, which getSticker_Num reads back; BgGroupManager fills it from
         * the material's data_number.
         */
        public void setSitcker_Num(int sitcker_Num) {
            this.sticker_Num = sitcker_Num;
        }

        public void setSort_num(int sort_num) {
            this.sort_num = sort_num;
        }

        public void setSticker_zip(String sticker_zip) {
            this.sticker_zip = sticker_zip;
        }

        public void setStickers(String stickers) {
            this.stickers = stickers;
        }

        public void setThumbs(String thumbs) {
            // Ignores null, empty and the literal text "null", keeping the current value. For
            // example, setThumbs("null") on a fresh group leaves thumbs null, and setThumbs("a")
            // followed by setThumbs("") keeps "a".
            if (thumbs == null ||
                    thumbs.isEmpty() ||
                    thumbs.equals("null")) {
                return;
            }
            this.thumbs = thumbs;
        }

        public void setUniqid(String uniqid) {
            this.uniqid = uniqid;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

    }
}
