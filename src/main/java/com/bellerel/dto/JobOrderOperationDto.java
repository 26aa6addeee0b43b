/*
 * Carries one job order operation with its workstation, operation, job order and three material
 * lists. Most fields can only be read through getters. Only workStationId, workStation,
 * prodOrderId and actualCycleDuration have setters, so those four are the only values the rest of
 * the program can change after the object is filled.
 */
package com.bellerel.dto;

import com.bellerel.dto.joborder.JobOrderDto;
import com.bellerel.dto.operation.OperationDto;
import com.bellerel.dto.workstation.WorkStationDto;
import com.bellerel.enums.JobOrderOperationFeedDirectionEnum;
import com.bellerel.enums.JobOrderOperationStatusEnum;
import com.bellerel.enums.JobOrderOperationTypeEnum;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A job order operation as the backend details it.
 */
public class JobOrderOperationDto implements Serializable {

    /**
     * workStationId and workStation are set separately, and nothing keeps this id equal to the id
     * inside the nested WorkStationDto.
     */
    private Integer workStationId;
    private WorkStationDto workStation;
    private Integer jobOrderOperationId;
    private Integer jobOrderId;
    private Integer prodOrderId;
    private Integer operationId;
    private Integer operationOrder;
    private String orderNo;
    private String referenceId;
    private String barcode;
    private String description;
    private String operationName;
    private String operationTaskCode;
    private OperationDto operation;
    private JobOrderDto jobOrder;
    private Integer productTreeOperationId;
    private JobOrderOperationStatusEnum operationStatus;
    /**
     * parent is a nullable Boolean, while panelActive is a primitive boolean that reads false when
     * no value was given.
     */
    private Boolean parent;
    private boolean panelActive;
    private String workStationNo;
    private String workStationName;
    private Integer plannedCycleQuantity;
    private Double dividedQuantity;
    private int actualPerson;
    /**
     * The single durations are primitive longs that default to 0, while maxSingleStandbyDuration
     * and actualCycleDuration are Longs that can be null.
     */
    private long singleDuration;
    private long singleTotalDuration;
    private long singleSetupDuration;
    private Long maxSingleStandbyDuration;
    private Long actualCycleDuration;
    private Date plannedStartTime;
    private Date actualStartTime;
    private Date actualFinishTime;
    private double wastageRate;
    private double stopCostRate;
    private String currency;
    private List<String> inputVariableList;
    /**
     * Each CopyOnWriteArrayList copies its backing array on every write, so iterating over it sees
     * a snapshot and does not throw ConcurrentModificationException when another thread changes
     * the list.
     */
    private CopyOnWriteArrayList<JobOrderStockDto> jobOrderStockProduceList;
    private CopyOnWriteArrayList<JobOrderStockDto> jobOrderStockUseList;
    private CopyOnWriteArrayList<JobOrderStockDto> jobOrderStockAuxList;
    private JobOrderOperationTypeEnum operationType;
    private JobOrderOperationFeedDirectionEnum feedDirection;

    public Integer getWorkStationId() {
        return workStationId;
    }

    /**
     * The setter does not touch workStation, so after it the id and the nested object can
     * disagree.
     */
    public void setWorkStationId(Integer workStationId) {
        this.workStationId = workStationId;
    }

    public WorkStationDto getWorkStation() {
        return workStation;
    }

    public void setWorkStation(WorkStationDto workStation) {
        this.workStation = workStation;
    }

    public Integer getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public Integer getJobOrderId() {
        return jobOrderId;
    }

    public Integer getProdOrderId() {
        return prodOrderId;
    }

    public void setProdOrderId(Integer prodOrderId) {
        this.prodOrderId = prodOrderId;
    }

    public Integer getOperationId() {
        return operationId;
    }

    public Integer getOperationOrder() {
        return operationOrder;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getDescription() {
        return description;
    }

    public String getOperationName() {
        return operationName;
    }

    public String getOperationTaskCode() {
        return operationTaskCode;
    }

    public OperationDto getOperation() {
        return operation;
    }

    public JobOrderDto getJobOrder() {
        return jobOrder;
    }

    public Integer getProductTreeOperationId() {
        return productTreeOperationId;
    }

    public JobOrderOperationStatusEnum getOperationStatus() {
        return operationStatus;
    }

    public Boolean getParent() {
        return parent;
    }

    /**
     * This boolean getter is named getPanelActive rather than isPanelActive.
     */
    public boolean getPanelActive() {
        return panelActive;
    }

    public String getWorkStationNo() {
        return workStationNo;
    }

    public String getWorkStationName() {
        return workStationName;
    }

    public Integer getPlannedCycleQuantity() {
        return plannedCycleQuantity;
    }

    public Double getDividedQuantity() {
        return dividedQuantity;
    }

    public int getActualPerson() {
        return actualPerson;
    }

    public long getSingleDuration() {
        return singleDuration;
    }

    public long getSingleTotalDuration() {
        return singleTotalDuration;
    }

    public long getSingleSetupDuration() {
        return singleSetupDuration;
    }

    public Long getMaxSingleStandbyDuration() {
        return maxSingleStandbyDuration;
    }

    /**
     * This can return null, and unboxing it into a long then throws NullPointerException.
     */
    public Long getActualCycleDuration() {
        return actualCycleDuration;
    }

    /**
     * Passing null is accepted, leaving the duration unset.
     */
    public void setActualCycleDuration(Long actualCycleDuration) {
        this.actualCycleDuration = actualCycleDuration;
    }

    public Date getPlannedStartTime() {
        return plannedStartTime;
    }

    public Date getActualStartTime() {
        return actualStartTime;
    }

    public Date getActualFinishTime() {
        return actualFinishTime;
    }

    public double getWastageRate() {
        return wastageRate;
    }

    public double getStopCostRate() {
        return stopCostRate;
    }

    public String getCurrency() {
        return currency;
    }

    public List<String> getInputVariableList() {
        return inputVariableList;
    }

    /**
     * Returns the held list itself, not a copy, so a caller's adds and removes change this
     * object's list; the result is null if no list was ever stored.
     */
    public CopyOnWriteArrayList<JobOrderStockDto> getJobOrderStockProduceList() {
        return jobOrderStockProduceList;
    }

    public CopyOnWriteArrayList<JobOrderStockDto> getJobOrderStockUseList() {
        return jobOrderStockUseList;
    }

    public CopyOnWriteArrayList<JobOrderStockDto> getJobOrderStockAuxList() {
        return jobOrderStockAuxList;
    }

    public JobOrderOperationTypeEnum getOperationType() {
        return operationType;
    }

    public JobOrderOperationFeedDirectionEnum getFeedDirection() {
        return feedDirection;
    }
}
