/*
 * Serializable per-day entry holding a day label with visited and not-visited counts as longs,
 * each read and written directly through getters and setters without checks.
 */
package com.telderix.shine.bean.data;

import java.io.Serializable;

public class TaskWeekReport implements Serializable {

    private String day;
    private long visitedCount;
    private long noVisitCount;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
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
