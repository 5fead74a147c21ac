/*
 * Shows one sticker group as a page: a RecyclerView grid of its stickers and, for online groups, a
 * download panel with a progress bar and percent label. Download callbacks from GroupRes become
 * handler messages (1 progress, 2 success, 3 failure), so the views are updated on the handler's
 * thread. Success runs loadLocalResources, which turns the group into a local SD card group,
 * rebuilds its resources from the downloaded files, moves it to the front of the sort key, then
 * selects and applies it. Sticker and group clicks go to the OnStickerBarItemListener set by the
 * owner.
 */
package com.miribex.sticker.online;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.sticker.StickerManager;
import com.miribex.sticker.list.GroupRes;
import com.miribex.sticker.list.StickerGroupAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.obvivex.sysresource.resource.WBRes;

import app.sticker.StickerPaths;
import util.DensityUtil;
import util.NetworkUtil;
import stickerres.LayoutIds;
import stickerres.ViewIds;

public class StickerPagerItem extends FrameLayout {
    private RecyclerView recyclerView;
    private StickerGroupAdapter adapter;
    private OnStickerBarItemListener listener;
    private int spanCount = 0;
    private Context context;

    private View downloadView;
    private View badgeView;
    private ProgressBar progressBar;

    private GroupRes groupRes;
    private TextView percentText;
    private TextView statusText;

    public StickerPagerItem(Context context) {
        super(context);
        initView(context);
    }

    public StickerPagerItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    /**
     * Each callback only sends a Message, so GroupRes may call them from any thread while the
     * handler does the view work.
     */
    private void startDownload(GroupRes groupRes)
    {
        groupRes.download(context, new GroupRes.DownloadCallback(){
            @Override
            public void onFailed(){
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
            @Override
            public void onSuccess(){
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }
            @Override
            public void onProgress(int progress){
                Message message = new Message();
                message.what = 1;
                message.arg1 = progress;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Bound to the looper of the thread that constructs the view, and messages from the download
     * callbacks are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int p = msg.arg1;
                    // A reported 100 is shown as 99, so full completion is only reflected once the
                    // files are loaded and the bar is hidden.
                    if(p == 100)
                    {
                        p = 99;
                    }
                    progressBar.setProgress(p);
                    percentText.setText(p+"%");
                    break;
                case 2:
                    loadLocalResources(groupRes);
                    break;
                case 3:
                    // On failure, progress is hidden and the download panel comes back labelled
                    // Try Again, so the user can tap it again.
                    progressBar.setVisibility(GONE);
                    downloadView.setVisibility(VISIBLE);
                    statusText.setText("Try Again");
                    break;
            }
        }
    };

    private void initView(Context context) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(LayoutIds.STICKER_PAGER_ITEM, null, false);
        recyclerView = (RecyclerView) view.findViewById(ViewIds.RECYCLER_VIEW);
        downloadView = view.findViewById(ViewIds.DOWNLOAD_VIEW);
        badgeView = view.findViewById(ViewIds.BADGE_VIEW);
        progressBar = (ProgressBar)view.findViewById(ViewIds.PROGRESS_BAR);
        percentText = (TextView)view.findViewById(ViewIds.PERCENT_TEXT);
        statusText = (TextView)view.findViewById(ViewIds.STATUS_TEXT);
        addView(view);

        spanCount = DensityUtil.getScreenWidth(this.context);

        recyclerView.setNestedScrollingEnabled(false);

        // The grid fills the page in both directions.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(params);
    }

    public void release()
    {
        // Recycles the adapter's images, then drops the listener and adapter so later clicks are
        // not reported and the next setGroupRes builds a new adapter.
        if(adapter != null)
        {
            adapter.recycleImages();
        }
        listener = null;
        adapter = null;
    }

    public void setGroupRes(final GroupRes groupRes) {
        this.groupRes = groupRes;
        // Online groups list in a single column behind the download panel. The bar and percent
        // label stay hidden until a download starts.
        if (this.groupRes.getGroupType() == GroupRes.GroupType.ONLINE)
        {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, 1);
            recyclerView.setLayoutManager(gridLayoutManager);
            downloadView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(GONE);
            percentText.setVisibility(GONE);
            // A positive group status shows the badge. In the click handler below, the same test
            // makes a tap report the group to the listener instead of downloading.
            if (this.groupRes.getGroupStatus() > 0) {
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }

            downloadView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(groupRes.getGroupStatus() > 0)
                    {
                        if(listener != null)
                        {
                            listener.onGroupClicked(groupRes);
                        }
                    }
                    else
                    {
                        if (!NetworkUtil.isNetworkAvailable(context)) {
                            Toast.makeText(context, "please open your network!", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The panel is swapped for the progress views right after starting.
                        // Progress and completion arrive later through handler messages.
                        startDownload(groupRes);
                        progressBar.setVisibility(View.VISIBLE);
                        downloadView.setVisibility(GONE);
                        percentText.setVisibility(View.VISIBLE);

                    }
                }
            });
        } else {
            percentText.setVisibility(GONE);
            downloadView.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            // Asset groups use five columns, and every other non-online type uses four.
            GridLayoutManager gridLayoutManager = groupRes.getGroupType() == GroupRes.GroupType.ASSERT
                    ? new GridLayoutManager(this.context, 5) : new GridLayoutManager(this.context, 4);
            recyclerView.setLayoutManager(gridLayoutManager);

        }
        // Only the first call builds an adapter, bound to the group given at that time. release()
        // clears it so the next call builds a fresh one.
        if( this.adapter == null)
        {
            this.adapter = new StickerGroupAdapter(this.context, this.groupRes);
            recyclerView.setAdapter(StickerPagerItem.this.adapter);
            this.adapter.setItemListener(new StickerGroupAdapter.ItemActionListener()
            {
                @Override
                public void onItemClick(int index, WBRes wbRes, String path)
                {
                    if (listener != null) {
                        listener.onResourceClicked(wbRes, index, path);
                    }
                }

                @Override
                public void onAddClick(GroupRes groupRes, int index)
                {
                    if (listener != null) {
                        listener.onGroupClicked(groupRes);
                    }
                }
            });
        }

    }

    public void refreshItems() {
        if (adapter != null) {
            // Rebinds every item in place without telling the RecyclerView that items were added
            // or removed.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
    }


    public interface OnStickerBarItemListener {
        void onResourceClicked(WBRes wbRes, int index, String path);

        void onGroupClicked(GroupRes groupRes);
    }

    public void setOnStickerBarItemListener(OnStickerBarItemListener listener) {
        this.listener = listener;
    }


    public void loadLocalResources(GroupRes groupRes) {
        try {
            StickerManager avatarManager = StickerManager.getInstance(context);
            String sortKey = avatarManager.getSortKey();
            // Puts this group's id in front of the saved order, delimited by semicolons. An empty
            // key becomes ;g; and a key of ;a; becomes ;g;a;.
            avatarManager.saveSortKey(sortKey == null || sortKey
                    .length() == 0 ? ";" + groupRes.getUniqid() + ";" : ";" + groupRes
                    .getUniqid() + sortKey);
            // From here the group counts as local, so a later setGroupRes takes the non-online
            // branch.
            groupRes.setOnline_status(2);
            groupRes.setGroupType(GroupRes.GroupType.SDCARD);
            File fileGroup = new File(StickerPaths.getStickerDirectory(context) + "/" + groupRes.getUniqid());
            if (fileGroup.exists() && fileGroup.isDirectory()) {
                File[] files = fileGroup.listFiles();
                List<File> fileArrayList = new ArrayList<>();

                // If listFiles returns null, this loop throws and the catch turns it into the
                // failure state.
                for(File file : files)
                {
                    fileArrayList.add(file);
                }
                // Plain string order by name, so 10.png sorts before 2.png. The index given to
                // each resource below follows this order.
                Collections.sort(fileArrayList, new Comparator() {
                    public int compareFiles(File o1, File o2) {


                        return o1.getName().compareTo(o2.getName());
                    }

                    @Override
                    public int compare(Object o1, Object o2) {
                        File file1 = (File) o1;
                        File file2 = (File) o2;
                        return compareFiles(file1, file2);
                    }
                });
                // The old resource list is cleared before refilling, so the group holds only the
                // files found on disk.
                groupRes.getList_res().clear();

                for (int i = 0; i < files.length; i++) {
                    WBRes wbres = avatarManager.createResource(fileGroup.getName(), fileArrayList.get(i).getAbsolutePath(), i, WBRes.LocationType.CACHE);
                    groupRes.addRes(wbres);
                }
            }
            // Runs even when the directory is missing, selecting and applying the group with
            // whatever resources it already had.
            avatarManager.selectPosition(avatarManager.indexOfGroup(groupRes));
            avatarManager.applySticker(groupRes.getGroup_name());
            progressBar.setProgress(100);
            progressBar.setVisibility(GONE);
            percentText.setVisibility(GONE);
            // Reset to zero after hiding, so a later download on this page starts from an empty
            // bar.
            progressBar.setProgress(0);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while loading shows the same Try Again state as a failed download.
            handler.sendEmptyMessage(3);
        }
    }

}
