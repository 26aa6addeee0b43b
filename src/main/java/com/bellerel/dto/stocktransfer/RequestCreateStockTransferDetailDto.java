/*
 * Mutable request line for one stock movement. It names the stock, plant, source and target
 * warehouses, source and target batches, quantity and base unit, and each field has a plain getter
 * and setter with no checks.
 */
package com.bellerel.dto.stocktransfer;

import java.io.Serializable;

public class RequestCreateStockTransferDetailDto implements Serializable {

    private int stockId;
    private int plantId;
    /**
     * Only the source warehouse uses a wrapper type, so it alone can be null. stockId, plantId and
     * wareHouseToId are primitive ints and read 0 when never set.
     */
    private Integer wareHouseFromId;
    private int wareHouseToId;
    private String batchFrom;
    private String batch;
    /**
     * Any double is accepted, including zero or negative values, because no range check happens
     * here.
     */
    private double quantity;
    private String baseUnit;

    public int getStockId() {
        return stockId;
    }

    public void setStockId(int stockId) {
        this.stockId = stockId;
    }

    public int getPlantId() {
        return plantId;
    }

    public void setPlantId(int plantId) {
        this.plantId = plantId;
    }

    public Integer getWareHouseFromId() {
        return wareHouseFromId;
    }

    public void setWareHouseFromId(Integer wareHouseFromId) {
        this.wareHouseFromId = wareHouseFromId;
    }

    public int getWareHouseToId() {
        return wareHouseToId;
    }

    public void setWareHouseToId(int wareHouseToId) {
        this.wareHouseToId = wareHouseToId;
    }

    public String getBatchFrom() {
        return batchFrom;
    }

    public void setBatchFrom(String batchFrom) {
        this.batchFrom = batchFrom;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getBaseUnit() {
        return baseUnit;
    }

    public void setBaseUnit(String baseUnit) {
        this.baseUnit = baseUnit;
    }
}
