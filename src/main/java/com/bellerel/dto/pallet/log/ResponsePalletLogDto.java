package com.bellerel.dto.pallet.log;

import com.bellerel.dto.pallet.ResponsePalletDto;

import java.io.Serializable;

public class ResponsePalletLogDto implements Serializable {

    private Integer palletLogId;
    private ResponsePalletDto pallet;
    private String barcodeTo;
    private double quantity;

    public Integer getPalletLogId() {
        return palletLogId;
    }

    public ResponsePalletDto getPallet() {
        return pallet;
    }

    public String getBarcodeTo() {
        return barcodeTo;
    }

    public double getQuantity() {
        return quantity;
    }
}
