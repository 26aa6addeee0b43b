/*
 * Holds one page of a paged answer. The four-argument constructor fills every field, and the total
 * and the content can be replaced later through their setters.
 */
package com.bellerel.core;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a filter answer from the backend: the items of the page and the count of all
 * matches.
 */
public class RestListMessage<T> implements Serializable {

    /**
     * Has no setter, so after the no-argument constructor the page number and size stay 0.
     */
    private int pageNumber;
    private int pageSize;
    private long totalElements;
    /**
     * Kept as the caller's own list, which is stored and returned as it is, so later changes to
     * that list show here.
     */
    private List<T> content;

    public RestListMessage() {
    }

    public RestListMessage(int pageNumber, int pageSize, long totalElements, List<T> content) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        this.totalElements = totalElements;
        this.content = content;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getTotalElements() {
        return totalElements;
    }

    public void setTotalElements(long totalElements) {
        this.totalElements = totalElements;
    }

    public List<T> getContent() {
        return content;
    }

    public void setContent(List<T> content) {
        this.content = content;
    }
}
