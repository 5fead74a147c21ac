/*
 * Holds one named group of filters; FilterGroupManager fills it, both adapters read its name and
 * list, and the index lookups read contentList directly.
 */
package com.bramerel.suit.collage.widget.filters;

import java.util.List;

public class GPUAdjustGroupFilterRes {
    String name;
    List<AdjustableFilterRes> contentList;
    public List<AdjustableFilterRes> getContentList() {
        return contentList;
    }

    public String getName() {
        return name;
    }

    public void setContentList(List<AdjustableFilterRes> contentList) {
        this.contentList=contentList;
    }

    public void setName(String name) {
        this.name=name;
    }
}
