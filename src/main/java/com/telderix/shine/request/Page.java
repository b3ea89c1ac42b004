/*
 * Generic holder for one page of query results. content carries the rows of the current page,
 * while the three counters describe the whole result set; subclasses fix T to a concrete row type.
 */
package com.telderix.shine.request;

import java.util.List;

/**
 * 分页结果
 */
public class Page<T> {
    /**
     * Rows of the page given by number; it stays null until set.
     */
    private List<T> content;
    private long totalElements; //总条数
    private int totalPages; //总页数
    private int number; //当前页，从 0 开始

    public List<T> getContent() {
        return content;
    }

    public void setContent(List<T> content) {
        this.content = content;
    }

    public long getTotalElements() {
        return totalElements;
    }

    public void setTotalElements(long totalElements) {
        this.totalElements = totalElements;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
