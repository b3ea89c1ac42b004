/*
 * Lists point tag filters, each pairing a numeric tag value with an Android string resource id for
 * its label.
 */
package com.telderix.shine.bean;

import com.telderix.shine.R;

public enum Tag {
    /** 全部 */
    ALL(-1, R.string.all),

    /** 打过标 */
    MARKED(1, R.string.point_tag_marked),

    /** 未打标 */
    UNMARK(0, R.string.point_tag_unmark),

    /** 已注册 */
    REGISTER_POINT(4, R.string.registered_point);

    private Integer id;

    private Integer tagId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getTagId() {
        return tagId;
    }

    public void setTagId(Integer tagId) {
        this.tagId = tagId;
    }

    /**
     * id holds the numeric value, and tagId holds the label's string resource.
     */
    private Tag(Integer id, Integer tagId) {
        this.id = id;
        this.tagId = tagId;
    }

    /**
     * Maps 1, 0 and -1 to their label resources; any other value, 4 included, yields R.string.all,
     * and null throws NullPointerException when unboxed for the switch.
     */
    public Integer valueOf(Integer tag) {
        switch (tag) {
            case 1:
                return R.string.point_tag_marked;
            case 0:
                return R.string.point_tag_unmark;
            case -1:
                return R.string.all;
            default:
                return R.string.all;
        }
    }
}
