/*
 * Builds the ordered list of background choices. The list holds a blur entry, a plain entry, white
 * and black solid colors, and four group entries whose children are numbered solid colors,
 * two-color gradients and two image sets, followed by any extra items from BgMaterialManager. The
 * constructor calls loadItems once, and loadItems clears and refills the shared items list. Color
 * and gradient children resolve their colors through the Context's resources when they are built.
 * The two image groups list a folder under the app's assets, named by BgMaterialManager, and fall
 * back to fixed basic image sets when that path is empty, the folder is empty, or listing fails.
 */
package com.bramerel.suit.square.widget.groupbg;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import background.BgItem;
import background.BgMaterialManager;
import com.bramerel.suit.collage.widget.groupbg.CollageGradientRes;
import background.ImageItem;

import java.util.ArrayList;
import java.util.List;

import app.resources.ColorIds;
import app.resources.StringIds;

import org.obvivex.sysresource.resource.ColorRes;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

public class GroupBgList {
    /**
     * A raw list of mixed element types: BgItem entries built here plus whatever getExtraItems
     * returns. Its order follows the order of the add calls in loadItems.
     */
    List items = new ArrayList<>();
    /**
     * Loads eagerly, so the Context must already be able to read resources and assets when the
     * object is created.
     */
    public GroupBgList(Context context){
        loadItems(context);
    }

    /**
     * Appends the manager's extra items after every built-in entry, using whatever the singleton
     * holds when loadItems runs.
     */
    private void addServerItems(){
        items.addAll(BgMaterialManager.getInstance().getExtraItems());
    }

    void loadItems(Context context ){
        // Clearing first lets loadItems be called again without duplicating entries.
        items.clear();
        items.add(createBlurItem(ColorIds.blurIcon));
        items.add(createSimpleItem(ColorIds.simpleIcon));
        // White and black go through createColorItem, which picks the icon and name by comparing
        // against Color.BLACK.
        items.add(createColorItem(Color.WHITE));
        items.add(createColorItem(Color.BLACK));

        BgItem colorGroup = new BgItem();
        colorGroup.name = "color";
        colorGroup.isGroup = true;
        colorGroup.children = createFreshBgs(context);
        // Type 2 is the same value createColorItem gives single color entries. The gradient group
        // uses 3 and both image groups use 4.
        colorGroup.type = 2;
        colorGroup.iconId = ColorIds.colorGroupIcon;
        items.add(colorGroup);

        BgItem gradientGroup = new BgItem();
        gradientGroup.name = "gradient";
        gradientGroup.isGroup = true;
        gradientGroup.children = createGradients(context);
        gradientGroup.type = 3;
        gradientGroup.iconId = ColorIds.gradientGroupIcon;
        items.add(gradientGroup);

        BgItem group1 = new BgItem();
        group1.name = "group1";
        group1.isGroup = true;
        group1.children = createGroup1(context);
        group1.type = 4;
        group1.iconId = ColorIds.group1Icon;
        // Both image groups are built with enabled set to false, although their children are still
        // created.
        group1.enabled =false;
        items.add(group1);

        BgItem group2 = new BgItem();
        group2.name = "group2";
        group2.isGroup = true;
        group2.children = createGroup2(context);
        group2.type = 4;
        group2.iconId = ColorIds.group2Icon;
        group2.enabled =false;
        items.add(group2);

        addServerItems();

    }

    protected ImageItem buildAssetItem(String name, WBImageRes.FitType fitType,String icon,String bg,int index){
        ImageItem imageItem = new ImageItem();
        imageItem.setName(name);
        imageItem.setIconFileName("file:///android_asset/" + icon);
        imageItem.setIconType(WBRes.LocationType.ASSERT);
        imageItem.setImageFileName(bg);
        imageItem.setImageType(WBRes.LocationType.ASSERT);
        imageItem.setScaleType(fitType);
        return imageItem;
    }

    /**
     * Stores the given ColorIds value as iconId and sets type 0 with the name "blur". There are no
     * children.
     */
    protected BgItem createBlurItem(int iconStringId){
        BgItem item = new BgItem();
        item.isGroup = false;
        item.children = null;
        item.type = 0;
        item.iconId = iconStringId;
        item.name = "blur";
        return item;
    }

    /**
     * Builds 28 ColorRes entries. Their names skip bg_fresh26, but the score argument keeps
     * counting, so the shown labels stay consecutive. bg_fresh1 has score 2 and shows "C1".
     * bg_fresh25 has score 26 and shows "C25". bg_fresh27 has score 27 and shows "C26", up to
     * bg_fresh29 showing "C28".
     */
    List createFreshBgs(Context context){
        List list = new ArrayList();
        list.add(createNumberedColor(context, "bg_fresh1", StringIds.freshColor1, 2));
        list.add(createNumberedColor(context, "bg_fresh2", StringIds.freshColor2, 3));
        list.add(createNumberedColor(context, "bg_fresh3", StringIds.freshColor3, 4));
        list.add(createNumberedColor(context, "bg_fresh4", StringIds.freshColor4, 5));
        list.add(createNumberedColor(context, "bg_fresh5", StringIds.freshColor5, 6));
        list.add(createNumberedColor(context, "bg_fresh6", StringIds.freshColor6, 7));
        list.add(createNumberedColor(context, "bg_fresh7", StringIds.freshColor7, 8));
        list.add(createNumberedColor(context, "bg_fresh8", StringIds.freshColor8, 9));
        list.add(createNumberedColor(context, "bg_fresh9", StringIds.freshColor9, 10));
        list.add(createNumberedColor(context, "bg_fresh10", StringIds.freshColor10, 11));
        list.add(createNumberedColor(context, "bg_fresh11", StringIds.freshColor11, 12));
        list.add(createNumberedColor(context, "bg_fresh12", StringIds.freshColor12, 13));
        list.add(createNumberedColor(context, "bg_fresh13", StringIds.freshColor13, 14));
        list.add(createNumberedColor(context, "bg_fresh14", StringIds.freshColor14, 15));
        list.add(createNumberedColor(context, "bg_fresh15", StringIds.freshColor15, 16));
        list.add(createNumberedColor(context, "bg_fresh16", StringIds.freshColor16, 17));
        list.add(createNumberedColor(context, "bg_fresh17", StringIds.freshColor17, 18));
        list.add(createNumberedColor(context, "bg_fresh18", StringIds.freshColor18, 19));
        list.add(createNumberedColor(context, "bg_fresh19", StringIds.freshColor19, 20));

        list.add(createNumberedColor(context, "bg_fresh20", StringIds.freshColor20, 21));
        list.add(createNumberedColor(context, "bg_fresh21", StringIds.freshColor21, 22));
        list.add(createNumberedColor(context, "bg_fresh22", StringIds.freshColor22, 23));
        list.add(createNumberedColor(context, "bg_fresh23", StringIds.freshColor23, 24));
        list.add(createNumberedColor(context, "bg_fresh24", StringIds.freshColor24, 25));
        list.add(createNumberedColor(context, "bg_fresh25", StringIds.freshColor25, 26));

        list.add(createNumberedColor(context, "bg_fresh27", StringIds.freshColor27, 27));
        list.add(createNumberedColor(context, "bg_fresh28", StringIds.freshColor28, 28));
        list.add(createNumberedColor(context, "bg_fresh29", StringIds.freshColor29, 29));

        return list;
    }
    /**
     * Only Color.BLACK gets the black icon and the name "black". Any other value, not just
     * Color.WHITE, gets the white icon and the name "white", while keeping its own color.
     */
    protected BgItem createColorItem(int color){
        BgItem colorRes = new BgItem();
        colorRes.isGroup = false;
        colorRes.children = null;
        colorRes.type = 2;
        colorRes.color = color;
        if(color == Color.BLACK){
            colorRes.iconId = ColorIds.blackIcon;
            colorRes.name = "black";
        }else{
            colorRes.iconId = ColorIds.whiteIcon;
            colorRes.name = "white";
        }
        return colorRes;
    }
    /**
     * Fifteen fixed asset images, used as group1's children whenever the configured folder cannot
     * supply any. The fit type varies per block, TITLE or SCALE, and is passed to setScaleType.
     */
    List createBasicBgs(Context context){
        List assetBgList = new ArrayList();

        assetBgList.add(buildAssetItem("basic_01", WBImageRes.FitType.TITLE, "common_bg/basic/basic_61_i.png", "common_bg/basic/basic_61.jpg",0));
        assetBgList.add(buildAssetItem("basic_02", WBImageRes.FitType.TITLE, "common_bg/basic/basic_62_i.png", "common_bg/basic/basic_62.jpg",1));
        assetBgList.add(buildAssetItem("basic_03", WBImageRes.FitType.TITLE, "common_bg/basic/basic_7_i.png", "common_bg/basic/basic_7.jpg",2));
        assetBgList.add(buildAssetItem("basic_04", WBImageRes.FitType.TITLE, "common_bg/basic/basic_70_i.png", "common_bg/basic/basic_70.jpg",3));
        assetBgList.add(buildAssetItem("basic_05", WBImageRes.FitType.TITLE, "common_bg/basic/basic_71_i.png", "common_bg/basic/basic_71.jpg",4));

        assetBgList.add(buildAssetItem("basic_06", WBImageRes.FitType.SCALE, "common_bg/basic/basic_16_i.png", "common_bg/basic/basic_16.jpg",5));
        assetBgList.add(buildAssetItem("basic_07", WBImageRes.FitType.SCALE, "common_bg/basic/basic_33_i.png", "common_bg/basic/basic_33.jpg",6));
        assetBgList.add(buildAssetItem("basic_08", WBImageRes.FitType.SCALE, "common_bg/basic/basic_32_i.png", "common_bg/basic/basic_32.jpg",7));

        assetBgList.add(buildAssetItem("basic_09", WBImageRes.FitType.TITLE, "common_bg/basic/basic_50_i.png", "common_bg/basic/basic_50.jpg",8));
        assetBgList.add(buildAssetItem("basic_10", WBImageRes.FitType.TITLE, "common_bg/basic/basic_51_i.png", "common_bg/basic/basic_51.jpg",9));
        assetBgList.add(buildAssetItem("basic_11", WBImageRes.FitType.TITLE, "common_bg/basic/basic_52_i.png", "common_bg/basic/basic_52.jpg",10));
        assetBgList.add(buildAssetItem("basic_12", WBImageRes.FitType.TITLE, "common_bg/basic/basic_53_i.png", "common_bg/basic/basic_53.jpg",11));
        assetBgList.add(buildAssetItem("basic_13", WBImageRes.FitType.TITLE, "common_bg/basic/basic_60_i.png", "common_bg/basic/basic_60.jpg",12));

        assetBgList.add(buildAssetItem("basic_14", WBImageRes.FitType.SCALE, "common_bg/basic/basic_46_i.png", "common_bg/basic/basic_46.jpg",27));
        assetBgList.add(buildAssetItem("basic_15", WBImageRes.FitType.SCALE, "common_bg/basic/basic_30_i.png", "common_bg/basic/basic_30.jpg",28));

        return assetBgList;
    }

    /**
     * Fourteen fixed asset images, all SCALE, used as group2's children in the same fallback
     * cases.
     */
    List createBasicBgsExtra(Context context){
        List assetBgList2 = new ArrayList();

        assetBgList2.add(buildAssetItem("basic_16", WBImageRes.FitType.SCALE, "common_bg/basic/basic_20_i.png", "common_bg/basic/basic_20.jpg",13));
        assetBgList2.add(buildAssetItem("basic_17", WBImageRes.FitType.SCALE, "common_bg/basic/basic_21_i.png", "common_bg/basic/basic_21.jpg",14));
        assetBgList2.add(buildAssetItem("basic_18", WBImageRes.FitType.SCALE, "common_bg/basic/basic_22_i.png", "common_bg/basic/basic_22.jpg",15));
        assetBgList2.add(buildAssetItem("basic_19", WBImageRes.FitType.SCALE, "common_bg/basic/basic_23_i.png", "common_bg/basic/basic_23.jpg",16));
        assetBgList2.add(buildAssetItem("basic_20", WBImageRes.FitType.SCALE, "common_bg/basic/basic_24_i.png", "common_bg/basic/basic_24.jpg",17));
        assetBgList2.add(buildAssetItem("basic_21", WBImageRes.FitType.SCALE, "common_bg/basic/basic_25_i.png", "common_bg/basic/basic_25.jpg",18));
        assetBgList2.add(buildAssetItem("basic_22", WBImageRes.FitType.SCALE, "common_bg/basic/basic_26_i.png", "common_bg/basic/basic_26.jpg",19));
        assetBgList2.add(buildAssetItem("basic_23", WBImageRes.FitType.SCALE, "common_bg/basic/basic_31_i.png", "common_bg/basic/basic_31.jpg",20));

        assetBgList2.add(buildAssetItem("basic_24", WBImageRes.FitType.SCALE, "common_bg/basic/basic_40_i.png", "common_bg/basic/basic_40.jpg",21));
        assetBgList2.add(buildAssetItem("basic_25", WBImageRes.FitType.SCALE, "common_bg/basic/basic_41_i.png", "common_bg/basic/basic_41.jpg",22));
        assetBgList2.add(buildAssetItem("basic_26", WBImageRes.FitType.SCALE, "common_bg/basic/basic_42_i.png", "common_bg/basic/basic_42.jpg",23));
        assetBgList2.add(buildAssetItem("basic_27", WBImageRes.FitType.SCALE, "common_bg/basic/basic_43_i.png", "common_bg/basic/basic_43.jpg",24));
        assetBgList2.add(buildAssetItem("basic_28", WBImageRes.FitType.SCALE, "common_bg/basic/basic_44_i.png", "common_bg/basic/basic_44.jpg",25));
        assetBgList2.add(buildAssetItem("basic_29", WBImageRes.FitType.SCALE, "common_bg/basic/basic_45_i.png", "common_bg/basic/basic_45.jpg",26));
        return assetBgList2;
    }
    /**
     * Thirty gradients, each with its own start and end color resources and an orientation. Only
     * gradient15 passes grayType 1; all the others pass 0.
     */
    List createGradients(Context context){
        List gradients = new ArrayList();

        gradients.add(createGradient(context,"gradient1", StringIds.gradient1Start, StringIds.gradient1End, GradientDrawable.Orientation.LEFT_RIGHT,0));
        gradients.add(createGradient(context,"gradient2",StringIds.gradient2Start, StringIds.gradient2End, GradientDrawable.Orientation.LEFT_RIGHT,0));
        gradients.add(createGradient(context,"gradient3", StringIds.gradient3Start, StringIds.gradient3End, GradientDrawable.Orientation.TR_BL,0));
        gradients.add(createGradient(context,"gradient4", StringIds.gradient4Start, StringIds.gradient4End, GradientDrawable.Orientation.TOP_BOTTOM,0));
        gradients.add(createGradient(context,"gradient5",StringIds.gradient5Start, StringIds.gradient5End, GradientDrawable.Orientation.TL_BR,0));
        gradients.add(createGradient(context,"gradient6", StringIds.gradient6Start, StringIds.gradient6End, GradientDrawable.Orientation.TOP_BOTTOM,0));
        gradients.add(createGradient(context,"gradient7", StringIds.gradient7Start, StringIds.gradient7End, GradientDrawable.Orientation.TL_BR,0));
        gradients.add(createGradient(context,"gradient8", StringIds.gradient8Start, StringIds.gradient8End, GradientDrawable.Orientation.TOP_BOTTOM,0));
        gradients.add(createGradient(context,"gradient9", StringIds.gradient9Start, StringIds.gradient9End, GradientDrawable.Orientation.LEFT_RIGHT,0));
        gradients.add(createGradient(context,"gradient10", StringIds.gradient10Start, StringIds.gradient10End, GradientDrawable.Orientation.TL_BR,0));
        gradients.add(createGradient(context,"gradient11", StringIds.gradient11Start, StringIds.gradient11End, GradientDrawable.Orientation.TOP_BOTTOM,0));
        gradients.add(createGradient(context,"gradient12", StringIds.gradient12Start, StringIds.gradient12End, GradientDrawable.Orientation.TL_BR,0));
        gradients.add(createGradient(context,"gradient13", StringIds.gradient13Start, StringIds.gradient13End, GradientDrawable.Orientation.LEFT_RIGHT,0));
        gradients.add(createGradient(context,"gradient14", StringIds.gradient14Start, StringIds.gradient14End, GradientDrawable.Orientation.TL_BR,0));
        gradients.add(createGradient(context,"gradient15", StringIds.gradient15Start, StringIds.gradient15End, GradientDrawable.Orientation.TR_BL,1));
        gradients.add(createGradient(context,"gradient16", StringIds.gradient16Start, StringIds.gradient16End, GradientDrawable.Orientation.TOP_BOTTOM,0));
        gradients.add(createGradient(context,"gradient17", StringIds.gradient17Start, StringIds.gradient17End, GradientDrawable.Orientation.LEFT_RIGHT,0));
        gradients.add(createGradient(context,"gradient18", StringIds.gradient18Start, StringIds.gradient18End, GradientDrawable.Orientation.LEFT_RIGHT,0));
        gradients.add(createGradient(context,"gradient19", StringIds.gradient19Start, StringIds.gradient19End, GradientDrawable.Orientation.TOP_BOTTOM,0));
        gradients.add(createGradient(context,"gradient20", StringIds.gradient20Start, StringIds.gradient20End, GradientDrawable.Orientation.TR_BL,0));
        gradients.add(createGradient(context,"gradient21", StringIds.gradient21Start, StringIds.gradient21End, GradientDrawable.Orientation.TL_BR,0));
        gradients.add(createGradient(context,"gradient22", StringIds.gradient22Start, StringIds.gradient22End, GradientDrawable.Orientation.TL_BR,0));
        gradients.add(createGradient(context,"gradient23", StringIds.gradient23Start, StringIds.gradient23End, GradientDrawable.Orientation.TR_BL,0));
        gradients.add(createGradient(context,"gradient24", StringIds.gradient24Start, StringIds.gradient24End, GradientDrawable.Orientation.LEFT_RIGHT,0));
        gradients.add(createGradient(context,"gradient25", StringIds.gradient25Start, StringIds.gradient25End, GradientDrawable.Orientation.TR_BL,0));
        gradients.add(createGradient(context,"gradient26", StringIds.gradient26Start, StringIds.gradient26End, GradientDrawable.Orientation.TR_BL,0));
        gradients.add(createGradient(context,"gradient27", StringIds.gradient27Start, StringIds.gradient27End, GradientDrawable.Orientation.TOP_BOTTOM,0));
        gradients.add(createGradient(context,"gradient28", StringIds.gradient28Start, StringIds.gradient28End, GradientDrawable.Orientation.TL_BR,0));
        gradients.add(createGradient(context,"gradient29", StringIds.gradient29Start, StringIds.gradient29End, GradientDrawable.Orientation.LEFT_RIGHT,0));

        gradients.add(createGradient(context,"gradient30", StringIds.gradient30Start, StringIds.gradient30End, GradientDrawable.Orientation.TOP_BOTTOM,0));
        return gradients;
    }

    /**
     * Each call reads both color resources at call time and stores them as a two-element array
     * ordered start then end. The orientation is set as both the current and the original
     * orientation, so the two start out equal.
     */
    protected CollageGradientRes createGradient(Context context, String name, int start, int end, GradientDrawable.Orientation orientation,int grayType){
        Resources resources = context.getResources();
        int[] colors = new int[2];
        // Resources.getColor throws Resources.NotFoundException for an id that does not exist, and
        // nothing here catches it.
        colors[0] = resources.getColor(start);
        colors[1] = resources.getColor(end);

        CollageGradientRes item = new CollageGradientRes();
        item.setName(name);
        item.setColors(colors);
        item.setOrientation(orientation);
        item.setOriginalOrientation(orientation);
        item.setGraType(grayType);
        return item;
    }

    /**
     * Fills group1 with one image per file in the configured asset folder. There are three
     * fallbacks to createBasicBgs: an empty path, a folder with no entries, or any exception while
     * listing or building.
     */
    List createGroup1(Context context){
        List imageList = new ArrayList();
        try {
            String path = BgMaterialManager.getInstance().getGroup1AssetPath();
            // without a configured asset folder, fall back to the built-in backgrounds
            if(TextUtils.isEmpty(path)){
                imageList.addAll(createBasicBgs(context));
                return imageList;
            }
            // AssetManager.list returns bare entry names, not full paths, so each name is prefixed
            // with the folder path below. It can throw IOException, which the catch handles.
            String fileNames[] = context.getAssets().list(path);
            if(fileNames!=null&&fileNames.length>0){
                List list = new ArrayList();

                for (int i = 0; i < fileNames.length; i++){
                    list.add(buildAssetItem(fileNames[i], WBImageRes.FitType.SCALE, path+"/"+fileNames[i], path+"/"+fileNames[i],i));
                }

                // Folder items go into a temporary list and are copied only after the loop
                // finishes. An exception partway through therefore leaves imageList without folder
                // items, and the catch adds only the basic set.
                imageList.addAll(list);

            }else{
                imageList.addAll(createBasicBgs(context));
            }

        } catch (Exception e) {
            // Catches every Exception, including runtime ones, logs the stack trace and returns
            // the basic set, so the method returns a filled list rather than throwing.
            e.printStackTrace();
            imageList.addAll(createBasicBgs(context));
        }
        return imageList;

    }

    /**
     * Works like createGroup1 but reads the group2 path and falls back to createBasicBgsExtra
     * instead of createBasicBgs.
     */
    List createGroup2(Context context){
        List imageList = new ArrayList();
        try {
            String path = BgMaterialManager.getInstance().getGroup2AssetPath();
            // without a configured asset folder, fall back to the built-in backgrounds
            if(TextUtils.isEmpty(path)){
                imageList.addAll(createBasicBgsExtra(context));
                return imageList;
            }
            // List entry names under the group2 folder; an IOException here lands in the catch and
            // triggers the fallback.
            String fileNames[] = context.getAssets().list(path);
            if(fileNames!=null&&fileNames.length>0){
                List list = new ArrayList();

                for (int i = 0; i < fileNames.length; i++){
                    list.add(buildAssetItem(fileNames[i], WBImageRes.FitType.SCALE, path+"/"+fileNames[i], path+"/"+fileNames[i],i));
                }

                // Copied only after the loop completes, for the same reason as in createGroup1.
                imageList.addAll(list);

            }else{
                imageList.addAll(createBasicBgsExtra(context));
            }

        } catch (Exception e) {
            // Any failure falls back to the fourteen extra basic images.
            e.printStackTrace();
            imageList.addAll(createBasicBgsExtra(context));
        }
        return imageList;

    }

    /**
     * Resolves the color resource immediately and labels the swatch with "C" followed by score
     * minus one. A score of 10 shows "C9". Text display is always switched on.
     */
    protected ColorRes createNumberedColor(Context context, String name, int colorId, int score){
        ColorRes res = new ColorRes();
        res.setName(name);
        res.setColor(context.getResources().getColor(colorId));
        res.setShowText("C" + (score - 1));
        res.setIsShowText(true);
        return res;
    }
    /**
     * Sets type 1 and the given icon but no name, so the name keeps whatever default BgItem gives
     * it.
     */
    protected BgItem createSimpleItem(int iconId){
        BgItem item = new BgItem();
        item.isGroup = false;
        item.children = null;
        item.type = 1;
        item.iconId = iconId;
        return item;
    }

}
