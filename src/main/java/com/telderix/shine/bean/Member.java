/*
 * Enum of point-member filters, each pairing a numeric status id with a string resource. The
 * instance method valueOf maps a raw id to a string resource, so callers need a constant to reach
 * it. Its switch also covers id 1, which no constant uses.
 */
package com.telderix.shine.bean;

import com.telderix.shine.R;

/**
 * The setters change fields on shared enum constants, so a change affects every user of that
 * constant for the rest of the process.
 */
public enum  Member {
     ALL(-1,R.string.point_is_all),
    RELEASE(4,R.string.point_is_release),
    POTENTIAL(0,R.string.point_is_potential)
    ;



    private Integer id;
    private Integer resId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getResId() {
        return resId;
    }

    public void setResId(Integer resId) {
        this.resId = resId;
    }

    Member(Integer id,Integer resId){
        this.id = id;
        this.resId = resId;
    }

    /**
     * Example: valueOf(4) and valueOf(1) both return point_is_release, and an unlisted id such as
     * 7 falls through to point_is_all. A null id throws NullPointerException when the switch
     * unboxes it.
     */
    public  Integer valueOf(Integer id){
        switch (id){
            case -1:
                return R.string.point_is_all;
            case 0:
                return R.string.point_is_potential;
            case 1:
            case 4:
                return R.string.point_is_release;
        }

        return R.string.point_is_all;
    }



}
