/*
 * Exposes an equipment category id as a nullable Integer through a getter only, with no setter in
 * the class.
 */
package com.bellerel.dto.equipment.category;

import java.io.Serializable;

public class ResponseEquipmentCategoryDto implements Serializable {

    private Integer equipmentCategoryId;

    public Integer getEquipmentCategoryId() {
        return equipmentCategoryId;
    }
}
