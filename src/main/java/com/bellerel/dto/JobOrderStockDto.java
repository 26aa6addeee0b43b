/*
 * Holds one material line of a job order operation, with a getter and a setter for each field. The
 * setters store values as given and check nothing. Reported amounts, planned sizes and stock
 * levels sit side by side as independent fields, and no method here derives one from another. Most
 * amounts are boxed Doubles, so each one can be null and must be checked before arithmetic.
 */
package com.bellerel.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A material of a job order operation: one it produces, consumes or uses as an auxiliary, with its planned and reported quantities.
 */
public class JobOrderStockDto implements Serializable {

    /**
     * jobOrderStockId, jobOrderId and stockId are primitive ints that read 0 when unset, whereas
     * jobOrderOperationId is an Integer that can be null.
     */
    private int jobOrderStockId;
    private int jobOrderId;
    private Integer jobOrderOperationId;
    private int stockId;
    private String stockNo;
    private String stockName;
    private Integer stockTypeId;
    /**
     * useStock is a primitive boolean, so it reads false unless it is set.
     */
    private boolean useStock;
    private Double quantity;
    private Double neededQuantity;
    private Double cycleProducedRate;
    /**
     * The field keeps the spelling erpRemaningQuantity, and its getter and setter use the same
     * spelling.
     */
    private Double erpRemaningQuantity;
    private Integer roundingDecimalValue;
    private Integer direction;
    /**
     * This ratio is stored beside unit and orderUnit, but no method here converts a quantity
     * between them.
     */
    private Double orderQuantityConversionRatio;
    private String unit;
    private String orderUnit;
    private Double currentStockQuantity;
    private Double currentStockReservedQuantity;
    private String defectName;
    private Double defectQuantity;
    private Double reworkQuantity;
    private Double totalSetupQuantity;
    /**
     * The actual sizes height and width and the planned sizes plannedHeight and plannedWidth are
     * separate fields, and nothing compares or copies one pair into the other.
     */
    private Double height;
    private Double width;
    private Double plannedHeight;
    private Double plannedWidth;
    private Double plcLastCounterValue;
    /**
     * Typed as List of Object and Object, these two fields accept any element or value type, and
     * the compiler checks nothing about what they hold.
     */
    private List<Object> requestJobOrderComponentFeatureList;
    private Object responseComponentFeature;
    /**
     * stock and stockDetail have the same type but separate setters, so they can refer to
     * different objects or to the same one.
     */
    private ResponseStockDetailDto stock;
    private ResponseStockDetailDto stockDetail;

    public int getJobOrderStockId() {
        return jobOrderStockId;
    }

    public void setJobOrderStockId(int jobOrderStockId) {
        this.jobOrderStockId = jobOrderStockId;
    }

    public int getJobOrderId() {
        return jobOrderId;
    }

    public void setJobOrderId(int jobOrderId) {
        this.jobOrderId = jobOrderId;
    }

    /**
     * Returns the Integer as stored, so callers comparing it or unboxing it must handle null
     * first.
     */
    public Integer getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public void setJobOrderOperationId(Integer jobOrderOperationId) {
        this.jobOrderOperationId = jobOrderOperationId;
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

    /**
     * Stores any Integer, null included; no check limits it to known type values.
     */
    public void setStockTypeId(Integer stockTypeId) {
        this.stockTypeId = stockTypeId;
    }

    public boolean isUseStock() {
        return useStock;
    }

    public void setUseStock(boolean useStock) {
        this.useStock = useStock;
    }

    /**
     * Returns the boxed Double, so adding it to a double when it is null throws
     * NullPointerException.
     */
    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Double getNeededQuantity() {
        return neededQuantity;
    }

    public void setNeededQuantity(Double neededQuantity) {
        this.neededQuantity = neededQuantity;
    }

    public Double getCycleProducedRate() {
        return cycleProducedRate;
    }

    public void setCycleProducedRate(Double cycleProducedRate) {
        this.cycleProducedRate = cycleProducedRate;
    }

    public Double getErpRemaningQuantity() {
        return erpRemaningQuantity;
    }

    public void setErpRemaningQuantity(Double erpRemaningQuantity) {
        this.erpRemaningQuantity = erpRemaningQuantity;
    }

    public Integer getRoundingDecimalValue() {
        return roundingDecimalValue;
    }

    public void setRoundingDecimalValue(Integer roundingDecimalValue) {
        this.roundingDecimalValue = roundingDecimalValue;
    }

    /**
     * 1 for a stock the job produces, -1 for one it consumes.
     */
    public Integer getDirection() {
        return direction;
    }

    /**
     * Accepts any Integer, including null and values other than 1 or -1, without a check.
     */
    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public Double getOrderQuantityConversionRatio() {
        return orderQuantityConversionRatio;
    }

    public void setOrderQuantityConversionRatio(Double orderQuantityConversionRatio) {
        this.orderQuantityConversionRatio = orderQuantityConversionRatio;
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

    public Double getCurrentStockQuantity() {
        return currentStockQuantity;
    }

    public void setCurrentStockQuantity(Double currentStockQuantity) {
        this.currentStockQuantity = currentStockQuantity;
    }

    public Double getCurrentStockReservedQuantity() {
        return currentStockReservedQuantity;
    }

    public void setCurrentStockReservedQuantity(Double currentStockReservedQuantity) {
        this.currentStockReservedQuantity = currentStockReservedQuantity;
    }

    public String getDefectName() {
        return defectName;
    }

    public void setDefectName(String defectName) {
        this.defectName = defectName;
    }

    public Double getDefectQuantity() {
        return defectQuantity;
    }

    public void setDefectQuantity(Double defectQuantity) {
        // The defect and rework quantities are set independently of quantity, and no setter
        // adjusts one when another changes.
        this.defectQuantity = defectQuantity;
    }

    public Double getReworkQuantity() {
        return reworkQuantity;
    }

    public void setReworkQuantity(Double reworkQuantity) {
        this.reworkQuantity = reworkQuantity;
    }

    public Double getTotalSetupQuantity() {
        return totalSetupQuantity;
    }

    public void setTotalSetupQuantity(Double totalSetupQuantity) {
        this.totalSetupQuantity = totalSetupQuantity;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public Double getWidth() {
        return width;
    }

    public void setWidth(Double width) {
        this.width = width;
    }

    public Double getPlannedHeight() {
        return plannedHeight;
    }

    public void setPlannedHeight(Double plannedHeight) {
        this.plannedHeight = plannedHeight;
    }

    public Double getPlannedWidth() {
        return plannedWidth;
    }

    public void setPlannedWidth(Double plannedWidth) {
        this.plannedWidth = plannedWidth;
    }

    public Double getPlcLastCounterValue() {
        return plcLastCounterValue;
    }

    public void setPlcLastCounterValue(Double plcLastCounterValue) {
        this.plcLastCounterValue = plcLastCounterValue;
    }

    /**
     * Returns the held list itself, so a caller's changes to it are visible through this object.
     */
    public List<Object> getRequestJobOrderComponentFeatureList() {
        return requestJobOrderComponentFeatureList;
    }

    public void setRequestJobOrderComponentFeatureList(List<Object> requestJobOrderComponentFeatureList) {
        this.requestJobOrderComponentFeatureList = requestJobOrderComponentFeatureList;
    }

    public Object getResponseComponentFeature() {
        return responseComponentFeature;
    }

    public void setResponseComponentFeature(Object responseComponentFeature) {
        this.responseComponentFeature = responseComponentFeature;
    }

    public ResponseStockDetailDto getStock() {
        return stock;
    }

    public void setStock(ResponseStockDetailDto stock) {
        this.stock = stock;
    }

    public ResponseStockDetailDto getStockDetail() {
        return stockDetail;
    }

    /**
     * Replaces stockDetail only; the stock field keeps whatever reference it held before.
     */
    public void setStockDetail(ResponseStockDetailDto stockDetail) {
        this.stockDetail = stockDetail;
    }
}
