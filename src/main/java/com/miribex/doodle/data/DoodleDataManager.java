/*
 * Loads doodle pen groups from a bundled asset and from a remote source, parses the JSON into
 * PaintGroupRes groups of DoodleMaterial items with SubPen entries, and tells observers whether
 * loading worked. The singleton from getInstance needs setAssetPath before loadLocal, and setUrl
 * and setSignKey before refresh or reload. loadOnline either parses cached text or sends the
 * DataLoader report, whose callback parses the reply. Results end in notifyStatus with SUCCESS or
 * in onLoadFailed, which sends ERROR. Parsed lists replace localGroups or onlineGroups under their
 * locks, and the public getters hand out copied lists.
 */
package com.miribex.doodle.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;

import com.miribex.doodle.doodleitem.color.DoodleColor;

import d3.ResourcePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.obvivex.sysresource.resource.WBRes;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import te.VersionUtils;

import app.crypto.DataLoader;
import app.crypto.RsaEncryptor;

/**
 * Extends Observable so that notifyStatus can push a ResponseStatus to every registered observer.
 */
public class DoodleDataManager extends Observable {

    private static DoodleDataManager sInstance;
    /**
     * Holds the groups from the last successful online parse. It is cleared at the start of each
     * loadOnline and in onLoadFailed, so it stays empty until a parse succeeds; code here locks
     * the list object around clearing and replacing it.
     */
    public List onlineGroups = new ArrayList();
    /**
     * Passed to every DataLoader call here, both for the report and for the cache checks, reads
     * and saves; set through setUrl.
     */
    String url = null;
    /**
     * Public key text given to RsaEncryptor when the status report is encrypted.
     */
    String signKey = null;
    private Context appContext;
    /**
     * Groups parsed from the asset file in local mode; onLoadFailed reloads it only when it is
     * empty.
     */
    private List localGroups = new ArrayList();
    /**
     * Asset file path read by loadLocal; it stays null until setAssetPath is called.
     */
    private String assetPath = null;

    /**
     * Stores the application context rather than the passed one, so the long-lived singleton keeps
     * no reference to the caller's context.
     */
    public DoodleDataManager(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Builds a new list with one new PaintGroupRes per source group. The item lists are new, but
     * they hold the same DoodleMaterial objects. A group whose items are null or empty becomes a
     * blank PaintGroupRes with no fields set. Returns null only when the source list is null.
     */
    private List copyGroups(List list) {
        List arrayList = new ArrayList();
        if (list != null && list.size() >= 0) {
            for (int i = 0; i < list.size(); i++) {
                PaintGroupRes paintGroupRes = new PaintGroupRes();
                if (((PaintGroupRes) list.get(i)).getItems() != null && ((PaintGroupRes) list.get(i)).getItems().size() > 0) {
                    List arrayList2 = new ArrayList();
                    for (DoodleMaterial doodleMaterial : (List<DoodleMaterial>) ((PaintGroupRes) list.get(i)).getItems()) {
                        arrayList2.add(doodleMaterial);
                    }
                    paintGroupRes = copyGroup((PaintGroupRes) list.get(i), arrayList2);
                }
                arrayList.add(paintGroupRes);
            }
            return arrayList;
        } else {
            return null;
        }
    }

    /**
     * Copies the group's scalar fields onto a new object and attaches the given item list. The UI
     * type goes through its string name and setUiType, which maps it back to the same enum
     * constant.
     */
    private PaintGroupRes copyGroup(PaintGroupRes paintGroupRes, List list) {
        PaintGroupRes paintGroupRes2 = new PaintGroupRes();
        paintGroupRes2.setId(paintGroupRes.getId());
        paintGroupRes2.setName(paintGroupRes.getName());
        paintGroupRes2.setIcon(paintGroupRes.getIcon());
        paintGroupRes2.setSortNum(paintGroupRes.getSortNum());
        paintGroupRes2.setDesc(paintGroupRes.getDesc());
        paintGroupRes2.setUiType(paintGroupRes.getUiType().toString());
        paintGroupRes2.setItems(list);
        return paintGroupRes2;
    }

    /**
     * Builds the status JSON with the package name, version name and a seconds timestamp, encrypts
     * it with signKey and hands it to the DataLoader. The last argument is 1 when DataLoader says
     * this url was already reported, and 0 otherwise. Any exception, including one from
     * encryption, goes to onLoadFailed, so observers still get ERROR.
     */
    private void reportStatus(DataLoader dataLoader) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("statue", 2);
            jSONObject.put("package", appContext.getPackageName());
            jSONObject.put("version", VersionUtils.getVersionName(appContext));
            // Dividing milliseconds by 1000 gives whole seconds; for example, 12345 ms becomes 12.
            jSONObject.put("ts", System.currentTimeMillis() / 1000);
            String encryptWithPublicKey = RsaEncryptor.encryptWithPublicKey(jSONObject.toString(), this.signKey);
            if (dataLoader.isReported(appContext, this.url))
                dataLoader.sendReport(appContext, this.url, encryptWithPublicKey, 1);
            else
                dataLoader.sendReport(appContext, this.url, encryptWithPublicKey, 0);
        } catch (Exception e) {
            onLoadFailed();
            e.printStackTrace();
        }
    }

    /**
     * Uses double-checked lazy creation. The context from the first call builds the instance, and
     * contexts passed on later calls are ignored.
     */
    public static DoodleDataManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DoodleDataManager.class) {
                if (sInstance == null) {
                    sInstance = new DoodleDataManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads an asset file into one string and joins the lines with no separator, because readLine
     * strips line endings. On an IOException it prints the trace and returns whatever was read so
     * far, possibly an empty string, which parseGroups then rejects.
     */
    public static String readAssetText(String json_path, Context context) {
        StringBuilder stringbuilder = new StringBuilder();
        try (InputStream is = context.getAssets().open(json_path);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while (null != (line = reader.readLine())) {
                stringbuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringbuilder.toString();
    }

    /**
     * Drops any online groups, reloads the asset list only when the local list is empty, then
     * sends ERROR to observers. After a failure, getLocalGroups can therefore still supply groups.
     */
    private void onLoadFailed() {
        synchronized (onlineGroups) {
            onlineGroups.clear();
        }

        if (localGroups == null || localGroups.size() <= 0) {
            loadLocal();
        }

        notifyStatus(DoodleDataManager.ResponseStatus.ERROR);
    }

    /**
     * Strips quotes and spaces, splits on commas and keeps only entries that isColorString
     * accepts. For example, "#FF0000", red, x becomes #FF0000,red,x and yields two colors, since x
     * is too short. Returns null for null or empty input, and an empty list when nothing is valid.
     */
    private List parseColors(String colors) {
        if (colors == null || colors.isEmpty()) {
            return null;
        }
        colors = colors.replaceAll("\"", "");
        colors = colors.replaceAll(" ", "");
        String[] listStr = colors.split(",");
        List dcList = new ArrayList();
        for (String cs : listStr) {
            if (isColorString(cs)) {
                dcList.add(new DoodleColor(Color.parseColor(cs)));
            }
        }

        return dcList;
    }

    /**
     * Clears online groups before loading, so getOnlineGroups returns an empty list until a parse
     * succeeds. The callback handles the report reply: a reply that parses in online mode notifies
     * SUCCESS and then saves the cache time for url, while a parse failure or dataError goes to
     * onLoadFailed.
     */
    private void loadOnline() {
        synchronized (onlineGroups) {
            onlineGroups.clear();
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final DataLoader dataLoader = new DataLoader(appContext);
                dataLoader.setCallback(new DataLoader.Callback() {
                    @Override
                    public void dataError() {
                        onLoadFailed();
                    }

                    @Override
                    public void jsonDown(String jsonStr) {
                        if (parseGroups(jsonStr, true)) {
                            notifyStatus(DoodleDataManager.ResponseStatus.SUCCESS);
                            // saveCacheTime is reached only after a reply has parsed successfully.
                            dataLoader.saveCacheTime(appContext, url, 86400000L);
                        } else {
                            onLoadFailed();
                        }
                    }
                });

                // Without a valid cache the list is fetched (the status report) and arrives through
                // the callback.
                if (!dataLoader.isCacheValid(appContext, url)) {
                    reportStatus(dataLoader);
                    return;
                }

                // Inside the cache interval the cached text is parsed. Null or empty text fails and
                // leads to onLoadFailed.
                String jsonStr = dataLoader.readCache(url);
                // Unlike the callback, this cached path does not call saveCacheTime.
                if (parseGroups(jsonStr, true)) {
                    notifyStatus(DoodleDataManager.ResponseStatus.SUCCESS);
                } else {
                    onLoadFailed();
                }
            }
        };

        // runs on the calling thread
        runnable.run();
    }

    /**
     * Reads the group fields, parses each entry of item_conf with parseItem and keeps the non-null
     * results. Returns null when item_conf is empty or no item survives, so parseGroups drops the
     * group. A missing field throws JSONException and a non-array item_conf throws
     * ClassCastException; both reach parseGroups, which then rejects the whole text.
     */
    private PaintGroupRes parseGroup(JSONObject groupJson, boolean loadOnline) throws JSONException {
        PaintGroupRes paintGroupRes = new PaintGroupRes();
        paintGroupRes.setId(groupJson.getInt("id"));
        paintGroupRes.setName(groupJson.getString("name"));
        paintGroupRes.setIcon(groupJson.getString("icon"));
        paintGroupRes.setSortNum(groupJson.getInt("sort_num"));
        paintGroupRes.setDesc(groupJson.getString("desc"));
        paintGroupRes.setUiType(groupJson.getString("ui_type"));
        JSONArray jSONArray = (JSONArray) groupJson.get("item_conf");
        if (!(jSONArray == null || jSONArray.length() <= 0)) {
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject itemJson = (JSONObject) jSONArray.get(i);
                if (itemJson != null) {
                    DoodleMaterial parseItem = parseItem(itemJson, loadOnline);
                    if (parseItem != null) {
                        arrayList.add(parseItem);
                    }
                }
            }

            if (!(arrayList.isEmpty() || arrayList.size() <= 0)) {
                paintGroupRes.setItems(arrayList);
                return paintGroupRes;
            }
        }
        return null;
    }

    /**
     * Fills a DoodleMaterial from the item and its nested material object, then parses each
     * sub_pens entry into a SubPen created on this material. Returns null when sub_pens is empty
     * or no sub-pen survives. A missing field throws JSONException, which fails the whole parse in
     * parseGroups.
     */
    private DoodleMaterial parseItem(JSONObject itemJson, boolean loadOnline) throws JSONException {
        DoodleMaterial doodleMaterial = new DoodleMaterial();
        doodleMaterial.setMaterialId(itemJson.getInt("m_id"));
        doodleMaterial.setGroupId(itemJson.getInt("g_id"));
        doodleMaterial.setUniqid(itemJson.getString("uniqid"));
        doodleMaterial.setIsRec(itemJson.getInt("is_rec"));
        doodleMaterial.setIsHot(itemJson.getInt("is_hot"));
        doodleMaterial.setIsNew(itemJson.getInt("is_new"));
        doodleMaterial.setLocked(itemJson.getInt("is_lock"));
        doodleMaterial.setSortNum(itemJson.getInt("sort_num"));
        doodleMaterial.setMinVersion(itemJson.getInt("min_version"));
        doodleMaterial.setMaxVersion(itemJson.getInt("max_version"));
        doodleMaterial.setUpdateTime(itemJson.getLong("update_time"));
        JSONObject materialJson = (JSONObject) itemJson.get("material");
        doodleMaterial.setName(materialJson.getString("name"));
        doodleMaterial.setSubPenNumber(materialJson.getInt("sub_pen_number"));
        ArrayList arrayList = new ArrayList();
        JSONArray jSONArray = (JSONArray) materialJson.get("sub_pens");
        if (!(jSONArray == null || jSONArray.length() <= 0)) {
            for (int i = 0; i < jSONArray.length(); i++) {
                // The item and material objects are passed along because pen, shape, icon and size
                // limits live on the material and the parent uniqid lives on the item. Each
                // sub_pens entry supplies only its own sort number, uniqid, orientation and color
                // settings.
                DoodleMaterial.SubPen parseSubPen = parseSubPen(itemJson, materialJson, (JSONObject) jSONArray.get(i), doodleMaterial.new SubPen(), loadOnline);
                if (parseSubPen != null) {
                    arrayList.add(parseSubPen);
                }
            }

            if (!(arrayList.isEmpty() || arrayList.size() <= 0)) {
                doodleMaterial.setSubPens(arrayList);
                return doodleMaterial;
            }
        }
        return null;
    }

    /**
     * Returns null only when there is no context. Otherwise it fills the given SubPen from the
     * material, the sub-pen entry and its doodle_color object, and sets source, location, colors
     * and file paths according to the load mode and the color type.
     */
    private DoodleMaterial.SubPen parseSubPen(JSONObject itemJson, JSONObject materialJson, JSONObject subPenJson, DoodleMaterial.SubPen subPen, boolean loadOnline) throws JSONException {
        if (appContext == null) {
            return null;
        }
        subPen.setPen(materialJson.getString("doodle_pen"));
        subPen.setShape(materialJson.getString("doodle_shape"));
        subPen.setIcon(materialJson.getString("icon"));
        subPen.setSortNum(subPenJson.getInt("sort_num"));
        subPen.setUniqid(subPenJson.getString("uniqid"));
        subPen.setParentUniqid(itemJson.getString("uniqid"));
        subPen.setRotation(subPenJson.getString("pattern_orientation"));
        subPen.setMin(materialJson.getInt("min"));
        subPen.setMax(materialJson.getInt("max"));
        subPen.setDefaultNumber(materialJson.getInt("default"));
        subPen.setCurrentIndex(-1);
        JSONObject colorJson = (JSONObject) subPenJson.get("doodle_color");
        if (colorJson != null) {
            // isCached runs here before location, colors and data number are set. It therefore
            // sees a null location, reports the COLOR type for the missing colors, and checks no
            // thumbnails. A BRUSH pen counts as cached; other pens depend only on whether the
            // resource directory exists.
            if (loadOnline) {
                subPen.setSourceType(WBRes.LocationType.ONLINE);
                if (appContext == null || !subPen.isCached(appContext))
                    subPen.setLocation(WBRes.LocationType.ONLINE);
                else
                    subPen.setLocation(WBRes.LocationType.CACHE);
            } else {
                // Asset sub-pens use ASSERT for both source and location, which makes the later
                // isCached calls return true.
                subPen.setSourceType(WBRes.LocationType.ASSERT);
                subPen.setLocation(WBRes.LocationType.ASSERT);
            }

            subPen.setDefaultColorIndex(colorJson.getInt("default_color_index"));
            // A positive color default overrides the material's limits. For example, material
            // values 1, 10, 5 with color min 2, max 6, default 3 end as 2, 6, 3; a color default
            // of 0 keeps 1, 10, 5.
            if (colorJson.getInt("default") > 0) {
                subPen.setMin(colorJson.getInt("min"));
                subPen.setMax(colorJson.getInt("max"));
                subPen.setDefaultNumber(colorJson.getInt("default"));
            }

            // color_type decides how colors are built. Any other value leaves colors null, and
            // getColorType then reports COLOR.
            if ("COLORS".equals(colorJson.getString("color_type"))) {
                subPen.setColors(parseColors(colorJson.getString("color_string")));
            } else if ("SINGLE_BITMAP".equals(colorJson.getString("color_type"))) {
                // Adds one placeholder DoodleColor with a null bitmap. The data fields are set
                // before isCached because its thumbnail loop counts up to the data number. The
                // resource path is filled only when isCached reports true.
                subPen.setColors(createSingleBitmapColors(appContext));
                subPen.setDataZip(colorJson.getString("data_zip"));
                subPen.setDataSize(colorJson.getInt("data_size"));
                subPen.setDataNumber(colorJson.getInt("data_number"));
                if (subPen.isCached(appContext)) {
                    subPen.setResourcePath(ResourcePaths.getResourceDir(appContext, subPen));
                }
            } else if ("MULTI_BITMAPS".equals(colorJson.getString("color_type"))) {
                // Adds one placeholder DoodleColor built from an empty bitmap array. When cached,
                // the bitmap path is the external files directory plus doodle, the parent uniqid
                // and the uniqid; for example, parent p1 and sub-pen s2 give .../doodle/p1/s2.
                subPen.setColors(createMultiBitmapColors(appContext, null));
                subPen.setDataZip(colorJson.getString("data_zip"));
                subPen.setDataSize(colorJson.getInt("data_size"));
                subPen.setDataNumber(colorJson.getInt("data_number"));
                if (subPen.isCached(appContext)) {
                    subPen.setBitmapPath(appContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + "doodle" + File.separator + subPen.getParentUniqid() + File.separator + subPen.getUniqid());
                }
            }
            return subPen;
        }
        throw new JSONException("no doodle_color");
    }

    /**
     * Returns a one-element list holding a DoodleColor built from an empty Bitmap array, or null
     * when there is no context.
     */
    private List createMultiBitmapColors(Context context, String str) {
        if (context == null) {
            return null;
        }

        List arrayList = new ArrayList();
        Bitmap[] arr = new Bitmap[0];
        arrayList.add(new DoodleColor(arr));
        return arrayList;
    }

    /**
     * Returns a one-element list holding a DoodleColor with a null bitmap, or null when there is
     * no context.
     */
    private List createSingleBitmapColors(Context context) {
        if (context == null) {
            return null;
        }

        List arrayList = new ArrayList();
        arrayList.add(new DoodleColor((Bitmap) null));
        return arrayList;
    }

    /**
     * setChanged must come first, because Observable.notifyObservers does nothing unless the
     * changed flag is set; observers receive the ResponseStatus as the argument.
     */
    private void notifyStatus(DoodleDataManager.ResponseStatus responseStatus) {
        setChanged();
        notifyObservers(responseStatus);
    }

    /**
     * Parses an envelope with a status and a data string that holds the group array. It returns
     * false for null or empty text, a status other than 200, data shorter than 6 characters, an
     * empty array, any exception, or, in online mode only, no surviving group. A false result
     * leaves the stored lists unchanged; in local mode even an empty group list replaces
     * localGroups and counts as success.
     */
    private boolean parseGroups(String s, boolean loadOnline) {
        if (s == null || TextUtils.isEmpty(s)) {
            return false;
        }

        try {
            JSONObject jSONObject = new JSONObject(s);
            String data = jSONObject.getString("data");
            int status = jSONObject.getInt("status");
            // The 1 + 5 bound requires at least one character after the 5-character prefix: data
            // of length 9 leaves 4 characters to decode, while length 5 is rejected. The same
            // bound also applies to local asset data, which has no prefix.
            if (status != 200 || data == null || TextUtils.isEmpty(data) || data.length() < 1 + 5) {
                return false;
            }

            if (loadOnline) {
                // online payload: 5-character prefix followed by Base64-encoded JSON
                data = data.substring(5);
                // The decoded bytes are turned into text with the platform default charset.
                data = new String(Base64.decode(data.getBytes(), Base64.DEFAULT));
            }

            JSONArray jSONArray = new JSONArray(data);
            if (jSONArray.length() <= 0) {
                return false;
            }

            List groups = new ArrayList();
            for (int i = 0; i < jSONArray.length(); i++) {
                PaintGroupRes group = parseGroup((JSONObject) jSONArray.get(i), loadOnline);
                if (group != null) {
                    groups.add(group);
                }
            }

            if (loadOnline) {
                if (groups.isEmpty() || groups.size() <= 0) {
                    return false;
                }

                // The parsed list replaces the field rather than being copied into it; readers get
                // copies through getOnlineGroups.
                synchronized (onlineGroups) {
                    onlineGroups = groups;
                }
            } else {
                synchronized (localGroups) {
                    localGroups = groups;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reloads only the online groups and keeps the local list as it is.
     */
    public void refresh() {
        loadOnline();
    }

    public void setAssetPath(String path) {
        this.assetPath = path;
    }

    public String getAssetPath() {
        return this.assetPath;
    }

    /**
     * Loads local groups first, so that if the online load fails, onLoadFailed already finds local
     * groups and does not read the asset again.
     */
    public void reload() {
        loadLocal();
        loadOnline();
    }

    /**
     * Returns a copy made under the list lock, so callers can change the returned lists without
     * touching localGroups; the DoodleMaterial objects inside are shared.
     */
    public List getLocalGroups() {
        synchronized (localGroups) {
            return copyGroups(localGroups);
        }
    }

    /**
     * Same copying as getLocalGroups; the list is empty while an online load is pending or after
     * one has failed.
     */
    public List getOnlineGroups() {
        synchronized (onlineGroups) {
            return copyGroups(onlineGroups);
        }
    }

    /**
     * Clears the local list and parses the asset at getAssetPath in local mode, so no prefix is
     * stripped and sub-pens are marked ASSERT. Any exception is printed, and a failed parse leaves
     * the list empty.
     */
    protected void loadLocal() {
        try {
            synchronized (localGroups) {
                localGroups.clear();
            }
            String localData = readAssetText(getAssetPath(), appContext);
            parseGroups(localData, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects null and strings shorter than 3 characters before calling parseColor. A value passes
     * when Color.parseColor accepts it, such as #FF0000 or the name red; #FFF fails because
     * parseColor requires 6 or 8 hex digits.
     */
    public boolean isColorString(String color) {
        if (color == null || color.length() < 3) return false;

        try {
            Color.parseColor(color);
            return true;
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    /**********************************************/
    /*                                            */
    /***                  Enum                  ***/
    /*                                            */
    /**********************************************/

    public enum ResponseStatus {
        SUCCESS,
        ERROR
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }
}
