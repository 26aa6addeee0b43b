/*
 * Holds one pallet setting as returned to callers: its id, code and name, quantity bounds, a box
 * limit and four flags. The class has only getters, so no code in it sets any value; the fields
 * stay null or false until filled from outside.
 */
package com.bellerel.dto.pallet.palletsetting;

import java.io.Serializable;

public class ResponsePalletSettingDto implements Serializable {

    /**
     * The quantity bounds are boxed Doubles and may be null, while maxBoxQuantity below is a
     * whole-number Integer.
     */
    private Double maxQuantity;
    private Integer palletSettingId;
    private String palletCode;
    private String palletName;
    private Double minQuantity;
    private Integer maxBoxQuantity;
    /**
     * The four flags are primitive booleans, so an unset flag reads as false, never null.
     */
    private boolean defaultStockPallet;
    private boolean enablePalletSendQuantityActive;
    private boolean skipPalletQuantityGreaterPalletSettingMaxQuantity;
    private boolean skipPalletQuantityLessPalletSettingMinQuantity;

    public Double getMaxQuantity() {
        return maxQuantity;
    }

    public Integer getPalletSettingId() {
        return palletSettingId;
    }

    public String getPalletCode() {
        return palletCode;
    }

    public String getPalletName() {
        return palletName;
    }

    public Double getMinQuantity() {
        return minQuantity;
    }

    public Integer getMaxBoxQuantity() {
        return maxBoxQuantity;
    }

    public boolean getDefaultStockPallet() {
        return defaultStockPallet;
    }

    public boolean getEnablePalletSendQuantityActive() {
        return enablePalletSendQuantityActive;
    }

    public boolean getSkipPalletQuantityGreaterPalletSettingMaxQuantity() {
        return skipPalletQuantityGreaterPalletSettingMaxQuantity;
    }

    public boolean getSkipPalletQuantityLessPalletSettingMinQuantity() {
        return skipPalletQuantityLessPalletSettingMinQuantity;
    }
}
