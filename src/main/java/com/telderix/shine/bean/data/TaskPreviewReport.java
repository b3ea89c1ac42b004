/*
 * Serializable task summary with one Info bucket each for day, week, month and all time, each
 * bucket carrying visited and not-visited counts and a rate. The four slots stay null until set,
 * so a reader that gets a period nobody filled receives null, not an empty bucket.
 */
package com.telderix.shine.bean.data;

import java.io.Serializable;

public class TaskPreviewReport implements Serializable {

    private Info day;
    private Info week;
    private Info month;
    private Info all;

    public Info getDay() {
        return day;
    }

    public void setDay(Info day) {
        this.day = day;
    }

    public Info getWeek() {
        return week;
    }

    public void setWeek(Info week) {
        this.week = week;
    }

    public Info getMonth() {
        return month;
    }

    public void setMonth(Info month) {
        this.month = month;
    }

    public Info getAll() {
        return all;
    }

    public void setAll(Info all) {
        this.all = all;
    }

    public static class Info implements Serializable {

        private long visitedCount;
        private long noVisitCount;
        /**
         * Kept as set; this class never computes the rate from visitedCount and noVisitCount.
         */
        private double rate;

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

        public double getRate() {
            return rate;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }
    }

}
