/*
 * Read-only carrier for one stock record: material id, number and name, warehouse name, location
 * number, barcode and quantity, all exposed through getters only. No setter or constructor assigns
 * the fields, so they stay null or 0.0 unless something outside the class fills them, for example
 * by reflection.
 */
package com.bellerel.dto.stock;

import java.io.Serializable;

public class ResponseStockTrackingDto implements Serializable {

    private Integer materialId;
    private String materialNo;
    private String materialName;
    private String warehouseName;
    private String locationNo;
    private String barcode;
    private double quantity;

    public Integer getMaterialId() {
        return materialId;
    }

    public String getMaterialNo() {
        return materialNo;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public String getLocationNo() {
        return locationNo;
    }

    public String getBarcode() {
        return barcode;
    }

    public double getQuantity() {
        return quantity;
    }
}
