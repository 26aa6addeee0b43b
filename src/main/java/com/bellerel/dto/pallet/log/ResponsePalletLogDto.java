/*
 * Holds one pallet log as read back, with getters only: its id, barcode, quantity, creation date,
 * location and basket code, plus both the pallet id and the full pallet object.
 */
package com.bellerel.dto.pallet.log;

import com.bellerel.dto.pallet.ResponsePalletDto;

import java.io.Serializable;
import java.util.Date;

public class ResponsePalletLogDto implements Serializable {

    private Integer palletLogId;
    /**
     * Refers to a ResponsePalletDto, which in turn holds a list of these logs, so the two types
     * can point at each other; palletId is a separate field, and nothing keeps it equal to the
     * pallet's own id.
     */
    private ResponsePalletDto pallet;
    private String barcodeTo;
    private double quantity;
    private Integer palletId;
    private Date createDate;
    private String location;
    private String basketCode;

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

    public Integer getPalletId() {
        return palletId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public String getLocation() {
        return location;
    }

    public String getBasketCode() {
        return basketCode;
    }
}
