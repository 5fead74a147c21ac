package com.bramerel.suit.collage.widget.groupbg;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.obvivex.sysresource.resource.WBRes;

/**
 * One online background group from CollageOnlineBgManager. Its zip unpacks to
 * <files>/collage_bg/<uniqId>; once there, itemReady lists each image as a child background.
 */
public class CollageBGGroupRes {
    public String name;
    public String uniqId;
    public int sort_num;
    public boolean isHot;
    public boolean isNew;
    public int type;
    public boolean isOnline;
    public String icon;
    public String zip;
    public int mIconWidth;
    public int mIconHeight;
    public boolean hasChild;
    public List<WBRes> childList = new ArrayList<>();

    /** Where the group's zip unpacks. */
    public static File getContentDir(Context context, String uniqId) {
        return new File(context.getFilesDir(), "collage_bg" + File.separator + uniqId);
    }

    public boolean isContentExits(Context context) {
        String[] files = getContentDir(context, uniqId).list();
        return files != null && files.length > 0;
    }

    /** Lists the unpacked images (icon.* aside) as the group's children. */
    public void itemReady(Context context) {
        File[] files = getContentDir(context, uniqId).listFiles();
        childList.clear();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && !file.getName().startsWith("icon.")) {
                    CollageBgRes res = new CollageBgRes();
                    res.setContext(context);
                    res.setName(name + "_" + file.getName());
                    res.setIconType(WBRes.LocationType.CACHE);
                    res.setIconFileName(file.getAbsolutePath());
                    res.setImageType(WBRes.LocationType.CACHE);
                    res.setImageFileName(file.getAbsolutePath());
                    res.setContentFilePath(file.getAbsolutePath());
                    childList.add(res);
                }
            }
        }
        hasChild = !childList.isEmpty();
    }
}
