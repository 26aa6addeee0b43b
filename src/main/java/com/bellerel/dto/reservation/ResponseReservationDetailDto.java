/*
 * Describes one reservation line: material, warehouse, location, batch and barcode as text, three
 * quantities and the latest status, all read through getters only.
 */
package com.bellerel.dto.reservation;

import java.io.Serializable;

public class ResponseReservationDetailDto implements Serializable {

    private String materialNo;
    private String materialName;
    private String warehouseName;
    private String locationNo;
    private String batch;
    private String barcode;
    /**
     * The quantities are primitive doubles, so they are 0.0 rather than null when never filled,
     * and nothing here relates delivered or withdrawn to the requirement.
     */
    private double requirementQuantity;
    private double deliveredQuantity;
    private double withdrawnQuantity;
    /**
     * The status is a free String, not an enum.
     */
    private String latestReservationStatus;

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

    public String getBatch() {
        return batch;
    }

    public String getBarcode() {
        return barcode;
    }

    public double getRequirementQuantity() {
        return requirementQuantity;
    }

    public double getDeliveredQuantity() {
        return deliveredQuantity;
    }

    public double getWithdrawnQuantity() {
        return withdrawnQuantity;
    }

    public String getLatestReservationStatus() {
        return latestReservationStatus;
    }
}
