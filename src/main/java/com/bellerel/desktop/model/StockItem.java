/*
 * Holds one stock line of the transfer list: material name, batch, quantity with its unit, and the
 * stock, location and barcode numbers, stored as set without checks or conversion.
 */
package com.bellerel.desktop.model;

/**
 * A stock (material, in a batch) as the stock transfer list shows it; the list shows the fields as
 * columns.
 */
public class StockItem {

    /**
     * Primitive id, so it reads 0 until set, and any int is accepted.
     */
    private int stockId;
    private String stockName;
    private String batch;
    /**
     * A double shown next to unit; nothing here converts it between units.
     */
    private double quantity;
    private String unit;
    private String stockNo;
    private String locationNo;
    private String barcode;

    public int getStockId() {
        return stockId;
    }

    public void setStockId(int stockId) {
        this.stockId = stockId;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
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
        // Zero and negative quantities are stored as given.
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setStockNo(String stockNo) {
        this.stockNo = stockNo;
    }

    public void setLocationNo(String locationNo) {
        this.locationNo = locationNo;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
