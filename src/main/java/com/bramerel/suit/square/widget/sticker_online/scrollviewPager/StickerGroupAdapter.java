/*
 * Shows the stickers of one group as a grid of square thumbnails and turns taps into either a
 * sticker pick or a download. For online groups, a tap runs a StickerDownloadTask on TaskExecutor,
 * which fetches the group zip and unpacks it under the sticker root. The result is accepted only
 * if the unpacked file count equals the group's sticker count. loadSdcardGroup then re-registers
 * the group as an SD-card group built from the unpacked files and reports the tapped sticker.
 * OnGroupActionListener is told when a download starts, when data changes and when a sticker is
 * picked. Holders are remembered so that recycleImages can free their thumbnail bitmaps.
 */
package com.bramerel.suit.square.widget.sticker_online.scrollviewPager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bramerel.suit.square.widget.sticker_online.StickerOnlineManager;
import com.bramerel.suit.square.widget.sticker_online.online.AssetImageLoader;
import com.bramerel.suit.square.widget.sticker_online.online.MeasureImageView;
import com.bramerel.suit.square.widget.sticker_online.online.StickerDownloadTask;

import stickerdata.StickerImageRes;
import stickerdata.StickerPathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.resources.ColorIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import util.DensityUtil;

import executor.TaskExecutor;

import org.obvivex.sysresource.resource.WBRes;

public class StickerGroupAdapter extends RecyclerView.Adapter{
    private SquareStickerGroupRes group;
    private OnGroupActionListener listener;
    private Context context;
    /**
     * Every holder ever created is appended and none is removed, so the list covers all thumbnails
     * that recycleImages may need to free.
     */
    private List<GroupViewHolder> viewHolders = new ArrayList<>();

    /**
     * Frees the thumbnail bitmap of every remembered holder. Holders whose drawable is not a
     * BitmapDrawable are skipped.
     */
    public void recycleImages(){
        if (viewHolders != null && viewHolders.size() > 0){
            for (int i = 0 ; i < viewHolders.size() ; i++){
                GroupViewHolder holder = viewHolders.get(i);
                if (holder != null){
                    recycleImage(holder.thumb);
                }
            }
        }
    }

    /**
     * Root sticker directory, set in the constructor. Each group is unpacked into a subfolder
     * named by its uniqid, next to its uniqid.zip.
     */
    File downloadDir = null;

    /**
     * Deletes all contents, descending into subdirectories, and then the directory itself.
     * Anything that is not a directory is left untouched.
     */
    public void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                deleteRecursively(f);
                // The recursive call does nothing for a plain file, so plain files are deleted
                // here. A subdirectory has already been emptied and deleted by the call.
                f.delete();
            }
            file.delete();
        }
    }

    /**
     * Converts a freshly unpacked group into an SD-card group and persists it. It records the id,
     * rebuilds the resource list from the files on disk in sorted order, saves the config, marks
     * the group downloaded, and finally reports the sticker at position. Any exception stops the
     * remaining steps without notice.
     */
    public void loadSdcardGroup (int position,SquareStickerGroupRes group) {
        try {
            StickerOnlineManager manager = StickerOnlineManager.getInstance(context);
            // The ids form one ';'-separated string. A new id is prepended: adding "b" to ";a;"
            // gives ";b;a;". The contains test matches the id together with its ';' delimiters,
            // so only an id that is already stored is not added again.
            String hasOnlinGroups = manager.getDownloadedGroupIds();
            if (hasOnlinGroups == null || hasOnlinGroups.length() == 0) {
                hasOnlinGroups = ";" + group.getUniqid() + ";";
            }else {
                if (!hasOnlinGroups.contains(";" + group.getUniqid() + ";")) {
                    hasOnlinGroups = ";"+group.getUniqid() + hasOnlinGroups;
                }
            }
            manager.setDownloadedGroupIds(hasOnlinGroups);
            // Status 2 and the SDCARD type together make later binds and taps treat the group as
            // local, so it is not downloaded again.
            group.setOnline_status(2);
            group.setGroupType(SquareStickerGroupRes.GroupType.SDCARD);
            File lrcFile = new File(StickerPathUtil.getStickerRootPath(context) + "/" + group.getUniqid());

            // When the folder is missing, the old resource list is kept and the config is still
            // saved.
            if (lrcFile.exists() && lrcFile.isDirectory()) {
                File[] files = lrcFile.listFiles();
                List<File> cacheFiles = new ArrayList<>();
                for (File f :
                        files) {
                    cacheFiles.add(f);
                }
                // Directories sort before files. Names shorter than 7 characters are padded with
                // leading "0"s to 7 characters, so "9.png" becomes "009.png" and sorts ahead of
                // "010.png" and "100.png".
                Collections.sort(cacheFiles, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        if (o1.isDirectory() && o2.isFile()) {
                            return -1;
                        } else if (o1.isFile() && o2.isDirectory()) {
                            return 1;
                        } else {
                            String name1 = o1.getName();
                            while (name1.length() < 7) {
                                name1 = "0" + name1;
                            }
                            String name2 = o2.getName();
                            while (name2.length() < 7) {
                                name2 = "0" + name2;
                            }
                            return name1
                                    .compareTo(name2);
                        }
                    }
                });

                // The list is cleared before refilling so that repeated loads do not duplicate
                // entries. Each new resource takes its sorted index j as its order.
                group.getList_res().clear();

                for (int j = 0; j < files.length; j++) {
                    group.addRes(manager.createStickerRes(lrcFile.getName(),cacheFiles.get(j).getAbsolutePath(),j, WBRes.LocationType.CACHE));
                }
            }
            manager.saveGroupConfig(manager.buildGroupConfig(group));
            manager.markGroupDownloaded(group.getGroup_name());

            // The reported sticker comes from the adapter's own group, whose list was just
            // rebuilt. The position is checked against that list, so a tap beyond the unpacked
            // count reports nothing.
            if (listener != null){
                List<WBRes> groupRes = this.group.getList_res();
                if (groupRes != null && groupRes.size() > 0){
                    if (position >= 0 && position < groupRes.size()){
                        listener.onResClick(position,groupRes.get(position),this.group.getGroup_name());
                    }
                }
            }

        }catch (Exception e){

        }
    }

    public interface OnGroupActionListener{
        public void showDownloading();
        public void onDataChanged();
        public void onResClick(int position, WBRes res, String sourceType);
    }

    public StickerGroupAdapter(Context context, SquareStickerGroupRes group){
        this.context = context;
        this.group = group;
        // Built from the sticker root path, so downloads and loadSdcardGroup use the same folders.
        downloadDir = new File(StickerPathUtil.getStickerRootPath(context));
    }

    /**
     * Detaches the bitmap from the view and recycles it. Only BitmapDrawable content is handled; a null view or
     * any other drawable is ignored.
     */
    public void recycleImage(ImageView imageView){
        if (imageView == null){
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable){
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            imageView.setImageBitmap(null);
            if (bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
    }


    @Override
    public int getItemCount() {
        // Cells come from the group's declared sticker count, not from its resource list. An
        // online group with no resources yet still shows every thumbnail.
        if (group != null){
            return group.getSticker_Num();
        }
        return 0;

    }

    public void setListener(OnGroupActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupViewHolder){
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            groupViewHolder.bindData(this.group,position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.item_sticker,parent,false);
        GroupViewHolder holder = new GroupViewHolder(view);
        // Recorded only here, so recycleImages reaches exactly the holders this adapter created.
        viewHolders.add(holder);
        return holder;
    }

    class GroupViewHolder extends RecyclerView.ViewHolder{
        MeasureImageView thumb;
        ImageView badge;
        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            thumb = itemView.findViewById(ViewIds.img_icon);
            badge = itemView.findViewById(ViewIds.img_download);
            // A quarter of the screen width is used for both sides, giving four square cells per
            // screen width; for example, a 1080 px screen gives 270 × 270 cells.
            int width = DensityUtil.getScreenWidth(context)/4;
            itemView.setLayoutParams(new ViewGroup.LayoutParams(width,width));
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null){
                            // The position is captured once as final so the download callback
                            // reports the cell that was tapped, even if the holder is rebound
                            // before the download finishes.
                            final int adapterPos = getAdapterPosition();
                            if (adapterPos != RecyclerView.NO_POSITION){
                                // Online groups start a download on tap; other types report the
                                // sticker at once.
                                if (group != null && group.getGroupType() == SquareStickerGroupRes.GroupType.ONLINE){
                                    // 在此完成下载
                                    if (!downloadDir.exists()){
                                        // The root folder is created on demand so the task has
                                        // somewhere to write the zip and unpack it.
                                        downloadDir.mkdirs();
                                    }

                                    if (listener != null){
                                        listener.showDownloading();
                                    }

                                    // The arguments are the zip URL, the local zip path and the
                                    // unpack folder. For uniqid "g1" these are root/g1.zip and
                                    // root/g1.
                                    StickerDownloadTask task = new StickerDownloadTask(group.getSticker_zip(), downloadDir.getAbsolutePath()+"/" +  group.getUniqid()+".zip",downloadDir.getAbsolutePath()+"/" + group.getUniqid());
                                    task.setDownloadListener(new StickerDownloadTask.OnDownloadListener() {
                                        @Override
                                        public void onPostExecute(boolean isSucceed) {
                                            try {
                                                // Every outcome ends in onDataChanged, so the
                                                // listener can refresh or dismiss its downloading
                                                // state whether the download succeeded or failed.
                                                if (isSucceed) {
                                                    String resPath = downloadDir.getAbsolutePath() + "/" + group.getUniqid();
                                                    File file = new File(resPath);
                                                    if (file.isDirectory()) {
                                                        File[] files = file.listFiles();
                                                        if (files.length > 0) {
                                                            // A folder whose file count differs from
                                                            // getSticker_Num is treated as a failed download and
                                                            // deleted. For example, 11 files for a 12-sticker
                                                            // group are discarded, while 12 files go to
                                                            // loadSdcardGroup with the tapped position.
                                                            if (files.length == 0 || files.length != group.getSticker_Num()) {
                                                                //下载失败
                                                                deleteRecursively(file);
                                                                if (listener != null)
                                                                    listener.onDataChanged();
                                                            } else {
                                                                //下载成功
                                                                loadSdcardGroup (adapterPos,group);
                                                                if (listener != null)
                                                                    listener.onDataChanged();
                                                            }
                                                        } else {
                                                            deleteRecursively(file);
                                                            if (listener != null)
                                                                listener.onDataChanged();
                                                        }
                                                    } else {
                                                        //创建文件夹失败
                                                        deleteRecursively(file);
                                                        if (listener != null)
                                                            listener.onDataChanged();
                                                    }
                                                }else {
                                                    // The task reported failure, so no files are
                                                    // examined and only the refresh is sent.
                                                    if (listener != null)
                                                        listener.onDataChanged();
                                                }
                                            }catch (Exception e){}
                                        }

                                        @Override
                                        public void onImageDownLoadFaile() {
                                            if (listener != null)
                                                listener.onDataChanged();
                                        }
                                        @Override
                                        public void onProgressUpdate(int progress) {
                                        }
                                    });
                                    TaskExecutor.getExecutor().execute(task);
                                }else {
                                    // The index is read again from getAdapterPosition, checked
                                    // against the resource list, and passed to onResClick together
                                    // with the group name.
                                    List<WBRes> groupRes = group.getList_res();
                                    if (groupRes != null && groupRes.size() > 0){
                                        if (getAdapterPosition() >= 0 && getAdapterPosition() < groupRes.size()){
                                            listener.onResClick(getAdapterPosition(),groupRes.get(getAdapterPosition()),group.getGroup_name());
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        /**
         * Chooses the thumbnail source by group type and sets the download badge. Any exception is
         * swallowed, and the cell keeps its previous image.
         */
        public void bindData(SquareStickerGroupRes group, int pos){
            try {
                if (group.getGroupType() == SquareStickerGroupRes.GroupType.ONLINE || group.getGroupType() == SquareStickerGroupRes.GroupType.SDCARD){
                    int framenum = group.getSticker_Num();
                    String zipPath = group.getThumbs();
                    if (pos < framenum) {
                        // Thumbnails are numbered from 1, so cell pos 0 loads thumbs + "1.png" and
                        // cell 4 loads thumbs + "5.png". Cells at or beyond the sticker count load
                        // nothing.
                        String iconName = zipPath + String.valueOf(pos + 1) + ".png";
                        RequestBuilder requestManager = com.bumptech.glide.Glide.with(context).asBitmap();
                        com.bumptech.glide.request.BaseRequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
                        requestOptions.dontAnimate();
                        requestOptions.placeholder(ColorIds.sticker_placeholder);
                        requestOptions.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
                        requestManager.load(iconName).apply(requestOptions).into(thumb);
                    }
                }else if (group.getGroupType() == SquareStickerGroupRes.GroupType.ASSERT){
                    // Asset groups index the resource list directly. Only StickerImageRes entries
                    // are loaded, through AssetImageLoader.
                    WBRes res = (WBRes) group.getList_res().get(pos);
                    if (res instanceof StickerImageRes){
                        StickerImageRes imgRes = (StickerImageRes) res;
                        AssetImageLoader.getInstance().loadImage(context,imgRes.getImageFileName(),thumb,2);
                    }
                }
                // The badge shows only for groups that are not yet on the device; asset and
                // SD-card groups hide it but keep its space in the layout.
                if (group.getGroupType() == SquareStickerGroupRes.GroupType.ASSERT || group.getGroupType() == SquareStickerGroupRes.GroupType.SDCARD){
                    badge.setVisibility(View.INVISIBLE);
                }else {
                    badge.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){

            }
        }
    }
}
