/*
 * Carries the paging, filtering and sorting values for a pallet list query. These are the page
 * number and size; optional plant, job order, operation and production order ids; a printed flag;
 * a date range; an ERP push flag; and a property and direction to order by. The object only holds
 * these values, and applying them is left to the code that reads it.
 */
package com.bellerel.dto.pallet;

import java.io.Serializable;
import java.util.Date;

public class RequestPalletFilterDto implements Serializable {

    /**
     * pageNumber and pageSize are primitive ints that default to 0; nothing here checks their
     * range, so a zero or negative size is stored as given.
     */
    private int pageNumber;
    private int pageSize;
    /**
     * The filter ids and the two Boolean flags are boxed, so each can be left null, which keeps a
     * missing filter distinct from 0 or false.
     */
    private Integer plantId;
    private Integer jobOrderId;
    private Integer jobOrderOperationId;
    private Boolean printed;
    private Integer prodOrderId;
    /**
     * startDate and finishDate are stored as given and never compared, so a finish date before the
     * start date is kept unchanged.
     */
    private Date startDate;
    private Date finishDate;
    private Boolean erpPalletPushSuccessful;
    /**
     * orderByProperty and orderByDirection are free strings rather than enums, so any text is
     * accepted here.
     */
    private String orderByProperty;
    private String orderByDirection;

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

    public Integer getPlantId() {
        return plantId;
    }

    public void setPlantId(Integer plantId) {
        this.plantId = plantId;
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

    public Boolean getPrinted() {
        return printed;
    }

    public void setPrinted(Boolean printed) {
        this.printed = printed;
    }

    public Integer getProdOrderId() {
        return prodOrderId;
    }

    public void setProdOrderId(Integer prodOrderId) {
        this.prodOrderId = prodOrderId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(Date finishDate) {
        this.finishDate = finishDate;
    }

    public Boolean getErpPalletPushSuccessful() {
        return erpPalletPushSuccessful;
    }

    public void setErpPalletPushSuccessful(Boolean erpPalletPushSuccessful) {
        this.erpPalletPushSuccessful = erpPalletPushSuccessful;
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
}
