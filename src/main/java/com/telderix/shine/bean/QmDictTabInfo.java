/*
 * Pairs a dictionary entry's display name with its stored value, two nullable strings behind plain
 * accessors.
 */
package com.telderix.shine.bean;

/**
 * 字典项：显示名与值
 */
public class QmDictTabInfo {
    private String dname; //显示名
    private String dvalue; //值

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getDvalue() {
        return dvalue;
    }

    public void setDvalue(String dvalue) {
        this.dvalue = dvalue;
    }
}
