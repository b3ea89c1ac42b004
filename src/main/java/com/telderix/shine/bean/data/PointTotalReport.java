/*
 * Serializable record of a day's release and potential counts together with a rate held as a
 * double, each read and written through plain accessors.
 */
package com.telderix.shine.bean.data;

import java.io.Serializable;

public class PointTotalReport implements Serializable {

    private String day;
    private long releaseCount;
    private long potentialCount;
    /**
     * The rate is stored as given; nothing in this class derives it from the two counts, so a
     * caller must compute and set it.
     */
    private double rate;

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

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }
}
