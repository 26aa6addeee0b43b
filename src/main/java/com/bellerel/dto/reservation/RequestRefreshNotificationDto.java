/*
 * Names what a notification refresh concerns: a production order, a job order, a maintenance
 * order, a barcode, or any mix of these.
 */
package com.bellerel.dto.reservation;

import java.io.Serializable;

public class RequestRefreshNotificationDto implements Serializable {

    /**
     * All three ids are boxed Integers, so each can be null when the request does not concern that
     * kind of order.
     */
    private Integer prodOrderId;
    private Integer jobOrderId;
    private Integer maintenanceOrderId;
    /**
     * Null unless set.
     */
    private String barcode;

    public Integer getProdOrderId() {
        return prodOrderId;
    }

    public void setProdOrderId(Integer prodOrderId) {
        this.prodOrderId = prodOrderId;
    }

    public Integer getJobOrderId() {
        return jobOrderId;
    }

    public void setJobOrderId(Integer jobOrderId) {
        this.jobOrderId = jobOrderId;
    }

    public Integer getMaintenanceOrderId() {
        return maintenanceOrderId;
    }

    public void setMaintenanceOrderId(Integer maintenanceOrderId) {
        this.maintenanceOrderId = maintenanceOrderId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
