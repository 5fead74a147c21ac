/*
 * Shows one sticker group as a grid page and handles downloading a group that is still online.
 * bindGroup picks the grid width and the visible controls from the group type. It keeps one
 * GroupAdapter per bound group and forwards item and group taps to the listener. For an online
 * group without a badge, the download button starts GroupRes.download, whose callbacks become
 * handler messages (1 progress, 2 success, 3 failure), so views change only on the handler's
 * thread. On success scanLocalGroup records the group as downloaded, rebuilds its resource list
 * from the files on disk and hides the progress views.
 */
package com.miribex.StylePhotoCartoonFrame.widget.sticker_online.online;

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

import com.miribex.StylePhotoCartoonFrame.widget.sticker_online.StickerDataManager;
import com.miribex.StylePhotoCartoonFrame.widget.sticker_online.StickerPathUtil;
import com.miribex.StylePhotoCartoonFrame.widget.sticker_online.scrollviewPager.GroupAdapter;
import com.miribex.StylePhotoCartoonFrame.widget.sticker_online.scrollviewPager.GroupRes;
import util.NetworkUtil;
import com.bramerel.pics.freecollagemodule.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysutillib.util.DeviceInfoUtil;

public class StickerPagerItem extends FrameLayout {

    /**
     * Callbacks for the host: a picked resource with its group index and name, and a group whose
     * download the host should handle.
     */
    public interface OnStickerBarItemListener {
        void onResourceSelected(WBRes material, int groupIndex, String group_name);

        void onGroupDownload(GroupRes group);
    }

    private RecyclerView recyclerView;
    private View downloadButton;
    private View onlineBadge;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView statusText;
    private GroupAdapter adapter;
    private OnStickerBarItemListener listener;

    private Context context;

    public StickerPagerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerPagerItem(Context context) {
        super(context);
        init(context);
    }

    /**
     * Created with the no-argument constructor, the handler uses the looper of the thread that
     * constructs this view, so download callbacks from any thread are handled there.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int state = msg.what;
            switch (state) {
                case 1:
                    int progress = msg.arg1;
                    // 100 is shown as 99 so the bar does not look finished before scanLocalGroup
                    // has rebuilt the group; that step then hides the bar.
                    if (progress == 100) {
                        progress = 99;
                    }
                    progressBar.setProgress(progress);
                    progressText.setText(progress + "%");
                    break;
                case 2:
                    // Scans the group object the download was started for.
                    scanLocalGroup((GroupRes) msg.obj);
                    break;
                case 3:
                    // On failure the button comes back with a retry label so the user can start
                    // the download again.
                    progressBar.setVisibility(GONE);
                    downloadButton.setVisibility(VISIBLE);
                    statusText.setText("Try Again");
                    break;
            }
        }
    };

    private GroupRes groupRes;

    private void downloadGroup(final GroupRes group) {

        group.download(context, new GroupRes.GroupDownloadCallback() {
            @Override
            public void onFail() {
                Message message = new Message();
                message.what = 3;
                uiHandler.sendMessage(message);
            }

            @Override
            public void onSuccess() {
                Message message = new Message();
                message.what = 2;
                message.obj = group;
                uiHandler.sendMessage(message);
            }

            @Override
            public void onProgress(int process) {
                Message message = new Message();
                message.what = 1;
                message.arg1 = process;
                uiHandler.sendMessage(message);
            }
        });

    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added, so the page gets FrameLayout's default params,
        // filling this view in both directions.
        View view = inflater.inflate(R.layout.layout_list_for_sticker, null, false);
        recyclerView = view.findViewById(R.id.list_sticker);
        downloadButton = view.findViewById(R.id.new_item_download);
        onlineBadge = view.findViewById(R.id.icon_id);
        progressBar = view.findViewById(R.id.circle_progress_bar);
        progressText = view.findViewById(R.id.progress_text);
        statusText = view.findViewById(R.id.new_item_text);
        addView(view);

        displayMode = DeviceInfoUtil.getDisplayMode(context);
        recyclerView.setNestedScrollingEnabled(false);
        // Replaces the size from the layout file so the grid fills its parent.
        recyclerView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }

    public void setOnStickerBarItemListener(OnStickerBarItemListener listener) {
        this.listener = listener;
    }

    /**
     * After release the adapter is null, so the next bindGroup builds a new one even for the same
     * group; until then taps reach no listener.
     */
    public void release() {
        if (adapter != null) {
            adapter.release();
        }
        listener = null;
        adapter = null;
    }

    private int displayMode = 0;

    public void bindGroup(final GroupRes group) {
        // Any exception, such as a null group, is swallowed; by then groupRes already holds the
        // new value.
        try {
            GroupRes previousGroup = this.groupRes;
            this.groupRes = group;

            // Online groups use one column, ASSERT groups five, and all other types four.
            if (group.getGroupType() == GroupRes.GroupType.ONLINE) {
                GridLayoutManager mLayoutManager = new GridLayoutManager(context, 1);
                recyclerView.setLayoutManager(mLayoutManager);

                downloadButton.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                progressText.setVisibility(GONE);

                if (group.getBadgeState() > 0) {
                    onlineBadge.setVisibility(VISIBLE);
                } else {
                    onlineBadge.setVisibility(GONE);
                }

                // badged groups are handed to the listener, others are downloaded here
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (group.getBadgeState() > 0) {
                            if (listener != null) {
                                listener.onGroupDownload(group);
                            }
                        } else {
                            if (!NetworkUtil.isNetworkAvailable(context)) {
                                Toast.makeText(context, "please open your network!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The download starts before the views change, but its callbacks
                            // arrive as queued messages, so the progress views are visible before
                            // the first update is handled.
                            downloadGroup(group);
                            progressBar.setVisibility(VISIBLE);
                            downloadButton.setVisibility(GONE);

                            progressText.setVisibility(VISIBLE);
                        }
                    }
                });
            } else {
                progressText.setVisibility(GONE);
                downloadButton.setVisibility(GONE);
                progressBar.setVisibility(GONE);

                if (group.getGroupType() == GroupRes.GroupType.ASSERT) {
                    GridLayoutManager mLayoutManager = new GridLayoutManager(context, 5);
                    recyclerView.setLayoutManager(mLayoutManager);
                } else {
                    GridLayoutManager mLayoutManager = new GridLayoutManager(context, 4);
                    recyclerView.setLayoutManager(mLayoutManager);
                }
            }

            // The adapter is built on the first bind and rebuilt when a different group is bound.
            // Later binds of the same group change only the layout manager.
            if (adapter == null || previousGroup != group) {
                if (adapter != null) {
                    adapter.release();
                }
                adapter = new GroupAdapter(context, group);
                recyclerView.setAdapter(adapter);

                adapter.setOnItemClickListener(new GroupAdapter.OnAdapterItemClickListener() {
                    @Override
                    public void onResClick(int group_index, WBRes resource, String group_name) {
                        if (listener != null) {
                            listener.onResourceSelected(resource, group_index, group_name);
                        }
                    }

                    @Override
                    public void onGroupClick(GroupRes group, int pos) {
                        if (listener != null) {
                            listener.onGroupDownload(group);
                        }
                    }
                });
            }
        } catch (Exception ex) {

        }
    }

    public void refresh() {
        if (adapter != null) {
            // Redraws every item in place; with no adapter bound it does nothing.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
    }

    public void scanLocalGroup(GroupRes group) {
        try {
            StickerDataManager dataManager = StickerDataManager.getInstance(context);
            String allDowns = dataManager.getDownloadedIds();
            // Downloaded ids form one string with ';' around each id, and the new id goes in
            // front: ';a;' becomes ';b;a;', and an empty store becomes ';b;'. Nothing checks
            // whether the id is already there, so a second download adds it again.
            if (allDowns != null && allDowns.length() != 0) {
                allDowns = ";" + group.getUniqid() + allDowns;
            } else {
                allDowns = ";" + group.getUniqid() + ";";
            }
            dataManager.setDownloadedIds(allDowns);

            // The group object itself becomes a local group, so a later bindGroup with the same
            // object keeps its adapter and takes the four-column layout; until then the grid keeps
            // its one-column layout.
            group.setOnline_status(2);
            group.setGroupType(GroupRes.GroupType.SDCARD);
            File dir = new File(StickerPathUtil.getStickerDir(context) + "/" + group.getUniqid());

            // If the group's folder is missing, the resource list is left as it was; if listFiles
            // returns null, the loop throws, the exception is swallowed and nothing after it runs.
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();

                List<File> fileList = new ArrayList();
                for (File file : files) {
                    fileList.add(file);
                }

                // Plain string order, so '10.png' sorts before '2.png'; each resource's index
                // below is its place in this order.
                Collections.sort(fileList, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });

                // The old list is cleared first, so the group holds only what is on disk now.
                group.getList_res().clear();
                for (int i = 0; i < files.length; i++) {
                    WBRes resource = dataManager.createRes(dir.getName(), fileList.get(i).getAbsolutePath(), i, WBRes.LocationType.CACHE);
                    group.addRes(resource);
                }
            }

            // The string from getGroupInfo is saved as is, then the manager is told which group
            // name was downloaded.
            String group_name = dataManager.getGroupInfo(group);
            dataManager.saveGroupInfo(group_name);
            dataManager.onGroupDownloaded(group.getGroup_name());

            // Setting 100 and then 0 around hiding leaves the bar empty for the next download.
            progressBar.setProgress(100);
            progressBar.setVisibility(GONE);
            progressText.setVisibility(GONE);
            progressBar.setProgress(0);
        } catch (Exception ex) {

        }
    }

}
