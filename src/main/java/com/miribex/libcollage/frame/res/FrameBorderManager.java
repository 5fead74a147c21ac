package com.miribex.libcollage.frame.res;

import android.content.Context;

import com.bramerel.pics.freecollagemodule.widget.frame.FrameBorderRes;

import org.obvivex.sysresource.resource.WBRes;

import border.BorderRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The nine-piece frame borders of the local asset group "frame" (one folder a border, with its
 * icon and pieces), listed in name order for the frame bar.
 */
public class FrameBorderManager {
    public enum CollageType { BASIC }

    private final List<FrameBorderRes> resList = new ArrayList<>();

    public FrameBorderManager(Context context, CollageType type) {
        Set<String> names = new TreeSet<>();
        try {
            String[] list = context.getAssets().list("frame");
            if (list != null) {
                for (String name : list) {
                    names.add(name.split("/")[0]);
                }
            }
        } catch (Exception e) {
        }
        for (String name : names) {
            String dir = "frame/" + name + "/";
            // a BorderRes, so that the square editor's border panel lists these too
            FrameBorderRes res = new BorderRes();
            res.setContext(context.getApplicationContext());
            res.setName(name);
            res.setIconFileName(dir + "icon.png");
            res.setIconType(WBRes.LocationType.ASSERT);
            res.setImageType(WBRes.LocationType.ASSERT);
            res.setTopUri(dir + "t.png");
            res.setBottomUri(dir + "b.png");
            res.setLeftUri(dir + "l.png");
            res.setRightUri(dir + "r.png");
            res.setLeftTopCornorUri(dir + "l-t.png");
            res.setLeftBottomCornorUri(dir + "l-b.png");
            res.setRightTopCornorUri(dir + "r-t.png");
            res.setRightBottomCornorUri(dir + "r-b.png");
            resList.add(res);
        }
    }

    public int getCount() {
        return resList.size();
    }

    public WBRes getRes(int index) {
        return resList.get(index);
    }
}
