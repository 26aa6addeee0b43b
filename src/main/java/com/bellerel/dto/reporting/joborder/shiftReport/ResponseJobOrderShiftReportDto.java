/*
 * Holds the hourly report items and four shift scores, each with a getter and setter.
 */
package com.bellerel.dto.reporting.joborder.shiftReport;

import java.io.Serializable;
import java.util.List;

/**
 * The job order report of a shift: one item per hour, and the shift's OEE with its availability,
 * performance and quality as fractions (0.85 is 85 %).
 */
public class ResponseJobOrderShiftReportDto implements Serializable {

    /**
     * The setter keeps the caller's list reference without a copy; null until set.
     */
    private List<ShiftJobOrderReportItemDto> reportList;
    /**
     * The scores are boxed Doubles and may be null. In the usual OEE definition oee is
     * availability times performance times quality, so 0.9, 0.95 and 0.99 give about 0.846, but
     * nothing in this class computes or enforces that.
     */
    private Double oee;
    private Double availability;
    private Double performance;
    private Double quality;

    public List<ShiftJobOrderReportItemDto> getReportList() {
        return reportList;
    }

    public void setReportList(List<ShiftJobOrderReportItemDto> reportList) {
        this.reportList = reportList;
    }

    public Double getOee() {
        return oee;
    }

    public void setOee(Double oee) {
        this.oee = oee;
    }

    public Double getAvailability() {
        return availability;
    }

    public void setAvailability(Double availability) {
        this.availability = availability;
    }

    public Double getPerformance() {
        return performance;
    }

    public void setPerformance(Double performance) {
        this.performance = performance;
    }

    public Double getQuality() {
        return quality;
    }

    public void setQuality(Double quality) {
        this.quality = quality;
    }
}
