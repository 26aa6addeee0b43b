/*
 * Mutable holder for three double totals, good, scrap and rework; each getter and setter pair
 * reads or writes one field, using names with a Total prefix that the fields themselves lack.
 */
package com.bellerel.desktop.model;

public class QuantityTotals {
    private double goodQuantity;
    private double scrapQuantity;
    private double reworkQuantity;

    public double getTotalGoodQuantity() {
        return goodQuantity;
    }

    public void setTotalGoodQuantity(double totalGoodQuantity) {
        this.goodQuantity = totalGoodQuantity;
    }

    public double getTotalScrapQuantity() {
        return scrapQuantity;
    }

    public void setTotalScrapQuantity(double totalScrapQuantity) {
        this.scrapQuantity = totalScrapQuantity;
    }

    public double getTotalReworkQuantity() {
        return reworkQuantity;
    }

    public void setTotalReworkQuantity(double totalReworkQuantity) {
        this.reworkQuantity = totalReworkQuantity;
    }
}
