/*
 * Loads a fallback ad configuration JSON from the app's assets on a background thread and keeps it
 * in a process-wide singleton. setLocalJsonFile must be called before the configuration is read,
 * because getLocalJsonAd returns null until the background read finishes. The singleton also holds
 * the minimum ad_json_version that LevelTestGroupUtils requires of the remote config, which
 * defaults to 1.
 */
package com.miribex.levelad;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import executor.TaskExecutor;

/**
 * 使用前需配置 setLocalJsonFile
 */
public class LevelAdLocalJsonManager {
    private static LevelAdLocalJsonManager instance;

    private String localJsonAd = null;

    private String localJsonFile = null;

    private int app_ad_version = 1;

    public static LevelAdLocalJsonManager getInstance() {
        if (instance == null) {
            synchronized (LevelAdLocalJsonManager.class) {
                if (instance == null) {
                    instance = new LevelAdLocalJsonManager();
                }
            }
        }

        return instance;
    }

    public void setLocalJsonFile(Context context, String localJsonFile) {
        this.localJsonFile = localJsonFile;
        // Returns before the file is read; the content is stored later from the TaskExecutor
        // thread.
        getFromAssets(context, localJsonFile);
    }

    private void getFromAssets(Context context, String filePath) {
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int len;
                BufferedInputStream in = null;
                try {
                    in = new BufferedInputStream(context.getAssets().open(filePath));
                    while ((len = in.read(buf)) > 0) {
                        baos.write(buf, 0, len);
                    }
                } catch (IOException e) {
                } finally {
                    if (in != null)
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                }
                // On a read failure the bytes gathered so far, possibly none, are still stored, so
                // a missing asset leaves an empty string rather than null.
                String text = baos.toString();
                instance.setLocalJsonAd(text);
            }
        });
    }

    private void setLocalJsonAd(String localJsonAd) {
        this.localJsonAd = localJsonAd;
    }


    public int getApp_ad_version() {
        return app_ad_version;
    }

    public String getLocalJsonAd() {
        return localJsonAd;
    }

    public String getLocalJsonFile() {
        return localJsonFile;
    }

    public void setApp_ad_version(int app_ad_version) {
        this.app_ad_version = app_ad_version;
    }
}
