/*
 * Shows one sticker group in a RecyclerView. ASSERT and SDCARD groups get one square
 * ImageViewHolder per sticker, and a tap reports that sticker to the ItemActionListener; an ONLINE
 * group gets a single LoadingViewHolder whose banner triggers onAddClick. When an ImageViewHolder
 * is tapped while the group is ONLINE, a FileDownloadTask fetches the zip and ZipCallback unzips
 * and checks it. loadGroupItems then turns the shared group into an SDCARD group, refills its
 * resources from the folder, records it in StickerManager and applies it. The group's type thus
 * decides the item count, the holder kind and the click behaviour.
 */
package com.miribex.sticker.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.sticker.StickerManager;
import com.miribex.sticker.online.FileDownloadTask;
import com.miribex.sticker.online.ImageLoader;
import com.miribex.sticker.online.MeasureImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.indicators.BallSpinFadeLoaderIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.obvivex.sysresource.resource.WBRes;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import util.DensityUtil;
import u3.LayoutIds;
import u3.ViewIds;
import app.sticker.StickerItem2;
import app.sticker.StickerPaths;
import org.obvivex.sysutillib.zip.ZipUtil;

public class StickerGroupAdapter extends RecyclerView.Adapter{
    private Context context;
    /**
     * Every ImageViewHolder created is kept here so recycleImages can reach it. Nothing removes
     * entries, so the list grows with each holder RecyclerView creates.
     */
    private List holders = new ArrayList();
    GroupRes group;
    /**
     * Same sticker directory that GroupRes.download uses; ZipCallback builds <uniqid>.zip and the
     * <uniqid> folder under it.
     */
    File cacheDir = null;
    private int screenWidth = 0;
    /**
     * Cell side in pixels: the screen width minus 24dp, split in 4, or in 5 for ASSERT groups. For
     * example, on a 1080px screen where 24dp is 72px this gives 1008/4 = 252, or 1008/5 = 201
     * after integer division. It is fixed at construction, so a group that later becomes SDCARD
     * keeps the quarter width.
     */
    int itemSize = 0;
    ItemActionListener itemListener;

    /**
     * onItemClick receives the adapter position, the group's resource at that position and the
     * group name. onAddClick comes from the banner cell with position 1.
     */
    public interface ItemActionListener{
        void onItemClick(int pos, WBRes sticker, String groupName);
        void onAddClick(GroupRes item, int pos);
    }

    public StickerGroupAdapter(Context context, GroupRes res) {
        this.context = context;
        this.group = res;
        cacheDir = new File(StickerPaths.getStickerDirectory(context));
        screenWidth = DensityUtil.getScreenWidth(context);
        itemSize = (screenWidth - DensityUtil.dp2px(context, 24.0F))/ 4 ;
        if(group.getGroupType() == GroupRes.GroupType.ASSERT)
        {
            itemSize =(screenWidth - DensityUtil.dp2px(context, 24.0F)) / 5 ;
        }
    }
    /**
     * Removes dir with all its contents, descending into nested folders.
     */
    public void deleteFolder(File dir){
        if (dir.isDirectory()){
            File[] files = dir.listFiles();
            for (File f : files){
                deleteFolder(f);
                f.delete();
            }
            dir.delete();
        }
    }


    /**
     * Deletes a single file if it is present; ZipCallback uses it to drop the zip once unzipping
     * has been tried.
     */
    public void deleteFile(String path){
        File file = new File(path);
        if (file.exists()){
            file.delete();
        }
    }


    /**
     * Clears the thumbnail of each holder ever created through recycleImage; the holders list
     * itself is kept.
     */
    public void recycleImages(){
        if (holders.size() > 0){
            for (int i =0; i < holders.size(); i ++){
                ImageViewHolder holder = (ImageViewHolder) holders.get(i);
                if (holder != null){
                    recycleImage(holder.thumbImage);
                }

            }


        }
    }

    /**
     * ASSERT and SDCARD groups count sticker_Num rather than the resource list size, an ONLINE
     * group shows one banner cell, and a null group or type gives 0. bind reads getList_res by
     * position, so the list must hold at least sticker_Num entries; a missing entry throws inside
     * bind's catch and leaves that cell unbound.
     */
    @Override
    public int getItemCount() {
        int num = 0;
        if (group != null) {
            if (group.getGroupType() == GroupRes.GroupType.ASSERT ||
                    group.getGroupType() == GroupRes.GroupType.SDCARD) {
                num = group.getSticker_Num();
            } else if (group.getGroupType() == GroupRes.GroupType.ONLINE) {
                num = 1;
            }
        }
        return num;
    }


    // 把已下载解压的分组转为本地分组并载入其中的贴纸
    void loadGroupItems(int pos, GroupRes group){
        // The group parameter shadows the field. ZipCallback passes the field, so both names refer
        // to the same object, and the final listener call through this.group sees the refilled
        // list. Any exception ends the method silently.
        try {

            StickerManager stickerManager = StickerManager.getInstance(context);
            String sortKey = stickerManager.getSortKey();
            // The uniqid is put at the front of the stored sort key: an empty key becomes ";g7;",
            // and ";a;b;" becomes ";g7;a;b;". A uniqid that is already in the key is added again.
            if (sortKey == null || sortKey.length() == 0) {
                stickerManager.saveSortKey(";" + group.getUniqid() + ";");
            } else {
                stickerManager.saveSortKey(";" + group.getUniqid() + sortKey);
            }

            // Marks the group downloaded and local, so from here on getItemCount uses sticker_Num
            // and bind loads the files with Glide.
            group.setOnline_status(2);
            group.setGroupType(GroupRes.GroupType.SDCARD);
            String filePath = StickerPaths.getStickerDirectory(context) + "/" + group.getUniqid();

            int idx = 0;

            File fileView = new File(filePath);
            // If the folder is missing, nothing is cleared and the old resources stay.
            if (fileView.exists() && fileView.isDirectory()){
                File [] stickers = fileView.listFiles();

                List list = new ArrayList();
                int fileNum = stickers.length;

                for ( int i = 0; i < fileNum; i++ ){
                    list.add(stickers[i]);
                }
                // listFiles gives no fixed order, so entries are sorted by name to get stable
                // indices. The comparison is plain text, so "10.png" comes before "2.png".
                Collections.sort(list, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });

                group.getList_res().clear();
                // Walks the sorted list. Each resource is built from the folder name, the file's
                // absolute path and its sorted index, and is marked as a CACHE location.
                while (idx < stickers.length){
                    //每次遍历到一个文件，我们就讲他加入到数组中去
                    WBRes res= stickerManager.createResource(fileView.getName(),((File)list.get(idx)).getAbsolutePath(),idx, WBRes.LocationType.CACHE);
                    group.addRes(res);

                    idx++;
                }
            }

            // Selects the group in StickerManager by its index, then applies it by name.
            stickerManager.selectPosition(stickerManager.indexOfGroup(group));

            stickerManager.applySticker(group.getGroup_name());

            if (itemListener != null){
                List res = this.group.getList_res();
                if (res != null && res.size()> 0) {
                    // pos is the tapped cell's position; when it is out of range, the method ends
                    // without notifying the listener.
                    if (pos < 0 || pos >= res.size()) { return; }
                    itemListener.onItemClick(pos,(WBRes) res.get(pos), this.group.getGroup_name());
                }
            }
        } catch (Exception e) {


        }


    }

    /**
     * Clears a BitmapDrawable from the view; other drawable types are left in place.
     */
    public void recycleImage(ImageView imageView) {
        if (imageView == null) return;

        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            Bitmap bm = bd.getBitmap();

            imageView.setImageBitmap(null);
            if (bm != null) {
                boolean rc = bm.isRecycled();
            }
        }
    }



    public void setItemListener(ItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder){
            ((ImageViewHolder) holder).bind(this.group, position);
        }else if (holder instanceof LoadingViewHolder){
            ((LoadingViewHolder) holder).bind(this.group);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not read; the kind is taken from the group's current type. A group switched
        // to SDCARD therefore gets ImageViewHolders from then on, each recorded in holders.
        if (this.group.getGroupType() == GroupRes.GroupType.ASSERT || this.group.getGroupType() == GroupRes.GroupType.SDCARD) {
            View layoutView = LayoutInflater.from(context).inflate(LayoutIds.imageItem, parent, false);
            ImageViewHolder holder = new ImageViewHolder(layoutView);
            holders.add(holder);
            return holder;
        }else{
            View layoutView = LayoutInflater.from(context).inflate(LayoutIds.loadingItem, parent, false);
            return new LoadingViewHolder(layoutView);
        }
    }

    /**
     * Single cell for an ONLINE group: a banner button over a spinning loading indicator.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder{
        ImageView addButton;
        AVLoadingIndicatorView loadingView;
        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);

            addButton = (ImageView) itemView.findViewById(ViewIds.add);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null){
                        // The position argument is always 1 here.
                        itemListener.onAddClick(group, 1);
                    }

                }
            });

            loadingView = (AVLoadingIndicatorView) itemView.findViewById(ViewIds.loading);
            BallSpinFadeLoaderIndicator indicator =  new BallSpinFadeLoaderIndicator();
            loadingView.setIndicator(indicator);

        }

        /**
         * Starts the indicator, then loads the icon URL when one is set; otherwise it loads the
         * group's image URL straight into the button.
         */
        public void bind(GroupRes res){

            loadingView.show();

            if (!TextUtils.isEmpty(res.getIconUrl())){

                SimpleTarget target = new SimpleTarget() {


                    @Override
                    public void onResourceReady(Object resource, Transition glideAnimation) {
                        showDrawable((Drawable) resource, glideAnimation);
                    }

                    @Override
                    public void onLoadFailed(Drawable placeholder) {
                        super.onLoadFailed(placeholder);

                    }

                    public void showDrawable(Drawable drawable, Transition glideAnimation) {
                        int height = drawable.getIntrinsicHeight();
                        int width = drawable.getIntrinsicWidth();
                        // The button spans the screen width and keeps the image's aspect ratio: a
                        // 600x200 drawable on a 1080px screen gives 1080x360.
                        addButton.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth * height / width) );
                        addButton.setImageDrawable(drawable);

                        loadingView.hide();
                    }
                };

                RequestOptions opt= new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true);
                Glide.with(context).applyDefaultRequestOptions(opt).load(res.getIconUrl()).into(target);
            }else{

                RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
                RequestOptions options = new RequestOptions();
                options.dontAnimate();
                RequestOptions req_options = options.diskCacheStrategy(DiskCacheStrategy.ALL);
                req_options.skipMemoryCache(true);
                builder.load(res.getImageUrl()).apply(options).into(addButton);
            }


        }
    }


    class ImageViewHolder extends RecyclerView.ViewHolder{

        MeasureImageView thumbImage;
        public ImageViewHolder(@NonNull View itemView){
            super(itemView);

            thumbImage = (MeasureImageView) itemView.findViewById(ViewIds.thumb);
            if (itemSize > 0) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
            }
        }

        /**
         * Draws the cell's image according to the group type. Any exception is swallowed and also
         * skips setting the click listener.
         */
        public void bind(GroupRes res, int pos){
            try {
                if (res.getGroupType() == GroupRes.GroupType.ONLINE) {
                     int  num = res.getSticker_Num();
                     String url = res.getThumbs();
                    if (pos < num){
                        // Online thumbnails are numbered from 1: with thumbs "t/", position 0
                        // loads "t/1.png". Positions at or past sticker_Num load nothing.
                        url = url + String.valueOf(pos + 1) + ".png";
                        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
                        RequestOptions options = new RequestOptions();
                        options.dontAnimate();
                        requestBuilder.load(url).apply(options).into(thumbImage);
                     }

                } else if (res.getGroupType() == GroupRes.GroupType.ASSERT) {
                    WBRes item = (WBRes) res.getList_res().get(pos);
                    // ASSERT entries that are not StickerItem2 are not drawn.
                    if (item instanceof StickerItem2){
                        StickerItem2 item2 = ((StickerItem2)item);
                        ImageLoader.getInstance().displayResourceImage(context,item2.getImageFileName(), thumbImage, 2);
                    }
                }
                else if (res.getGroupType() == GroupRes.GroupType.SDCARD){
                     StickerItem2 item2  = (StickerItem2) res.getList_res().get(pos);
                     // Loaded by file name and sized to the cell's square.
                     Glide.with(context).load(item2.getImageFileName())
                                                  .override(itemSize, itemSize).into(thumbImage);
                }
                // The listener stores pos from this bind. The local branch re-reads the holder's
                // current adapter position instead, while the download branch uses the stored one.
                thumbImage.setOnClickListener(new ItemClickListener(this, pos));
            } catch (Exception e) {
            }

        }

        class ItemClickListener implements View.OnClickListener{
            final int position;
            final ImageViewHolder holder;
             ItemClickListener(ImageViewHolder  holder, int position){
                this.holder = holder;
                this.position = position;
            }

            /**
             * Nothing happens without an itemListener, including for ONLINE groups.
             */
            @Override
            public void onClick(View view) {
                try {


                    if (itemListener != null){

                        if (group != null && group.getGroupType() == GroupRes.GroupType.ONLINE){

                            if (!cacheDir.exists()){
                                cacheDir.mkdirs();
                            }

                            FileDownloadTask fileDownloadTask = new FileDownloadTask();
                            // The zip goes to <cacheDir>/<uniqid>.zip, the path ZipCallback later
                            // unzips and deletes.
                            fileDownloadTask.execute(group.getSticker_zip(), cacheDir.getAbsolutePath() + "/" + group.getUniqid() + ".zip");
                            fileDownloadTask.setCallback(new ZipCallback(this));

                        }else{
                            List res = group.getList_res();
                            if (res != null && res.size() > 0){

                                // Guards against a stale holder (RecyclerView.NO_POSITION is -1)
                                // or a position beyond the resources.
                                if (holder.getAdapterPosition() < 0 || holder.getAdapterPosition() >= res.size()) { return; }

                                itemListener.onItemClick(holder.getAdapterPosition(),(WBRes) res.get(holder.getAdapterPosition()), group.getGroup_name());
                            }

                        }

                    }
                } catch (Exception e) {
                }
            }

            /**
             * Ignores the result object and works from the files: it unzips, deletes the zip,
             * strips nested folders and accepts the folder only when its file count equals
             * sticker_Num. For example, with sticker_Num 8, eight files lead to loadGroupItems
             * with the tapped position, while seven delete the folder with no notice to the
             * listener.
             */
            class  ZipCallback implements FileDownloadTask.DownloadCallback{

                final ItemClickListener listener;
                 ZipCallback(ItemClickListener listener){
                    this.listener = listener;
                }

                @Override
                public void onResult(Object object) {
                    String zipLocation = cacheDir.getAbsolutePath() + "/" + group.getUniqid() + ".zip";
                    String unzipLocation = cacheDir.getAbsolutePath() + "/" + group.getUniqid();
                    try {


                        // An unzip failure is only printed; the folder checks below decide the
                        // outcome.
                        ZipUtil.unzip(zipLocation, unzipLocation);
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                    // The zip is deleted whether or not unzipping worked.
                    deleteFile(zipLocation);

                    File dir = new File(unzipLocation);
                    if (dir.isDirectory()){
                        File[] files = dir.listFiles();
                        if (files.length > 0){

                            for (File file: files){
                                if (file.isDirectory()){
                                    deleteFolder(file);


                                }
                            }

                            if (dir.listFiles().length != 0 && dir.listFiles().length == group.getSticker_Num()) {
                                //下载成功更新列表
                                loadGroupItems(listener.position, group);
                            }else{
                                //目录的文件个数不对 删除文件
                                deleteFolder(dir);
                            }
                        }else{
                            //目录不存在 或 目录里没有图片
                            deleteFolder(dir);
                        }

                    }else{
                        //目录不存在 或 目录里没有图片
                        deleteFolder(dir);
                    }

                }

                @Override
                public void onImageDownLoadFaile() {

                }

                @Override
                public void onProgress(Integer... progresses) {

                }
            }

        }

    }

}
