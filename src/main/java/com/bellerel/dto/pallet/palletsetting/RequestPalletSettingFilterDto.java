/*
 * Carries the filter for looking up pallet settings: a plant id and a default-pallet flag, each
 * with a plain getter and setter.
 */
package com.bellerel.dto.pallet.palletsetting;

import java.io.Serializable;

public class RequestPalletSettingFilterDto implements Serializable {

    private Integer plantId;
    /**
     * A boxed Boolean, so it can be null as well as true or false.
     */
    private Boolean defaultPallet;

    public Integer getPlantId() {
        return plantId;
    }

    public void setPlantId(Integer plantId) {
        this.plantId = plantId;
    }

    public Boolean getDefaultPallet() {
        return defaultPallet;
    }

    public void setDefaultPallet(Boolean defaultPallet) {
        this.defaultPallet = defaultPallet;
    }
}
