/*
 * Keeps one shared instance that loads the local font list from the assets path and the online
 * list from the configured URL. Only the online load's completion tells the observers.
 * getTypefaceList joins the two lists, local first. getTypeface turns one entry into a Typeface,
 * either from a system family or by downloading and unzipping a font once.
 */
package org.obvivex.systext.data;

import android.content.Context;
import android.graphics.Typeface;

import com.bramerel.pics.freecollagemodule.background.online.NetMaterialList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Observable;

import org.json.JSONObject;
import org.obvivex.sysutillib.zip.ZipUtil;

import network.HttpClientProvider;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The text editor's typefaces: the local list in assetsLocalJsonPath, then the online font list
 * from typefaceNetUrl (kept for a day). Observers are told after each load.
 */
public class TypefaceDataManager extends Observable {
    private static TypefaceDataManager instance;
    private final Context context;
    private final NetMaterialList localList;
    private final NetMaterialList materialList;
    private String assetsLocalJsonPath;
    private String typefaceNetUrl;
    private String publicKey;

    private TypefaceDataManager(Context context) {
        // The instance lives as long as the process, so it keeps the application context rather
        // than the one it was given.
        this.context = context.getApplicationContext();
        localList = new NetMaterialList(context, 0);
        // 24 * 3600000 is 86,400,000 ms, one day; the local list is given 0.
        materialList = new NetMaterialList(context, 24 * 3600000L);
    }

    /**
     * Synchronized so that concurrent first calls build one instance; the context matters only on
     * the first call.
     */
    public static synchronized TypefaceDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new TypefaceDataManager(context);
        }
        return instance;
    }

    /**
     * The three fields are read here, so the setters must run before getData.
     */
    public void getData() {
        localList.load(null, null, assetsLocalJsonPath, null);
        materialList.load(typefaceNetUrl, publicKey, null, new Runnable() {
            @Override
            public void run() {
                // Observable.notifyObservers does nothing unless the changed flag is set first.
                setChanged();
                notifyObservers();
            }
        });
    }

    /**
     * Each font: "name" and the system family in "typeface" (the local ones), or, online, the
     * zip "data_zip" holding its font file.
     */
    public List<JSONObject> getTypefaceList() {
        List<JSONObject> list = localList.getItems();
        list.addAll(materialList.getItems());
        return list;
    }

    /**
     * The item's typeface: its family, else the font file of its zip, downloaded once into
     * files/fonts/UNIQID; null when neither loads. It blocks: call it off the main thread.
     */
    public Typeface getTypeface(JSONObject item) {
        if (item.has("typeface")) {
            return Typeface.create(item.optString("typeface"), Typeface.NORMAL);
        }
        // The folder is named by "uniqid", else by "name": uniqid "f12" gives files/fonts/f12 and
        // a download to cache/f12.zip.
        File dir = new File(context.getFilesDir(), "fonts/" + item.optString("uniqid", item.optString("name")));
        try {
            // The download runs only when the folder has no font file yet, so a font is fetched
            // once. An item with neither a font nor "data_zip" ends as null below.
            if (fontFile(dir) == null && item.has("data_zip")) {
                File zip = new File(context.getCacheDir(), dir.getName() + ".zip");
                Request request = new Request.Builder().url(item.getString("data_zip")).build();
                // Try-with-resources closes both the response and the file stream, including on
                // the early return when the status is not a success.
                try (Response response = HttpClientProvider.getClient().newCall(request).execute();
                     OutputStream out = new FileOutputStream(zip)) {
                    if (!response.isSuccessful()) {
                        return null;
                    }
                    out.write(response.body().bytes());
                }
                // The font is unzipped into the folder, and the zip is then removed from the
                // cache.
                ZipUtil.upZipFile(zip.getPath(), dir.getPath());
                zip.delete();
            }
            File file = fontFile(dir);
            return file == null ? null : Typeface.createFromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static File fontFile(File dir) {
        // A folder that does not exist lists as null and is treated as empty; the first .ttf or
        // .otf found, in any letter case, is used.
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            String name = f.getName().toLowerCase();
            if (name.endsWith(".ttf") || name.endsWith(".otf")) {
                return f;
            }
        }
        return null;
    }

    public void setAssetsLocalJsonPath(String assetsLocalJsonPath) {
        this.assetsLocalJsonPath = assetsLocalJsonPath;
    }

    public void setTypefaceNetUrl(String typefaceNetUrl) {
        this.typefaceNetUrl = typefaceNetUrl;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
