/*
 * Collects the paging values, location ids and condition flags for a checklist question lookup,
 * all stored through plain setters with no cross-field checks. The four check-period flags and
 * showAlwaysWhenJobLoadNoStockControl share their names with fields in
 * ResponseScrapCauseQuestionDto and RequestCreateScrapCauseQuestionAnswerDto. Here every flag is a
 * Boolean that may be null.
 */
package com.bellerel.dto.scrap.question;

import java.io.Serializable;

/**
 * Which checklist questions to ask: the place, the moment and the check periods.
 */
public class RequestScrapCauseQuestionFilterDto implements Serializable {

    /**
     * Primitive ints, so unset paging reads as 0, and nothing here rejects a zero or negative page
     * size.
     */
    private int pageNumber;
    private int pageSize;
    /**
     * Each id filter is an Integer and may be null. plantId and panelId also appear in
     * RequestScrapCauseFilterDto.
     */
    private Integer plantId;
    private Integer panelId;
    private Integer workStationId;
    private Integer jobOrderOperationId;
    private Integer productTreeOperationId;
    private Integer stockId;
    private Integer shiftId;
    /**
     * A Boolean, so the condition has three states, and null survives the setter as a value
     * distinct from false.
     */
    private Boolean jobStartCondition;
    private Boolean showAlwaysWhenJobLoadNoStockControl;
    /**
     * The four period flags are independent, and nothing here stops several from being true, or
     * none.
     */
    private Boolean shiftlyCheck;
    private Boolean dailyCheck;
    private Boolean weeklyCheck;
    private Boolean monthlyCheck;
    /**
     * Nullable like the other ids. The answer DTO carries a field of the same name.
     */
    private Integer stopCauseId;
    /**
     * Two more three-state conditions, alongside jobStartCondition above.
     */
    private Boolean setupEndCondition;
    private Boolean jobEndCondition;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getPlantId() {
        return plantId;
    }

    public void setPlantId(Integer plantId) {
        this.plantId = plantId;
    }

    public Integer getPanelId() {
        return panelId;
    }

    public void setPanelId(Integer panelId) {
        this.panelId = panelId;
    }

    public Integer getWorkStationId() {
        return workStationId;
    }

    public void setWorkStationId(Integer workStationId) {
        this.workStationId = workStationId;
    }

    public Integer getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public void setJobOrderOperationId(Integer jobOrderOperationId) {
        this.jobOrderOperationId = jobOrderOperationId;
    }

    public Integer getProductTreeOperationId() {
        return productTreeOperationId;
    }

    public void setProductTreeOperationId(Integer productTreeOperationId) {
        this.productTreeOperationId = productTreeOperationId;
    }

    public Integer getStockId() {
        return stockId;
    }

    public void setStockId(Integer stockId) {
        this.stockId = stockId;
    }

    public Integer getShiftId() {
        return shiftId;
    }

    public void setShiftId(Integer shiftId) {
        this.shiftId = shiftId;
    }

    public Boolean getJobStartCondition() {
        return jobStartCondition;
    }

    public void setJobStartCondition(Boolean jobStartCondition) {
        this.jobStartCondition = jobStartCondition;
    }

    /**
     * Returns the boxed value itself, so assigning it to a boolean throws NullPointerException
     * when it is null.
     */
    public Boolean getShowAlwaysWhenJobLoadNoStockControl() {
        return showAlwaysWhenJobLoadNoStockControl;
    }

    public void setShowAlwaysWhenJobLoadNoStockControl(Boolean showAlwaysWhenJobLoadNoStockControl) {
        this.showAlwaysWhenJobLoadNoStockControl = showAlwaysWhenJobLoadNoStockControl;
    }

    public Boolean getShiftlyCheck() {
        return shiftlyCheck;
    }

    public void setShiftlyCheck(Boolean shiftlyCheck) {
        this.shiftlyCheck = shiftlyCheck;
    }

    public Boolean getDailyCheck() {
        return dailyCheck;
    }

    public void setDailyCheck(Boolean dailyCheck) {
        this.dailyCheck = dailyCheck;
    }

    public Boolean getWeeklyCheck() {
        return weeklyCheck;
    }

    public void setWeeklyCheck(Boolean weeklyCheck) {
        this.weeklyCheck = weeklyCheck;
    }

    public Boolean getMonthlyCheck() {
        return monthlyCheck;
    }

    public void setMonthlyCheck(Boolean monthlyCheck) {
        this.monthlyCheck = monthlyCheck;
    }

    public Integer getStopCauseId() {
        return stopCauseId;
    }

    public void setStopCauseId(Integer stopCauseId) {
        this.stopCauseId = stopCauseId;
    }

    public Boolean getSetupEndCondition() {
        return setupEndCondition;
    }

    public void setSetupEndCondition(Boolean setupEndCondition) {
        this.setupEndCondition = setupEndCondition;
    }

    public Boolean getJobEndCondition() {
        return jobEndCondition;
    }

    public void setJobEndCondition(Boolean jobEndCondition) {
        this.jobEndCondition = jobEndCondition;
    }
}
