/*
 * Carries one material line to add to a maintenance order: the maintenance material, stock and
 * plant ids, planned and used quantities with their unit, batch, an active flag and the owning
 * order id. It is a plain setter/getter holder with no checks.
 */
package com.bellerel.dto.maintenance.order.component;

import java.io.Serializable;

public class RequestCreateMaintenanceOrderComponentDto implements Serializable {

    private Integer maintenanceMaterialId;
    private Integer stockId;
    private Integer plantId;
    /**
     * quantity and usedQuantity are boxed Doubles that may be null. This class does not compare
     * them or require the used amount to stay within the planned one.
     */
    private Double quantity;
    private Double usedQuantity;
    /**
     * The unit is free text; no conversion against the stock's units happens here.
     */
    private String quantityUnit;
    private String batch;
    /**
     * A primitive boolean, so a value that is never set reads as false. Its getter is named
     * getActive rather than isActive.
     */
    private boolean active;
    /**
     * Id of the order this component belongs to.
     */
    private Integer maintenanceOrderId;

    public Integer getMaintenanceMaterialId() {
        return maintenanceMaterialId;
    }

    public void setMaintenanceMaterialId(Integer maintenanceMaterialId) {
        this.maintenanceMaterialId = maintenanceMaterialId;
    }

    public Integer getStockId() {
        return stockId;
    }

    public void setStockId(Integer stockId) {
        this.stockId = stockId;
    }

    public Integer getPlantId() {
        return plantId;
    }

    public void setPlantId(Integer plantId) {
        this.plantId = plantId;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Double getUsedQuantity() {
        return usedQuantity;
    }

    public void setUsedQuantity(Double usedQuantity) {
        this.usedQuantity = usedQuantity;
    }

    public String getQuantityUnit() {
        return quantityUnit;
    }

    public void setQuantityUnit(String quantityUnit) {
        this.quantityUnit = quantityUnit;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Integer getMaintenanceOrderId() {
        return maintenanceOrderId;
    }

    public void setMaintenanceOrderId(Integer maintenanceOrderId) {
        this.maintenanceOrderId = maintenanceOrderId;
    }
}
