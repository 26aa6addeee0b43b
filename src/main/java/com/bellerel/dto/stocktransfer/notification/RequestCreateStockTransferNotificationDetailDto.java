/*
 * Request line for creating one stock transfer notification detail. It holds plant, stock and
 * previous stock ids, item number, source and target warehouses, barcode, quantity, a defected
 * flag and base unit, each behind a plain getter and setter.
 */
package com.bellerel.dto.stocktransfer.notification;

import java.io.Serializable;

public class RequestCreateStockTransferNotificationDetailDto implements Serializable {

    private Integer plantId;
    private Integer stockId;
    /**
     * All ids here are Integer, so any of them may be null. previousStockId is stored alongside
     * stockId, and this class enforces no link between the two.
     */
    private Integer previousStockId;
    private Integer itemNo;
    private Integer wareHouseFromId;
    private Integer wareHouseToId;
    private String barcode;
    /**
     * Quantity defaults to 0.0 and accepts any double without checks.
     */
    private double quantity;
    /**
     * Primitive flag that reads false when never set, so a missing value and an explicit false
     * look the same.
     */
    private boolean defected;
    private String baseUnit;

    public Integer getPlantId() {
        return plantId;
    }

    public void setPlantId(Integer plantId) {
        this.plantId = plantId;
    }

    public Integer getStockId() {
        return stockId;
    }

    public void setStockId(Integer stockId) {
        this.stockId = stockId;
    }

    public Integer getPreviousStockId() {
        return previousStockId;
    }

    public void setPreviousStockId(Integer previousStockId) {
        this.previousStockId = previousStockId;
    }

    public Integer getItemNo() {
        return itemNo;
    }

    public void setItemNo(Integer itemNo) {
        this.itemNo = itemNo;
    }

    public Integer getWareHouseFromId() {
        return wareHouseFromId;
    }

    public void setWareHouseFromId(Integer wareHouseFromId) {
        this.wareHouseFromId = wareHouseFromId;
    }

    public Integer getWareHouseToId() {
        return wareHouseToId;
    }

    public void setWareHouseToId(Integer wareHouseToId) {
        this.wareHouseToId = wareHouseToId;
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

    public boolean isDefected() {
        return defected;
    }

    public void setDefected(boolean defected) {
        this.defected = defected;
    }

    public String getBaseUnit() {
        return baseUnit;
    }

    public void setBaseUnit(String baseUnit) {
        this.baseUnit = baseUnit;
    }
}
