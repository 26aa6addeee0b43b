/*
 * Holds one reprocessing record as a mutable bean, where each getter returns its field and each
 * setter stores its argument with no validation.
 */
package com.bellerel.dto.rework;

import java.io.Serializable;
import java.util.Date;

/**
 * A reprocessing of reworked pieces.
 */
public class ReworkReprocessedDto implements Serializable {

    /**
     * A primitive int, so an unset rework id reads as 0 rather than null, and a caller cannot tell
     * "not set" from a real id of 0.
     */
    private int reworkId;
    /**
     * These Integer ids may stay null, unlike reworkId and employeeId, so check for null before
     * unboxing them.
     */
    private Integer reworkReasonId;
    private Integer jobOrderOperationId;
    private Integer operationId;
    private Integer stockId;
    private int employeeId;
    /**
     * No range check here: a negative, zero or NaN quantity is stored as given, and an unset one
     * reads as 0.0.
     */
    private double quantity;
    private String note;
    /**
     * The Date object is kept by reference, so changing it after setCreateDate also changes what
     * getCreateDate returns.
     */
    private Date createDate;

    public int getReworkId() {
        return reworkId;
    }

    public void setReworkId(int reworkId) {
        this.reworkId = reworkId;
    }

    public Integer getReworkReasonId() {
        return reworkReasonId;
    }

    public void setReworkReasonId(Integer reworkReasonId) {
        this.reworkReasonId = reworkReasonId;
    }

    public Integer getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public void setJobOrderOperationId(Integer jobOrderOperationId) {
        this.jobOrderOperationId = jobOrderOperationId;
    }

    public Integer getOperationId() {
        return operationId;
    }

    public void setOperationId(Integer operationId) {
        this.operationId = operationId;
    }

    public Integer getStockId() {
        return stockId;
    }

    public void setStockId(Integer stockId) {
        this.stockId = stockId;
    }

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
