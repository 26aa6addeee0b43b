package com.bellerel.dto;

import java.io.Serializable;

/**
 * A material a job needs, with the quantity on hand and the quantity needed.
 */
public class StockDto implements Serializable {

    private Integer stockId;
    private String stockNo;
    private String stockName;
    private double quantity;
    private double needed;
    private String baseUnit;

    public Integer getStockId() {
        return stockId;
    }

    public String getStockNo() {
        return stockNo;
    }

    public String getStockName() {
        return stockName;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getNeeded() {
        return needed;
    }

    public String getBaseUnit() {
        return baseUnit;
    }
}
