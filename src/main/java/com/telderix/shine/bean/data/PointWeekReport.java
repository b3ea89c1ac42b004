/*
 * Serializable per-day entry holding a day label with release and potential counts as longs, read
 * and written through plain accessors; the counts default to zero and the label to null.
 */
package com.telderix.shine.bean.data;

import java.io.Serializable;

public class PointWeekReport implements Serializable {

    private String day;
    private long releaseCount;
    private long potentialCount;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public long getReleaseCount() {
        return releaseCount;
    }

    public void setReleaseCount(long releaseCount) {
        this.releaseCount = releaseCount;
    }

    public long getPotentialCount() {
        return potentialCount;
    }

    public void setPotentialCount(long potentialCount) {
        this.potentialCount = potentialCount;
    }
}
