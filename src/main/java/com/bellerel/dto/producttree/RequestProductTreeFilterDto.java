/*
 * Bundles paging, sorting, plant and text-search inputs as plain fields, each with a getter and
 * setter, and no checks on their values.
 */
package com.bellerel.dto.producttree;

import java.io.Serializable;

/**
 * A query for a page, sorted, of a plant's product trees matching a text.
 */
public class RequestProductTreeFilterDto implements Serializable {

    /**
     * Primitive ints, so an unset page number or size reads as 0.
     */
    private int pageNumber;
    private int pageSize;
    /**
     * Sort property and direction are free Strings, not enums, so any text can be set, and both
     * can be null.
     */
    private String orderByProperty;
    private String orderByDirection;
    /**
     * A primitive int, so an unset plant reads as 0 rather than null.
     */
    private int plantId;
    private String query;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getOrderByProperty() {
        return orderByProperty;
    }

    public void setOrderByProperty(String orderByProperty) {
        this.orderByProperty = orderByProperty;
    }

    public String getOrderByDirection() {
        return orderByDirection;
    }

    public void setOrderByDirection(String orderByDirection) {
        this.orderByDirection = orderByDirection;
    }

    public int getPlantId() {
        return plantId;
    }

    public void setPlantId(int plantId) {
        this.plantId = plantId;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
