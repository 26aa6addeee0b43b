/*
 * Describes one stock pallet by its serial number, with its own quantity limits, per-box quantity
 * and weight limits, and the pallet setting it refers to, nested as a ResponsePalletSettingDto.
 * The class offers only getters.
 */
package com.bellerel.dto.pallet.stockpallet;

import com.bellerel.dto.pallet.palletsetting.ResponsePalletSettingDto;

import java.io.Serializable;

public class ResponseStockPalletDto implements Serializable {

    private String palletSerialNo;
    /**
     * These min and max quantities are fields of the pallet itself and are separate from the
     * nested setting's min and max quantity, so both can be read side by side.
     */
    private Double minQuantity;
    private Double maxQuantity;
    private Double minQuantityInsideBox;
    private Double maxQuantityInsideBox;
    /**
     * A Double here, while ResponsePalletSettingDto holds its maxBoxQuantity as an Integer.
     */
    private Double maxBoxQuantity;
    private Double maxWeightInsideBox;
    private Double packageWeightInsideBox;
    /**
     * May be null, so a caller must check it before reading its fields.
     */
    private ResponsePalletSettingDto palletSetting;

    public String getPalletSerialNo() {
        return palletSerialNo;
    }

    public Double getMinQuantity() {
        return minQuantity;
    }

    public Double getMaxQuantity() {
        return maxQuantity;
    }

    public Double getMinQuantityInsideBox() {
        return minQuantityInsideBox;
    }

    public Double getMaxQuantityInsideBox() {
        return maxQuantityInsideBox;
    }

    public Double getMaxBoxQuantity() {
        return maxBoxQuantity;
    }

    public Double getMaxWeightInsideBox() {
        return maxWeightInsideBox;
    }

    public Double getPackageWeightInsideBox() {
        return packageWeightInsideBox;
    }

    public ResponsePalletSettingDto getPalletSetting() {
        return palletSetting;
    }
}
