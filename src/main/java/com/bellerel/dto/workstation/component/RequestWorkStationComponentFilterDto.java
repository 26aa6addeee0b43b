/*
 * Paged, sortable filter for workstation components. It holds page number and size, sort property
 * and direction, and optional workstation id, job order id and ERP push outcome, as plain
 * properties without validation.
 */
package com.bellerel.dto.workstation.component;

import java.io.Serializable;

public class RequestWorkStationComponentFilterDto implements Serializable {

    /**
     * Page fields are primitive ints and read 0 when not sent.
     */
    private int pageNumber;
    private int pageSize;
    /**
     * Sort strings are stored as given, with no check against property names.
     */
    private String orderByProperty;
    private String orderByDirection;
    private Integer workStationId;
    private Integer jobOrderId;
    /**
     * Nullable Boolean, so besides true and false it can hold null, a third state separate from
     * false.
     */
    private Boolean erpPushedSuccessfully;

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

    public Integer getWorkStationId() {
        return workStationId;
    }

    public void setWorkStationId(Integer workStationId) {
        this.workStationId = workStationId;
    }

    public Integer getJobOrderId() {
        return jobOrderId;
    }

    public void setJobOrderId(Integer jobOrderId) {
        this.jobOrderId = jobOrderId;
    }

    public Boolean getErpPushedSuccessfully() {
        return erpPushedSuccessfully;
    }

    public void setErpPushedSuccessfully(Boolean erpPushedSuccessfully) {
        this.erpPushedSuccessfully = erpPushedSuccessfully;
    }
}
