/*
 * Holds a material's id, number, name and base unit and two double quantities, with a plain getter
 * and setter for each.
 */
package com.bellerel.dto;

import java.io.Serializable;

/**
 * A material a job needs, with the quantity on hand and the quantity needed.
 */
public class StockDto implements Serializable {

    private Integer stockId;
    private String stockNo;
    private String stockName;
    /**
     * quantity and needed are independent and default to 0.0; no method computes a shortfall, so
     * with quantity 40 and needed 100 a reader must subtract to get the 60 missing, in the single
     * baseUnit the class holds.
     */
    private double quantity;
    private double needed;
    private String baseUnit;

    public Integer getStockId() {
        return stockId;
    }

    public void setStockId(Integer stockId) {
        this.stockId = stockId;
    }

    public String getStockNo() {
        return stockNo;
    }

    public void setStockNo(String stockNo) {
        this.stockNo = stockNo;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getNeeded() {
        return needed;
    }

    public void setNeeded(double needed) {
        this.needed = needed;
    }

    public String getBaseUnit() {
        return baseUnit;
    }

    public void setBaseUnit(String baseUnit) {
        this.baseUnit = baseUnit;
    }
}
