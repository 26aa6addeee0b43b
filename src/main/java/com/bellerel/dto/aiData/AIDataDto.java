package com.bellerel.dto.aiData;

import java.io.Serializable;

/**
 * The AI (analog input) data of one datagram sent to the backend for a workstation.
 */
public class AIDataDto implements Serializable {

    private int goodCount;
    private double changedCycleQuantity;
    private double currentCycleQuantity;

    public int getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(int goodCount) {
        this.goodCount = goodCount;
    }

    public double getChangedCycleQuantity() {
        return changedCycleQuantity;
    }

    public void setChangedCycleQuantity(double changedCycleQuantity) {
        this.changedCycleQuantity = changedCycleQuantity;
    }

    public double getCurrentCycleQuantity() {
        return currentCycleQuantity;
    }

    public void setCurrentCycleQuantity(double currentCycleQuantity) {
        this.currentCycleQuantity = currentCycleQuantity;
    }
}
