/*
 * Holds one doodle material parsed from JSON, with its flags, version bounds and sort order, plus
 * a list of SubPen entries describing the pens built from it. SubPen is an inner class, so each
 * instance belongs to a DoodleMaterial. It turns pen, shape and orientation names into enum
 * values, with a default for unknown names. isCached uses the pen, color type, location and
 * thumbnail files on disk to decide whether a sub-pen's files are present, and the data manager
 * uses that answer to set location and paths.
 */
package com.miribex.doodle.data;

import android.content.Context;
import android.graphics.Color;

import com.miribex.doodle.doodleitem.color.DoodleColor;
import com.miribex.doodle.doodleitem.pen.BitmapPoint;
import com.miribex.doodle.doodleitem.pen.DoodlePen;
import com.miribex.doodle.doodleitem.shape.DoodleShape;

import d3.ResourcePaths;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.obvivex.sysresource.resource.WBRes;

public class DoodleMaterial extends WBRes {
    int groupId;
    private int isHot;
    private int isNew;
    private int isRec;
    private int locked;
    private int maxVersion;
    private int minVersion;
    private int subPenNumber;
    /**
     * Untyped list filled through setSubPens; getSubPens returns it typed as SubPen without
     * copying.
     */
    private List subPens;
    int materialId;

    private int sortNum;
    private long updateTime;
    private String uniqid;
    private String name;

    /**
     * 返回 groupId.
     */
    public int getGroupId() {
        return groupId;
    }

    /**
     * 返回 subPens.
     */
    public List<SubPen> getSubPens() {
        return subPens;
    }

    /**
     * 设置 the groupId.
     *
     * @param groupId The groupId to set.
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * 设置 the materialId.
     *
     * @param materialId The materialId to set.
     */
    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    /**
     * 设置 the locked.
     *
     * @param locked The locked to set.
     */
    public void setLocked(int locked) {
        this.locked = locked;
    }

    /**
     * 设置 the max_version.
     *
     * @param max_version The max_version to set.
     */
    public void setMaxVersion(int max_version) {
        this.maxVersion = max_version;
    }

    /**
     * 设置 the min_version.
     *
     * @param min_version The min_version to set.
     */
    public void setMinVersion(int min_version) {
        this.minVersion = min_version;
    }

    /**
     * 设置 the subPens.
     *
     * @param subPens The subPens to set.
     */
    public void setSubPens(List subPens) {
        this.subPens = subPens;
    }

    /**
     * 设置 the subPenNumber.
     *
     * @param subPenNumber The subPenNumber to set.
     */
    public void setSubPenNumber(int subPenNumber) {
        this.subPenNumber = subPenNumber;
    }

    /**
     * 设置 the updateTime.
     *
     * @param updateTime The updateTime to set.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Overrides the WBRes accessor so that the name comes from this class's own field, which
     * setName fills.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * 设置 the isHot.
     *
     * @param isHot The isHot to set.
     */
    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    /**
     * 设置 the isNew.
     *
     * @param isNew The isNew to set.
     */
    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    /**
     * 设置 the isRec.
     *
     * @param isRec The isRec to set.
     */
    public void setIsRec(int isRec) {
        this.isRec = isRec;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置 the sortNum.
     *
     * @param sortNum The sortNum to set.
     */
    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    /**
     * 设置 the uniqid.
     *
     * @param uniqid The uniqid to set.
     */
    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }

    /**
     * Non-static inner class, so an instance needs an enclosing DoodleMaterial, as in
     * doodleMaterial.new SubPen().
     */
    public class SubPen {

        /**
         * Set by the data manager to ONLINE or ASSERT to record where the definition came from;
         * location records where its files are now.
         */
        WBRes.LocationType sourceType;
        String parentUniqid;
        DoodlePen pen;
        DoodleShape shape;
        String uniqid;
        String icon;
        int sortNum;
        BitmapPoint.RotateType rotation;
        int min;
        int max;
        int defaultNumber;
        int defaultColorIndex;
        int currentIndex;
        List colors;

        /**
         * Index into colors used by getCurrentColor; it starts at 0 as the field default.
         */
        int selectedIndex;
        String resourcePath;
        String bitmapPath;
        WBRes.LocationType location;
        String dataZip;
        int dataSize;
        int dataNumber;

        public SubPen() {
        }

        public void setDefaultColorIndex(int defaultIndex) {
            this.defaultColorIndex = defaultIndex;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setSourceType(WBRes.LocationType sourceType) {
            this.sourceType = sourceType;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public void setParentUniqid(String parentUniqid) {
            this.parentUniqid = parentUniqid;
        }

        /**
         * Only the exact names COUNTERCLOCKWISE_90 and CLOCKWISE_90 rotate; any other value,
         * including null, gives NONE.
         */
        public void setRotation(String rotate) {
            if ("COUNTERCLOCKWISE_90".equals(rotate)) {
                this.rotation = BitmapPoint.RotateType.COUNTERCLOCKWISE_90;
            } else if ("CLOCKWISE_90".equals(rotate)) {
                this.rotation = BitmapPoint.RotateType.CLOCKWISE_90;
            } else {
                this.rotation = BitmapPoint.RotateType.NONE;
            }
        }

        /**
         * Unknown or null names fall back to BRUSH, which isCached treats as cached when the color
         * type is COLOR.
         */
        public void setPen(String pen) {
            if ("LITTLE_PATTERN".equals(pen)) {
                this.pen = DoodlePen.LITTLE_PATTERN;
            } else if ("ERASER".equals(pen)) {
                this.pen = DoodlePen.ERASER;
            }else if ("COPY".equals(pen)) {
                this.pen = DoodlePen.COPY;
            } else if ("TEXT".equals(pen)) {
                this.pen = DoodlePen.TEXT;
            } else if ("BITMAP".equals(pen)) {
                this.pen = DoodlePen.BITMAP;
            } else if ("MOSAIC".equals(pen)) {
                this.pen = DoodlePen.MOSAIC;
            } else {
                this.pen = DoodlePen.BRUSH;
            }
        }

        public void setLocation(WBRes.LocationType loc) {
            this.location = loc;
        }

        public void setCurrentIndex(int currentIndex) {
            this.currentIndex = currentIndex;
        }

        /**
         * Matches exact names only; any other value, including null, becomes HAND_WRITE.
         */
        public void setShape(String shape) {
            if ("DOTTED_LINE".equals(shape)) {
                this.shape = DoodleShape.DOTTED_LINE;
            } else if ("OUTER_GLOW".equals(shape)) {
                this.shape = DoodleShape.OUTER_GLOW;
            } else if ("OUTER_GLOW_OUTER_COLOR".equals(shape)) {
                this.shape = DoodleShape.OUTER_GLOW_OUTER_COLOR;
            } else if ("OUTER_GLOW_INNER_COLOR".equals(shape)) {
                this.shape = DoodleShape.OUTER_GLOW_INNER_COLOR;
            } else if ("DOTTED_LINE_GLOW".equals(shape)) {
                this.shape = DoodleShape.DOTTED_LINE_GLOW;
            } else if ("DOTTED_LINE_GLOW_OUTER_COLOR".equals(shape)) {
                this.shape = DoodleShape.DOTTED_LINE_GLOW_OUTER_COLOR;
            } else if ("DOTTED_LINE_GLOW_INNER_COLOR".equals(shape)) {
                this.shape = DoodleShape.DOTTED_LINE_GLOW_INNER_COLOR;
            } else if ("ARROW".equals(shape)) {
                this.shape = DoodleShape.ARROW;
            } else if ("LINE".equals(shape)) {
                this.shape = DoodleShape.LINE;
            } else if ("FILL_CIRCLE".equals(shape)) {
                this.shape = DoodleShape.FILL_CIRCLE;
            } else if ("HOLLOW_CIRCLE".equals(shape)) {
                this.shape = DoodleShape.HOLLOW_CIRCLE;
            } else if ("FILL_RECT".equals(shape)) {
                this.shape = DoodleShape.FILL_RECT;
            } else if ("HOLLOW_RECT".equals(shape)) {
                this.shape = DoodleShape.HOLLOW_RECT;
            } else {
                this.shape = DoodleShape.HAND_WRITE;
            }
        }

        public void setSortNum(int sortNum) {
            this.sortNum = sortNum;
        }

        public void setUniqid(String uniqid) {
            this.uniqid = uniqid;
        }

        public void setDataNumber(int mDataNumber) {
            dataNumber = mDataNumber;
        }

        public String getResourcePath() {
            return resourcePath;
        }

        public String getBitmapPath() {
            return bitmapPath;
        }

        public List getColors() {
            return colors;
        }

        /**
         * Uses the type of the first color, so a list of placeholder bitmap colors reports their
         * type; a null or empty list reports COLOR.
         */
        public DoodleColor.Type getColorType() {
            if (colors != null && colors.size() > 0) {
                return ((DoodleColor) colors.get(0)).getType();
            }
            return DoodleColor.Type.COLOR;
        }

        /**
         * Returns the color at selectedIndex, or a new black color when colors is null or the
         * index is past its end; for example, index 3 with 2 colors gives black.
         */
        public DoodleColor getCurrentColor() {
            if (colors != null && colors.size() > selectedIndex) {
                return (DoodleColor) colors.get(selectedIndex);
            }
            return new DoodleColor(Color.BLACK);
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public String getDataZip() {
            return dataZip;
        }

        public int getDefaultNumber() {
            return defaultNumber;
        }

        public int getDefaultColorIndex() {
            return defaultColorIndex;
        }

        public String getIcon() {
            return this.icon;
        }

        public int getMax() {
            return this.max;
        }

        public int getMin() {
            return this.min;
        }

        public String getParentUniqid() {
            return this.parentUniqid;
        }

        public DoodlePen getPen() {
            return this.pen;
        }

        public LocationType getLocation() {
            return this.location;
        }

        public DoodleShape getShape() {
            return this.shape;
        }

        public String getUniqid() {
            return this.uniqid;
        }

        public int getDataNumber() {
            return this.dataNumber;
        }

        /**
         * Checks in this order: a BRUSH pen with COLOR type needs no files, an ASSERT location
         * counts as present, and otherwise the directory from ResourcePaths must exist and hold
         * thumbs-01.png up to the data number. With data number 3 it needs thumbs-01.png,
         * thumbs-02.png and thumbs-03.png; with 0, the directory alone is enough. Any exception
         * counts as not cached.
         */
        public boolean isCached(Context context) {

            try {
                if (getPen() == DoodlePen.BRUSH && getColorType() == DoodleColor.Type.COLOR) {
                    return true;
                }

                if (LocationType.ASSERT == getLocation()) {
                    return true;
                }

                String resourcePath = ResourcePaths.getResourceDir(context, this);
                File resourceDir = new File(resourcePath);

                if (!resourceDir.exists() || !resourceDir.isDirectory()) {
                    return false;
                }

                for (int i = 1; i <= getDataNumber(); ++i) {
                    // %02d pads to two digits, so 7 becomes 07 and 12 stays 12.
                    String fileName = "thumbs-" + String.format(Locale.getDefault(), "%02d", i);
                    File file = new File(resourceDir, fileName + ".png");
                    if (!file.exists()) {
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        public void setResourcePath(String mResourcePath) {
            resourcePath = mResourcePath;
        }

        public void setBitmapPath(String mBitmapPath) {
            bitmapPath = mBitmapPath;
        }

        public void setColors(List colors) {
            this.colors = colors;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public void setDataSize(int mDataSize) {
            dataSize = mDataSize;
        }

        public void setDataZip(String mDataZip) {
            dataZip = mDataZip;
        }

        public void setDefaultNumber(int defaultdefault) {
            this.defaultNumber = defaultdefault;
        }
    }
}
