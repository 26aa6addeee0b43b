/*
 * Carries one component line as a plain holder with getters and setters and no checks. It records
 * the workstation component and stock the line comes from, an optional stock reservation, its
 * barcode, batch and location, the quantity with quantity and dimension units, the stock left, a
 * direction number and an active flag.
 */
package com.bellerel.dto.pallet.log.component;

import java.io.Serializable;

/**
 * A component consumed by a pallet log, taken from a workstation component.
 */
public class RequestCreatePalletLogComponentDto implements Serializable {

    /**
     * workstationComponentId and stockReservationId are boxed and may be null, while stockId is a
     * primitive int that reads 0 when never set.
     */
    private Integer workstationComponentId;
    private int stockId;
    private Integer stockReservationId;
    private String barcode;
    private String batch;
    private String locationNo;
    /**
     * quantity and leftStockAmount are independent doubles; nothing here subtracts one from the
     * other or checks that the left amount is not negative.
     */
    private double quantity;
    private String quantityUnit;
    private String dimensionUnit;
    private double leftStockAmount;
    /**
     * direction is a bare int with no enum or range check, so any value, including 0 when unset,
     * is stored as is.
     */
    private int direction;
    private boolean active;

    public Integer getWorkstationComponentId() {
        return workstationComponentId;
    }

    public void setWorkstationComponentId(Integer workstationComponentId) {
        this.workstationComponentId = workstationComponentId;
    }

    public int getStockId() {
        return stockId;
    }

    public void setStockId(int stockId) {
        this.stockId = stockId;
    }

    public Integer getStockReservationId() {
        return stockReservationId;
    }

    public void setStockReservationId(Integer stockReservationId) {
        this.stockReservationId = stockReservationId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getLocationNo() {
        return locationNo;
    }

    public void setLocationNo(String locationNo) {
        this.locationNo = locationNo;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getQuantityUnit() {
        return quantityUnit;
    }

    public void setQuantityUnit(String quantityUnit) {
        this.quantityUnit = quantityUnit;
    }

    public String getDimensionUnit() {
        return dimensionUnit;
    }

    public void setDimensionUnit(String dimensionUnit) {
        this.dimensionUnit = dimensionUnit;
    }

    public double getLeftStockAmount() {
        return leftStockAmount;
    }

    public void setLeftStockAmount(double leftStockAmount) {
        this.leftStockAmount = leftStockAmount;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Because the field is a primitive boolean, this returns false when the setter was never
     * called.
     */
    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
