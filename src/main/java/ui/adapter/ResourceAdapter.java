/*
 * Lists downloadable doodle materials, showing the icon of each one's first sub-pen. When
 * showAddItem is set, it adds a trailing row that asks DoodleDataManager to refresh. Tapping an
 * icon selects the row if its files are cached; otherwise it starts a download on TaskExecutor.
 * Pens being fetched are tracked in downloadingPens, so the same pen is not requested twice and
 * rebinding keeps its progress bar visible. Download callbacks check whether the starting holder
 * still shows the same position before touching its views, and rebind the row through
 * notifyItemChanged where needed.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.miribex.doodle.data.DoodleDataManager;
import com.miribex.doodle.data.DoodleMaterial;
import com.miribex.doodle.doodleitem.color.DoodleColor;
import com.miribex.doodle.view.bottomview.RoundRectImageView;
import com.bumptech.glide.Glide;
import com.wang.avi.AVLoadingIndicatorView;

import util.NetworkUtil;
import d3.ResourcePaths;
import toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.obvivex.sysresource.resource.WBRes;

import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

import util.DensityUtil;

import com.bramerel.pics.freecollagemodule.widget.frame.FrameFileDownLoadTask;
import executor.TaskExecutor;

/**
 * 资源列表【带下载】
 */
public class ResourceAdapter extends SelectableAdapter {
    /**
     * Position of the last tapped row, kept apart from the base class selection so that a row can
     * be selected once its download finishes; it is -1 before any tap.
     */
    private int selectedPosition2 = -1;
    private boolean showAddItem;
    /**
     * Sub-pens with a download in progress, added in beginDownload and removed on success or
     * failure; membership relies on SubPen's equals and hashCode.
     */
    private final Set<DoodleMaterial.SubPen> downloadingPens = new HashSet<>();

    public ResourceAdapter(List items, boolean showAddItem) {
        super(new ArrayList(items));
        this.showAddItem = showAddItem;
    }

    @Override
    protected void updateSelection(View view, boolean isSelected) {
        ImageView checkMark = (ImageView) view.findViewById(ViewIds.selectedMark);
        if (isSelected) {
            checkMark.setVisibility(View.VISIBLE);
        } else {
            checkMark.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, Object item) {
        bindResource(holder, (DoodleMaterial) item);
    }

    protected void bindResource(RecyclerView.ViewHolder holder, DoodleMaterial item) {
        if (holder instanceof ResourceViewHolder) {
            ResourceViewHolder allThemeViewHolder = (ResourceViewHolder) holder;

            // Materials without sub-pens render nothing, and only the first sub-pen of a material
            // is ever shown.
            if (item == null || item.getSubPens() == null || item.getSubPens().size() <= 0) {
                return;
            }
            DoodleMaterial.SubPen subPen = item.getSubPens().get(0);

            if (allThemeViewHolder.itemView == null) {
                return;
            }
            if (allThemeViewHolder.itemView.getContext() == null) {
                return;
            }
            if (subPen == null) {
                return;
            }
            // Glide loads the icon asynchronously and shows the default drawable until the image
            // arrives.
            Glide.with(allThemeViewHolder.itemView.getContext()).load(subPen.getIcon())
                    .placeholder(DrawableIds.defaultIcon)
                    .into(allThemeViewHolder.imageView);
            // The download badge is visible only for sub-pens whose files are not cached yet.
            if (subPen.isCached(allThemeViewHolder.itemView.getContext())) {
                allThemeViewHolder.downloadIcon.setVisibility(View.GONE);
            } else {
                allThemeViewHolder.downloadIcon.setVisibility(View.VISIBLE);
            }
            // Progress visibility comes from downloadingPens and not from the holder, so a
            // recycled view shows the bar only for a row whose pen is still downloading.
            allThemeViewHolder.progressContainer.setVisibility(downloadingPens.contains(subPen) ? View.VISIBLE : View.GONE);

        } else if (holder instanceof LoadingViewHolder) {

        }

    }

    /**
     * The add row is counted only when the list is non-empty. With 5 items and showAddItem true
     * this returns 6; with 0 items it returns 0 whatever showAddItem is.
     */
    @Override
    public int getItemCount() {
        if (items != null && items.size() > 0) {
            int itemSize = items.size();
            return showAddItem ? itemSize + 1 : itemSize;
        }

        return 0;
    }

    @Override
    public int getItemViewType(int pos) {
        // Material rows get type 0 and later positions get type 1. For 5 items, positions 0 to 4
        // give 0 and position 5 gives 1; a null list gives 1.
        if (items != null && items.size() >= 0) {
            if (pos < items.size()) {
                return 0;
            }
            if (pos >= items.size()) {
                return 1;
            }
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 0 inflates the resource layout, and any other type gets the loading layout.
        if (viewType == 0) {
            // Inflate the layout for the type
            return new ResourceViewHolder((LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.resourceItem, parent, false)));
        } else {
            return new LoadingViewHolder((LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.loadingItem, parent, false)));
        }

    }

    public interface ItemMarker {
    }

    /**
     * RecyclerView 资源 item holder
     */
    private class ResourceViewHolder extends RecyclerView.ViewHolder {
        RoundRectImageView imageView;
        RoundRectImageView coverView;
        View progressContainer;
        ProgressBar progressBar;
        ImageView downloadIcon;


        public ResourceViewHolder(View itemView) {
            super(itemView);
            imageView = (RoundRectImageView) itemView.findViewById(ViewIds.itemIcon);
            // This is the same view that updateSelection finds by the selectedMark id and shows or
            // hides.
            coverView = (RoundRectImageView) itemView.findViewById(ViewIds.selectedMark);
            progressContainer = itemView.findViewById(ViewIds.progressLayout);
            progressBar = (ProgressBar) itemView.findViewById(ViewIds.progressBar);
            downloadIcon = (ImageView) itemView.findViewById(ViewIds.downloadIcon);

            // Makes each cell square at a quarter of the screen width less 40 raw pixels: on a
            // 1080-pixel screen, (1080 - 40) / 4 = 260. Any failure here is printed and the
            // inflated size is kept.
            try {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.height = (DensityUtil.getScreenWidth(imageView.getContext()) - 10 * 4) / 4;
                itemView.getLayoutParams().width = (DensityUtil.getScreenWidth(imageView.getContext()) - 10 * 4) / 4;

            } catch (Exception e) {
                e.printStackTrace();
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onIconClicked(v);
                }
            });
        }

        /**
         * 点击图片响应
         */
        private void onIconClicked(View v) {
            // Stores the tapped position in the adapter field, so onDownloadComplete can tell
            // whether this row is still the latest tap.
            selectedPosition2 = getLayoutPosition();
            // Ignores positions outside the list, such as -1 during layout, and materials with no
            // first sub-pen.
            if (selectedPosition2 >= 0 && selectedPosition2 < items.size() && ((DoodleMaterial) items.get(selectedPosition2)).getSubPens() != null && !((DoodleMaterial) items.get(selectedPosition2)).getSubPens().isEmpty() && ((DoodleMaterial) items.get(selectedPosition2)).getSubPens().get(0) != null) {
                if(v.getContext()==null){
                    return;
                }
                DoodleMaterial.SubPen subPen = ((DoodleMaterial) items.get(selectedPosition2)).getSubPens().get(0);

                // A cached pen is selected at once. An uncached pen starts a download unless one
                // is already running for it, and in that case the tap does nothing.
                if (subPen.isCached(v.getContext())) {
                    setSelectedPosition(selectedPosition2);

                } else if (!downloadingPens.contains(subPen)) {
                    if (NetworkUtil.isConnected(v.getContext())) {
                        beginDownload(v.getContext(), subPen, selectedPosition2);
                    } else {
                        ToastUtil.show(v.getContext(), "Network error: please check your connection and try again.");
                    }
                }
            }
        }

        /**
         * Creates the resource directory, then hands the task the sub-pen's data zip, a target
         * path ending in .zip and the resource path. The task runs on TaskExecutor and reports
         * back through the listener; any exception while setting it up counts as a failed
         * download.
         */
        public void startDownload(final Context context, final DoodleMaterial.SubPen subPen, final int position) {
            try {
                String zipPath = ResourcePaths.getResourcePath(context, subPen) + ".zip";
                String downloadPath = ResourcePaths.getResourcePath(context, subPen);
                File file = new File(ResourcePaths.getResourceDir(context, subPen));
                if (!file.exists()) {
                    file.mkdirs();
                }

                FrameFileDownLoadTask downTask = new FrameFileDownLoadTask(subPen.getDataZip(), zipPath, downloadPath);
                downTask.setAsyncDownloadFileListener(new FrameFileDownLoadTask.AsyncDownloadFileListener() {
                    @Override
                    public void onPostExecute(boolean isSuccess) {
                        if (isSuccess) {
                            // The pen leaves downloadingPens before onDownloadComplete rebinds the
                            // row, so the rebound row hides its progress bar.
                            downloadingPens.remove(subPen);
                            onDownloadComplete(context, subPen, position);
                        } else {
                            failDownload(context, subPen, position);
                        }

                    }

                    @Override
                    public void onProgressUpdate(int progress) {
                        // Progress reaches this holder only while it still shows the same adapter
                        // position; otherwise a recycled holder would draw another row's progress.
                        if (getAdapterPosition() == position) {
                            downloadProgress(progress);
                        }
                    }

                    @Override
                    public void onImageDownLoadFaile() {
                        failDownload(context, subPen, position);
                    }
                });
                TaskExecutor.getExecutor().execute(downTask);
            } catch (Exception e) {
                failDownload(context, subPen, position);
                e.printStackTrace();
            }

        }

        /**
         * The pen leaves downloadingPens first. If this holder still shows the row, it hides its
         * own progress; otherwise the row is rebound, and since the pen is no longer listed the
         * bar is hidden there.
         */
        private void failDownload(Context context, DoodleMaterial.SubPen subPen, int position) {
            downloadingPens.remove(subPen);
            if (getAdapterPosition() == position) {
                downLoadFail(context);
            } else {
                ToastUtil.show(context, "Download failed. Please check your network connection and try again.");
                // Rebinding hides the progress that the row's current holder shows.
                notifyItemChanged(position);
            }
        }

        /**
         * Shows progress at 0 and marks the pen as downloading before starting, so onIconClicked
         * ignores further taps on it during the download.
         */
        public void beginDownload(final Context context, final DoodleMaterial.SubPen subPen, final int position) {
            progressBar.setProgress(0);
            progressContainer.setVisibility(View.VISIBLE);
            downloadingPens.add(subPen);
            startDownload(context, subPen, position);

        }

        public void downLoadFail(Context context) {
            progressContainer.setVisibility(View.GONE);
            ToastUtil.show(context, "Download failed. Please check your network connection and try again.");
        }

        public void downloadProgress(int progress) {
            progressBar.setProgress(progress);
        }

        /**
         * Marks the pen as cached and sets the path field that matches its color type: BITMAP sets
         * the resource path, BITMAPS sets the bitmap path, and other types set neither.
         */
        public void onDownloadComplete(Context context, DoodleMaterial.SubPen subPen, int position) {
            subPen.setLocation(WBRes.LocationType.CACHE);
            if (subPen.getColorType() == DoodleColor.Type.BITMAP) {
                subPen.setResourcePath(ResourcePaths.getResourcePath(context, subPen));
            } else if (subPen.getColorType() == DoodleColor.Type.BITMAPS) {
                subPen.setBitmapPath(ResourcePaths.getResourcePath(context, subPen));
            }
            // Touches the progress views only if this holder still shows the finished row.
            if (getAdapterPosition() == position) {
                progressBar.setProgress(100);

                progressContainer.setVisibility(View.GONE);
            }

            // Rebinding hides the download badge now that the pen counts as cached.
            notifyItemChanged(position);
            // Selects the row only if it is still the last tapped one, so a later tap on another
            // row prevents this automatic selection.
            if (position == selectedPosition2) {
                setSelectedPosition(selectedPosition2);
            }

        }
    }

    /**
     * 加载更多 holder
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        RoundRectImageView imageView, thumbnailView;
        AVLoadingIndicatorView loadingView;

        /**
         * Sets only the width of this cell, to the same quarter-screen value as the resource
         * cells. Tapping the more icon hides it, shows the loading indicator and asks
         * DoodleDataManager to refresh.
         */
        public LoadingViewHolder(View itemView) {
            super(itemView);
            imageView = (RoundRectImageView) itemView.findViewById(ViewIds.moreIcon);
            loadingView = (AVLoadingIndicatorView) itemView.findViewById(ViewIds.loadingIndicator);
            thumbnailView = (RoundRectImageView) itemView.findViewById(ViewIds.selectedMark);
            try {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.width = (DensityUtil.getScreenWidth(imageView.getContext()) - 10 * 4) / 4;
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    if (v != null && v.getContext() != null) {
                        DoodleDataManager.getInstance(v.getContext()).refresh();
                    }
                }
            });
        }
    }
}
