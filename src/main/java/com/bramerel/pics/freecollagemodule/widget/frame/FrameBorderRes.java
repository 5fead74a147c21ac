/*
 * Describes a border made of eight image pieces, four edges and four corners, each held as a path
 * string that FrameProcess loads and draws. The border type starts as IMAGE and has no setter, so
 * it stays IMAGE.
 */
package com.bramerel.pics.freecollagemodule.widget.frame;

import org.obvivex.sysresource.resource.WBImageRes;

/**
 * A nine-patch style frame: four edge pieces and four corner pieces (asset paths or files), drawn
 * round the picture when the border type is IMAGE.
 */
public class FrameBorderRes extends WBImageRes {

    /**
     * The two kinds a border can be; a new instance reports IMAGE.
     */
    public enum BorderType {
        IMAGE, COLOR
    }

    private BorderType borderType = BorderType.IMAGE;
    /**
     * Each piece path is either an absolute file path starting with "/" or an asset path.
     * FrameProcess treats a null or empty path as a missing piece and leaves it out.
     */
    private String topUri;
    private String bottomUri;
    private String leftUri;
    private String rightUri;
    /**
     * Corners decide where the edges stop: FrameProcess stretches each edge between the two
     * corners next to it.
     */
    private String leftTopCornorUri;
    private String leftBottomCornorUri;
    private String rightTopCornorUri;
    private String rightBottomCornorUri;

    public BorderType getBorderType() {
        return borderType;
    }

    public String getTopUri() {
        return topUri;
    }

    public void setTopUri(String topUri) {
        this.topUri = topUri;
    }

    public String getBottomUri() {
        return bottomUri;
    }

    public void setBottomUri(String bottomUri) {
        this.bottomUri = bottomUri;
    }

    public String getLeftUri() {
        return leftUri;
    }

    public void setLeftUri(String leftUri) {
        this.leftUri = leftUri;
    }

    public String getRightUri() {
        return rightUri;
    }

    public void setRightUri(String rightUri) {
        this.rightUri = rightUri;
    }

    public String getLeftTopCornorUri() {
        return leftTopCornorUri;
    }

    public void setLeftTopCornorUri(String leftTopCornorUri) {
        this.leftTopCornorUri = leftTopCornorUri;
    }

    public String getLeftBottomCornorUri() {
        return leftBottomCornorUri;
    }

    public void setLeftBottomCornorUri(String leftBottomCornorUri) {
        this.leftBottomCornorUri = leftBottomCornorUri;
    }

    public String getRightTopCornorUri() {
        return rightTopCornorUri;
    }

    public void setRightTopCornorUri(String rightTopCornorUri) {
        this.rightTopCornorUri = rightTopCornorUri;
    }

    public String getRightBottomCornorUri() {
        return rightBottomCornorUri;
    }

    public void setRightBottomCornorUri(String rightBottomCornorUri) {
        this.rightBottomCornorUri = rightBottomCornorUri;
    }
}
