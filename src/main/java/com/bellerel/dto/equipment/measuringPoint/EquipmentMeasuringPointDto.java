/*
 * Exposes a measuring point's id, an equipment id and a measurement position through getters only;
 * all three read null unless filled from outside the class.
 */
package com.bellerel.dto.equipment.measuringPoint;

import java.io.Serializable;

public class EquipmentMeasuringPointDto implements Serializable {

    private Integer equipmentMeasuringPointId;
    private Integer equipmentId;
    private String measurementPosition;

    public Integer getEquipmentMeasuringPointId() {
        return equipmentMeasuringPointId;
    }

    public Integer getEquipmentId() {
        return equipmentId;
    }

    public String getMeasurementPosition() {
        return measurementPosition;
    }
}
