/*
 * Holds one stock's identity, scrap percentages, default template, base unit and list of unit
 * measures, weight and tolerance values, two boolean switches, and a warning lead time. Setters
 * exist only for the two scrap percentages, so those two alone can be changed through the class's
 * methods. The unit measure list getter returns the stored list itself, so changes made to it show
 * up here.
 */
package com.bellerel.dto;

import com.bellerel.dto.cms.ResponseCMSDto;
import com.bellerel.dto.material.StockUnitMeasureDto;

import java.io.Serializable;
import java.util.List;

public class ResponseStockDetailDto implements Serializable {

    private Integer stockId;
    private String stockNo;
    private String stockName;
    /**
     * Both percentages are nullable Doubles, unlike the primitive weight and tolerances below,
     * which read 0.0 when unset.
     */
    private Double ytdScrapPercentage;
    private Double techScrapPercentage;
    private ResponseCMSDto defaultTemplate;
    private String baseUnit;
    private List<StockUnitMeasureDto> stockUnitMeasureList;
    private double netWeight;
    /**
     * Min and max tolerance are separate doubles, with no check here that min is not above max.
     */
    private double minTolerance;
    private double maxTolerance;
    private boolean calculatePalletLogQuantityViaSensor;
    private boolean mainComponent;
    private Long warnOperatorBeforeComponentFinish;

    public Integer getStockId() {
        return stockId;
    }

    public String getStockNo() {
        return stockNo;
    }

    public String getStockName() {
        return stockName;
    }

    public Double getYtdScrapPercentage() {
        return ytdScrapPercentage;
    }

    public void setYtdScrapPercentage(Double ytdScrapPercentage) {
        this.ytdScrapPercentage = ytdScrapPercentage;
    }

    public Double getTechScrapPercentage() {
        return techScrapPercentage;
    }

    public void setTechScrapPercentage(Double techScrapPercentage) {
        this.techScrapPercentage = techScrapPercentage;
    }

    public ResponseCMSDto getDefaultTemplate() {
        return defaultTemplate;
    }

    public String getBaseUnit() {
        return baseUnit;
    }

    public List<StockUnitMeasureDto> getStockUnitMeasureList() {
        return stockUnitMeasureList;
    }

    public double getNetWeight() {
        return netWeight;
    }

    public double getMinTolerance() {
        return minTolerance;
    }

    public double getMaxTolerance() {
        return maxTolerance;
    }

    public boolean getCalculatePalletLogQuantityViaSensor() {
        return calculatePalletLogQuantityViaSensor;
    }

    public boolean getMainComponent() {
        return mainComponent;
    }

    /**
     * How long before the stock's components at the workstation run out the operator is warned, in
     * the unit of the job's single cycle duration; null or 0 for no warning.
     */
    public Long getWarnOperatorBeforeComponentFinish() {
        return warnOperatorBeforeComponentFinish;
    }
}
