/*
 * Request naming one stock transfer notification detail by id, together with a quantity, as two
 * plain properties.
 */
package com.bellerel.dto.stocktransfer.notification;

import java.io.Serializable;

public class RequestDivisionNotificationDto implements Serializable {

    private Integer stockTransferNotificationDetailId;
    /**
     * Primitive double, so an unset quantity reads 0.0 rather than null.
     */
    private double quantity;

    public Integer getStockTransferNotificationDetailId() {
        return stockTransferNotificationDetailId;
    }

    public void setStockTransferNotificationDetailId(Integer stockTransferNotificationDetailId) {
        this.stockTransferNotificationDetailId = stockTransferNotificationDetailId;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }
}
