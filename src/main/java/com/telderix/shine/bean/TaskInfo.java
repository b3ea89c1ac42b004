/*
 * Describes one field task (a check-in, a visit or a visit plan) with its status, the people
 * involved, the related outlet, notes, timeline, check-in and check-out positions, and attached
 * photo and recording names. Every field is boxed or an object, so each stays null until set and
 * must be null-checked before unboxing. The type field is a String, so the kinds are told apart
 * with equals on text codes, while status is an Integer. Lists are stored and returned by
 * reference, never copied.
 */
package com.telderix.shine.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 任务：签到（1）、拜访（2）、拜访计划（3）
 */
public class TaskInfo implements Serializable {
    /**
     * Fixed so serialized tasks stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 20170109L;
    private Integer id;
    /**
     * Text, not a number: compare with "2".equals(type) for a visit, not with ==.
     */
    private String type; //任务类型
    /**
     * Integer: test with Integer.valueOf(2).equals(status), or check for null first, since
     * unboxing a null status throws NullPointerException.
     */
    private Integer status; //0 待执行，2 已完成
    private Integer priority;
    private String belongto; //所属管理员id
    private String creatorId;
    private String creatorName;
    private String executorId;
    private String executorName;
    private String relatedUserId; //关联网点id
    private String relatedUserName; //关联网点名称
    private String descr; //计划内容
    private String summary; //拜访小结
    private String address;
    /**
     * All five times are java.util.Date, which is mutable; a getter returns the stored object, so
     * changing it changes the task.
     */
    private Date addDate; //添加时间
    private Date startDate; //开始（计划）时间
    private Date dueDate; //完成时间
    private Date remindTime; //提醒时间
    private Date updated; //更新时间（签退时间）
    /**
     * Positions are boxed Doubles that stay null until set, e.g. endLat and endLng before a
     * check-out is stored; unboxing a null throws NullPointerException.
     */
    private Double startLat; //签到位置
    private Double startLng;
    private Double endLat; //签退位置
    private Double endLng;
    /**
     * Null until set, not empty lists, so iterate only after a null check.
     */
    private List<String> picUrl; //照片对象名
    /**
     * Recording names follow the same rules as picUrl.
     */
    private List<String> voiceUrl; //录音对象名

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getBelongto() {
        return belongto;
    }

    public void setBelongto(String belongto) {
        this.belongto = belongto;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getExecutorId() {
        return executorId;
    }

    public void setExecutorId(String executorId) {
        this.executorId = executorId;
    }

    public String getExecutorName() {
        return executorName;
    }

    public void setExecutorName(String executorName) {
        this.executorName = executorName;
    }

    public String getRelatedUserId() {
        return relatedUserId;
    }

    public void setRelatedUserId(String relatedUserId) {
        this.relatedUserId = relatedUserId;
    }

    public String getRelatedUserName() {
        return relatedUserName;
    }

    public void setRelatedUserName(String relatedUserName) {
        this.relatedUserName = relatedUserName;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Date getAddDate() {
        return addDate;
    }

    public void setAddDate(Date addDate) {
        this.addDate = addDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public Date getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(Date remindTime) {
        this.remindTime = remindTime;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public Double getStartLat() {
        return startLat;
    }

    public void setStartLat(Double startLat) {
        this.startLat = startLat;
    }

    public Double getStartLng() {
        return startLng;
    }

    public void setStartLng(Double startLng) {
        this.startLng = startLng;
    }

    public Double getEndLat() {
        return endLat;
    }

    public void setEndLat(Double endLat) {
        this.endLat = endLat;
    }

    public Double getEndLng() {
        return endLng;
    }

    public void setEndLng(Double endLng) {
        this.endLng = endLng;
    }

    /**
     * Returns the stored list itself, so adding a name here changes the task.
     */
    public List<String> getPicUrl() {
        return picUrl;
    }

    /**
     * Keeps the caller's list rather than a copy.
     */
    public void setPicUrl(List<String> picUrl) {
        this.picUrl = picUrl;
    }

    public List<String> getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(List<String> voiceUrl) {
        this.voiceUrl = voiceUrl;
    }
}
