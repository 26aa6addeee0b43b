/*
 * Holds a stock id, a warehouse id, a barcode string and a quantity, each through a plain getter
 * and setter.
 */
package com.bellerel.dto;

import java.io.Serializable;

public class RequestWareHouseStockCreateDto implements Serializable {

    private Integer stockId;
    private Integer warehouseId;
    private String barcode;
    /**
     * The quantity is a primitive double, so it reads 0.0 when unset and has no sign check here,
     * while both ids may be null.
     */
    private double quantity;

    public Integer getStockId() {
        return stockId;
    }

    public void setStockId(Integer stockId) {
        this.stockId = stockId;
    }

    public Integer getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Integer warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }
}
