/*
 * Holds a member level's id and name; all() builds the extra list entry that stands for every
 * level.
 */
package com.telderix.shine.bean;

/**
 * 会员等级
 */
public class Level {
    private String levelId;
    private String levelName;

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    /**
     * 列表中"全部等级"一项，levelId 为 "0"（筛选时 0 表示不限等级）。
     */
    public static Level all() {
        // A new object each call, so editing one returned entry never changes another.
        Level level = new Level();
        level.setLevelId("0");
        level.setLevelName("全部");
        return level;
    }
}
