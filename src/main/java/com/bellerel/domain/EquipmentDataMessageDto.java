/*
 * Holds one equipment reading as a mutable bean: the equipment's id, number and name, four
 * nullable limits, and the measured value with its time. Only currentValue is a primitive, so it
 * reads as 0.0 when it was never set, while the limits and the id stay null until a setter or JSON
 * gives them a value.
 */
package com.bellerel.domain;

import java.util.Date;

/**
 * One reading of an equipment (sensor) with its limits.
 */
public class EquipmentDataMessageDto {

    private Integer equipmentId;
    private String equipmentNo;
    private String equipmentName;
    /**
     * The limits are boxed Doubles, so an unset limit is null and can be told apart from a limit
     * of zero; unboxing a null limit in arithmetic throws NullPointerException.
     */
    private Double minValue;
    private Double maxValue;
    private Double minThreshold;
    private Double maxThreshold;
    private double currentValue;
    /**
     * java.util.Date is mutable, and the getter returns this very object, so changing it changes
     * this reading's time.
     */
    private Date recordDate;

    public Integer getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(Integer equipmentId) {
        this.equipmentId = equipmentId;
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

    public Double getMinValue() {
        return minValue;
    }

    public void setMinValue(Double minValue) {
        this.minValue = minValue;
    }

    public Double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Double maxValue) {
        this.maxValue = maxValue;
    }

    public Double getMinThreshold() {
        return minThreshold;
    }

    public void setMinThreshold(Double minThreshold) {
        this.minThreshold = minThreshold;
    }

    public Double getMaxThreshold() {
        return maxThreshold;
    }

    public void setMaxThreshold(Double maxThreshold) {
        this.maxThreshold = maxThreshold;
    }

    public double getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(double currentValue) {
        this.currentValue = currentValue;
    }

    public Date getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(Date recordDate) {
        this.recordDate = recordDate;
    }
}
