/*
 * Shows online frame groups as rows, each row holding a four-column grid of frame thumbnails built
 * by a nested FrameItemContentAdapter. A tap goes through setFrameClick. A resource already on
 * disk is reported through onItemCLick, or through onAdjustShow on a repeat tap. A missing
 * resource starts a FrameFileDownLoadTask, whose progress and result come back through
 * OnFrameContentClickListener. The outer adapter holds the selection state shared by all rows:
 * curShowGroup is the row on show, curSelGroup is the row where a frame was last tapped, and
 * curShowViewUniqId is the "<uniqid>_<pos>" key of the highlighted thumbnail that every item
 * binding compares against. Callers must keep curShowGroup current through setCurShowItem or
 * setCurShowItemWithNotify so that taps are credited to the right row.
 */
package com.bramerel.suit.collage.widget.frame.view;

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
import com.bramerel.suit.collage.R;
import executor.TaskExecutor;
import util.NetworkUtil;
import com.bramerel.pics.freecollagemodule.widget.frame.FrameBorderRes;
import com.bramerel.pics.freecollagemodule.widget.frame.FramePoint;
import com.bramerel.suit.collage.widget.frame.CollageOnlineFrameManager;
import com.bramerel.pics.freecollagemodule.widget.frame.OnlineGroupFrameRes;
import com.bramerel.pics.freecollagemodule.widget.frame.FrameFileDownLoadTask;
import com.bramerel.suit.square.widget.WrapContentGridLayoutManager;

import java.io.File;
import java.util.List;
import java.util.Locale;

import util.DensityUtil;

public class CollageOnlineFrameContentAdapter extends RecyclerView.Adapter {
    List<OnlineGroupFrameRes> groupList;
    private int screenWidth = 0;
    Context mContext;
    int margin;
    int itemW = 0;
    int itemH = 0;
    /**
     * Row index currently on show; a tap copies it into curSelGroup.
     */
    private int curShowGroup = 0;
    /**
     * Key of the highlighted thumbnail, or "none". Item keys always contain "_", so "none" never
     * matches any of them.
     */
    private String curShowViewUniqId;
    /**
     * Starts at -1, so no row counts as selected until the first tap.
     */
    private int curSelGroup = -1;
    private OnFrameContentClickListener mOnFrameContentClickListener;

    /**
     * Read once at construction; it decides the highlight drawable and whether a repeat tap on a
     * local frame opens adjustment.
     */
    boolean localAdjust = false;

    public CollageOnlineFrameContentAdapter(Context context, List<OnlineGroupFrameRes> groupList) {
        mContext = context;
        this.groupList = groupList;
        screenWidth = DensityUtil.getScreenWidth(context);
        margin = DensityUtil.dp2px(mContext, 10.0f);
        // Items are square quarters of the screen width minus both margins. Example: width 1080
        // and margin 30 give (1080 - 60) / 4 = 255 px.
        itemW = (screenWidth - margin * 2) / 4;
        itemH = itemW;

        localAdjust = CollageOnlineFrameManager.getInstance(context).isLocalAdjust();
    }

    @Override
    public int getItemCount() {
        return groupList != null ? groupList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((FrameContentViewHolder) holder, position);
    }

    /**
     * Clears the highlight. Only the selected row is rebound, and only when it is the row on show.
     */
    public void onNoneFrameSel() {
        curShowViewUniqId = "none";
        if (curShowGroup == curSelGroup) {
            notifyItemChanged(curShowGroup);
        }
    }

    /**
     * Unlike setCurShowItem, this also rebinds the row, which rebuilds its inner adapter.
     */
    public void setCurShowItemWithNotify(int pos) {
        curShowGroup = pos;
        notifyItemChanged(pos);
    }

    /**
     * Each bind creates a new inner adapter, so its curSelPos resets to -1. After a rebind, the
     * highlight survives only through curShowViewUniqId, and the next tap on the same frame takes
     * the onItemCLick path instead of onAdjustShow. Exceptions are swallowed.
     */
    public void onBindViewHolder(@NonNull FrameContentViewHolder holder, int position) {
        try {
            holder.setData(groupList.get(position));
        } catch (Exception e) {
        }

    }

    @NonNull
    @Override
    public FrameContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FrameContentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.collage_item_online_frame_content, parent, false));
    }

    /**
     * Sets the row on show without a rebind.
     */
    public void setCurShowItem(int curShowGroup) {
        this.curShowGroup = curShowGroup;
    }

    class FrameContentViewHolder extends RecyclerView.ViewHolder {
        RecyclerView content;
        private View tag_loading_fail;
        private View tag_loading;
        private View try_request;

        public FrameContentViewHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.ry);
            content.setVisibility(View.VISIBLE);
            // Four columns match the itemW quarter-width used by the inner item holders.
            WrapContentGridLayoutManager linearLayoutManager = new WrapContentGridLayoutManager(mContext, 4);
            content.setLayoutManager(linearLayoutManager);
            ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
            layoutParams.width = screenWidth - margin * 2;
            // The layout params object is edited in place and is applied at the next layout pass.
            layoutParams.height = DensityUtil.dp2px(mContext, 190.0f);


            tag_loading_fail = itemView.findViewById(R.id.tag_loading_fail);
            tag_loading_fail.setVisibility(View.GONE);
            tag_loading = itemView.findViewById(R.id.tag_loading);
            try_request = itemView.findViewById(R.id.try_request);
            try_request.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Without a network connection, a retry tap does nothing. Otherwise it
                        // shows the loading tag and asks the listener to reload through
                        // onLoadFailClick.
                        if (NetworkUtil.isNetworkAvailable(mContext)) {
                            FramePoint.flurryFrameOnline("nointernet_tryagain");
                            tag_loading_fail.setVisibility(View.GONE);
                            tag_loading.setVisibility(View.VISIBLE);
                            if (mOnFrameContentClickListener != null) {
                                mOnFrameContentClickListener.onLoadFailClick();
                            }
                        }
                    } catch (Exception e) {
                    }

                }
            });
        }

        public void setData(OnlineGroupFrameRes groupFrameRes) {
            if (groupFrameRes != null) {
                try {
                    FrameItemContentAdapter frameItemContentAdapter = new FrameItemContentAdapter(groupFrameRes);
                    content.setAdapter(frameItemContentAdapter);
                    // A non-empty group hides both status tags.
                    if (frameItemContentAdapter.getItemCount() > 0) {
                        tag_loading.setVisibility(View.GONE);
                        tag_loading_fail.setVisibility(View.GONE);
                    } else {
                        // For an empty group, the manager's isLoadFinished flag picks the tag:
                        // false keeps the loading tag and true shows the failure tag with retry.
                        if (!CollageOnlineFrameManager.getInstance(mContext).isLoadFinished()) {
                            tag_loading.setVisibility(View.VISIBLE);
                            tag_loading_fail.setVisibility(View.GONE);
                        } else {
                            tag_loading.setVisibility(View.GONE);
                            tag_loading_fail.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                }

            }
        }
    }

    public void setOnFrameContentClickListener(OnFrameContentClickListener onFrameContentClickListener) {
        mOnFrameContentClickListener = onFrameContentClickListener;
    }

    /**
     * downloadProgress receives the value passed to the task's onProgressUpdate.
     */
    public interface OnFrameContentClickListener {
        void onItemCLick(OnlineGroupFrameRes frameRes, int pos);

        void startDownloading();

        void failDownloading();

        void endDownloading();

        void downloadProgress(int pos);

        void onLoadFailClick();

        void onAdjustShow();
    }

    public class FrameItemContentAdapter extends RecyclerView.Adapter {
        OnlineGroupFrameRes mFrameRes;
        /**
         * Position of the last tapped frame in this group; -1 means none. A download's success
         * callback reads this value.
         */
        private int curSelPos = -1;

        public FrameItemContentAdapter(OnlineGroupFrameRes frameRes) {
            mFrameRes = frameRes;
        }

        /**
         * Downloads the group's zip into "<external files>/frame/<uniqid>.zip" and targets the
         * directory "<external files>/frame/<uniqid>". Any exception thrown while setting up,
         * including from a null getExternalFilesDir, reports failDownloading.
         */
        public void downloadRes(Context mContext) {
            try {
                String fileUrl, fileName, dirPath;
                fileUrl = mFrameRes.getData_zip();
                fileName = mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + "frame" + File.separator + mFrameRes.getUniqid() + ".zip";
                dirPath = mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + "frame" + File.separator + mFrameRes.getUniqid();

                // Creates the shared frame directory before the task writes into it.
                File f_image = new File(mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + "frame" + File.separator);
                if (!f_image.exists()) {
                    f_image.mkdirs();
                }

                FrameFileDownLoadTask task = new FrameFileDownLoadTask(fileUrl, fileName, dirPath);
                task.setAsyncDownloadFileListener(new FrameFileDownLoadTask.AsyncDownloadFileListener() {
                    @Override
                    public void onImageDownLoadFaile() {
                        if (mOnFrameContentClickListener != null) {
                            mOnFrameContentClickListener.failDownloading();
                        }
                    }

                    @Override
                    public void onPostExecute(boolean success) {
                        if (success) {
                            // Rebinds every thumbnail so that their download tags reflect the new
                            // files, but only while the tapped row is still the one on show.
                            if (curSelGroup == curShowGroup) {
                                notifyItemRangeChanged(0, getItemCount());
                            }
                            if (mOnFrameContentClickListener != null) {
                                mOnFrameContentClickListener.endDownloading();
                                // Uses curSelPos as it is when the callback runs, which is the
                                // position stored before the download started unless a later tap
                                // changed it.
                                mOnFrameContentClickListener.onItemCLick(mFrameRes, curSelPos);
                            }
                        } else {
                            if (mOnFrameContentClickListener != null) {
                                mOnFrameContentClickListener.endDownloading();
                            }
                        }
                    }

                    @Override
                    public void onProgressUpdate(int values) {
                        if (mOnFrameContentClickListener != null) {
                            mOnFrameContentClickListener.downloadProgress(values);
                        }
                    }
                });
                // The download runs on TaskExecutor's executor, so setFrameClick returns before
                // the task finishes.
                TaskExecutor.getExecutor().execute(task);
            } catch (Exception e) {
                e.printStackTrace();
                if (mOnFrameContentClickListener != null) {
                    mOnFrameContentClickListener.failDownloading();
                }
            }
        }

        @Override
        public int getItemCount() {
            // The item count comes from getData_num, not from any list size.
            if (mFrameRes != null) {
                return mFrameRes.getData_num();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            onBindViewHolder((FrameItemViewHolder) holder, position);
        }

        /**
         * The key is updated before the existence and network checks, so even a tap that fails to
         * download moves the highlight. For an existing resource, a repeat tap on the current
         * position calls onAdjustShow, either for online groups or for the local group when
         * localAdjust is set. A new position calls onItemCLick and becomes curSelPos. A missing
         * resource with no network calls failDownloading and leaves curSelPos unchanged. Otherwise
         * the missing resource becomes curSelPos, and startDownloading runs before the download.
         */
        public void setFrameClick(int curSelPos) {
            try {
                if (mFrameRes != null) {
                    // Rebinds the previous position so its highlight is redrawn against the new
                    // key.
                    if (this.curSelPos != -1) {
                        notifyItemChanged(this.curSelPos);
                    }
                    curShowViewUniqId = mFrameRes.getUniqid() + "_" + curSelPos;
                    if (mFrameRes.isResExist(mContext, curSelPos)) {
                        if (this.curSelPos == curSelPos) {
                            if (!mFrameRes.isLocalRes() || (mFrameRes.isLocalRes() && localAdjust)) {
                                if (mOnFrameContentClickListener != null) {
                                    mOnFrameContentClickListener.onAdjustShow();
                                }
                            }
                        } else {
                            if (mOnFrameContentClickListener != null) {
                                mOnFrameContentClickListener.onItemCLick(mFrameRes, curSelPos);
                            }
                            this.curSelPos = curSelPos;
                            notifyItemChanged(curSelPos);
                        }
                    } else {
                        if (!NetworkUtil.isNetworkAvailable(mContext)) {
                            if (mOnFrameContentClickListener != null) {
                                mOnFrameContentClickListener.failDownloading();
                            }
                            return;
                        }
                        this.curSelPos = curSelPos;
                        if (mOnFrameContentClickListener != null) {
                            mOnFrameContentClickListener.startDownloading();
                        }
                        downloadRes(mContext);
                    }
                }
            } catch (Exception e) {
            }

        }

        public void onBindViewHolder(@NonNull FrameItemViewHolder holder, int position) {
            holder.setData(mFrameRes, position);
        }

        @NonNull
        @Override
        public FrameItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FrameItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.collage_item_frame_content_item, parent, false));
        }

        class FrameItemViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_frame;
            ImageView iv_tag_download;
            ImageView iv_tag_adjust;
            private String viewUniqID;

            public FrameItemViewHolder(@NonNull View itemView) {
                super(itemView);
                iv_frame = itemView.findViewById(R.id.iv_frame);
                iv_tag_download = itemView.findViewById(R.id.iv_tag_download);
                iv_tag_adjust = itemView.findViewById(R.id.iv_tag_adjust);


                if (itemW > 0) {
                    itemView.setLayoutParams(new ViewGroup.LayoutParams(itemW, itemH));
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switching rows first rebinds the old selected row so its highlight
                        // clears. With curSelGroup at -1 on the first tap, that notify targets
                        // position -1.
                        if (curSelGroup != curShowGroup) {
                            CollageOnlineFrameContentAdapter.this.notifyItemChanged(curSelGroup);
                            curSelGroup = curShowGroup;
                        }
                        // NO_POSITION occurs while the holder is detached or the layout is
                        // pending; the tap is then ignored.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            setFrameClick(position);
                        }
                    }
                });
            }

            public void setData(OnlineGroupFrameRes groupFrameRes, int pos) {
                try {
                    // The key uses the same "<uniqid>_<pos>" form as setFrameClick, so equality
                    // marks the highlighted item.
                    viewUniqID = groupFrameRes.getUniqid() + "_" + pos;
                    if (CollageOnlineFrameManager.LOCALGROUPID.equals(groupFrameRes.getUniqid())) {
                        List<FrameBorderRes> borderResList = groupFrameRes.getFrameBorderResList();
                        if (borderResList != null && borderResList.size() > 0) {
                            // Only emptiness is checked; a pos beyond the list throws, and the
                            // catch ends the bind early.
                            Glide.with(mContext).asBitmap().load(borderResList.get(pos).getIconFileName())
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                            .transform(new RoundedCorners(DensityUtil.dp2px(mContext, 4.0f)))).into(iv_frame);
                        }

                        // For the local group, localAdjust picks which selected drawable marks the
                        // highlight.
                        if (localAdjust) {
                            if (!TextUtils.isEmpty(curShowViewUniqId) && curShowViewUniqId.equals(viewUniqID)) {
                                iv_tag_adjust.setImageResource(R.drawable.collage_view_frame_select);
                            } else {
                                iv_tag_adjust.setImageResource(R.drawable.collage_view_frame_bg);
                            }
                        } else {
                            if (!TextUtils.isEmpty(curShowViewUniqId) && curShowViewUniqId.equals(viewUniqID)) {
                                iv_tag_adjust.setImageResource(R.drawable.collage_view_frame_local_select);
                            } else {
                                iv_tag_adjust.setImageResource(R.drawable.collage_view_frame_bg);
                            }
                        }

                    } else {
                        // Online thumbnails are named by a 1-based index padded to two digits: pos
                        // 0 gives "01.png" and pos 11 gives "12.png". Positions from 99 up give
                        // three digits.
                        String thumbs = groupFrameRes.getThumbs() + String.format(Locale.US, "%02d", pos + 1) + ".png";
                        Glide.with(mContext).asBitmap().load(thumbs)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                        .transform(new RoundedCorners(DensityUtil.dp2px(mContext, 4.0f)))).into(iv_frame);

                        // An online frame is highlighted only when its resource exists, so a frame
                        // still downloading shows the plain background.
                        if (!TextUtils.isEmpty(curShowViewUniqId) && curShowViewUniqId.equals(viewUniqID) && groupFrameRes.isResExist(mContext, pos)) {
                            iv_tag_adjust.setImageResource(R.drawable.collage_view_frame_select);
                        } else {
                            iv_tag_adjust.setImageResource(R.drawable.collage_view_frame_bg);
                        }

                    }


                    // The download tag shows whenever the frame's resource is not yet on disk.
                    if (groupFrameRes.isResExist(mContext, pos)) {
                        iv_tag_download.setVisibility(View.GONE);
                    } else {
                        iv_tag_download.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }

            }
        }

        /**
         * Returns -1 until a frame in this group has been tapped.
         */
        public int gerCurSelPos() {
            return curSelPos;
        }
    }
}
