/*
 * Holds seven double quantities for one produced material, split into good, scrap and rework for a
 * running total and for the last shift, plus one pallet quantity for the current shift. Each field
 * has a plain getter and setter with no checks, so negative or fractional values pass through
 * unchanged. Being primitives, all quantities start at 0.0, so a count that was never set reads
 * the same as a real zero.
 */
package com.bellerel.dto;

import java.io.Serializable;

/**
 * The quantities already put on pallets for one produced material, in total and by shift.
 */
public class PalletTotalSentStockCountDto implements Serializable {

    /**
     * Running totals for the three quality classes; the three fields are independent, and nothing
     * here keeps them summing to any other field.
     */
    private double lastTotalGoodQuantity;
    private double lastTotalScrapQuantity;
    private double lastTotalReworkQuantity;
    /**
     * The same three classes for the last shift only; nothing ties these to the running totals
     * above, so the class accepts a last-shift value larger than its total if a caller sets it
     * that way.
     */
    private double totalGoodQuantityByLastShift;
    private double totalScrapQuantityByLastShift;
    private double totalReworkQuantityByLastShift;
    /**
     * The only current-shift figure, and the only one not split by quality class.
     */
    private double totalPalletQuantityByCurrentShift;

    public double getLastTotalGoodQuantity() {
        return lastTotalGoodQuantity;
    }

    public void setLastTotalGoodQuantity(double lastTotalGoodQuantity) {
        this.lastTotalGoodQuantity = lastTotalGoodQuantity;
    }

    public double getLastTotalScrapQuantity() {
        return lastTotalScrapQuantity;
    }

    public void setLastTotalScrapQuantity(double lastTotalScrapQuantity) {
        this.lastTotalScrapQuantity = lastTotalScrapQuantity;
    }

    public double getLastTotalReworkQuantity() {
        return lastTotalReworkQuantity;
    }

    public void setLastTotalReworkQuantity(double lastTotalReworkQuantity) {
        this.lastTotalReworkQuantity = lastTotalReworkQuantity;
    }

    public double getTotalGoodQuantityByLastShift() {
        return totalGoodQuantityByLastShift;
    }

    public void setTotalGoodQuantityByLastShift(double totalGoodQuantityByLastShift) {
        this.totalGoodQuantityByLastShift = totalGoodQuantityByLastShift;
    }

    public double getTotalScrapQuantityByLastShift() {
        return totalScrapQuantityByLastShift;
    }

    public void setTotalScrapQuantityByLastShift(double totalScrapQuantityByLastShift) {
        this.totalScrapQuantityByLastShift = totalScrapQuantityByLastShift;
    }

    public double getTotalReworkQuantityByLastShift() {
        return totalReworkQuantityByLastShift;
    }

    public void setTotalReworkQuantityByLastShift(double totalReworkQuantityByLastShift) {
        this.totalReworkQuantityByLastShift = totalReworkQuantityByLastShift;
    }

    public double getTotalPalletQuantityByCurrentShift() {
        return totalPalletQuantityByCurrentShift;
    }

    public void setTotalPalletQuantityByCurrentShift(double totalPalletQuantityByCurrentShift) {
        this.totalPalletQuantityByCurrentShift = totalPalletQuantityByCurrentShift;
    }
}
