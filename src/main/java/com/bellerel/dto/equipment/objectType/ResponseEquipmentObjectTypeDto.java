/*
 * Exposes an equipment object type id as a nullable Integer through a getter only, with no setter.
 */
package com.bellerel.dto.equipment.objectType;

import java.io.Serializable;

public class ResponseEquipmentObjectTypeDto implements Serializable {

    private Integer equipmentObjectTypeId;

    public Integer getEquipmentObjectTypeId() {
        return equipmentObjectTypeId;
    }
}
