/*
 * Stand-in for the channel registry's Type enum: the kinds of value a resource can return.
 */
package com.alibaba.cchannel.registry.enums;

public enum Type {
    BOOL, BYTE, CHAR, DOUBLE, SHORT, LONG, STRING, LIST, SET, MAP, STRUCT
}
