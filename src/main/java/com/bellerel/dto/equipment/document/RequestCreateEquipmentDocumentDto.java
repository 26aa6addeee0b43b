/*
 * Flat, mutable carrier whose fields are filled and read one by one through plain accessors, with
 * no logic and no checks between fields. It gathers equipment and measuring point ids, a counter
 * reading, workstation, work center, plant and job data, produced stock, shift times, period
 * strings, counts and cycle quantities, and several switches and error count limits. Many fields
 * share names with AIDataDto but not always types, so copying between the two needs care with
 * nulls. Being Serializable, it can pass through Java serialization.
 */
package com.bellerel.dto.equipment.document;

import java.io.Serializable;
import java.util.Date;

/**
 * One measurement document of an equipment, with the workstation, job and shift it was taken in.
 */
public class RequestCreateEquipmentDocumentDto implements Serializable {

    /**
     * Ids held as Integer, such as this one, the measuring point id, employeeId, workStationId,
     * stockId and producedStockId, read null when unset; those held as int read 0.
     */
    private Integer equipmentId;
    private Integer equipmentMeasuringPointId;
    /**
     * equipmentNo and equipmentName are separate Strings beside equipmentId; setting one does not
     * change the others.
     */
    private String equipmentNo;
    private String equipmentName;
    /**
     * A primitive int, so an unset code group header id reads 0 and cannot be null.
     */
    private int equipmentCodeGroupHeaderId;
    /**
     * A Double wrapper, so a missing counter reading is null; unboxing it into a double throws
     * NullPointerException.
     */
    private Double counterReading;
    private Date measurementDate;
    private Integer employeeId;
    /**
     * Integer here, while AIDataDto holds workstationId as an int; boxing from that int always
     * succeeds.
     */
    private Integer workStationId;
    /**
     * The workstation and work center numbers and names are independent Strings beside their ids;
     * no setter keeps them consistent with the ids.
     */
    private String workStationNo;
    private String workStationName;
    private int workCenterId;
    private String workCenterNo;
    private String workCenterName;
    private int plantId;
    private String plantName;
    /**
     * An int here, but AIDataDto keeps jobOrderOperationId as an Integer; passing a null Integer
     * to this setter unboxes it and throws NullPointerException, so a null must be handled before
     * copying.
     */
    private int jobOrderOperationId;
    /**
     * The production state is a free String; no enum or check restricts it.
     */
    private String jobOrderProductionState;
    /**
     * stockId and producedStockId are separate fields, each set on its own; nothing here ties one
     * to the other.
     */
    private Integer stockId;
    private Integer producedStockId;
    private String producedStockNo;
    private String producedStockName;
    /**
     * Both states are Strings, the same type AIDataDto uses for them, so they copy across without
     * conversion.
     */
    private String machineState;
    private String workstationState;
    /**
     * The shift bounds are independent Dates stored by reference; nothing in this class compares
     * them with each other or with measurementDate.
     */
    private Date shiftStartTime;
    private Date shiftFinishTime;
    /**
     * monthYear and year are Strings with no format enforced here, so any text is accepted.
     */
    private String monthYear;
    private String year;
    private String customer;
    /**
     * goodCount is an int and the two cycle quantities are doubles, the same types AIDataDto uses,
     * so they copy across unchanged; a changedCycleQuantity of 1.5 stays 1.5.
     */
    private int goodCount;
    private double changedCycleQuantity;
    private double currentCycleQuantity;
    /**
     * The three switches are Boolean wrappers and can be null as well as true or false; a caller
     * testing one directly in an if must rule out null first, or unboxing throws
     * NullPointerException.
     */
    private Boolean trendCalculationActive;
    private Boolean anomalyDetectionActive;
    private Boolean createAutoMaintenanceOrderNotification;
    /**
     * The three error count limits are Integer wrappers, so each may be null; the class stores
     * each one on its own, with no relation enforced among the minute, hour and shift values.
     */
    private Integer maxErrorCountInMin;
    private Integer maxErrorCountInHour;
    private Integer maxErrorCountInShift;

    public Integer getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(Integer equipmentId) {
        this.equipmentId = equipmentId;
    }

    public Integer getEquipmentMeasuringPointId() {
        return equipmentMeasuringPointId;
    }

    public void setEquipmentMeasuringPointId(Integer equipmentMeasuringPointId) {
        this.equipmentMeasuringPointId = equipmentMeasuringPointId;
    }

    public String getEquipmentNo() {
        return equipmentNo;
    }

    public void setEquipmentNo(String equipmentNo) {
        this.equipmentNo = equipmentNo;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public int getEquipmentCodeGroupHeaderId() {
        return equipmentCodeGroupHeaderId;
    }

    public void setEquipmentCodeGroupHeaderId(int equipmentCodeGroupHeaderId) {
        this.equipmentCodeGroupHeaderId = equipmentCodeGroupHeaderId;
    }

    public Double getCounterReading() {
        return counterReading;
    }

    public void setCounterReading(Double counterReading) {
        this.counterReading = counterReading;
    }

    public Date getMeasurementDate() {
        return measurementDate;
    }

    public void setMeasurementDate(Date measurementDate) {
        this.measurementDate = measurementDate;
    }

    public Integer getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }

    public Integer getWorkStationId() {
        return workStationId;
    }

    public void setWorkStationId(Integer workStationId) {
        this.workStationId = workStationId;
    }

    public String getWorkStationNo() {
        return workStationNo;
    }

    public void setWorkStationNo(String workStationNo) {
        this.workStationNo = workStationNo;
    }

    public String getWorkStationName() {
        return workStationName;
    }

    public void setWorkStationName(String workStationName) {
        this.workStationName = workStationName;
    }

    public int getWorkCenterId() {
        return workCenterId;
    }

    public void setWorkCenterId(int workCenterId) {
        this.workCenterId = workCenterId;
    }

    public String getWorkCenterNo() {
        return workCenterNo;
    }

    public void setWorkCenterNo(String workCenterNo) {
        this.workCenterNo = workCenterNo;
    }

    public String getWorkCenterName() {
        return workCenterName;
    }

    public void setWorkCenterName(String workCenterName) {
        this.workCenterName = workCenterName;
    }

    public int getPlantId() {
        return plantId;
    }

    public void setPlantId(int plantId) {
        this.plantId = plantId;
    }

    public String getPlantName() {
        return plantName;
    }

    public void setPlantName(String plantName) {
        this.plantName = plantName;
    }

    public int getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public void setJobOrderOperationId(int jobOrderOperationId) {
        this.jobOrderOperationId = jobOrderOperationId;
    }

    public String getJobOrderProductionState() {
        return jobOrderProductionState;
    }

    public void setJobOrderProductionState(String jobOrderProductionState) {
        this.jobOrderProductionState = jobOrderProductionState;
    }

    public Integer getStockId() {
        return stockId;
    }

    public void setStockId(Integer stockId) {
        this.stockId = stockId;
    }

    public Integer getProducedStockId() {
        return producedStockId;
    }

    public void setProducedStockId(Integer producedStockId) {
        this.producedStockId = producedStockId;
    }

    public String getProducedStockNo() {
        return producedStockNo;
    }

    public void setProducedStockNo(String producedStockNo) {
        this.producedStockNo = producedStockNo;
    }

    public String getProducedStockName() {
        return producedStockName;
    }

    public void setProducedStockName(String producedStockName) {
        this.producedStockName = producedStockName;
    }

    public String getMachineState() {
        return machineState;
    }

    public void setMachineState(String machineState) {
        this.machineState = machineState;
    }

    public String getWorkstationState() {
        return workstationState;
    }

    public void setWorkstationState(String workstationState) {
        this.workstationState = workstationState;
    }

    public Date getShiftStartTime() {
        return shiftStartTime;
    }

    public void setShiftStartTime(Date shiftStartTime) {
        this.shiftStartTime = shiftStartTime;
    }

    public Date getShiftFinishTime() {
        return shiftFinishTime;
    }

    public void setShiftFinishTime(Date shiftFinishTime) {
        this.shiftFinishTime = shiftFinishTime;
    }

    public String getMonthYear() {
        return monthYear;
    }

    public void setMonthYear(String monthYear) {
        this.monthYear = monthYear;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public int getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(int goodCount) {
        this.goodCount = goodCount;
    }

    public double getChangedCycleQuantity() {
        return changedCycleQuantity;
    }

    public void setChangedCycleQuantity(double changedCycleQuantity) {
        this.changedCycleQuantity = changedCycleQuantity;
    }

    public double getCurrentCycleQuantity() {
        return currentCycleQuantity;
    }

    public void setCurrentCycleQuantity(double currentCycleQuantity) {
        this.currentCycleQuantity = currentCycleQuantity;
    }

    public Boolean getTrendCalculationActive() {
        return trendCalculationActive;
    }

    public void setTrendCalculationActive(Boolean trendCalculationActive) {
        this.trendCalculationActive = trendCalculationActive;
    }

    public Boolean getAnomalyDetectionActive() {
        return anomalyDetectionActive;
    }

    public void setAnomalyDetectionActive(Boolean anomalyDetectionActive) {
        this.anomalyDetectionActive = anomalyDetectionActive;
    }

    public Boolean getCreateAutoMaintenanceOrderNotification() {
        return createAutoMaintenanceOrderNotification;
    }

    public void setCreateAutoMaintenanceOrderNotification(Boolean createAutoMaintenanceOrderNotification) {
        this.createAutoMaintenanceOrderNotification = createAutoMaintenanceOrderNotification;
    }

    public Integer getMaxErrorCountInMin() {
        return maxErrorCountInMin;
    }

    public void setMaxErrorCountInMin(Integer maxErrorCountInMin) {
        this.maxErrorCountInMin = maxErrorCountInMin;
    }

    public Integer getMaxErrorCountInHour() {
        return maxErrorCountInHour;
    }

    public void setMaxErrorCountInHour(Integer maxErrorCountInHour) {
        this.maxErrorCountInHour = maxErrorCountInHour;
    }

    public Integer getMaxErrorCountInShift() {
        return maxErrorCountInShift;
    }

    public void setMaxErrorCountInShift(Integer maxErrorCountInShift) {
        this.maxErrorCountInShift = maxErrorCountInShift;
    }
}
