/*
 * Shows online sticker groups in a two-column staggered grid and opens a download screen when a
 * tile or banner is tapped. onCreateView reads the "mode", "init_index" and "group_name"
 * arguments, binds the views and registers two observers on StickerManager; onDestroyView removes
 * them. Each data update recomputes the header positions and picks a scroll target for the named
 * group. It then either starts a config fetch, when the manager has no stickers, or builds a fresh
 * StickerGroupAdapter. Updates from the second observer only ask the current adapter to redraw one
 * tile.
 */
package com.miribex.sticker.online;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.miribex.sticker.StickerManager;
import com.miribex.sticker.list.GroupRes;

import analytics.AnalyticsAgent;
import util.DensityUtil;
import util.PrefUtil;
import res.LayoutIds;
import res.ViewIds;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineStickerFragment extends Fragment implements View.OnClickListener{
    private Context context = null;
    private List groups, banners;
    private RecyclerView recyclerView;
    private StickerGroupAdapter adapter = null;
    private ProgressBar progressBar;
    /**
     * mode decides how a click launches the download screen and which "download_into" value it
     * sends. Only 1 and 2 are handled, and any other value ignores clicks. initIndex is passed
     * through as "init_page".
     */
    private int mode = 1, initIndex = 0;
    private String groupName = "";
    /**
     * Adapter position of the header for groupName, or -1 when there is none. It is not reset
     * between updates.
     */
    private int scrollTarget = -1;
    private int screenWidth = 0;
    private boolean loadFailed = false;
    /**
     * Adapter position of each group's header, using the same layout as StickerGroupAdapter.
     */
    int[] groupPositions;

    static void recordLastTime(Context context) {
        saveLastTime(context);
    }

    /**
     * The target is set only on a name match, so with an empty groupName the grid stays at its
     * top.
     */
    private void findGroupPosition(int i, GroupRes group) {
        if(!TextUtils.isEmpty(groupName) && groupName.equals(group.getName())) {
            scrollTarget = groupPositions[i];
        }
    }

    /**
     * Stores the current time, in milliseconds since the epoch, as text under the given preference
     * name and key.
     */
    private static void saveLastTime(Context context) {
        String now = String.valueOf(new Date().getTime());
        String p = "rec_apps_onsticker";
        String k = "last_time_dy";
        PrefUtil.saveString(context, p, k, now);
    }

    /**
     * On success, the fetch time and the raw JSON are saved and reloadData is called before the
     * callback hears of success. On an IOException only onLoadFailed runs.
     */
    public void fetchConfig(LoadCallback callback) {
        StickerApi api = StickerApi.newInstance(context);
        api.fetchAsync(new StickerApi.ResponseCallback() {
            @Override
            public void onResponseFail(IOException e) {
                callback.onLoadFailed();
            }

            @Override
            public void onResponseSuccess(String json) {
                recordLastTime(context);
                PrefUtil.saveString(context, "gs_config", "gs_stickerconfig", json);
                StickerManager.getInstance(context).reloadData();
                callback.onLoadSuccess();
            }
        });

    }
    /**
     * Receives each StickerData change. The value is only cast, because the groups and stickers
     * are read back from StickerManager.
     */
    Observer groupObserver = new Observer() {
        @Override
        public void onChanged(Object data) {
            onGroupsUpdated((StickerManager.StickerData)data);
        }

        public void onGroupsUpdated(StickerManager.StickerData data) {
            groups = StickerManager.getInstance(context).getGroups();
            // Example: groups holding 3 and 2 stickers give [1, 5]. Position 0 is the banner, and
            // each header comes after the previous header and its stickers, so a third group would
            // start at 5 + 2 + 1 = 8.
            groupPositions = new int[groups.size()];
            for(int i = 0; i < groupPositions.length; i ++) {
                if(i == 0)
                    groupPositions[i] = 1;
                else
                    groupPositions[i] = groupPositions[i - 1] + ((GroupRes) groups.get(i - 1)).getStickerList().size() + 1;

                findGroupPosition(i, (GroupRes) groups.get(i));
            }
            banners = StickerManager.getInstance(context).getAllStickers();
            if(banners.size() <= 0) {
                // loadFailed is set before the fetch and cleared only when it fails, so an empty
                // list triggers at most one fetch at a time. Success does nothing here; the
                // progress bar hides on a later update with a non-empty list, or on failure.
                if(!loadFailed) {
                    loadFailed = true;
                    progressBar.setVisibility(View.VISIBLE);
                    fetchConfig(new LoadCallback() {
                        @Override
                        public void onLoadSuccess() {}

                        @Override
                        public void onLoadFailed() {
                            try {
                                // post runs the block on the main thread, so the view changes are
                                // valid whatever thread reports the failure. Clearing loadFailed
                                // lets the next empty update retry.
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.GONE);
                                        loadFailed = false;
                                        Toast.makeText(context, "Please check your network", Toast.LENGTH_LONG).show();
                                    }
                                });
                            } catch (Exception E) {

                            }
                        }
                    });
                }
            } else {
                progressBar.setVisibility(View.GONE);
                // A new layout manager and adapter are set on every non-empty update, so the grid
                // returns to the top unless a scroll target exists.
                StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(mLayoutManager);
                adapter = new StickerGroupAdapter(context, groups, banners);
                recyclerView.setAdapter(adapter);
                if (scrollTarget != -1) {
                    mLayoutManager.scrollToPosition(scrollTarget);
                }
                adapter.setOnGroupClickListener(new StickerGroupAdapter.OnGroupClickListener() {
                    @Override
                    public void onGroupClick(GroupRes group, int pos) {
                        Map<String, String> map = new HashMap<>();

                        if (mode == 1) {
                            // Online groups with a positive status go to the reward screen and log
                            // an analytics event with the group name. All others open the plain
                            // download screen.
                            if (group.getGroupStatus() > 0 && group.getGroupType() == GroupRes.GroupType.ONLINE) {
                                Intent intent = new Intent(context, DownloadRewardActivity.class);
                                intent.putExtra("group_order", pos);
                                intent.putExtra("download_into", 2);
                                intent.putExtra("init_page", initIndex);
                                // Mode 1 launches through the host activity with request code 272,
                                // so the activity, not this fragment, receives the result.
                                getActivity().startActivityForResult(intent, 272);

                                map.clear();
                                map.put("click", group.getGroup_name());
                                AnalyticsAgent.logEvent("Video_sticker_click", map);
                            } else {
                                Intent intent = new Intent(context, DownloadActivity.class);
                                intent.putExtra("group_order", pos);
                                intent.putExtra("download_into", 2);
                                intent.putExtra("init_page", initIndex);
                                getActivity().startActivityForResult(intent, 272);
                            }
                        } else if (mode == 2) {
                            if (group.getGroupStatus() > 0 && group.getGroupType() == GroupRes.GroupType.ONLINE) {
                                Intent intent = new Intent(context, DownloadRewardActivity.class);
                                intent.putExtra("group_order", pos);
                                intent.putExtra("download_into", 3);
                                intent.putExtra("init_page", initIndex);
                                // Mode 2 launches from the fragment without waiting for a result,
                                // and sends "download_into" as 3.
                                startActivity(intent);

                                map.clear();
                                map.put("click", group.getGroup_name());
                                AnalyticsAgent.logEvent("Video_sticker_click", map);
                            } else {
                                Intent intent = new Intent(context, DownloadActivity.class);
                                intent.putExtra("group_order", pos);
                                intent.putExtra("download_into", 3);
                                intent.putExtra("init_page", initIndex);
                                startActivity(intent);
                            }
                        }
                    }
                });
            }
        }
    };


    Observer downloadObserver = new Observer() {
        @Override
        public void onChanged(Object o) {
            onDownloadChanged((StickerManager.BarUpdate)o);
        }

        public void onDownloadChanged(StickerManager.BarUpdate data) {
            // A position of -1 means there is no tile to refresh, and updates that arrive before
            // the first adapter exists are dropped.
            if(data != null && data.position != -1 && adapter != null) {
               adapter.refreshGroupItem(data.position);
            }
        }
    };

    /**
     * Must run after bindViews, since it needs the list view. The decoration adds 5dp around
     * items. Both observers are registered with this fragment as owner, which is how onDestroyView
     * removes them.
     */
    void initData() {
        if(context != null && recyclerView != null)
            recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dpToPx(context, 5)));

        StickerManager.getInstance(context).observeData(this, groupObserver);
        StickerManager.getInstance(context).observeSelectData(this, downloadObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstance) {
        View view = inflater.inflate(LayoutIds.fragmentOnlineSticker, parent, false);
        Bundle bundle = getArguments();
        // getArguments is used without a null check, so the fragment must be created with an
        // arguments bundle.
        mode = bundle.getInt("mode", 1);
        initIndex = bundle.getInt("init_index");
        groupName = bundle.getString("group_name");
        context = getContext();
        screenWidth = DensityUtil.getScreenWidth(context) ;
        bindViews(view);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops both observers, matching their registration in initData.
        StickerManager.getInstance(context).removeDataObserver(this);
        StickerManager.getInstance(context).removeSelectObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    void bindViews(View view) {
        progressBar = (ProgressBar) view.findViewById(ViewIds.progressBar);
        // Stays hidden until an empty sticker list starts a fetch.
        progressBar.setVisibility(View.GONE);
        recyclerView = (RecyclerView) view.findViewById(ViewIds.stickerList);
    }

    @Override
    public void onClick(View view) {

    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Position 0 is the full-width banner, so it gets no spacing; every later item gets
            // the same spacing on all four sides.
            if(parent.getChildLayoutPosition(view) >= 1) {
                outRect.left = spacing;
                outRect.top = spacing;
                outRect.right = spacing;
                outRect.bottom = spacing;
            }
        }
    }

    /**
     * Reports the outcome of fetchConfig.
     */
    public interface LoadCallback {
        void onLoadFailed();
        void onLoadSuccess();
    }
}
