/*
 * Exposes an equipment abc indicator's nullable id and its description through getters only; the
 * class has no setters.
 */
package com.bellerel.dto.equipment.abcIndicatory;

import java.io.Serializable;

public class ResponseEquipmentAbcIndicatorDto implements Serializable {

    private Integer equipmentAbcIndicatorId;
    private String equipmentAbcIndicatorDescription;

    public Integer getEquipmentAbcIndicatorId() {
        return equipmentAbcIndicatorId;
    }

    public String getEquipmentAbcIndicatorDescription() {
        return equipmentAbcIndicatorDescription;
    }
}
