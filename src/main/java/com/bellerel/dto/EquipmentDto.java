/*
 * Holds the settings of one piece of equipment and offers them only through getters. The class
 * declares no setter and no constructor, so none of its own code assigns a field. Every field has
 * a boxed type, so each one reads null when no value was given, and callers must handle that
 * before using it as a primitive.
 */
package com.bellerel.dto;

import com.bellerel.enums.CommunicationProtocolEnum;

import java.io.Serializable;

public class EquipmentDto implements Serializable {

    private Integer equipmentId;
    private String equipmentNo;
    private String equipmentName;
    private Integer maintenanceWorkstationId;
    private String dataSourceUrl;
    /**
     * The three Boolean flags are nullable: using one directly in an if or with ! unboxes it and
     * throws NullPointerException when it is null.
     */
    private Boolean trendCalculationActive;
    private Boolean anomalyDetectionActive;
    private Boolean createAutoMaintenanceOrderNotification;
    /**
     * The per-minute, per-hour and per-shift limits are three separate Integers, and nothing here
     * checks that they are consistent with one another.
     */
    private Integer maxErrorCountInMin;
    private Integer maxErrorCountInHour;
    private Integer maxErrorCountInShift;
    /**
     * No ordering is enforced between minValue and maxValue, or between minThreshold and
     * maxThreshold.
     */
    private Double minValue;
    private Double maxValue;
    private Double minThreshold;
    private Double maxThreshold;
    /**
     * The serial settings are kept as a path plus four nullable Integers, and none of them is
     * validated here.
     */
    private String serialPortPath;
    private Integer serialBaudRate;
    private Integer serialParity;
    private Integer serialDataBits;
    private Integer serialStopBits;
    private CommunicationProtocolEnum protocolType;

    public Integer getEquipmentId() {
        return equipmentId;
    }

    public String getEquipmentNo() {
        return equipmentNo;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public Integer getMaintenanceWorkstationId() {
        return maintenanceWorkstationId;
    }

    public String getDataSourceUrl() {
        return dataSourceUrl;
    }

    public Boolean getTrendCalculationActive() {
        return trendCalculationActive;
    }

    public Boolean getAnomalyDetectionActive() {
        return anomalyDetectionActive;
    }

    public Boolean getCreateAutoMaintenanceOrderNotification() {
        return createAutoMaintenanceOrderNotification;
    }

    /**
     * Returns the Integer as stored, so assigning it to an int when it is null throws
     * NullPointerException.
     */
    public Integer getMaxErrorCountInMin() {
        return maxErrorCountInMin;
    }

    public Integer getMaxErrorCountInHour() {
        return maxErrorCountInHour;
    }

    public Integer getMaxErrorCountInShift() {
        return maxErrorCountInShift;
    }

    public Double getMinValue() {
        return minValue;
    }

    public Double getMaxValue() {
        return maxValue;
    }

    public Double getMinThreshold() {
        return minThreshold;
    }

    public Double getMaxThreshold() {
        return maxThreshold;
    }

    public String getSerialPortPath() {
        return serialPortPath;
    }

    public Integer getSerialBaudRate() {
        return serialBaudRate;
    }

    public Integer getSerialParity() {
        return serialParity;
    }

    public Integer getSerialDataBits() {
        return serialDataBits;
    }

    public Integer getSerialStopBits() {
        return serialStopBits;
    }

    public CommunicationProtocolEnum getProtocolType() {
        return protocolType;
    }
}
