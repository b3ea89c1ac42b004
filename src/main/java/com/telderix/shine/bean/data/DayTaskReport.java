/*
 * Serializable record of one day's task figures: a day label with plan, visited and not-visited
 * counts as longs, each held through plain accessors. Nothing here ties planCount to the other two
 * counts, so whatever values are set are kept as given.
 */
package com.telderix.shine.bean.data;

import java.io.Serializable;

public class DayTaskReport implements Serializable {

    private String day;
    private long planCount;
    private long visitedCount;
    private long noVisitCount;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public long getPlanCount() {
        return planCount;
    }

    public void setPlanCount(long planCount) {
        this.planCount = planCount;
    }

    public long getVisitedCount() {
        return visitedCount;
    }

    public void setVisitedCount(long visitedCount) {
        this.visitedCount = visitedCount;
    }

    public long getNoVisitCount() {
        return noVisitCount;
    }

    public void setNoVisitCount(long noVisitCount) {
        this.noVisitCount = noVisitCount;
    }
}
