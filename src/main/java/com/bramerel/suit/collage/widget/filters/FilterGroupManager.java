/*
 * Builds a fixed catalogue of GPU filters in named groups and answers the index questions that let
 * the two adapters map between one flat list of all filters and their groups. The constructor
 * creates six groups in order: Classic, Story, B&W, Food, Vintage and Lomo, holding 6, 6, 8, 7, 6
 * and 6 filters, so flat indices run from 0 to 38. Each filter is made by initAssetItem, which
 * loads the group's preview image from assets and sets the name, filter type, default mix and a
 * group colour. The flat order is group after group, the same order in which the index lookups
 * walk the list.
 */
package com.bramerel.suit.collage.widget.filters;

import android.content.Context;
import android.graphics.Bitmap;

import com.bramerel.suit.collage.R;

import java.util.ArrayList;
import java.util.List;

import bitmaputil.BitmapUtil;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.sysresource.resource.WBRes;

public class FilterGroupManager {

    private Context mContext;
    /**
     * Groups in display order; this order defines every flat filter index used by both adapters.
     */
    private List<GPUAdjustGroupFilterRes> resList;
    private String strValue;

    public FilterGroupManager(Context context) {
        resList = new ArrayList<>();
        mContext = context;

        resList.clear();

        // All Classic filters share one asset image and a black label colour, and initAssetItem
        // requests the image again for each filter.
        GPUAdjustGroupFilterRes classicFilterRes = new GPUAdjustGroupFilterRes();
        classicFilterRes.setName("Classic");

        List<AdjustableFilterRes> classicResList = new ArrayList<>();
        classicResList.add(initAssetItem("C1", "collage_filter/image/mode5.webp",
                GPUFilterType.FILM_LUST,
                100, 0xff000000));
        classicResList.add(initAssetItem("C2", "collage_filter/image/mode5.webp",
                GPUFilterType.FILM_CP_12,
                100, 0xff000000));
        classicResList.add(initAssetItem("C3", "collage_filter/image/mode5.webp",
                GPUFilterType.BRANNAN,
                100, 0xff000000));
        classicResList.add(initAssetItem("C4", "collage_filter/image/mode5.webp",
                GPUFilterType.WALDEN,
                100, 0xff000000));
        classicResList.add(initAssetItem("C5", "collage_filter/image/mode5.webp",
                GPUFilterType.HEFE,
                100, 0xff000000));
        classicResList.add(initAssetItem("C6", "collage_filter/image/mode5.webp",
                GPUFilterType.KELVIN,
                100, 0xff000000));
        classicFilterRes.setContentList(classicResList);
        resList.add(classicFilterRes);

        // Story filters use an orange label colour, which FilterAdapter paints behind the title
        // and under the selection overlay.
        GPUAdjustGroupFilterRes storyFilterRes = new GPUAdjustGroupFilterRes();
        storyFilterRes.setName("Story");
        List<AdjustableFilterRes> storyResList = new ArrayList<>();
        storyResList.add(initAssetItem("M1", "collage_filter/image/mode2.webp",
                GPUFilterType.FILM_16,
                100, 0xffe87300));
        storyResList.add(initAssetItem("M2", "collage_filter/image/mode2.webp",
                GPUFilterType.FILM_3,
                100, 0xffe87300));
        storyResList.add(initAssetItem("M3", "collage_filter/image/mode2.webp",
                GPUFilterType.FILM_CARINA,
                100, 0xffe87300));
        storyResList.add(initAssetItem("M4", "collage_filter/image/mode2.webp",
                GPUFilterType.FILM_COOL_BREEZE,
                100, 0xffe87300));
        storyResList.add(initAssetItem("M5", "collage_filter/image/mode2.webp",
                GPUFilterType.FILM_FREE_SPIRIT,
                100, 0xffe87300));
        storyResList.add(initAssetItem("M6", "collage_filter/image/mode2.webp",
                GPUFilterType.FILM_PAPRIKA,
                100, 0xffe87300));
        storyFilterRes.setContentList(storyResList);
        resList.add(storyFilterRes);

        // B&W is the largest group, with eight filters covering flat indices 12 to 19.
        GPUAdjustGroupFilterRes bwFilterRes = new GPUAdjustGroupFilterRes();
        bwFilterRes.setName("B&W");
        List<AdjustableFilterRes> bwResList = new ArrayList<>();
        bwResList.add(initAssetItem("B1", "collage_filter/image/mode7.webp",
                GPUFilterType.GINGHAM,
                100, 0xffab8fa6));
        bwResList.add(initAssetItem("B2", "collage_filter/image/mode7.webp",
                GPUFilterType.CHARMES,
                100, 0xffab8fa6));
        bwResList.add(initAssetItem("B3", "collage_filter/image/mode7.webp",
                GPUFilterType.WILLOW,
                100, 0xffab8fa6));
        bwResList.add(initAssetItem("B4", "collage_filter/image/mode7.webp",
                GPUFilterType.ASHBY,
                100, 0xffab8fa6));
        bwResList.add(initAssetItem("B5", "collage_filter/image/mode7.webp",
                GPUFilterType.BWRetro,
                100, 0xffab8fa6));
        bwResList.add(initAssetItem("B6", "collage_filter/image/mode7.webp",
                GPUFilterType.CLARENDON,
                100, 0xffab8fa6));
        bwResList.add(initAssetItem("B7", "collage_filter/image/mode7.webp",
                GPUFilterType.INKWELL,
                100, 0xffab8fa6));
        bwResList.add(initAssetItem("B8", "collage_filter/image/mode7.webp",
                GPUFilterType.DOGPATCH,
                100, 0xffab8fa6));
        bwFilterRes.setContentList(bwResList);
        resList.add(bwFilterRes);

        // Food holds seven filters, at flat indices 20 to 26.
        GPUAdjustGroupFilterRes foodFilterRes = new GPUAdjustGroupFilterRes();
        foodFilterRes.setName("Food");
        List<AdjustableFilterRes> foodResList = new ArrayList<>();
        foodResList.add(initAssetItem("F1", "collage_filter/image/mode8.webp",
                GPUFilterType.FOOD_ADJUST_TONE_COOL_SHADOWS,
                100, 0xffdb66b4));
        foodResList.add(initAssetItem("F2", "collage_filter/image/mode8.webp",
                GPUFilterType.FOOD_BRIGHTEN_MIDTONES,
                100, 0xffdb66b4));
        foodResList.add(initAssetItem("F3", "collage_filter/image/mode8.webp",
                GPUFilterType.FOOD_CONTRAST_HIGH_KEY,
                100, 0xffdb66b4));
        foodResList.add(initAssetItem("F4", "collage_filter/image/mode8.webp",
                GPUFilterType.FOOD_DETAILS_PAINT_IN_SATURATION,
                100, 0xffdb66b4));
        foodResList.add(initAssetItem("F5", "collage_filter/image/mode8.webp",
                GPUFilterType.FOOD_FIRST_CLASS,
                100, 0xffdb66b4));
        foodResList.add(initAssetItem("F6", "collage_filter/image/mode8.webp",
                GPUFilterType.FOOD_ORTON,
                100, 0xffdb66b4));
        foodResList.add(initAssetItem("F7", "collage_filter/image/mode8.webp",
                GPUFilterType.FOOD_RESTORE_COLOR,
                100, 0xffdb66b4));
        foodFilterRes.setContentList(foodResList);
        resList.add(foodFilterRes);

        // Vintage covers flat indices 27 to 32.
        GPUAdjustGroupFilterRes vintageFilterRes = new GPUAdjustGroupFilterRes();
        vintageFilterRes.setName("Vintage");
        List<AdjustableFilterRes> vintageResList = new ArrayList<>();
        vintageResList.add(initAssetItem("V1", "collage_filter/image/mode11.webp",
                GPUFilterType.Y1970,
                100, 0xfff8cb00));
        vintageResList.add(initAssetItem("V2", "collage_filter/image/mode11.webp",
                GPUFilterType.Y1977,
                100, 0xfff8cb00));
        vintageResList.add(initAssetItem("V3", "collage_filter/image/mode11.webp",
                GPUFilterType.LOFI,
                100, 0xfff8cb00));
        vintageResList.add(initAssetItem("V4", "collage_filter/image/mode11.webp",
                GPUFilterType.XPRO2,
                100, 0xfff8cb00));
        vintageResList.add(initAssetItem("V5", "collage_filter/image/mode11.webp",
                GPUFilterType.EARLYBIRD,
                100, 0xfff8cb00));
        vintageResList.add(initAssetItem("V6", "collage_filter/image/mode11.webp",
                GPUFilterType.SUTRO,
                100, 0xfff8cb00));
        vintageFilterRes.setContentList(vintageResList);
        resList.add(vintageFilterRes);

        // Unlike the other groups, Lomo filters start at mix values between 40 and 90 instead of
        // 100, and FilterAdapter pushes that value to the seekbar when one is tapped. They cover
        // indices 33 to 38.
        GPUAdjustGroupFilterRes lomoFilterRes = new GPUAdjustGroupFilterRes();
        lomoFilterRes.setName("Lomo");
        List<AdjustableFilterRes> lomoResList = new ArrayList<>();
        lomoResList.add(initAssetItem("L1", "collage_filter/image/mode4.webp",
                GPUFilterType.LOMO1,
                40, 0xffaf20e0));
        lomoResList.add(initAssetItem("L2", "collage_filter/image/mode4.webp",
                GPUFilterType.LOMO6,
                80, 0xffaf20e0));
        lomoResList.add(initAssetItem("L3", "collage_filter/image/mode4.webp",
                GPUFilterType.LOMO3,
                60, 0xffaf20e0));
        lomoResList.add(initAssetItem("L4", "collage_filter/image/mode4.webp",
                GPUFilterType.LOMO11,
                80, 0xffaf20e0));
        lomoResList.add(initAssetItem("L5", "collage_filter/image/mode4.webp",
                GPUFilterType.LOMO5,
                80, 0xffaf20e0));
        lomoResList.add(initAssetItem("L6", "collage_filter/image/mode4.webp",
                GPUFilterType.LOMO27,
                90, 0xffaf20e0));
        lomoFilterRes.setContentList(lomoResList);
        resList.add(lomoFilterRes);

    }

    /**
     * Number of groups, which is six after construction.
     */
    public int getCount() {
        if (resList == null) {
            return 0;
        }
        return resList.size();
    }

    // Returns the group count when the index lies past the last filter
    public int getGroupIndexByFilterIndex(int index) {
        // Walks the groups while count holds the flat index of the current group's first filter.
        // It returns the group whose range, count to count+size-1, contains the index; for
        // example, 20 falls in Food's range 20 to 26 and gives 3. A negative index matches no
        // range and also returns the group count, 6.
        int count = 0;
        int i = 0;
        for(GPUAdjustGroupFilterRes res:resList) {
            if(index >= count && index < (count+res.contentList.size())) {
                return i;
            }
            i++;
            count += res.contentList.size();
        }
        return i;
    }

    /**
     * Returns the position of a flat index inside its own group: 22 gives 22 - 20 = 2 within Food.
     * An index outside every range returns 0, the same value as a group's first filter.
     */
    public int getIndexOfGroup(int index) {
        int count = 0;
        int i = 0;
        for(GPUAdjustGroupFilterRes res:resList) {
            if(index >= count && index < (count+res.contentList.size())) {
                i = index - count;
                break;
            }
            count += res.contentList.size();
        }
        return i;
    }

    /**
     * Backed by ArrayList.get, so an index outside 0 to getCount()-1 throws
     * IndexOutOfBoundsException.
     */
    public GPUAdjustGroupFilterRes getRes(int index) {
        return resList.get(index);
    }

    /**
     * Creates one filter entry. The asset bitmap becomes its SRC, which FilterAdapter shows before
     * the asynchronous icon arrives, and txt serves as both the name and the shown text. mix is
     * the starting seekbar value, and back_color colours the title strip and the selection
     * overlay.
     */
    protected AdjustableFilterRes initAssetItem(
            String txt,
            String image_file,
            GPUFilterType type,
            int mix,
            int back_color) {
        Bitmap image = BitmapUtil.getImageFromAssets(mContext.getResources(), image_file);
        AdjustableFilterRes iResource = new AdjustableFilterRes();
        iResource.setContext(mContext);
        iResource.setName(txt);
        iResource.setFilterType(type);
        iResource.setIconFileName(image_file);
        iResource.setIconType(WBRes.LocationType.FILTERED);
        iResource.setImageType(WBRes.LocationType.ASSERT);
        iResource.setShowText(txt);
        iResource.setIsShowText(true);
        iResource.setTextColor(mContext.getResources().getColor(R.color.black));
        iResource.setMix(mix);
        iResource.setSRC(image);
        iResource.setTxt_back_color(back_color);
        return iResource;
    }

    /**
     * Returns binFile unchanged and also keeps the reference in strValue.
     */
    public String getDesStringValue(String binFile) {
        strValue = binFile;
        return strValue;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it alter what getCount,
     * getRes and the adapters see.
     */
    public List<GPUAdjustGroupFilterRes> getResList() {
        return resList;
    }
}
