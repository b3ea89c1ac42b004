/*
 * Serializable wrapper around one PointUser so it can be passed where Serializable is required;
 * writing it also writes the PointUser, which must itself be serializable.
 */
package com.telderix.shine.entity;

import com.telderix.shine.bean.PointUser;

import java.io.Serializable;

public class SerializablePointUser implements Serializable {
    private static final long serialVersionUID = 51565651L;
    private PointUser pointUser;

    public PointUser getPointUser() {
        return pointUser;
    }

    public void setPointUser(PointUser pointUser) {
        this.pointUser = pointUser;
    }

}
