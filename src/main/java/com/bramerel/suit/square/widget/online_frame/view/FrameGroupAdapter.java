/*
 * Shows frame groups as a list of pages, each page holding a four-column grid of that group's
 * frames. A tap on a frame whose files are already present selects it or asks for the adjust view.
 * A tap on a frame whose files are missing downloads and unzips the group on a background
 * executor. The selected frame is tracked across all groups by the shared key `currentFrameKey`,
 * built as group id plus position. `curShowItem` and `lastShowItem` decide which group page needs
 * refreshing when that selection moves. Results are reported to the host through
 * `GroupFrameCallback`.
 */
package com.bramerel.suit.square.widget.online_frame.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bramerel.suit.square.widget.WrapContentGridLayoutManager;
import com.bramerel.suit.square.widget.online_frame.SquareFrameRes;
import com.bramerel.pics.freecollagemodule.widget.frame.OnlineGroupFrameRes;

import java.io.File;
import java.util.List;
import java.util.Locale;

import app.resources.ColorIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import material.FrameDownloadTask;
import material.FrameMaterialManager;

import util.EventLogger;
import util.NetworkUtil;
import executor.TaskExecutor;

import util.DensityUtil;

public class FrameGroupAdapter extends RecyclerView.Adapter{
    Context context;
    /**
     * Elements are cast to OnlineGroupFrameRes only when bound, so any other element type fails at
     * bind time.
     */
    List dataList;
    private GroupFrameCallback callback;
    private int screenWidth = 0;
    int itemPadding;
    int itemWidth = 0;
    int itemHeight = 0;

    /**
     * curShowItem is the group page the host says is showing. lastShowItem is the group that held
     * the last frame tap; it starts at -1 so the first tap always records a group.
     */
    private int curShowItem = 0;
    private int lastShowItem = -1;


    public FrameGroupAdapter(Context context, List datalist) {
        this.context = context;
        this.dataList = datalist;
        screenWidth = DensityUtil.getScreenWidth(context);
        itemPadding = DensityUtil.dp2px(context, 10);
        // Four square cells fill the width left after padding on both sides. For example, a 1080px
        // screen at density 3 has 30px padding, so each cell is (1080 - 60) / 4 = 255px.
        itemHeight =itemWidth =  (screenWidth - itemPadding*2)/4;


    }

    @Override
    public int getItemCount() {
        if (dataList!=null) {
            return dataList.size();
        }
        return 0;
    }

    /**
     * Any failure, including a failed cast, is caught and ignored, and the holder keeps whatever
     * it showed before.
     */
    public void bindGroup(GroupViewHolder groupViewHolder,int position) {
        try {
            groupViewHolder.bindRes((OnlineGroupFrameRes)dataList.get(position));
        } catch (Exception e) {

        }

    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new GroupViewHolder(LayoutInflater.from(context).inflate(LayoutIds.item_frame_group, viewGroup, false));
    }

    public void setCallback(GroupFrameCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder levelInfoBaseViewHolder, int i) {
        bindGroup((GroupViewHolder) levelInfoBaseViewHolder,i);
    }


    class GroupViewHolder extends RecyclerView.ViewHolder {
        RecyclerView innerRecycler;
        private View loadingView;
        private View retryView;
        private View noNetView;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            innerRecycler = itemView.findViewById(ViewIds.frame_recycler);
            innerRecycler.setVisibility(View.VISIBLE);
            // The inner width matches the four cells of itemWidth used by FrameItemViewHolder, and
            // the height is fixed at 190dp whatever the frame count.
            WrapContentGridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(context, 4);
            innerRecycler.setLayoutManager(gridLayoutManager);
            ViewGroup.LayoutParams lp = innerRecycler.getLayoutParams();
            lp.width = screenWidth - itemPadding*2;
            lp.height = DensityUtil.dp2px(context,190);
            loadingView = itemView.findViewById(ViewIds.loading_view);
            loadingView.setVisibility(View.GONE);
            noNetView = itemView.findViewById(ViewIds.no_net_view);
            retryView = itemView.findViewById(ViewIds.retry_view);
            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Without a connection the tap does nothing, leaving the no-network view
                        // in place; with one it shows loading and lets the host reload.
                        boolean isNetWork = NetworkUtil.isNetworkAvailable(context);
                        if (isNetWork) {
                            EventLogger.logEvent("nointernet_tryagain");
                            loadingView.setVisibility(View.VISIBLE);
                            noNetView.setVisibility(View.GONE);
                            if (callback != null) {
                                callback.onLoadFailClick();
                            }
                        }
                    }catch (Exception e){}
                }
            });
        }
        public void bindRes(OnlineGroupFrameRes squareOnlineGroupRes) {
            if (squareOnlineGroupRes!=null) {
                try{
                    // A fresh inner adapter is built on every bind, so its selectedPos is reset to
                    // -1 each time the group is rebound.
                    FrameItemAdapter groupAdapter = new FrameItemAdapter(squareOnlineGroupRes);
                    innerRecycler.setAdapter(groupAdapter);
                    if (groupAdapter.getItemCount() > 0) {
                        noNetView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                    } else {
                        // An empty group shows the loading view while online, on the assumption
                        // that data is still coming, and the no-network view when offline.
                        boolean netConnect = FrameMaterialManager.getInstance(context).isNetConnected();
                        if (netConnect) {
                            noNetView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.VISIBLE);
                        } else {
                            noNetView.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Lists the frames of one group and owns the selection and download steps for that group; the
     * check mark itself is driven by the outer currentFrameKey.
     */
    public class FrameItemAdapter extends RecyclerView.Adapter {
        OnlineGroupFrameRes groupRes;

        public FrameItemAdapter(OnlineGroupFrameRes groupItem) {
            this.groupRes = groupItem;
        }

        @Override
        public int getItemCount() {
            if (groupRes!=null) {
                // The count comes from the group's declared data_num, not from the size of any
                // loaded list.
                return  groupRes.getData_num();
            }
            return 0;
        }

        public void bindItem(FrameItemAdapter.FrameItemViewHolder frameItemViewHolder,int position) {
            frameItemViewHolder.bindFrame(groupRes, position);

        }

        /**
         * Position picked in this group, or -1 for none. It is set before a download starts so the
         * success handler can report which frame was picked.
         */
        private int selectedPos = -1;

        @NonNull
        @Override
        public FrameItemAdapter.FrameItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new FrameItemAdapter.FrameItemViewHolder(LayoutInflater.from(context).inflate(LayoutIds.item_frame, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder levelInfoBaseViewHolder, int i) {
            bindItem((FrameItemViewHolder) levelInfoBaseViewHolder, i);
        }

        public void downloadRes(Context context) {
            try {
                // Files go under the app's external files dir, for example
                // <external>/frame/<uniqid>.zip, unzipped into <external>/frame/<uniqid>.
                String zipPath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator+"frame"+
                        File.separator+groupRes.getUniqid() +".zip";
                String unZipPath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator+"frame"+
                        File.separator+groupRes.getUniqid();

                File tempFile = new File(context.getExternalFilesDir(null).getAbsolutePath() + File.separator+"frame"+
                        File.separator);
                // The shared frame folder is created first so the download task can write the zip
                // into it.
                if (!tempFile.exists()) {
                    tempFile.mkdirs();
                }

                FrameDownloadTask frameDownloadTask = new FrameDownloadTask(groupRes.getData_zip(),zipPath, unZipPath);
                frameDownloadTask.setDownloadListener(new FrameDownloadTask.DownloadListener() {
                    @Override
                    public void onPostExecute(boolean isSuccess) {
                        if (isSuccess) {
                            // The grid is redrawn only if the user is still on the group that was
                            // tapped; if they swiped away, the refresh happens when that page is
                            // bound again.
                            if (lastShowItem == curShowItem) {
                                notifyItemRangeChanged(0,getItemCount());
                            }
                            if (callback != null) {
                                callback.endDownloading();
                                // After a successful download, selectedPos already equals the
                                // tapped position, so a second tap on it opens the adjust view.
                                callback.onFrameSelected(groupRes,selectedPos);
                            }
                        } else {
                            if (callback != null) {
                                callback.endDownloading();
                            }
                        }
                    }

                    @Override
                    public void onImageDownLoadFaile() {
                        if (callback != null) {
                            callback.failDownloading();
                        }
                    }

                    @Override
                    public void onProgressUpdate(int i2) {
                        if (callback != null) {
                            callback.downloadProgress(i2);
                        }
                    }
                });
                TaskExecutor.getExecutor().execute(frameDownloadTask);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Flow: redraw the previous selection, record the new key, then either select or adjust
         * when the files exist, or else download them.
         */
        public void setFrameClick(int pos) {
            try {
                if (groupRes != null) {
                    if (selectedPos != -1) {
                        notifyItemChanged(selectedPos);
                    }
                    // The key is updated before the existence check, so the outer adapter treats
                    // this frame as the current one even while it downloads.
                    currentFrameKey = groupRes.getUniqid() + "_" + pos;
                    if (groupRes.isResExist(context,pos)) {
                        // 如果是当前已经选定了，则直接显示调节页面
                        if (selectedPos == pos) {
                            //localRes不可调整
                            if (groupRes.isLocalRes()){
                            }else if (callback != null){
                                callback.onAdjustShow();
                            }
                        } else {
                            if (callback != null) {
                                callback.onFrameSelected(groupRes,pos);
                            }
                            selectedPos = pos;
                            notifyItemChanged(selectedPos);
                        }
                    } else {
                        // When offline, the host is told the download failed and selectedPos stays
                        // unchanged.
                        boolean isNetWork = NetworkUtil.isNetworkAvailable(context);
                        if (!isNetWork) {
                            if (callback != null) {
                                callback.failDownloading();
                            }
                            return;
                        }
                        selectedPos = pos;
                        if (callback != null) {
                            callback.startDownloading();;
                        }
                        downloadRes(context);
                    }
                }
            }catch (Exception e){}
        }

        class FrameItemViewHolder extends RecyclerView.ViewHolder {
            ImageView frameImage;
            ImageView frameImageTwo;
            ImageView checkImage;
            private String frameKey;

            public FrameItemViewHolder(@NonNull View itemView) {
                super(itemView);
                frameImage = itemView.findViewById(ViewIds.frame_image);
                frameImageTwo = itemView.findViewById(ViewIds.frame_download_flag);
                checkImage = itemView.findViewById(ViewIds.check_image);
                if (itemWidth > 0) {
                    itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // refresh the group shown before, its selection is being replaced
                        if (lastShowItem != curShowItem) {
                            FrameGroupAdapter.this.notifyItemChanged(lastShowItem);
                            lastShowItem = curShowItem;
                        }

                        // getAdapterPosition returns -1 (NO_POSITION) when the holder is being
                        // removed or rebound, and such taps are ignored.
                        int pos = getAdapterPosition();
                        if (pos != -1) {
                            setFrameClick(pos);
                        }

                    }
                });
            }



            public void bindFrame(OnlineGroupFrameRes groupItem, int position) {
                try{
                    frameKey = groupItem.getUniqid() + "_" + position;
                    // Frames in the local group load their icons from frame files and are checked
                    // by key alone. Online frames are checked only when their files also exist, so
                    // a frame still downloading shows as unselected.
                    if(FrameMaterialManager.LOCAL_GROUP_ID.equals(groupItem.getUniqid())){
                        List<SquareFrameRes> squareFrameRes=groupItem.getFrameBorderResList();
                        if(squareFrameRes!=null&&squareFrameRes.size()>0){
                            Glide.with(context).asBitmap().load(squareFrameRes.get(position).getIconFileName()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new RoundedCorners(DensityUtil.dp2px(context, 4)))).into(frameImage);
                        }
                        if (!TextUtils.isEmpty(currentFrameKey) && currentFrameKey.equals(frameKey)) {
                            checkImage.setImageResource(ColorIds.local_frame_selected);
                        } else {
                            checkImage.setImageResource(ColorIds.frame_unselected);
                        }
                    }else {
                        // 加载icon
                        String photoUrl = groupItem.getThumbs() + String.format(Locale.US, "%02d", position + 1) + ".png";
                        // The URL is the thumbs prefix plus the 1-based index padded to two
                        // digits, so position 0 gives "01.png" and position 11 gives "12.png".
                        Glide.with(context).asBitmap().load(photoUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new RoundedCorners(DensityUtil.dp2px(context, 4)))).into(frameImage);
                        // checkImage

                        if (!TextUtils.isEmpty(currentFrameKey) && currentFrameKey.equals(frameKey) && groupItem.isResExist(context,position)) {
                            checkImage.setImageResource(ColorIds.frame_selected);
                        } else {
                            checkImage.setImageResource(ColorIds.frame_unselected);
                        }
                    }

                    // The download flag shows on every frame whose files are not yet on the
                    // device.
                    if (groupItem.isResExist(context,position)) {
                        frameImageTwo.setVisibility(View.GONE);
                    } else {
                        frameImageTwo.setVisibility(View.VISIBLE);
                    }

                }catch (Exception e){}
            }
        }
    }

    /**
     * Shared by all groups; "uniqid_pos" marks the checked frame, and "none" matches no frame
     * because no key built from a position can equal it.
     */
    private String currentFrameKey;

    public void onNoneFrameSel() {
        currentFrameKey = "none";
        // Only the page that also held the last tap is redrawn; any other page picks up the
        // cleared check when it is bound next.
        if (curShowItem == lastShowItem) {
           notifyItemChanged(curShowItem);
        }
    }

    /**
     * Use this form when the newly shown page must redraw its checks; setCurShowItem below only
     * records the index.
     */
    public void setCurShowItemWithNotify(int item) {
        curShowItem = item;
        notifyItemChanged(curShowItem);
    }

    public void setCurShowItem(int item) {
        curShowItem = item;
    }

    /**
     * On a download, startDownloading fires before the task runs, and endDownloading fires when it
     * finishes, whatever the result. failDownloading fires on an offline tap or on an image
     * download failure.
     */
    public interface GroupFrameCallback {
        void onFrameSelected(OnlineGroupFrameRes onlineFrameRes,int pos);
        void startDownloading();
        void downloadProgress(int progress);
        void endDownloading();
        void failDownloading();
        void onAdjustShow();
        void onLoadFailClick();
    }
}
