/*
 * Holds one message-centre entry: id, title, content, receive time and read status, all boxed or
 * object types that stay null until set.
 */
package com.telderix.shine.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 消息中心的一条消息
 */
public class Message implements Serializable {
    /**
     * Fixed so serialized messages stay readable after compatible changes.
     */
    private static final long serialVersionUID = 20170105L;
    private Long id;
    private String title; //标题
    private String content; //内容
    private Date reveiceDatetime; //接收时间
    /**
     * A boxed Byte: check for null before comparing by value, e.g. getReceivestatus() != null &&
     * getReceivestatus() == 1 for read, since unboxing a null status throws NullPointerException.
     */
    private Byte receivestatus; //0 未读，1 已读，2 删除

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getReveiceDatetime() {
        return reveiceDatetime;
    }

    public void setReveiceDatetime(Date reveiceDatetime) {
        this.reveiceDatetime = reveiceDatetime;
    }

    public Byte getReceivestatus() {
        return receivestatus;
    }

    public void setReceivestatus(Byte receivestatus) {
        this.receivestatus = receivestatus;
    }
}
