/*
 * Carries a paged, sorted filter for reservations, narrowed by item number, with a getter and
 * setter for each field.
 */
package com.bellerel.dto.reservation;

import java.io.Serializable;

public class RequestReservationFilterDto implements Serializable {

    /**
     * Page number and size are primitive ints, so they read 0 when unset.
     */
    private int pageNumber;
    private int pageSize;
    /**
     * Sort property and direction are free Strings, not enums, so any text is accepted here, and
     * either can be null.
     */
    private String orderByProperty;
    private String orderByDirection;
    /**
     * Null unless set.
     */
    private String itemNo;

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

    public String getItemNo() {
        return itemNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }
}
