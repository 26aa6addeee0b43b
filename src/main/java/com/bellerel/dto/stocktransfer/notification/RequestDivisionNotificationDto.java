package com.bellerel.dto.stocktransfer.notification;

import java.io.Serializable;

public class RequestDivisionNotificationDto implements Serializable {

    private Integer stockTransferNotificationDetailId;

    public Integer getStockTransferNotificationDetailId() {
        return stockTransferNotificationDetailId;
    }
}
