package com.bellerel.desktop.config;

import com.bellerel.dto.ResponseStockDetailDto;
import com.bellerel.dto.workstation.component.WorkStationComponentDto;
import java.util.List;

/**
 * A stock (material) of a loaded job order: one it consumes (direction -1) or one it produces
 * (direction 1), with its quantities.
 */
public class JobOrderStock {

    private int jobOrderStockId;
    private int jobOrderId;
    private int stockId;
    private String stockNo;
    private String stockName;
    private Integer stockTypeId;
    private boolean useStock;
    private int direction;
    private String unit;
    private String orderUnit;
    private Double orderQuantityConversionRatio;
    private double quantity;
    private Double cycleProducedRate;
    private double neededQuantity;
    private Double erpRemaningQuantity;
    private Integer roundingDecimalValue;
    private Double currentStockQuantity;
    private Double currentStockReservedQuantity;
    private Double totalSetupQuantity;
    private Double height;
    private Double width;
    private Double plannedHeight;
    private Double plannedWidth;
    private Integer plcLastCounterValue;
    private String defectName;
    private double defectQuantity;
    private double reworkQuantity;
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
    private ResponseStockDetailDto stockDetail;
    private List<WorkStationComponentDto> workStationComponentList;

    public int getJobOrderStockId() {
        return jobOrderStockId;
    }

    public void setJobOrderStockId(int jobOrderStockId) {
        this.jobOrderStockId = jobOrderStockId;
    }

    public void setJobOrderId(int jobOrderId) {
        this.jobOrderId = jobOrderId;
    }

    public int getStockId() {
        return stockId;
    }

    public void setStockId(int stockId) {
        this.stockId = stockId;
    }

    public String getStockNo() {
        return stockNo;
    }

    public void setStockNo(String stockNo) {
        this.stockNo = stockNo;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    /**
     * The stock type; 9 is a stock tracked on pallets by the panel alone.
     */
    public Integer getStockTypeId() {
        return stockTypeId;
    }

    public void setStockTypeId(Integer stockTypeId) {
        this.stockTypeId = stockTypeId;
    }

    public void setUseStock(boolean useStock) {
        this.useStock = useStock;
    }

    /**
     * 1 for a stock the job produces, -1 for one it consumes.
     */
    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getOrderUnit() {
        return orderUnit;
    }

    public void setOrderUnit(String orderUnit) {
        this.orderUnit = orderUnit;
    }

    /**
     * Order unit per stock unit; null or 0 when the stock has no order unit.
     */
    public Double getOrderQuantityConversionRatio() {
        return orderQuantityConversionRatio;
    }

    public void setOrderQuantityConversionRatio(Double orderQuantityConversionRatio) {
        this.orderQuantityConversionRatio = orderQuantityConversionRatio;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    /**
     * How much of the stock one cycle produces (or consumes).
     */
    public Double getCycleProducedRate() {
        return cycleProducedRate;
    }

    public void setCycleProducedRate(Double cycleProducedRate) {
        this.cycleProducedRate = cycleProducedRate;
    }

    public double getNeededQuantity() {
        return neededQuantity;
    }

    public void setNeededQuantity(double neededQuantity) {
        this.neededQuantity = neededQuantity;
    }

    public void setErpRemaningQuantity(Double erpRemaningQuantity) {
        this.erpRemaningQuantity = erpRemaningQuantity;
    }

    public void setRoundingDecimalValue(Integer roundingDecimalValue) {
        this.roundingDecimalValue = roundingDecimalValue;
    }

    public void setCurrentStockQuantity(Double currentStockQuantity) {
        this.currentStockQuantity = currentStockQuantity;
    }

    public void setCurrentStockReservedQuantity(Double currentStockReservedQuantity) {
        this.currentStockReservedQuantity = currentStockReservedQuantity;
    }

    public void setTotalSetupQuantity(Double totalSetupQuantity) {
        this.totalSetupQuantity = totalSetupQuantity;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public void setWidth(Double width) {
        this.width = width;
    }

    public void setPlannedHeight(Double plannedHeight) {
        this.plannedHeight = plannedHeight;
    }

    public void setPlannedWidth(Double plannedWidth) {
        this.plannedWidth = plannedWidth;
    }

    /**
     * The last counter value the PLC reported for the stock.
     */
    public Integer getPlcLastCounterValue() {
        return plcLastCounterValue;
    }

    public void setPlcLastCounterValue(Integer plcLastCounterValue) {
        this.plcLastCounterValue = plcLastCounterValue;
    }

    public void setDefectName(String defectName) {
        this.defectName = defectName;
    }

    /**
     * The scrap quantity of the stock.
     */
    public double getDefectQuantity() {
        return defectQuantity;
    }

    public void setDefectQuantity(double defectQuantity) {
        this.defectQuantity = defectQuantity;
    }

    public double getReworkQuantity() {
        return reworkQuantity;
    }

    public void setReworkQuantity(double reworkQuantity) {
        this.reworkQuantity = reworkQuantity;
    }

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

    public ResponseStockDetailDto getStockDetail() {
        return stockDetail;
    }

    public void setStockDetail(ResponseStockDetailDto stockDetail) {
        this.stockDetail = stockDetail;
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
        if (orderQuantityConversionRatio == null || orderQuantityConversionRatio <= 0) {
            return null;
        }
        return orderQuantityConversionRatio * quantity;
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
        double total = quantity + defectQuantity;
        return total > 0 ? defectQuantity * 100 / total : 0;
    }

    @Override
    public String toString() {
        return "JobOrderStock{stockId=" + stockId + ", stockNo=" + stockNo + ", direction=" + direction
                + ", quantity=" + quantity + "}";
    }
}
