/*
 * Serializable record of one day's point figures: a day label plus potential and release counts as
 * longs, read and written through plain accessors with no checks. The counts start at zero and the
 * day at null until set.
 */
package com.telderix.shine.bean.data;

import java.io.Serializable;

public class DayPointReport implements Serializable {

    private String day;
    private long potentialCount;
    private long releaseCount;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public long getPotentialCount() {
        return potentialCount;
    }

    public void setPotentialCount(long potentialCount) {
        this.potentialCount = potentialCount;
    }

    public long getReleaseCount() {
        return releaseCount;
    }

    public void setReleaseCount(long releaseCount) {
        this.releaseCount = releaseCount;
    }
}
