/*
 * Describes one checklist question as returned to a caller. It carries the question's text,
 * category, data type and limits, plus the cause, workstation and stock it belongs to. It also
 * records which forms the question shows on, its check periods, and any answer already attached.
 * Most fields are read-only, while tempId, the four period flags and all form flags except
 * fromScrapForm also have setters.
 */
package com.bellerel.dto.scrap.question;

import com.bellerel.dto.ResponseStockDetailDto;
import com.bellerel.dto.ResponseStopCausesFilterListDto;
import com.bellerel.dto.scrap.question.answer.RequestCreateScrapCauseQuestionAnswerDto;
import com.bellerel.dto.scrap.question.category.ResponseScrapCauseQuestionCategoryDto;
import com.bellerel.dto.scrapcause.ResponseScrapCauseDto;
import com.bellerel.dto.workstation.WorkStationDto;
import com.bellerel.enums.DataTypeEnum;

import java.io.Serializable;

/**
 * A checklist question with its limits, where it is asked and the answer given to it.
 */
public class ResponseScrapCauseQuestionDto implements Serializable {

    private Integer scrapCauseQuestionId;
    private String scrapQuestion;
    /**
     * The category object, which exposes only a name.
     */
    private ResponseScrapCauseQuestionCategoryDto scrapCauseQuestionCategory;
    private DataTypeEnum dataType;
    /**
     * Limits and the measured value are kept as text whatever dataType holds. Nothing in this
     * class parses them or checks measuredValue against minValue and maxValue.
     */
    private String minValue;
    private String maxValue;
    private String measuredValue;
    /**
     * The getter uses a get prefix on a primitive boolean, so the JavaBeans property is
     * notOkAcceptable. answerMust uses the is prefix instead.
     */
    private boolean notOkAcceptable;
    private boolean answerMust;
    private ResponseScrapCauseDto scrapCause;
    private ResponseStopCausesFilterListDto stopCause;
    /**
     * Both the nested workStation object and a bare workStationId are kept, and nothing here keeps
     * the two in step. The same holds for stock and stockId.
     */
    private WorkStationDto workStation;
    private Integer workStationId;
    private ResponseStockDetailDto stock;
    private Integer stockId;
    /**
     * fromScrapForm has only a getter, while the other form flags below also have setters. All of
     * them default to false.
     */
    private boolean fromScrapForm;
    private boolean fromStopForm;
    private boolean fromJobOrderStartForm;
    private boolean fromJobOrderEndForm;
    private boolean fromJobOrderSetupEndForm;
    private boolean fromWorkStationForm;
    /**
     * These boxed period flags may be null, but the answer DTO's flags of the same names are
     * primitive booleans. Passing a null one to setShiftlyCheck or its siblings there throws
     * NullPointerException on unboxing.
     */
    private Boolean shiftlyCheck;
    private Boolean dailyCheck;
    private Boolean weeklyCheck;
    private Boolean monthlyCheck;
    private Boolean showAlwaysWhenJobLoadNoStockControl;
    /**
     * The attached answer, if any. The getter returns the same object that is held here.
     */
    private RequestCreateScrapCauseQuestionAnswerDto scrapCauseQuestionAnswer;
    /**
     * A plain int that defaults to 0, and the only non-flag field with a setter.
     */
    private int tempId;

    public Integer getScrapCauseQuestionId() {
        return scrapCauseQuestionId;
    }

    public String getScrapQuestion() {
        return scrapQuestion;
    }

    public ResponseScrapCauseQuestionCategoryDto getScrapCauseQuestionCategory() {
        return scrapCauseQuestionCategory;
    }

    public DataTypeEnum getDataType() {
        return dataType;
    }

    public String getMinValue() {
        return minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public String getMeasuredValue() {
        return measuredValue;
    }

    public boolean getNotOkAcceptable() {
        return notOkAcceptable;
    }

    public boolean isAnswerMust() {
        return answerMust;
    }

    public ResponseScrapCauseDto getScrapCause() {
        return scrapCause;
    }

    public ResponseStopCausesFilterListDto getStopCause() {
        return stopCause;
    }

    public WorkStationDto getWorkStation() {
        return workStation;
    }

    public Integer getWorkStationId() {
        return workStationId;
    }

    public ResponseStockDetailDto getStock() {
        return stock;
    }

    public Integer getStockId() {
        return stockId;
    }

    public boolean isFromScrapForm() {
        return fromScrapForm;
    }

    public boolean isFromStopForm() {
        return fromStopForm;
    }

    public void setFromStopForm(boolean fromStopForm) {
        this.fromStopForm = fromStopForm;
    }

    public boolean isFromJobOrderStartForm() {
        return fromJobOrderStartForm;
    }

    public void setFromJobOrderStartForm(boolean fromJobOrderStartForm) {
        this.fromJobOrderStartForm = fromJobOrderStartForm;
    }

    public boolean isFromJobOrderEndForm() {
        return fromJobOrderEndForm;
    }

    public void setFromJobOrderEndForm(boolean fromJobOrderEndForm) {
        this.fromJobOrderEndForm = fromJobOrderEndForm;
    }

    public boolean isFromJobOrderSetupEndForm() {
        return fromJobOrderSetupEndForm;
    }

    public void setFromJobOrderSetupEndForm(boolean fromJobOrderSetupEndForm) {
        this.fromJobOrderSetupEndForm = fromJobOrderSetupEndForm;
    }

    public boolean isFromWorkStationForm() {
        return fromWorkStationForm;
    }

    public void setFromWorkStationForm(boolean fromWorkStationForm) {
        this.fromWorkStationForm = fromWorkStationForm;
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

    /**
     * Returns the boxed value, which may be null. Unlike the four period flags, it has no setter.
     */
    public Boolean getShowAlwaysWhenJobLoadNoStockControl() {
        return showAlwaysWhenJobLoadNoStockControl;
    }

    public RequestCreateScrapCauseQuestionAnswerDto getScrapCauseQuestionAnswer() {
        return scrapCauseQuestionAnswer;
    }

    public int getTempId() {
        return tempId;
    }

    public void setTempId(int tempId) {
        this.tempId = tempId;
    }
}
