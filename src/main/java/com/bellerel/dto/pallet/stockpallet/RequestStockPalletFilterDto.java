/*
 * Carries a paged filter for stock pallets: a page number and size, plus an optional stock id and
 * pallet setting id.
 */
package com.bellerel.dto.pallet.stockpallet;

import java.io.Serializable;

public class RequestStockPalletFilterDto implements Serializable {

    /**
     * Primitive ints default to 0, so an unset page number or size reads as 0.
     */
    private int pageNumber;
    private int pageSize;
    /**
     * Boxed Integers, so either filter can be null, for example when a caller sets only the other
     * one.
     */
    private Integer stockId;
    private Integer palletSettingId;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getStockId() {
        return stockId;
    }

    public void setStockId(Integer stockId) {
        this.stockId = stockId;
    }

    public Integer getPalletSettingId() {
        return palletSettingId;
    }

    public void setPalletSettingId(Integer palletSettingId) {
        this.palletSettingId = palletSettingId;
    }
}
