/*
 * Plain holder for one pen group: id, name, icon, description, sort number, UI type and its item
 * list, which the data manager fills with DoodleMaterial objects and copies through its getters.
 */
package com.miribex.doodle.data;

import java.util.List;

public class PaintGroupRes {
    private String desc;
    private String icon;
    private int id;
    /**
     * Untyped list; the data manager stores DoodleMaterial objects here and casts them back when
     * copying groups.
     */
    private List items;
    private String name;
    private int sortNum;
    private GroupUIType uiType;

    public PaintGroupRes() {
    }

    public String getDesc() {
        return this.desc;
    }

    public String getIcon() {
        return this.icon;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public List getItems() {
        return this.items;
    }

    public int getSortNum() {
        return this.sortNum;
    }

    public GroupUIType getUiType() {
        return this.uiType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setSortNum(int i) {
        this.sortNum = i;
    }

    /**
     * Only the exact string WITH_COLOR selects WITH_COLOR; any other value, including null, gives
     * NO_COLOR. This lets the data manager copy the type by passing its name back in.
     */
    public void setUiType(String str) {
        if (GroupUIType.WITH_COLOR.toString().equals(str)) {
            this.uiType = GroupUIType.WITH_COLOR;
        } else {
            this.uiType = GroupUIType.NO_COLOR;
        }

    }

    /**********************************************/
    /*                                            */
    /***                  Enum                  ***/
    /*                                            */
    /**********************************************/

    public enum GroupUIType {
        WITH_COLOR,
        NO_COLOR
    }
}
