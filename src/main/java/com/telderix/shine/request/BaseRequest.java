/*
 * Identity fields that subclasses inherit, so each JSON body carries adminId, userId and username
 * alongside its own fields whenever they are set.
 */
package com.telderix.shine.request;

/**
 * 请求的公共部分：管理员id、用户id和用户名
 */
public class BaseRequest {
    private String adminId;
    private String userId;
    private String username;

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
