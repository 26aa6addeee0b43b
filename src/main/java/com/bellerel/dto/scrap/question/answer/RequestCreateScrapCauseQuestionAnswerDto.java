/*
 * Carries one answer to a checklist question together with its context. That context covers the
 * reporter, shift, workstation, job operation, stock, the scrap or stop and their causes, how the
 * answer was entered, the period flags and timestamps. Every field has a plain getter and setter
 * with no validation.
 */
package com.bellerel.dto.scrap.question.answer;

import java.io.Serializable;
import java.util.Date;

/**
 * An answer to a checklist question, with what it was asked for.
 */
public class RequestCreateScrapCauseQuestionAnswerDto implements Serializable {

    /**
     * Nullable, and nothing here requires it to be set.
     */
    private Integer scrapCauseQuestionId;
    /**
     * Free text, matching the String type of the question's minValue, maxValue and measuredValue.
     * This class does no parsing.
     */
    private String measuredValue;
    /**
     * A primitive int, so an unset reporter id reads as 0 rather than null, unlike the Integer ids
     * that follow.
     */
    private int reportedById;
    /**
     * These context ids are nullable, and nothing here forces an answer to link to a scrap, a
     * stop, both or neither.
     */
    private Integer shiftId;
    private Integer workStationId;
    private Integer jobOrderOperationId;
    private Integer stockId;
    private Integer scrapCauseId;
    private Integer scrapId;
    private Integer stopCauseId;
    private Integer stopId;
    /**
     * Two independent flags, and nothing in this class stops both from being true or both from
     * being false.
     */
    private boolean enteredManuel;
    private boolean enteredAutomatic;
    /**
     * Primitive booleans default to false, so a missing flag reads as false. The same-named fields
     * in the filter and question DTOs are Boolean and may be null.
     */
    private boolean shiftlyCheck;
    private boolean dailyCheck;
    private boolean weeklyCheck;
    private boolean monthlyCheck;
    private boolean showAlwaysWhenJobLoadNoStockControl;
    /**
     * No ordering check ties startTime, finishTime and checkFinishDate together. Each Date is
     * stored and returned by reference.
     */
    private Date startTime;
    private Date finishTime;
    private Date checkFinishDate;
    /**
     * The create and update stamps change only through their setters, because this class never
     * fills them itself.
     */
    private Date createDate;
    private Date updateDate;

    public Integer getScrapCauseQuestionId() {
        return scrapCauseQuestionId;
    }

    public void setScrapCauseQuestionId(Integer scrapCauseQuestionId) {
        this.scrapCauseQuestionId = scrapCauseQuestionId;
    }

    public String getMeasuredValue() {
        return measuredValue;
    }

    public void setMeasuredValue(String measuredValue) {
        this.measuredValue = measuredValue;
    }

    public int getReportedById() {
        return reportedById;
    }

    public void setReportedById(int reportedById) {
        this.reportedById = reportedById;
    }

    public Integer getShiftId() {
        return shiftId;
    }

    public void setShiftId(Integer shiftId) {
        this.shiftId = shiftId;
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

    public Integer getStockId() {
        return stockId;
    }

    public void setStockId(Integer stockId) {
        this.stockId = stockId;
    }

    public Integer getScrapCauseId() {
        return scrapCauseId;
    }

    public void setScrapCauseId(Integer scrapCauseId) {
        this.scrapCauseId = scrapCauseId;
    }

    public Integer getScrapId() {
        return scrapId;
    }

    public void setScrapId(Integer scrapId) {
        this.scrapId = scrapId;
    }

    public Integer getStopCauseId() {
        return stopCauseId;
    }

    public void setStopCauseId(Integer stopCauseId) {
        this.stopCauseId = stopCauseId;
    }

    public Integer getStopId() {
        return stopId;
    }

    public void setStopId(Integer stopId) {
        this.stopId = stopId;
    }

    /**
     * A get prefix on a primitive boolean, so JavaBeans sees a property named enteredManuel. The
     * flag getters below follow the same pattern.
     */
    public boolean getEnteredManuel() {
        return enteredManuel;
    }

    public void setEnteredManuel(boolean enteredManuel) {
        this.enteredManuel = enteredManuel;
    }

    public boolean getEnteredAutomatic() {
        return enteredAutomatic;
    }

    public void setEnteredAutomatic(boolean enteredAutomatic) {
        this.enteredAutomatic = enteredAutomatic;
    }

    public boolean getShiftlyCheck() {
        return shiftlyCheck;
    }

    public void setShiftlyCheck(boolean shiftlyCheck) {
        this.shiftlyCheck = shiftlyCheck;
    }

    public boolean getDailyCheck() {
        return dailyCheck;
    }

    public void setDailyCheck(boolean dailyCheck) {
        this.dailyCheck = dailyCheck;
    }

    public boolean getWeeklyCheck() {
        return weeklyCheck;
    }

    public void setWeeklyCheck(boolean weeklyCheck) {
        this.weeklyCheck = weeklyCheck;
    }

    public boolean getMonthlyCheck() {
        return monthlyCheck;
    }

    public void setMonthlyCheck(boolean monthlyCheck) {
        this.monthlyCheck = monthlyCheck;
    }

    public boolean getShowAlwaysWhenJobLoadNoStockControl() {
        return showAlwaysWhenJobLoadNoStockControl;
    }

    public void setShowAlwaysWhenJobLoadNoStockControl(boolean showAlwaysWhenJobLoadNoStockControl) {
        this.showAlwaysWhenJobLoadNoStockControl = showAlwaysWhenJobLoadNoStockControl;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    public Date getCheckFinishDate() {
        return checkFinishDate;
    }

    public void setCheckFinishDate(Date checkFinishDate) {
        this.checkFinishDate = checkFinishDate;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
