/*
 * Plain mutable record of one upload: the local file path, the remote object name it is stored
 * under, a url and a status flag. The accessors only copy values and check nothing.
 */
package com.telderix.shine.bean;

/**
 * 上传失败的文件记录（UploadDBHelper 保存）
 */
public class UploadFailRecord {
    private String url;
    /**
     * A fresh record starts at 0, the not-uploaded state, until setStatus changes it.
     */
    private int status; //0 未上传
    private String local; //本地路径
    private String remote; //远程对象名

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getRemote() {
        return remote;
    }

    public void setRemote(String remote) {
        this.remote = remote;
    }
}
