/*
 * Builds the fixed list of background items for a type and serves them by index through the
 * ResManager methods getCount and getRes. Type 0 yields 28 solid colors labelled C1 to C28. Type 1
 * yields blur, gradient, two colors, a color entry and ten image tiles, and any other type yields
 * an empty list. createColorItem and createAssetItem build the entries and set the label shown on
 * each.
 */
package app.pip.background;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import k3.ColorRes;

import org.obvivex.sysresource.resource.WBColorRes;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

import com.bramerel.suit.collage.widget.groupbg.CollageBgRes;

import org.obvivex.sysresource.resource.manager.ResManager;

public class BackgroundList implements ResManager {

    private Context context;
    /**
     * Filled once in the constructor and not changed afterwards; holds WBColorRes and CollageBgRes
     * items.
     */
    private List resources = new ArrayList();

    public BackgroundList(Context context, int type) {
        this.context = context;
        resources.clear();
        if(type == 0){
            // Label counter: createColorItem shows i - 1, so starting at 2 numbers the colors from
            // C1. bg_fresh26 is not listed, so bg_fresh27 gets C26 and bg_fresh29 gets C28.
            int init = 2;
            resources.add(createColorItem("bg_fresh1", ColorRes.bg_fresh1, init++));
            resources.add(createColorItem("bg_fresh2", ColorRes.bg_fresh2, init++));
            resources.add(createColorItem("bg_fresh3", ColorRes.bg_fresh3, init++));
            resources.add(createColorItem("bg_fresh4", ColorRes.bg_fresh4, init++));
            resources.add(createColorItem("bg_fresh5", ColorRes.bg_fresh5, init++));
            resources.add(createColorItem("bg_fresh6", ColorRes.bg_fresh6, init++));
            resources.add(createColorItem("bg_fresh7", ColorRes.bg_fresh7, init++));
            resources.add(createColorItem("bg_fresh8", ColorRes.bg_fresh8, init++));
            resources.add(createColorItem("bg_fresh9", ColorRes.bg_fresh9, init++));
            resources.add(createColorItem("bg_fresh10", ColorRes.bg_fresh10, init++));
            resources.add(createColorItem("bg_fresh11", ColorRes.bg_fresh11, init++));
            resources.add(createColorItem("bg_fresh12", ColorRes.bg_fresh12, init++));
            resources.add(createColorItem("bg_fresh13", ColorRes.bg_fresh13, init++));
            resources.add(createColorItem("bg_fresh14", ColorRes.bg_fresh14, init++));
            resources.add(createColorItem("bg_fresh15", ColorRes.bg_fresh15, init++));
            resources.add(createColorItem("bg_fresh16", ColorRes.bg_fresh16, init++));
            resources.add(createColorItem("bg_fresh17", ColorRes.bg_fresh17, init++));
            resources.add(createColorItem("bg_fresh18", ColorRes.bg_fresh18, init++));
            resources.add(createColorItem("bg_fresh19", ColorRes.bg_fresh19, init++));
            resources.add(createColorItem("bg_fresh20", ColorRes.bg_fresh20, init++));
            resources.add(createColorItem("bg_fresh21", ColorRes.bg_fresh21, init++));
            resources.add(createColorItem("bg_fresh22", ColorRes.bg_fresh22, init++));
            resources.add(createColorItem("bg_fresh23", ColorRes.bg_fresh23, init++));
            resources.add(createColorItem("bg_fresh24", ColorRes.bg_fresh24, init++));
            resources.add(createColorItem("bg_fresh25", ColorRes.bg_fresh25, init++));
            resources.add(createColorItem("bg_fresh27", ColorRes.bg_fresh27, init++));
            resources.add(createColorItem("bg_fresh28", ColorRes.bg_fresh28, init++));
            resources.add(createColorItem("bg_fresh29", ColorRes.bg_fresh29, init++));
        }else if(type == 1){
            // The counter restarts, so bg_fresh0 and bg_fresh30 are labelled C1 and C2.
            int init =2;
            // Negative positions select fixed labels in createAssetItem: -2 gives Blur, -3
            // Gradient and -1 Color.
            resources.add(createAssetItem("blur", WBImageRes.FitType.SCALE, "common_bg/blur_icon.webp", "common_bg/basic/blur_icon.webp", -2));
            resources.add(createAssetItem("gradient", WBImageRes.FitType.SCALE, "common_bg/gradient_icon.png", "common_bg/basic/gradient_icon.png", -3));

            resources.add(createColorItem("bg_fresh0", ColorRes.bg_fresh0, init++));
            resources.add(createColorItem("bg_fresh30", ColorRes.bg_fresh30, init++));

            // Uses FitType.TITLE, unlike the SCALE used by the other asset items.
            resources.add(createAssetItem("basic_color", WBImageRes.FitType.TITLE, "common_bg/color_icon.png", "common_bg/color_icon.png", -1));

            // Image tiles use the same asset path for icon and full image and are labelled P1 to
            // P10 from their position.
            WBImageRes.FitType fitType = WBImageRes.FitType.SCALE;
            resources.add(createAssetItem("basic_01", fitType, "pip/background/basic_01.webp", "pip/background/basic_01.webp", 1));
            resources.add(createAssetItem("basic_02", fitType, "pip/background/basic_02.webp", "pip/background/basic_02.webp", 2));
            resources.add(createAssetItem("basic_03", fitType, "pip/background/basic_03.webp", "pip/background/basic_03.webp", 3));
            resources.add(createAssetItem("basic_04", fitType, "pip/background/basic_04.webp", "pip/background/basic_04.webp", 4));
            resources.add(createAssetItem("basic_05", fitType, "pip/background/basic_05.webp", "pip/background/basic_05.webp", 5));
            resources.add(createAssetItem("basic_06", fitType, "pip/background/basic_06.webp", "pip/background/basic_06.webp", 6));
            resources.add(createAssetItem("basic_07", fitType, "pip/background/basic_07.webp", "pip/background/basic_07.webp", 7));
            resources.add(createAssetItem("basic_08", fitType, "pip/background/basic_08.webp", "pip/background/basic_08.webp", 8));
            resources.add(createAssetItem("basic_09", fitType, "pip/background/basic_09.webp", "pip/background/basic_09.webp", 9));
            resources.add(createAssetItem("basic_10", fitType, "pip/background/basic_10.webp", "pip/background/basic_10.webp", 10));
        }
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    /**
     * No bounds check here; an index outside 0 to getCount() - 1 makes the list throw.
     */
    @Override
    public WBRes getRes(int i) {
        return (WBRes) resources.get(i);
    }

    /**
     * Creates an image item whose icon and full image both load from app assets and are not marked
     * for download. initPos picks the label: -1, -2 and -3 map to fixed words, and any other
     * number becomes P plus the number, e.g. 7 gives P7.
     */
    protected CollageBgRes createAssetItem(String name, WBImageRes.FitType fitType, String iconStr, String fileStr, int initPos) {
        CollageBgRes be = new CollageBgRes();
        be.setContext(context);
        be.setName(name);
        be.setIconFileName(iconStr);
        be.setIconType(WBRes.LocationType.ASSERT);
        be.setImageFileName(fileStr);
        be.setImageType(WBRes.LocationType.ASSERT);
        be.setScaleType(fitType);
        be.setIsDownloadRes(false);

        if(initPos == -1){
            be.setShowText("Color");
        }else if(initPos == -2){
            be.setShowText("Blur");
        }else if(initPos == -3){
            be.setShowText("Gradient");
        }else {
            be.setShowText("P" + String.valueOf(initPos));
        }
        be.setIsShowText(true);
        // -1 as an ARGB int is opaque white.
        be.setTextColor(-1);
        // The label background comes from a shared color resource, the same one color items use.
        be.setTextBgColor(context.getResources().getColor(ColorRes.text_bg_color));
        return be;

    }

    /**
     * Builds a solid color item from a color resource id; the color itself is read later through
     * that id. assetKey becomes the item name, and the label is C followed by i - 1, e.g. i = 5
     * gives C4.
     */
    protected WBColorRes createColorItem(String assetKey, int colorRes, int i) {
        // Declared as WBColorRes but created as the library's ColorRes, written in full because
        // the imported k3.ColorRes has the same simple name.
        WBColorRes colorRes0 = new org.obvivex.sysresource.resource.ColorRes();
        colorRes0.setContext(context);
        colorRes0.setName(assetKey);
        colorRes0.setColorResId(colorRes);
        colorRes0.setShowText("C" + String.valueOf(i - 1));
        colorRes0.setIsShowText(true);
        colorRes0.setTextColor(-1);
        colorRes0.setTextBgColor(context.getResources().getColor(ColorRes.text_bg_color));
        return colorRes0;
    }
}
