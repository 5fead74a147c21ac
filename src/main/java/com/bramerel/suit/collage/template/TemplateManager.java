/*
 * Loads template name lists and template data for a given type from JSON assets, parsed with
 * fastjson. A process-wide singleton keeps the context passed on the first getInstance call.
 * getTemplateInfoList runs both loads on a background thread and reports through
 * OnTemplateInfoListener, so callbacks arrive off the main thread. Each loader first returns the
 * entry stored in its map under a type-specific key and otherwise reads the asset.
 */
package com.bramerel.suit.collage.template;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.obvivex.collagelayout.template.TemplateInfo;

public class TemplateManager {
    private static final String TEMPLATE_ROOT_PATH = "template/";//模板根路径
    private static final String TEMPLATE_NAME_FILE = "template_name_group_%d.json";//模板名文件
    private static final String TEMPLATE_INFO_FILE = "template_mask_group_%d.json";//模板数据文件
    private HashMap<String, List<String>> mTemplateNameMap = null;//模板名
    private HashMap<String, List<TemplateInfo>> mTemplateInfoMap = null;//模板数据
    private Context mContext;
    private static TemplateManager _instance;

    private TemplateManager(@NonNull Context context) {
        this.mContext = context;
        this.mTemplateNameMap = new HashMap<>();
        this.mTemplateInfoMap = new HashMap<>();
    }

    //单例
    public static TemplateManager getInstance(@NonNull Context context) {
        if (_instance == null) {
            _instance = new TemplateManager(context);
        }
        return _instance;
    }

    /**
     * 读取数据
     */
    public void getTemplateInfoList(final int type, final OnTemplateInfoListener callback) {
        if (callback == null) return;
        Executors.newCachedThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                List<String> templateNameList = getTemplateNameList(type);
                List<TemplateInfo> templateInfoList = getTemplateInfoList(type);
                if (templateInfoList == null || templateNameList == null) {
                    callback.onFail();
                    return;
                }
                callback.onComplete(type, templateInfoList, templateNameList);
            }
        });
    }

    /**
     * 获取模板名
     */
    private List<String> getTemplateNameList(int type) {
        // For type 3 the key is "template_name_3" and the asset path is
        // "template/template_name_group_3.json".
        String key = String.format(Locale.ENGLISH, "template_name_%d", type);
        List<String> list;
        if ((mTemplateNameMap.containsKey(key))) {
            list = this.mTemplateNameMap.get(key);
        } else {//读取配置文件
            String filePath = TEMPLATE_ROOT_PATH + String.format(Locale.ENGLISH, TEMPLATE_NAME_FILE, type);
            try {
                InputStream is = mContext.getAssets().open(filePath);
                String templateName = FileUtil.readFile(is);
                // readFile closes the stream itself after a successful read, so the stream is
                // closed here only on the null path.
                if (templateName == null) {
                    is.close();
                    return null;
                }
                list = JSON.parseArray(templateName, String.class);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return list;
    }

    /**
     * 获取模板数据
     */
    private List<TemplateInfo> getTemplateInfoList(int type) {
        // For type 3 the key is "template_mask_3" and the asset path is
        // "template/template_mask_group_3.json".
        String key = String.format(Locale.ENGLISH, "template_mask_%d", type);
        List<TemplateInfo> list;
        if ((mTemplateInfoMap.containsKey(key))) {
            //获取已经加载数据
            list = this.mTemplateInfoMap.get(key);
        } else {//读取配置文件
            //1.获取模板数据文件名和路径
            String filePath = TEMPLATE_ROOT_PATH + String.format(Locale.ENGLISH, TEMPLATE_INFO_FILE, type);
            //2.读取数据
            try {
                InputStream is = mContext.getAssets().open(filePath);
                String templateInfo = FileUtil.readFile(is);
                if (templateInfo == null) {
                    is.close();
                    return null;
                }
                // Each element of the JSON array becomes one TemplateInfo. An IOException from
                // opening the asset makes the method return null.
                list = JSON.parseArray(templateInfo, TemplateInfo.class);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return list;
    }

    //加载数据回调
    public interface OnTemplateInfoListener {
        /**
         * Both lists keep the order of their asset's JSON array.
         */
        void onComplete(int type, List<TemplateInfo> templateInfoList, List<String> templateNameList);
        void onFail();
    }
}
