/*
 * Holds a workstation's unit price and cost as doubles, next to the two labels that name their
 * units, each with a plain getter and setter.
 */
package com.bellerel.dto;

import java.io.Serializable;

/**
 * The energy cost of a workstation with its units, as the websocket data carries it.
 */
public class PowerDataStreamDto implements Serializable {

    /**
     * No method here derives cost from unitPrice; the two are set independently, and both start at
     * 0.0.
     */
    private double unitPrice;
    private double cost;
    private String powerCostUnit;
    private String energyConsumptionUnit;

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public String getPowerCostUnit() {
        return powerCostUnit;
    }

    public void setPowerCostUnit(String powerCostUnit) {
        this.powerCostUnit = powerCostUnit;
    }

    public String getEnergyConsumptionUnit() {
        return energyConsumptionUnit;
    }

    public void setEnergyConsumptionUnit(String energyConsumptionUnit) {
        this.energyConsumptionUnit = energyConsumptionUnit;
    }
}
