package com.bellerel.desktop.config;

import com.bellerel.dto.JobOrderStockDto;
import com.bellerel.dto.workstation.component.WorkStationComponentDto;
import java.util.List;

/**
 * A stock (material) of a loaded job order: one it consumes (direction -1) or one it produces
 * (direction 1), with its quantities: the backend's JobOrderStockDto and what the panel counts.
 */
public class JobOrderStock extends JobOrderStockDto {

    private double operatorEnteredQuantity;
    private Double techScrapPercentage;
    private Double ytdScrapPercentage;
    private double totalPalletSentQuantity;
    private double lastTotalGoodQuantity;
    private double lastTotalScrapQuantity;
    private double lastTotalReworkQuantity;
    private double totalGoodQuantityByLastShift;
    private double totalScrapQuantityByLastShift;
    private double totalReworkQuantityByLastShift;
    private double totalPalletQuantityByCurrentShift;
    private List<WorkStationComponentDto> workStationComponentList;
    private double userEnteredValue;
    private double usedForPalletLogQuantity;
    private double pushedOnPalletLogCount;

    public void setOperatorEnteredQuantity(double operatorEnteredQuantity) {
        this.operatorEnteredQuantity = operatorEnteredQuantity;
    }

    public void setTechScrapPercentage(Double techScrapPercentage) {
        this.techScrapPercentage = techScrapPercentage;
    }

    public void setYtdScrapPercentage(Double ytdScrapPercentage) {
        this.ytdScrapPercentage = ytdScrapPercentage;
    }

    /**
     * The quantity already sent on pallets.
     */
    public double getTotalPalletSentQuantity() {
        return totalPalletSentQuantity;
    }

    public void setTotalPalletSentQuantity(double totalPalletSentQuantity) {
        this.totalPalletSentQuantity = totalPalletSentQuantity;
    }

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

    public void setTotalPalletQuantityByCurrentShift(double totalPalletQuantityByCurrentShift) {
        this.totalPalletQuantityByCurrentShift = totalPalletQuantityByCurrentShift;
    }

    /**
     * The consumption the operator entered for the pallet log being made.
     */
    public double getUserEnteredValue() {
        return userEnteredValue;
    }

    public void setUserEnteredValue(double userEnteredValue) {
        this.userEnteredValue = userEnteredValue;
    }

    /**
     * The consumption already put on pallet logs.
     */
    public double getUsedForPalletLogQuantity() {
        return usedForPalletLogQuantity;
    }

    public void setUsedForPalletLogQuantity(double usedForPalletLogQuantity) {
        this.usedForPalletLogQuantity = usedForPalletLogQuantity;
    }

    /**
     * The used total from before the last pallet log.
     */
    public void setPushedOnPalletLogCount(double pushedOnPalletLogCount) {
        this.pushedOnPalletLogCount = pushedOnPalletLogCount;
    }

    /**
     * The components of the stock lying at the workstation.
     */
    public List<WorkStationComponentDto> getWorkStationComponentList() {
        return workStationComponentList;
    }

    public void setWorkStationComponentList(List<WorkStationComponentDto> workStationComponentList) {
        this.workStationComponentList = workStationComponentList;
    }

    /**
     * The produced quantity in the order unit; null when the stock has no order unit.
     */
    public Double getOrderQuantity() {
        Double ratio = getOrderQuantityConversionRatio();
        if (ratio == null || ratio <= 0 || getQuantity() == null) {
            return null;
        }
        return ratio * getQuantity();
    }

    /**
     * What is left at the workstation of the stock's active components.
     */
    public double getBufferQuantity() {
        if (workStationComponentList == null) {
            return 0;
        }
        return workStationComponentList.stream().filter(WorkStationComponentDto::isActive)
                .mapToDouble(component -> component.getQuantity() - component.getTotalUsedQuantity()).sum();
    }

    /**
     * The component in use: the first active one; null when none is.
     */
    public WorkStationComponentDto getCurrentWsComponent() {
        if (workStationComponentList == null) {
            return null;
        }
        return workStationComponentList.stream().filter(WorkStationComponentDto::isActive).findFirst().orElse(null);
    }

    /**
     * The share of scrap in what the job made of the stock, in percent: 2 scrap beside 98 good is
     * 2.0; 0 before anything was made.
     */
    public double getScrapPercentage() {
        double good = getQuantity() == null ? 0 : getQuantity();
        double scrap = getDefectQuantity() == null ? 0 : getDefectQuantity();
        double total = good + scrap;
        return total > 0 ? scrap * 100 / total : 0;
    }

    @Override
    public String toString() {
        return "JobOrderStock{stockId=" + getStockId() + ", stockNo=" + getStockNo() + ", direction=" + getDirection()
                + ", quantity=" + getQuantity() + "}";
    }
}
