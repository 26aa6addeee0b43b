package com.bellerel.dto.pallet.palletsetting;

import java.io.Serializable;

public class ResponsePalletSettingDto implements Serializable {

    private Double maxQuantity;

    public Double getMaxQuantity() {
        return maxQuantity;
    }
}
