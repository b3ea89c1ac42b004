/*
 * Stand-in for the channel registry's Param: a resource parameter's name and type.
 */
package com.alibaba.cchannel.registry.metainfo;

public class Param {
    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
