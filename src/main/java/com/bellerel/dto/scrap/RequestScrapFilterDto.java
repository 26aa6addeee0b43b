/*
 * Holds paging, sort and optional filter values for a scrap list query, each passed through an
 * unchecked getter and setter.
 */
package com.bellerel.dto.scrap;

import java.io.Serializable;

public class RequestScrapFilterDto implements Serializable {

    /**
     * Primitive ints default to 0, so an unset page number or page size reads as 0, and nothing in
     * this class bounds either value.
     */
    private int pageNumber;
    private int pageSize;
    /**
     * Sort property and direction are free strings, and nothing here limits them to known names or
     * directions.
     */
    private String orderByProperty;
    private String orderByDirection;
    /**
     * These Integer filters are nullable, so a missing id stays null instead of becoming 0.
     */
    private Integer scrapId;
    private Integer jobOrderId;
    private Integer jobOrderOperationId;
    private Integer materialId;
    /**
     * Free-form type text, with no fixed set of values in this class.
     */
    private String type;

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

    public Integer getScrapId() {
        return scrapId;
    }

    public void setScrapId(Integer scrapId) {
        this.scrapId = scrapId;
    }

    public Integer getJobOrderId() {
        return jobOrderId;
    }

    public void setJobOrderId(Integer jobOrderId) {
        this.jobOrderId = jobOrderId;
    }

    public Integer getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public void setJobOrderOperationId(Integer jobOrderOperationId) {
        this.jobOrderOperationId = jobOrderOperationId;
    }

    public Integer getMaterialId() {
        return materialId;
    }

    public void setMaterialId(Integer materialId) {
        this.materialId = materialId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
