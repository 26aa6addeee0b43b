/*
 * Carries one job order operation row: names, numbers, status and type text, a production type
 * enum, a date already rendered as text, a duration, and the ids that link the row to its job
 * order, production order, operation, material and workstation. Every field has a getter, but
 * workstationId is the only one with a setter, so it alone can be changed through the class's
 * methods. Status and job order type are free-text strings, while production type is restricted to
 * ProductionTypeEnum or null.
 */
package com.bellerel.dto;

import com.bellerel.enums.ProductionTypeEnum;

import java.io.Serializable;

/**
 * A job order operation as the load-job list shows it; the fields are the list's columns, in this order.
 */
public class PanelLoadJobOrderOperationDto implements Serializable {

    /**
     * A primitive int, so an absent id reads as 0 rather than null; jobOrderId and prodOrderId
     * below behave the same way.
     */
    private int jobOrderOperationId;
    private String orderNo;
    private String referenceId;
    private String stockToProduceNo;
    private String stockToProduceName;
    private Double plannedNeededQuantity;
    private String operationName;
    private String workstationName;
    private String jobOrderStatus;
    private String workStationNo;
    private String prodRefId;
    private String jobOrderType;
    private ProductionTypeEnum productionType;
    /**
     * Held as a String rather than a date type, so any ordering on this field compares text, not
     * time.
     */
    private String localFormattedDate;
    private String description;
    private long singleTotalDuration;
    private int jobOrderId;
    private int prodOrderId;
    /**
     * These three ids are Integer and may be null, unlike the int ids above.
     */
    private Integer operationId;
    private Integer stockToProduceId;
    private Integer workstationId;

    public int getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getStockToProduceNo() {
        return stockToProduceNo;
    }

    public String getStockToProduceName() {
        return stockToProduceName;
    }

    public Double getPlannedNeededQuantity() {
        return plannedNeededQuantity;
    }

    public String getOperationName() {
        return operationName;
    }

    public String getWorkstationName() {
        return workstationName;
    }

    public String getJobOrderStatus() {
        return jobOrderStatus;
    }

    public String getWorkStationNo() {
        return workStationNo;
    }

    public String getProdRefId() {
        return prodRefId;
    }

    public String getJobOrderType() {
        return jobOrderType;
    }

    public ProductionTypeEnum getProductionType() {
        return productionType;
    }

    public String getLocalFormattedDate() {
        return localFormattedDate;
    }

    public String getDescription() {
        return description;
    }

    public long getSingleTotalDuration() {
        return singleTotalDuration;
    }

    public int getJobOrderId() {
        return jobOrderId;
    }

    public int getProdOrderId() {
        return prodOrderId;
    }

    public Integer getOperationId() {
        return operationId;
    }

    public Integer getStockToProduceId() {
        return stockToProduceId;
    }

    public Integer getWorkstationId() {
        return workstationId;
    }

    public void setWorkstationId(Integer workstationId) {
        this.workstationId = workstationId;
    }
}
