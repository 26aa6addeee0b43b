/*
 * Read-only view of one material line of a maintenance order, with the stock as a nested detail
 * object instead of an id.
 */
package com.bellerel.dto.maintenance.order.component;

import com.bellerel.dto.ResponseStockDetailDto;

import java.io.Serializable;

public class ResponseMaintenanceOrderComponentDto implements Serializable {

    private Integer maintenanceMaterialId;
    private ResponseStockDetailDto stock;
    /**
     * Planned and used quantities are boxed Doubles that may be null, and both are in
     * quantityUnit.
     */
    private Double quantity;
    private Double usedQuantity;
    private String quantityUnit;
    private String batch;

    public Integer getMaintenanceMaterialId() {
        return maintenanceMaterialId;
    }

    public ResponseStockDetailDto getStock() {
        return stock;
    }

    public Double getQuantity() {
        return quantity;
    }

    public Double getUsedQuantity() {
        return usedQuantity;
    }

    public String getQuantityUnit() {
        return quantityUnit;
    }

    public String getBatch() {
        return batch;
    }
}
