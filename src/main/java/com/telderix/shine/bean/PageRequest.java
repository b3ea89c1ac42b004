/*
 * Adds page number and page size to the inherited request fields.
 */
package com.telderix.shine.bean;

import com.telderix.shine.request.BaseRequest;

public class PageRequest extends BaseRequest {
    private Integer page;
    private Integer size;

    public Integer getPage() {
        return page;
    }

    /**
     * Takes a primitive, so once set, page is never null.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }
}
