/*
 * Pages of online frame groups, each shown as a nested four-column grid of frame thumbnails with
 * loading and retry states. A click on an item goes through setFrameClick: if the frame's files
 * exist it is selected or its adjust panel is requested, and otherwise the files are downloaded
 * and the item is selected on success. Selection is shared across all nested grids through
 * curShowGroup, curSelGroup and the single key curShowViewUniqId ("uniqid_pos"), which decides
 * which item is highlighted. Every outcome is reported through OnFrameContentClickListener.
 */
package com.bramerel.pics.freecollagemodule.widget.frame.view;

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
import com.bramerel.pics.freecollagemodule.R;
import executor.TaskExecutor;
import com.bramerel.pics.freecollagemodule.widget.frame.FrameBorderRes;
import com.bramerel.pics.freecollagemodule.widget.frame.FrameFileDownLoadTask;
import com.bramerel.pics.freecollagemodule.widget.frame.FramePoint;
import com.bramerel.pics.freecollagemodule.widget.frame.OnlineFrameManager;
import com.bramerel.pics.freecollagemodule.widget.frame.OnlineGroupFrameRes;
import com.bramerel.suit.square.widget.WrapContentGridLayoutManager;

import java.io.File;
import java.util.List;
import java.util.Locale;

import util.NetworkUtil;

import util.DensityUtil;

public class CollageOnlineFrameContentAdapter extends RecyclerView.Adapter {
    List<OnlineGroupFrameRes> groupList;
    Context mContext;
    /**
     * itemW is a quarter of the screen width minus both margins. For example, a 1080 px screen
     * with a 30 px margin gives (1080 - 60) / 4 = 255; itemH makes each item square.
     */
    private int screenWidth=0;
    int itemW=0;
    int itemH=0;
    int margin;

    /**
     * curShowGroup is the page on screen and curSelGroup is the page holding the selection; -1
     * means no page holds a selection yet.
     */
    private int curShowGroup=0;
    private int curSelGroup=-1;

    /**
     * Read once at construction, so later changes in OnlineFrameManager are not seen by this
     * adapter.
     */
    boolean localAdjust=false;
    public CollageOnlineFrameContentAdapter(Context context, List<OnlineGroupFrameRes> groupList){
        this.mContext=context;
        this.groupList=groupList;
        screenWidth=DensityUtil.getScreenWidth(context);
        margin=DensityUtil.dp2px(mContext, 10);
        itemW=(screenWidth-margin*2)/4;
        itemH=itemW;
        localAdjust=OnlineFrameManager.getInstance(context).isLocalAdjust();
    }
    @Override
    public int getItemCount() {
        if(groupList!=null){
            return groupList.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder below, so this cast always targets
        // FrameContentViewHolder.
        onBindViewHolder((FrameContentViewHolder) holder, position);
    }

    /**
     * Every item key has the form uniqid + "_" + pos and so contains an underscore; "none"
     * therefore matches no item and clears the highlight. The shown page is redrawn only if it is
     * the page holding the selection.
     */
    public void onNoneFrameSel(){
        curShowViewUniqId="none";
        if(curShowGroup==curSelGroup){
            notifyItemChanged(curShowGroup);
        }
    }

    /**
     * Same as setCurShowItem, but also rebinds that page.
     */
    public void setCurShowItemWithNotify(int group) {
        curShowGroup=group;
        notifyItemChanged(group);
    }

    public void onBindViewHolder(@NonNull FrameContentViewHolder holder, int position) {
        // If the position is out of range or binding throws, the error is ignored and the holder
        // keeps its earlier content.
        try{
            holder.setData(groupList.get(position));
        }catch (Exception e){

        }
    }

    @NonNull
    @Override
    public FrameContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FrameContentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.boxfree_item_online_frame_content,parent,false));
    }

    /**
     * Holds one group page: a fixed-size inner grid plus loading, failure and retry views.
     */
    class FrameContentViewHolder extends RecyclerView.ViewHolder{
        RecyclerView content;

        private View tag_loading_fail;
        private View tag_loading;
        private View try_request;
        public FrameContentViewHolder(@NonNull View itemView) {
            super(itemView);
            content=itemView.findViewById(R.id.ry);
            content.setVisibility(View.VISIBLE);
            WrapContentGridLayoutManager mFilterLayoutManager = new WrapContentGridLayoutManager(mContext, 4);
            content.setLayoutManager(mFilterLayoutManager);

            ViewGroup.LayoutParams params=content.getLayoutParams();
            // The grid width equals the screen width minus both margins, which matches four itemW
            // cells apart from rounding.
            params.width=screenWidth - margin * 2;
            params.height= DensityUtil.dp2px(mContext,190);

            tag_loading_fail=itemView.findViewById(R.id.tag_loading_fail);
            tag_loading_fail.setVisibility(View.GONE);
            tag_loading=itemView.findViewById(R.id.tag_loading);
            try_request=itemView.findViewById(R.id.try_request);
            try_request.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Retry works only when the network is available. It switches from the
                        // failure view to the loading view and leaves the reload to
                        // onLoadFailClick.
                        if (NetworkUtil.isNetworkAvailable(mContext)){
                            FramePoint.flurryFrameOnline("nointernet_tryagain");
                            tag_loading_fail.setVisibility(View.GONE);
                            tag_loading.setVisibility(View.VISIBLE);
                            if (mOnFrameContentClickListener!=null)
                                mOnFrameContentClickListener.onLoadFailClick();
                        }
                    }catch (Exception e){

                    }
                }
            });
        }

        public void setData(OnlineGroupFrameRes res){
            try {
                if(res!=null){
                    // A fresh inner adapter is created on every bind, so its curSelPos starts
                    // again at -1. The highlight survives rebinds only because it comes from
                    // curShowViewUniqId.
                    FrameItemContentAdapter adapter=new FrameItemContentAdapter(res);
                    content.setAdapter(adapter);
                    if(adapter.getItemCount()>0){
                        tag_loading.setVisibility(View.GONE);
                        tag_loading_fail.setVisibility(View.GONE);
                    }else{
                        // An empty group shows the loading view while isLoadFinished() is false,
                        // and the failure view with retry otherwise.
                        if(!OnlineFrameManager.getInstance(mContext).isLoadFinished()){
                            tag_loading.setVisibility(View.VISIBLE);
                            tag_loading_fail.setVisibility(View.GONE);
                        }else{
                            tag_loading.setVisibility(View.GONE);
                            tag_loading_fail.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }catch(Exception e){

            }

        }

    }
    private OnFrameContentClickListener mOnFrameContentClickListener;
    public void setOnFrameContentClickListener(OnFrameContentClickListener listener){
        this.mOnFrameContentClickListener=listener;
    }
    public void setCurShowItem(int item){
        this.curShowGroup=item;
    }
    /**
     * Grid adapter for one group; curSelPos is the selected position within this group only.
     */
    public class FrameItemContentAdapter extends RecyclerView.Adapter{
        private int curSelPos=-1;
        OnlineGroupFrameRes mFrameRes;
        public FrameItemContentAdapter(OnlineGroupFrameRes frameRes){
            this.mFrameRes=frameRes;
        }

        /**
         * The archive is written to <external files>/frame/<uniqid>.zip and unpacked into the
         * folder <uniqid> beside it. Any exception while setting up, such as getExternalFilesDir
         * returning null, is reported as failDownloading.
         */
        public void downloadRes(final Context context) {
            try {
                String file_name_rar = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "frame" + File.separator + mFrameRes.getUniqid() + ".zip";
                String file_name_data = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "frame" + File.separator + mFrameRes.getUniqid();
                File localDir = new File(context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "frame" + File.separator);
                if (!localDir.exists()) {
                    localDir.mkdirs();
                }
                FrameFileDownLoadTask downloadFileUnzip = new FrameFileDownLoadTask(mFrameRes.getData_zip(), file_name_rar, file_name_data);
                downloadFileUnzip.setAsyncDownloadFileListener(new FrameFileDownLoadTask.AsyncDownloadFileListener() {
                    @Override
                    public void onPostExecute(boolean isSuc) {
                        if (isSuc) {
                            // The grid is refreshed only when the selection page is the one on
                            // screen. This hides the download tags now that the files exist.
                            if (curSelGroup == curShowGroup) {
                                notifyItemRangeChanged(0, getItemCount());
                            }
                            if (mOnFrameContentClickListener != null){
                                mOnFrameContentClickListener.endDownloading();
                                // curSelPos was set to the clicked position before the download
                                // started, so the downloaded item is the one reported as selected.
                                mOnFrameContentClickListener.onItemCLick(mFrameRes,curSelPos);
                            }

                        } else {
                            if (mOnFrameContentClickListener != null)
                                mOnFrameContentClickListener.endDownloading();
                        }
                    }

                    @Override
                    public void onImageDownLoadFaile() {
                        if (mOnFrameContentClickListener != null)
                            mOnFrameContentClickListener.failDownloading();
                    }

                    @Override
                    public void onProgressUpdate(int progress) {
                        if (mOnFrameContentClickListener != null)
                            mOnFrameContentClickListener.downloadProgress(progress);
                    }
                });
                // The download and unzip run on the shared TaskExecutor; the listener methods
                // above are called by FrameFileDownLoadTask.
                TaskExecutor.getExecutor().execute(downloadFileUnzip);
            } catch (Exception e) {
                e.printStackTrace();
                if (mOnFrameContentClickListener != null)
                    mOnFrameContentClickListener.failDownloading();
            }
        }
        @Override
        public int getItemCount() {
            if(mFrameRes!=null){
                // The count comes from getData_num, not from the length of any list. Positions
                // above the border list length therefore reach setData.
                return mFrameRes.getData_num();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            onBindViewHolder((FrameItemViewHolder) holder, position);
        }

        /**
         * Example with curSelPos at -1 and the files for position 2 present: onItemCLick(res, 2)
         * is called and curSelPos becomes 2. A second click on 2 calls onAdjustShow, but for a
         * local group only when localAdjust is set. If the files are missing and the network is
         * up, curSelPos becomes 2 and the download starts. With no network only failDownloading is
         * called, but the highlight key has already moved.
         */
        public void setFrameClick(int pos){
            try {
                if(mFrameRes!=null){
                    if(curSelPos!=-1){
                        // The previous item is rebound so that it drops its highlight once the key
                        // changes.
                        notifyItemChanged(curSelPos);
                    }
                    curShowViewUniqId=mFrameRes.getUniqid()+"_"+pos;
                    if(mFrameRes.isResExist(mContext,pos)){
                        if(curSelPos==pos){
                            if(!mFrameRes.isLocalRes() || localAdjust){
                                if (mOnFrameContentClickListener != null)
                                    mOnFrameContentClickListener.onAdjustShow();
                            }
                        }else{
                            if (mOnFrameContentClickListener != null)
                                mOnFrameContentClickListener.onItemCLick(mFrameRes,pos);
                            curSelPos=pos;
                            notifyItemChanged(curSelPos);
                        }
                    }else{
                        if (NetworkUtil.isNetworkAvailable(mContext)) {
                            curSelPos=pos;
                            if (mOnFrameContentClickListener != null)
                                mOnFrameContentClickListener.startDownloading();
                            downloadRes(mContext);
                        }else{
                            if (mOnFrameContentClickListener != null)
                                mOnFrameContentClickListener.failDownloading();
                        }
                    }
                }
            }catch (Exception e){

            }
        }

        public void onBindViewHolder(@NonNull FrameItemViewHolder holder, int position) {
            holder.setData(mFrameRes,position);
        }

        @NonNull
        @Override
        public FrameItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FrameItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.boxfree_item_frame_content_item,parent,false));
        }

        public int gerCurSelPos(){
            return curSelPos;
        }
        class FrameItemViewHolder extends RecyclerView.ViewHolder{
            ImageView iv_frame;
            ImageView iv_tag_download;
            ImageView iv_tag_adjust;
            private String viewUniqID;
            public FrameItemViewHolder(@NonNull View itemView) {
                super(itemView);
                iv_frame=itemView.findViewById(R.id.iv_frame);
                iv_tag_download=itemView.findViewById(R.id.iv_tag_download);
                iv_tag_adjust=itemView.findViewById(R.id.iv_tag_adjust);
                // itemW stays 0 only when the screen width is no wider than both margins; cells
                // then keep their inflated size.
                if (itemW>0)
                    itemView.setLayoutParams(new ViewGroup.LayoutParams(itemW, itemH));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the user clicks into a page other than the one holding the
                        // selection, the old page is rebound so its highlight clears, and the
                        // shown page becomes the selection page.
                        if(curSelGroup != curShowGroup) {
                            CollageOnlineFrameContentAdapter.this.notifyItemChanged(curSelGroup);
                            curSelGroup = curShowGroup;
                        }
                        int pos=getAdapterPosition();
                        // NO_POSITION occurs while the holder is being removed or laid out; such
                        // clicks are ignored.
                        if(pos!=RecyclerView.NO_POSITION){
                            setFrameClick(pos);
                        }
                    }
                });
            }

            public void setData(OnlineGroupFrameRes frameRes, int pos){
                try {
                    viewUniqID=frameRes.getUniqid()+"_"+pos;
                    // The local group loads icons from its border list; online groups build a
                    // thumbnail URL instead.
                    if(OnlineFrameManager.LOCALGROUPID.equals(frameRes.getUniqid())){
                        List<FrameBorderRes> borderResList = frameRes.getFrameBorderResList();
                        if (borderResList!=null && borderResList.size()>0)
                            Glide.with(mContext).asBitmap()
                                    .load(borderResList.get(pos).getIconFileName())
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                            .transform(new RoundedCorners(DensityUtil.dp2px(mContext, 4)))).into(iv_frame);
                        // localAdjust only chooses which selected drawable a local frame shows.
                        if(localAdjust){
                            if(!TextUtils.isEmpty(curShowViewUniqId) && curShowViewUniqId.equals(viewUniqID)){
                                iv_tag_adjust.setImageResource(R.drawable.boxfree_view_frame_select);
                            }else{
                                iv_tag_adjust.setImageResource(R.drawable.boxfree_view_frame_bg);
                            }
                        }else{
                            if (!TextUtils.isEmpty(curShowViewUniqId) && curShowViewUniqId.equals(viewUniqID)) {
                                iv_tag_adjust.setImageResource(R.drawable.boxfree_view_frame_local_select);
                            } else {
                                iv_tag_adjust.setImageResource(R.drawable.boxfree_view_frame_bg);
                            }
                        }

                    }else{
                        // The suffix is the 1-based position padded to two digits, so position 0
                        // gives "01.png" and position 11 gives "12.png".
                        String thumbUrl=frameRes.getThumbs()+String.format(Locale.US, "%02d", pos+1)+".png";
                        Glide.with(mContext).asBitmap().load(thumbUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new RoundedCorners(DensityUtil.dp2px(mContext, 4))))
                                .into(iv_frame);
                        // An online item shows as selected only once its files exist, so a frame
                        // that is still downloading is not highlighted.
                        if(!TextUtils.isEmpty(curShowViewUniqId) && curShowViewUniqId.equals(viewUniqID) && frameRes.isResExist(mContext,pos)){
                            iv_tag_adjust.setImageResource(R.drawable.boxfree_view_frame_select);
                        }else{
                            iv_tag_adjust.setImageResource(R.drawable.boxfree_view_frame_bg);
                        }
                    }
                    // The download tag is visible exactly when the frame's files are missing.
                    if(frameRes.isResExist(mContext,pos)){
                        iv_tag_download.setVisibility(View.GONE);
                    }else{
                        iv_tag_download.setVisibility(View.VISIBLE);
                    }

                }catch (Exception e){

                }

            }
        }
    }

    /**
     * One key is shared by every nested grid, so at most one item across all pages is highlighted;
     * null highlights nothing.
     */
    private String curShowViewUniqId;
    /**
     * A download reports startDownloading, then any number of downloadProgress calls, then
     * endDownloading or failDownloading. onItemCLick reports a selection and onAdjustShow reports
     * a repeat click on the selected item.
     */
    public interface OnFrameContentClickListener{
        void startDownloading();
        void downloadProgress(int progress);
        void endDownloading();
        void failDownloading();
        void onLoadFailClick();
        void onItemCLick(OnlineGroupFrameRes res, int pos);
        void onAdjustShow();
    }
}
