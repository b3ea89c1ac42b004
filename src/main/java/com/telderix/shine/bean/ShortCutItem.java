/*
 * Pairs a shortcut menu type with whether it is on the home shortcut bar; both are set in the
 * constructor and can be changed later.
 */
package com.telderix.shine.bean;

/**
 * 首页快捷菜单的一项：类型及是否加入快捷菜单
 */
public class ShortCutItem {
    private boolean isAddedToShortCut;
    private int type; //菜单类型，99 为"添加更多"

    /**
     * Both fields come from here; there is no no-argument constructor.
     */
    public ShortCutItem(boolean isAddedToShortCut, int type) {
        this.isAddedToShortCut = isAddedToShortCut;
        this.type = type;
    }

    public boolean isAddedToShortCut() {
        return isAddedToShortCut;
    }

    public void setIsAddedToShortCut(boolean isAddedToShortCut) {
        this.isAddedToShortCut = isAddedToShortCut;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
