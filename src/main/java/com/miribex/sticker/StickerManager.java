/*
 * Loads sticker groups from a cached JSON config and from bundled assets, builds them into one
 * StickerData snapshot, and publishes it to UI observers through three LiveData channels.
 * reloadData parses on a worker thread (loadOnlineGroups, which calls sortGroups, then
 * addSourceGroups, which appends asset groups) and swaps the snapshot in on the main thread.
 * fetchStickerConfig refreshes the stored config over the network and then triggers that reload.
 * The lookup methods search the current snapshot by group name and post a BarUpdate carrying an
 * index and an action code. Downloaded groups live in per-uniqid folders under
 * StickerPaths.getStickerDir, which the file helpers check, list and delete.
 */
package com.miribex.sticker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.miribex.sticker.list.GroupRes;
import com.miribex.sticker.online.StickerApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import org.obvivex.sysresource.resource.WBRes;
import org.json.JSONArray;
import org.json.JSONObject;

import te.PrefUtil;
import app.sticker.JsonUtils;
import app.sticker.StickerItem;
import app.sticker.StickerItem2;
import app.sticker.StickerPaths;

/**
 * LiveData.setValue must be called on the main thread, so the public methods that post updates
 * must be called there too. Only reloadData's parsing runs on another thread, and it hands its
 * result back through handler.
 */
public class StickerManager {
    /**
     * Created lazily by getInstance; the fetch callbacks in fetchStickerConfig reload through this
     * instance rather than through the manager that started the fetch.
     */
    private static StickerManager instance;

    private final Context context;
    /**
     * Raw list whose items are cast to StickerItem. Each item becomes one asset group, appended to
     * barStickers on the next reloadData; while null, no asset groups are added.
     */
    private List sourceList = null;
    /**
     * Current snapshot. It is null until the first reload finishes and is replaced only inside the
     * main-thread runnable in reloadData.
     */
    private StickerData stickerData;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Carries the whole StickerData, set on every reload and by refreshBar when a snapshot exists.
     */
    private MutableLiveData dataLiveData = new MutableLiveData();
    /**
     * Carries BarUpdate values whose position indexes barStickers.
     */
    private MutableLiveData barLiveData = new MutableLiveData();
    /**
     * Carries BarUpdate values for selection; selectGroup sets positions that index allStickers.
     */
    private MutableLiveData selectLiveData = new MutableLiveData();

    public StickerManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Builds an ASSERT-type group from an assets folder, with one item per entry in the folder.
     * The group name also serves as its uniqid.
     */
    private GroupRes createGroup(String groupName, String imageFileName, String path) {
        GroupRes groupRes = new GroupRes(context);
        groupRes.setGroup_name(groupName);
        groupRes.setUniqid(groupName);
        groupRes.setGroupType(GroupRes.GroupType.ASSERT);
        groupRes.setIconFileName(imageFileName);
        groupRes.setGroup_files_path(path);
        try {
            String[] filenames = context.getAssets().list(path);// 获取assets目录下的所有文件及目录名
            if (filenames != null) {
                for (int i = 0; i < filenames.length; i++) {
                    // Items are numbered from 1. For example, path "stickers/cat" holding a.png
                    // and b.png gives "stickers/cat/a.png" as number 1 and "stickers/cat/b.png" as
                    // number 2.
                    StickerItem2 item = createResource(filenames[i], path + "/" + filenames[i], i + 1, WBRes.LocationType.ASSERT);
                    groupRes.addRes(item);
                }
            }
            // The count is set only after the loop, so if listing or building an item throws, the
            // group is still returned with whatever items were added but without a count.
            groupRes.setSitcker_Num(groupRes.getList_res().size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupRes;
    }

    /**
     * Holds one load's results. groups holds the top-level online categories, allStickers their
     * children flattened in sorted order, barStickers the entries shown on the bar, and
     * copiedGroups copies of allStickers taken at load time.
     */
    public static class StickerData {
        List allStickers;
        List barStickers;
        List groups;
        List copiedGroups;

        /**
         * Empties the lists in place, so every holder of this snapshot or its lists sees them
         * empty afterwards; lists copied out through the getters keep their entries.
         */
        void clearAll() {
            if (allStickers != null) allStickers.clear();
            if (barStickers != null) barStickers.clear();
            if (copiedGroups != null) copiedGroups.clear();
            if (groups != null) groups.clear();
        }
    }

    /**
     * Keeps the application context from the first caller; later calls return the same instance
     * and ignore their context argument.
     */
    public static StickerManager getInstance(Context context) {
        if (instance == null) {
            instance = new StickerManager(context);
        }
        return instance;
    }

    /**
     * Parses into a fresh StickerData off the main thread so that the current snapshot stays
     * intact until the swap. Observers receive the new data on all three channels.
     */
    public void reloadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StickerData newData = new StickerData();
                newData.barStickers = new ArrayList();
                newData.allStickers = new ArrayList();
                newData.copiedGroups = new ArrayList();
                newData.groups = new ArrayList();

                // The order sets the bar layout: online downloaded or recommended groups come
                // first, and asset groups follow them.
                loadOnlineGroups(newData);
                addSourceGroups(newData);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 清除以前的数据
                        if (stickerData != null) {
                            // The old snapshot is cleared before being replaced, so observers
                            // still holding it see empty lists rather than stale ones.
                            stickerData.clearAll();
                        }
                        stickerData = newData;
                        dataLiveData.setValue(stickerData);
                        // Position -1 with action 0 marks a whole reload rather than a change to
                        // one entry.
                        barLiveData.setValue(new BarUpdate(stickerData, -1, 0));
                        selectLiveData.setValue(new BarUpdate(stickerData, -1, 0));
                    }
                });

            }
        }).start();
    }

    private void addSourceGroups(final StickerData stickerData) {
        if (sourceList != null) {
            sourceList.forEach(new Consumer() { //在线素材的后面添加源素材（assets）
                @Override
                public void accept(Object o) {
                    addSourceGroup((StickerItem) o, stickerData);
                }
            });
        }
    }

    /**
     * Reads the stored config string, checks for status 200, and decodes its data field into an
     * array of categories, each holding child groups under "conf". Each child's type and bar
     * placement depend on whether a usable local cache exists for its uniqid.
     */
    private void loadOnlineGroups(StickerData stickerData) {
        if (context == null) {
            return;
        }
        String stickerConfigData = PrefUtil.get(context, "gs_config", "gs_stickerconfig");
        if (stickerConfigData != null && stickerConfigData.length() > 0) {
            try {
                JSONObject obj = new JSONObject(stickerConfigData);
                int status = obj.getInt("status");
                if (status == 200) {
                    String data = obj.getString("data");
                    // Data must have at least six characters. The first five are dropped and the
                    // rest is Base64-decoded into a JSON array, so at least one character is
                    // always left to decode.
                    if (TextUtils.isEmpty(data) || data.length() < 6) {
                        return;
                    }
                    data = data.substring(5);
                    String s1 = new String(Base64.decode(data.getBytes(), Base64.DEFAULT));
                    JSONArray array = new JSONArray(s1);
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = (JSONObject) array.get(i);
                            GroupRes groupRes = new GroupRes(context);
                            groupRes.setSubtitle(JsonUtils.getStringSafely(o, "id"));
                            groupRes.setName(JsonUtils.getStringSafely(o, "name"));
                            groupRes.setLocalPath(JsonUtils.getStringSafely(o, "icon"));
                            groupRes.setSort_num(JsonUtils.getIntSafely(o, "sort_num"));
                            groupRes.setSourceName(JsonUtils.getStringSafely(o, "desc"));
                            // A missing or non-array "conf" throws here, and the outer catch then
                            // stops parsing the remaining categories.
                            JSONArray array2 = (JSONArray) o.get("conf");
                            if (array2.length() > 0) {
                                List list = new ArrayList();
                                for (int j = 0; j < array2.length(); j++) {
                                    GroupRes child = new GroupRes(context);
                                    JSONObject obj2 = (JSONObject) array2.get(j);
                                    child.setUniqid(JsonUtils.getStringSafely(obj2, "uniqid"));
                                    child.setListPosition(JsonUtils.getIntSafely(obj2, "position"));
                                    child.setGroupStatus(JsonUtils.getIntSafely(obj2, "is_lock"));
                                    child.setIs_hot(JsonUtils.getIntSafely(obj2, "is_hot"));
                                    child.setIs_new(JsonUtils.getIntSafely(obj2, "is_new"));
                                    child.setIs_rec(JsonUtils.getIntSafely(obj2, "is_rec"));
                                    child.setIs_lib_banner(JsonUtils.getIntSafely(obj2, "is_m_banner"));
                                    child.setIs_hometop(JsonUtils.getIntSafely(obj2, "is_h_banner"));
                                    child.setIs_h_cell(JsonUtils.getIntSafely(obj2, "is_h_cell"));
                                    child.setIs_paid(JsonUtils.getIntSafely(obj2, "is_paid"));
                                    child.setSort_num(JsonUtils.getIntSafely(obj2, "sort_num"));
                                    child.setMin_version(JsonUtils.getStringSafely(obj2, "min_version"));
                                    child.setMax_version(JsonUtils.getStringSafely(obj2, "max_version"));
                                    child.setUpdate_time(JsonUtils.getStringSafely(obj2, "update_time"));

                                    // Each child must have a "material" object; without it
                                    // getJSONObject throws and parsing ends in the outer catch.
                                    JSONObject obj3 = obj2.getJSONObject("material");
                                    child.setResId(JsonUtils.getStringSafely(obj3, "id"));
                                    child.setGroup_name(JsonUtils.getStringSafely(obj3, "name"));
                                    child.setIconFileName(JsonUtils.getStringSafely(obj3, "icon"));
                                    child.setImageUrl(JsonUtils.getStringSafely(obj3, "image"));
                                    child.setBanner(JsonUtils.getStringSafely(obj3, "banner"));
                                    child.setSticker_zip(JsonUtils.getStringSafely(obj3, "data_zip"));

                                    child.setResData_size(JsonUtils.getStringSafely(obj3, "data_size"));
                                    child.setSitcker_Num(JsonUtils.getIntSafely(obj3, "data_number"));
                                    child.setResDesc(JsonUtils.getStringSafely(obj3, "desc"));

                                    child.setThumbs(JsonUtils.getStringSafely(obj3, "thumbs"));
                                    child.setIconUrl(JsonUtils.getStringSafely(obj3, "show"));
                                    child.setGroupType(GroupRes.GroupType.ONLINE);
                                    list.add(child);
                                    // A child counts as downloaded only when its cache folder has
                                    // at least one entry and a non-empty sort key has been saved
                                    // through saveSortKey.
                                    boolean isDownloaded = hasCachedFiles(child.getUniqid()) && !TextUtils.isEmpty(getSortKey());
                                    boolean showOnBar = child.getIs_rec() > 0;
                                    if (isDownloaded) {
                                        child.setOnline_status(2);
                                        // A successful cache load turns the child into an SDCARD
                                        // group and puts it on the bar. If the load fails, the
                                        // child falls back to ONLINE with status 0.
                                        if (loadCachedResources(child)) {
                                            child.setGroupType(GroupRes.GroupType.SDCARD);
                                            stickerData.barStickers.add(child);//已下载，在bar显示
                                        } else {
                                            child.setOnline_status(0);//缓存被删了的话，重置下！
                                            child.setGroupType(GroupRes.GroupType.ONLINE);
                                        }
                                    } else {
                                        child.setOnline_status(0);
                                        child.setGroupType(GroupRes.GroupType.ONLINE);
                                    }
                                    // Outcomes: a loaded cache puts the child on the bar, and a
                                    // recommended child without a cache goes on the bar. A
                                    // recommended child counted as downloaded but whose cache
                                    // failed to load is added by neither branch.
                                    if (showOnBar && !isDownloaded) {
                                        stickerData.barStickers.add(child);//推荐，在bar显示
                                    }
                                }
                                // The children list is attached only when "conf" is non-empty.
                                groupRes.setStickerList(list);
                            }
                            stickerData.groups.add(groupRes);
                        }
                        // Runs once after all categories are read. It fills allStickers and
                        // copiedGroups, so an exception before this point leaves both empty while
                        // the groups already added remain.
                        sortGroups(stickerData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when the recommendation timer is due, or when the stored config is missing,
     * empty, unparseable, or carries a status other than 200.
     */
    public boolean needsUpdate() {
        boolean result = false;
        // isRecommendDue writes a timestamp when none exists, so calling this method can itself
        // change the result of the next call.
        if (isRecommendDue(context)) {
            result = true;
        } else {
            String stickerConfigData = PrefUtil.get(context, "gs_config", "gs_stickerconfig");
            if (stickerConfigData == null || stickerConfigData.length() == 0) {
                result = true;
            } else {
                try {
                    JSONObject obj = new JSONObject(stickerConfigData);
                    int status = obj.getInt("status");

                    if (status != 200) {
                        result = true;
                    }
                } catch (Exception e) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * The check is due when at least 12 hours (43,200,000 ms) have passed since the stored time.
     * For example, a stored time of 1,000,000 and a current time of 43,201,000 give exactly
     * 43,200,000, which counts as due. A missing or empty value stores the current time and
     * returns true.
     */
    private boolean isRecommendDue(Context context) {
        String gsaps_last_time_dy = PrefUtil.get(context, "rec_apps_onsticker", "last_time_dy");
        if (gsaps_last_time_dy == null || gsaps_last_time_dy.length() == 0) {
            saveLastUpdateTime(context);
            return true;
        }

        // A stored value that is not a valid long throws NumberFormatException, which reaches the
        // caller of needsUpdate.
        long last_time_dy = Long.parseLong(gsaps_last_time_dy);
        long BETWEEN_TIME = 12 * 60 * 60 * 1000;
        long time_now = new Date().getTime();

        return (time_now - last_time_dy >= BETWEEN_TIME);
    }

    private void saveLastUpdateTime(Context context) {
        PrefUtil.put(context, "rec_apps_onsticker", "last_time_dy", String.valueOf(new Date().getTime()));
    }

    /**
     * Asset groups go only into barStickers, not into groups or allStickers. showStickerOnBar and
     * applySticker can therefore find them, but selectGroup, indexOfGroup and downloadSticker
     * cannot.
     */
    private void addSourceGroup(StickerItem stickerItem, StickerData stickerData) {
        GroupRes group = createGroup(stickerItem.getGroupName(), stickerItem.getIconFileName(), stickerItem.getFilesPath());
        stickerData.barStickers.add(group);
    }

    /**
     * Builds one sticker item. The group argument becomes the item's name, and number is the
     * 1-based or 0-based position chosen by the caller.
     */
    public StickerItem2 createResource(final String group, final String imagePath, final int number, final WBRes.LocationType locationType) {
        StickerItem2 item = new StickerItem2();
        item.setName(group);
        item.setImageFileName(imagePath);
        item.setNumber(number);
        item.setImageType(locationType);
        return item;
    }

    public void observeData(LifecycleOwner lifecycleOwner, Observer observer) {
        dataLiveData.observe(lifecycleOwner, observer);
    }

    public void observeBarData(LifecycleOwner lifecycleOwner, Observer observer) {
        barLiveData.observe(lifecycleOwner, observer);
    }

    public void observeSelectData(LifecycleOwner lifecycleOwner, Observer observer) {
        selectLiveData.observe(lifecycleOwner, observer);
    }

    /**
     * Posts position 0 with action 0 to the bar channel even when no snapshot exists yet
     * (stickerData null). The data channel is only re-set when a snapshot is present.
     */
    public void refreshBar() {
        if (barLiveData != null) {
            barLiveData.setValue(new BarUpdate(stickerData, 0, 0));
            Log.e("hhh", "refreshBarData");
        }
        if (dataLiveData != null && stickerData != null) {
            dataLiveData.setValue(stickerData);
            Log.e("hhh", "refreshBarData live");
        }
    }

    /**
     * Passed to bar and select observers. position is an index into the list its sender searched,
     * or -1 after a reload; action is 1 from the show and select methods and 0 from reload,
     * refresh, apply and download.
     */
    public static class BarUpdate {
        public int flag = 0;
        public StickerData stickerData;
        public int position;
        public int action;

        BarUpdate(StickerData stickerData, int position, int action) {
            this.stickerData = stickerData;
            this.position = position;
            this.action = action;
        }
    }

    public void removeDataObserver(LifecycleOwner lifecycleOwner) {
        dataLiveData.removeObservers(lifecycleOwner);
    }

    public void removeBarObserver(LifecycleOwner lifecycleOwner) {
        barLiveData.removeObservers(lifecycleOwner);
    }

    public void removeSelectObserver(LifecycleOwner lifecycleOwner) {
        selectLiveData.removeObservers(lifecycleOwner);
    }

    public void setSourceList(List sourceList) {
        this.sourceList = sourceList;
    }

    /**
     * Alias of setSourceList; the list takes effect only on the next reloadData.
     */
    public void setStickerCategories(List stickerCategories) {
        setSourceList(stickerCategories);
    }

    /**
     * A non-empty stored key is one of the two conditions loadOnlineGroups needs to treat cached
     * groups as downloaded.
     */
    public void saveSortKey(String sticker_sort_key) {
        if (context == null) {
            return;
        }
        PrefUtil.put(context, "gs_stickers_sort", "gs_stickers_sort_key", sticker_sort_key);
    }

    /**
     * The position is passed through unchanged with action 1, without checking it against any
     * list.
     */
    public void selectPosition(int position) {
        if (selectLiveData != null) {
            selectLiveData.setValue(new BarUpdate(stickerData, position, 1));
        }
    }

    /**
     * Finds the first entry in allStickers whose group name matches and posts its index with
     * action 1. When nothing matches, nothing is posted.
     */
    public void selectGroup(GroupRes group) {
        if (group == null) {
            return;
        }
        if (stickerData != null && stickerData.allStickers != null) {
            for (int i = 0; i < stickerData.allStickers.size(); i++) {
                if (TextUtils.equals(group.getGroup_name(), ((GroupRes) stickerData.allStickers.get(i)).getGroup_name())) {
                    if (selectLiveData != null) {
                        selectLiveData.setValue(new BarUpdate(stickerData, i, 1));
                    }
                    return;
                }
            }
        }
    }

    /**
     * Finds the first bar entry with a matching group name and posts its index with action 1.
     * applySticker does the same search but posts action 0.
     */
    public void showStickerOnBar(String groupName) {
        if (stickerData != null && stickerData.barStickers != null) {
            for (int i = 0; i < stickerData.barStickers.size(); i++) {
                if (TextUtils.equals(groupName, ((GroupRes) stickerData.barStickers.get(i)).getGroup_name())) {
                    if (barLiveData != null) {
                        barLiveData.setValue(new BarUpdate(stickerData, i, 1));
                        Log.e("hhh", "useStickerToBar");
                    }
                    return;
                }
            }
        }
    }

    public void applySticker(String groupName) {
        if (stickerData != null && stickerData.barStickers != null) {
            for (int i = 0; i < stickerData.barStickers.size(); i++) {
                if (TextUtils.equals(groupName, ((GroupRes) stickerData.barStickers.get(i)).getGroup_name())) {
                    if (barLiveData != null) {
                        barLiveData.setValue(new BarUpdate(stickerData, i, 0));
                        Log.e("hhh", "applyStickerToBar");
                    }
                    return;
                }
            }
        }
    }

    /**
     * Returns a group to its not-downloaded state using the copy taken at load time. It restores
     * ONLINE type, status 0 and the original icon name, empties its resources, and drops it from
     * the bar unless it is recommended. Only the first copy with a matching name is used.
     */
    public void resetToOnline(GroupRes group) {
        if (group == null) {
            return;
        }
        if (stickerData != null && stickerData.copiedGroups != null && stickerData.copiedGroups.size() > 0) {
            Iterator<GroupRes> it = stickerData.copiedGroups.iterator();
            while (it.hasNext()) {
                GroupRes copiedGroup = it.next();
                if (TextUtils.equals(group.getGroup_name(), copiedGroup.getGroup_name())) {
                    group.setGroupType(GroupRes.GroupType.ONLINE);
                    group.setOnline_status(0);
                    group.setIconFileName(copiedGroup.getIconFileName());
                    if (group.getList_res() != null) {
                        group.getList_res().clear();
                    }
                    if (group.getIs_rec() <= 0) {
                        // Removal uses the list's equality check on group itself, so it only
                        // affects the bar when that object (or an equal one) is present there.
                        stickerData.barStickers.remove(group);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Recursively deletes everything inside file but leaves file itself in place;
     * deleteCachedFiles removes the folder afterwards.
     */
    public void deleteDirectory(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDirectory(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (f.exists()) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * Deletes the folder's contents and then the folder itself. Any exception is swallowed, so a
     * partial delete goes unreported.
     */
    public void deleteCachedFiles(String uniqid) {
        try {
            String foldername = StickerPaths.getStickerDir(context) + "/" + uniqid;
            File file = new File(foldername);
            if (file.exists() && file.isDirectory()) {
                deleteDirectory(file);
            }
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * True only when the uniqid folder exists, is a directory, and lists at least one entry; any
     * exception yields false.
     */
    public boolean hasCachedFiles(String uniqid) {
        boolean result = false;
        try {
            String foldername = StickerPaths.getStickerDir(context) + "/" + uniqid;
            File folder = new File(foldername);
            if (folder.exists() && folder.isDirectory()) {
                File[] files = folder.listFiles();
                if (files != null && files.length > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Refills the group's resources from its cache folder and reports whether any were loaded. A
     * missing folder, a null listing or an exception gives false, and an empty folder also has its
     * contents removed and the group marked ONLINE.
     */
    private boolean loadCachedResources(GroupRes groupRes) {
        try {
            String foldername = StickerPaths.getStickerDir(context) + "/" + groupRes.getUniqid();
            File file = new File(foldername);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                Objects.requireNonNull(files);
                List list = Arrays.asList(files);
                // Directories sort before files, and names are compared within each kind. For
                // example, entries b.png, x/ and a.png give the order x, a.png, b.png.
                Collections.sort(list, new Comparator<File>() {
                    @Override
                    public int compare(File file1, File file2) {
                        if (file1.isDirectory() && file2.isFile())
                            return -1;
                        if (file1.isFile() && file2.isDirectory()) {
                            return 1;
                        } else {
                            return file1.getName().compareTo(file2.getName());
                        }
                    }
                });
                StickerItem2 item;
                // Cleared before refilling so that a repeated load does not duplicate items.
                groupRes.getList_res().clear();
                if (list.size() == 0) {
                    groupRes.setGroupType(GroupRes.GroupType.ONLINE);
                    deleteDirectory(file);
                    return false;
                }
                for (int i = 0; i < list.size(); i++) {
                    File imageFile = (File) list.get(i);
                    // Cached items are numbered from 0, unlike asset items, which start at 1. Each
                    // item is named after the folder, that is the uniqid, and points at the file's
                    // absolute path.
                    item = createResource(file.getName(), imageFile.getAbsolutePath(), i, WBRes.LocationType.CACHE);
                    groupRes.addRes(item);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Finds the group by name in allStickers and makes it current on the bar with action 0. If it
     * is already on the bar, its existing index is posted; otherwise it is inserted at index 1 and
     * 1 is posted.
     */
    public void downloadSticker(String groupName) {
        if (stickerData != null && stickerData.allStickers != null) {
            for (int i = 0; i < stickerData.allStickers.size(); i++) {
                if (TextUtils.equals(groupName, ((GroupRes) stickerData.allStickers.get(i)).getGroup_name())) {
                    GroupRes groupRes = (GroupRes) stickerData.allStickers.get(i);
                    if (stickerData.barStickers != null) {
                        if (stickerData.barStickers.contains(groupRes)) {
                            barLiveData.setValue(new BarUpdate(stickerData, stickerData.barStickers.indexOf(groupRes), 0));
                        } else {
                            // add(1, ...) needs the bar to hold at least one entry already,
                            // otherwise it throws IndexOutOfBoundsException.
                            stickerData.barStickers.add(1, groupRes);
                            barLiveData.setValue(new BarUpdate(stickerData, 1, 0));
                        }
                        Log.e("hhh", "downloadStickerToBar");
                    }
                    return;
                }
            }
        }
    }

    public void fetchStickerConfig(String configUrl, final boolean isMainProcess) {
        // Runs once per install state: while the marker key is absent, the stored config and
        // timestamp are blanked and the marker is then set. This happens even when configUrl is
        // null.
        if (PrefUtil.get(context, "gs_config", "gs_sticker_newhttp") == null) {
            PrefUtil.put(context, "gs_config", "gs_stickerconfig", "");
            PrefUtil.put(context, "rec_apps_onsticker", "last_time_dy", "");
            PrefUtil.put(context, "gs_config", "gs_sticker_newhttp", "1");
        }
        if (configUrl == null) {
            return;
        }
        StickerApi api = StickerApi.newInstance(context);
        StickerApi.ResponseCallback callback = new StickerApi.ResponseCallback() {
            @Override
            public void onResponseSuccess(String data) {
                // On success the timestamp and raw config are stored before reloading, so the
                // reload parses the new data. On failure the reload reuses whatever config is
                // already stored.
                saveLastUpdateTime(context);
                PrefUtil.put(context, "gs_config", "gs_stickerconfig", data);
                StickerManager.getInstance(context).reloadData();
            }

            @Override
            public void onResponseFail(IOException e) {
                if (e != null) {
                    e.printStackTrace();
                }
                StickerManager.getInstance(context).reloadData();
            }
        };
        // Either fetch path is fine for the callbacks, because reloadData moves its LiveData
        // updates onto the main looper itself.
        if (isMainProcess) {
            api.fetchAsync(callback);
        } else {
            api.fetchInBackground(callback);
        }
    }

    /**
     * Returns a shallow copy, so the caller's list survives the clearAll on the next reload. It
     * returns null before the first reload.
     */
    public List getBarStickers() {
        if (stickerData != null && stickerData.barStickers != null) {
            return new ArrayList(stickerData.barStickers);
        }
        return null;
    }

    public List getGroups() {
        if (stickerData != null && stickerData.groups != null) {
            return new ArrayList(stickerData.groups);
        }
        return null;
    }

    /**
     * Matches on uniqid in barStickers and returns 0 when nothing matches, which is the same value
     * as a match at the first position.
     */
    public int indexOfSticker(String uniqid) {
        if (stickerData != null && stickerData.barStickers != null) {
            for (int i = 0; i < stickerData.barStickers.size(); i++) {
                if (TextUtils.equals(uniqid, ((GroupRes) stickerData.barStickers.get(i)).getUniqid())) {
                    return i;
                }
            }
        }
        return 0;
    }

    public List getAllStickers() {
        if (stickerData != null && stickerData.allStickers != null) {
            return new ArrayList(stickerData.allStickers);
        }
        return null;
    }

    /**
     * Matches on group name in allStickers and returns -1 when nothing matches or the group is
     * null.
     */
    public int indexOfGroup(GroupRes group) {
        if (group != null && stickerData != null && stickerData.allStickers != null) {
            for (int i = 0; i < stickerData.allStickers.size(); i++) {
                if (TextUtils.equals(group.getGroup_name(), ((GroupRes) stickerData.allStickers.get(i)).getGroup_name())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns "" only if reading the preference throws; otherwise it returns whatever PrefUtil.get
     * returns.
     */
    public String getSortKey() {
        String key = "";
        try {
            key = PrefUtil.get(context, "gs_stickers_sort", "gs_stickers_sort_key");
        } catch (Exception e) {
        }
        return key;
    }

    /**
     * Sorts ascending by sort_num. Integer.compare avoids the overflow that subtracting two large
     * values could cause.
     */
    static class SortNumComparator implements Comparator<GroupRes> {
        @Override
        public int compare(GroupRes obj1, GroupRes obj2) {
            return Integer.compare(obj1.getSort_num(), obj2.getSort_num());
        }
    }

    /**
     * Sorts categories, then each category's children, and appends the children to allStickers in
     * that order. It then stores a copy of every entry in copiedGroups, which resetToOnline reads
     * later. Exceptions are swallowed and leave the lists partly filled.
     */
    private void sortGroups(StickerData stickerData) {
        try {
            if (stickerData.groups.size() > 0) {
                Collections.sort(stickerData.groups, new SortNumComparator());
                for (int i = 0; i < stickerData.groups.size(); i++) {
                    Collections.sort(((GroupRes) stickerData.groups.get(i)).getStickerList(), new SortNumComparator());
                    stickerData.allStickers.addAll(((GroupRes) stickerData.groups.get(i)).getStickerList());
                }
                for (Object o : stickerData.allStickers) {
                    // The copies keep the values from load time, such as the icon name, so that
                    // later changes to the live group can be undone from them.
                    GroupRes group = ((GroupRes) o).copy();
                    stickerData.copiedGroups.add(group);
                }
            }
        } catch (Exception e) {
        }
    }
}
