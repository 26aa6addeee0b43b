/*
 * Holds a single nullable pallet id as a Serializable filter object for pallet logs.
 */
package com.bellerel.dto.pallet.log;

import java.io.Serializable;

public class RequestPalletLogFilterDto implements Serializable {

    private Integer palletId;

    public Integer getPalletId() {
        return palletId;
    }

    public void setPalletId(Integer palletId) {
        this.palletId = palletId;
    }
}
