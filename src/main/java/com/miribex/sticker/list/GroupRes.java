/*
 * Holds the catalogue data for one sticker group on top of WBRes: display flags, version and size
 * strings, download URLs, the expected sticker count, and two collections, resList (filled through
 * addRes) and stickerList. download passes the zip URL, a zip path and an unzip folder under the
 * sticker directory to a FileDownloader run through TaskExecutor's executor. It then judges the
 * result only from the unzip folder: nested folders are deleted, and success needs a top-level
 * file count equal to the sticker count; otherwise the folder is removed and onFailed is reported.
 * copy builds a second instance that carries the catalogue fields but none of the local state.
 */
package com.miribex.sticker.list;

import android.content.Context;

import com.miribex.sticker.online.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.WBRes;

import app.sticker.StickerPaths;
import executor.TaskExecutor;

public class GroupRes extends WBRes {


    public GroupRes(Context context) {
        this.context = context;
    }

    /**
     * Leaves context null; copy builds its result through this constructor.
     */
    public GroupRes() {

    }

    private Context context;
    // 资源分组信息
    private String groupName;
    private String groupFilesPath;
    private String stickerZip;
    private String imageUrl;
    private String iconUrl;
    private String banner;

    /**
     * Expected number of sticker files. download's success check compares the unzipped file count
     * with it, and StickerGroupAdapter uses it as the cell count for ASSERT and SDCARD groups.
     */
    private int stickerNum = 0;
    private int groupStatus = 0;
    /**
     * URL prefix for online thumbnails; StickerGroupAdapter appends the 1-based index and ".png".
     * Stays null until setThumbs gets a usable value.
     */
    private String thumbs = null;
    /**
     * StickerGroupAdapter branches on this value: ASSERT entries are shown through
     * ImageLoader.displayResourceImage, SDCARD entries are loaded by Glide from their file names,
     * and an ONLINE group shows a single banner cell.
     */
    public enum GroupType{
        ASSERT,
        ONLINE,
        SDCARD
    }
    /**
     * Null until set; StickerGroupAdapter.getItemCount then returns 0 because none of its branches
     * match.
     */
    private GroupType groupType;

    /**
     * StickerGroupAdapter.loadGroupItems sets 2 once a downloaded folder has been accepted.
     */
    private int onlineStatus = 0; //0:未下载 2：已下载
    private int isHometop = 0; //是否首页置顶
    private int isLibBanner = 0; //是否资源库Banner
    public int isRec;//是否推荐

    private int listPosition=0;
    /**
     * Names the download files. With uniqid "abc", download writes <sticker dir>/abc.zip and
     * unzips into <sticker dir>/abc; the adapter and StickerManager's sort key use the same value.
     */
    String uniqid = "";
    int isHot = 0;
    int isNew = 0;
    int isHCell = 0;
    int isPaid = 0;
    int sortNum = -1;

    String resId = "";
    String minVersion = "";
    String maxVersion = "";
    String updateTime = "";
    String resDataSize = "";
    String resDesc = "";

    /**
     * Copies the catalogue fields into a new GroupRes. context, groupType, onlineStatus, iconUrl,
     * groupFilesPath, localPath, subtitle, the display name, sourceName and both lists keep their
     * defaults, so a copy has no resources and a null group type until they are set.
     */
    public GroupRes copy()
    {
        GroupRes item =  new GroupRes();

        item.setUniqid(getUniqid());
        item.setListPosition(getListPositon());
        item.setGroupStatus(getGroupStatus());

        item.setIs_hot(getIs_hot());
        item.setIs_new(getIs_new());
        item.setIs_rec(getIs_rec());
        item.setIs_lib_banner(getIs_lib_banner());
        item.setIs_hometop(getIs_hometop());
        item.setIs_h_cell(getIs_h_cell());
        item.setIs_paid(getIs_paid());
        item.setSort_num(getSort_num());

        item.setMin_version(getMin_version());
        item.setMax_version(getMax_version());
        item.setUpdate_time(getUpdate_time());
        item.setResId(getResId());
        item.setGroup_name(getGroup_name());
        item.setIconFileName(getIconFileName());
        item.setImageUrl(getImageUrl());
        item.setBanner(getBanner());
        item.setSticker_zip(getSticker_zip());
        item.setResData_size(getResData_size());
        item.setSitcker_Num((getSticker_Num()));

        item.setResDesc(getResDesc());

        item.setThumbs(getThumbs());
        return item;
    }


    /**
     * Appends without checking for duplicates. StickerGroupAdapter.loadGroupItems clears the list
     * before it refills it, so repeated loads do not stack entries.
     */
    public void addRes(WBRes res)
    {
        resList.add(res);
    }

    /**
     * Removes dir with all its contents, descending into nested folders. Input that is not a
     * directory is left untouched.
     */
    public void deleteDir(File dir){
        if (dir.isDirectory()){
            File[] files = dir.listFiles();
            // The recursive call empties a subfolder before f.delete() removes it, because
            // File.delete fails on a directory that still has entries; for plain files the
            // recursive call does nothing.
            for (File f : files){
                deleteDir(f);
                f.delete();
            }
            // Runs after the loop, when dir has been emptied.
            dir.delete();
        }
    }

    /**
     * download forwards each progress value to onProgress and ends through onSuccess or onFailed.
     * Every call is guarded, so a null callback is accepted.
     */
    public interface DownloadCallback{
        void onSuccess();
        void onProgress(int progress);
        void onFailed();
    }

    /**
     * Creates the sticker directory when it is missing, builds the zip and unzip paths from
     * uniqid, and queues a FileDownloader on TaskExecutor's executor. Results reach callback only
     * through the listener set below.
     */
    public void download(Context context, DownloadCallback callback) {
        File downDir  = new File(StickerPaths.getStickerDirectory(context));
        if (!downDir.exists()) {
            downDir.mkdirs();
        }

        // Both paths sit directly in the sticker directory: uniqid "g7" gives .../g7.zip and the
        // folder .../g7, the same layout StickerGroupAdapter reads from.
        String zipLocation = downDir.getAbsolutePath() + "/" + getUniqid() + ".zip";
        String unzipLocation = downDir.getAbsolutePath() + "/" + getUniqid();
        FileDownloader fileDownloader = new FileDownloader(getSticker_zip(), zipLocation, unzipLocation);
        fileDownloader.setListener(new FileDownloader.DownloadListener() {
            @Override
            public void onPostExecute(boolean success) {

                File dir = new File(unzipLocation);
                if (dir.isDirectory()){
                    File[] files = dir.listFiles();
                    // A folder with no entries counts as a failure.
                    if (files.length > 0){
                        // Nested folders are deleted first, so only top-level files are counted
                        // below.
                        for (File f : files){
                            if (f.isDirectory()){
                                deleteDir(f);
                            }
                        }

                        // Success needs exactly getSticker_Num() files. With stickerNum 12, the
                        // folder must hold 12 files. Any other count deletes the folder and
                        // reports onFailed.
                        if (dir.listFiles().length != 0 && dir.listFiles().length == getSticker_Num()) {
                            if (callback != null){
                                callback.onSuccess();
                            }

                        }else{
                            //目录的文件个数不对 删除文件
                            deleteDir(dir);
                            if (callback != null){
                                callback.onFailed();
                            }
                        }
                    }else{
                        //目录不存在 或 目录里没有图片
                        deleteDir(dir);
                        if (callback != null){
                            callback.onFailed();
                        }
                    }

                }else{
                    //目录不存在 或 目录里没有图片
                    deleteDir(dir);
                    if (callback != null){
                        callback.onFailed();
                    }
                }

            }

            @Override
            public void onProgressUpdate(int progress) {
                if (callback != null){
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onImageDownLoadFaile() {

                if (callback != null){
                    callback.onFailed();
                }
            }

        });
        TaskExecutor.getExecutor().execute(fileDownloader);
    }


    String localPath = "";

    public GroupType getGroupType() {
        return groupType;
    }

    public List getStickerList() {
        return stickerList;
    }

    public String getLocalPath() {
        return localPath;
    }
    public String getSubtitle() {
        return subtitle;
    }
    public int getGroupStatus() {
        return groupStatus;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    String subtitle = "";
    public void setStickerList(List stickerList) {
        this.stickerList = stickerList;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Ignores null, empty and the literal text "null", and keeps any earlier value; for example,
     * setThumbs("null") after setThumbs("u/") leaves "u/".
     */
    public void setThumbs(String thumbs) {
        if (thumbs != null && !thumbs.isEmpty() && !thumbs.equals("null")){
            this.thumbs = thumbs;
        }
    }

    /**
     * Backs the getName and setName overrides, so the WBRes name of a group reads this field.
     */
    String displayName = "";

    // 资源信息
    List resList = new ArrayList();
    String sourceName = "";
    List stickerList = new ArrayList();






    public String getBanner() {
        return banner;
    }


    public String getGroup_name() {
        return groupName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** The group's cover picture (the catalogue's "image"), shown large on its detail screens. */
    public String getPreviewImage() {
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

    public int getListPositon() {
        return listPosition;
    }

    public List getList_res() {
        return resList;
    }

    public String getMax_version() {
        return maxVersion;
    }

    public String getMin_version() {
        return minVersion;
    }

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

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setGroup_files_path(String path) {
        this.groupFilesPath = path;
    }

    public void setGroup_name(String group_name) {
        this.groupName = group_name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIs_h_cell(int is_h_cell) {
        this.isHCell = is_h_cell;
    }

    public void setIs_hometop(int is_hometop) {
        this.isHometop = is_hometop;
    }

    public void setIs_hot(int is_hot) {
        this.isHot = is_hot;
    }

    public void setIs_lib_banner(int is_lib_banner) {
        this.isLibBanner = is_lib_banner;
    }

    public void setIs_new(int is_new) {
        this.isNew = is_new;
    }

    public void setIs_paid(int is_paid) {
        this.isPaid = is_paid;
    }

    public void setIs_rec(int is_rec) {
        this.isRec = is_rec;
    }

    public void setListPosition(int position) {
        this.listPosition = position;
    }

    public void setMax_version(String max_version) {
        this.maxVersion = max_version;
    }

    public void setMin_version(String min_version) {
        this.minVersion = min_version;
    }

    @Override
    public void setName(String name) {
        this.displayName = name;
    }

    public void setOnline_status(int online_status) {
        this.onlineStatus = online_status;
    }
    public void setResData_size(String resData_size) {
        this.resDataSize = resData_size;
    }

    public void setResDesc(String resDesc) {
        this.resDesc = resDesc;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setSitcker_Num(int stickerNum) {
        this.stickerNum = stickerNum;
    }

    public void setSort_num(int sort_num) {
        this.sortNum = sort_num;
    }

    public void setSticker_zip(String sticker_zip) {
        this.stickerZip = sticker_zip;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }

    public void setUpdate_time(String update_time) {
        this.updateTime = update_time;
    }
}
