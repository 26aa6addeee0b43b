package com.bellerel.desktop.config;

/**
 * A stock (material) of a loaded job order: one it consumes or one it produces.
 */
public class JobOrderStock {

    private int stockId;

    public int getStockId() {
        return stockId;
    }

    public void setStockId(int stockId) {
        this.stockId = stockId;
    }
}
