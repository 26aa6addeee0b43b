/*
 * A plain mutable holder whose getters and setters have no checks, so values are stored exactly as
 * given, including nulls in the object fields. The int ids read 0 until set, while workstationId
 * is an Integer and stays null until set. The three long durations start at 0.
 */
package com.bellerel.desktop.model;

import java.util.Date;

/**
 * A job order operation as the panel lists it: earlier or unfinished jobs of a workstation.
 * The job lists show the fields as columns, in this order.
 */
public class JobOrderDto2 {

    private int jobOrderId;
    private String orderNo;
    private String stockToProduceNo;
    private String stockToProduceName;
    /**
     * A double, so fractional planned values such as 12.5 are kept as they are.
     */
    private double plannedQuantity;
    /**
     * The three Date fields hold the reference that was passed in. Changing that Date object
     * later, or the one a getter returns, changes this record as well.
     */
    private Date plannedStart;
    private Date actualStart;
    private Date actualFinish;
    private int jobOrderOperationId;
    private String operationName;
    private String description;
    /**
     * An Integer that may be null; assigning it to an int unboxes it and throws
     * NullPointerException when it is null.
     */
    private Integer workstationId;
    /**
     * Three separate values; no method here computes singleTotalDuration from the other two or
     * keeps them consistent.
     */
    private long singleTotalDuration;
    private long singleDuration;
    private long singleSetupDuration;
    /**
     * A String with no format check; it is null until set.
     */
    private String prodOrderRefId;

    public int getJobOrderId() {
        return jobOrderId;
    }

    public void setJobOrderId(int jobOrderId) {
        this.jobOrderId = jobOrderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getStockToProduceNo() {
        return stockToProduceNo;
    }

    public void setStockToProduceNo(String stockToProduceNo) {
        this.stockToProduceNo = stockToProduceNo;
    }

    public String getStockToProduceName() {
        return stockToProduceName;
    }

    public void setStockToProduceName(String stockToProduceName) {
        this.stockToProduceName = stockToProduceName;
    }

    /**
     * The planned cycles.
     */
    public double getPlannedQuantity() {
        return plannedQuantity;
    }

    public void setPlannedQuantity(double plannedQuantity) {
        this.plannedQuantity = plannedQuantity;
    }

    public Date getPlannedStart() {
        return plannedStart;
    }

    public void setPlannedStart(Date plannedStart) {
        this.plannedStart = plannedStart;
    }

    public Date getActualStart() {
        return actualStart;
    }

    public void setActualStart(Date actualStart) {
        this.actualStart = actualStart;
    }

    public Date getActualFinish() {
        return actualFinish;
    }

    public void setActualFinish(Date actualFinish) {
        this.actualFinish = actualFinish;
    }

    public int getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public void setJobOrderOperationId(int jobOrderOperationId) {
        this.jobOrderOperationId = jobOrderOperationId;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getWorkstationId() {
        return workstationId;
    }

    public void setWorkstationId(Integer workstationId) {
        this.workstationId = workstationId;
    }

    public long getSingleTotalDuration() {
        return singleTotalDuration;
    }

    public void setSingleTotalDuration(long singleTotalDuration) {
        this.singleTotalDuration = singleTotalDuration;
    }

    public long getSingleDuration() {
        return singleDuration;
    }

    public void setSingleDuration(long singleDuration) {
        this.singleDuration = singleDuration;
    }

    public long getSingleSetupDuration() {
        return singleSetupDuration;
    }

    public void setSingleSetupDuration(long singleSetupDuration) {
        this.singleSetupDuration = singleSetupDuration;
    }

    public String getProdOrderRefId() {
        return prodOrderRefId;
    }

    public void setProdOrderRefId(String prodOrderRefId) {
        this.prodOrderRefId = prodOrderRefId;
    }
}
