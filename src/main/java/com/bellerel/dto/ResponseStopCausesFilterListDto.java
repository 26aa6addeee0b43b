/*
 * Holds one stop cause: its id, number, names, description, type, a work center, a start time,
 * numeric duration, threshold and cost rate, and ten Boolean flags. Some fields have setters and
 * some do not: secondCauseName, description, andon, stopMaster, sendNotification,
 * interruptOpenStopCause, uninterruptibleStopCause and workCenter can be read but not set through
 * this class.
 */
package com.bellerel.dto;

import com.bellerel.dto.workCenter.WorkCenterDto;

import java.io.Serializable;
import java.util.Date;

public class ResponseStopCausesFilterListDto implements Serializable {

    private Integer stopCauseId;
    private String stopCauseNo;
    private String stopCauseName;
    private String secondCauseName;
    private String description;
    /**
     * The type is held as a nested StopCauseTypeDto, so its id, code, name and group type come
     * along with it.
     */
    private StopCauseTypeDto stopCauseTye;
    /**
     * The ten flags are Boolean wrappers, so each can be true, false or null; any reader that
     * unboxes a null flag into a boolean throws NullPointerException.
     */
    private Boolean planned;
    private Boolean autoActive;
    private Boolean jobStop;
    private Boolean andon;
    private Boolean stopMaster;
    private Boolean sendNotification;
    private Boolean decreaseJobPerformance;
    private Boolean decreaseEmployeePerformance;
    /**
     * interruptOpenStopCause and uninterruptibleStopCause are stored independently; nothing here
     * prevents both from being true.
     */
    private Boolean interruptOpenStopCause;
    private Boolean uninterruptibleStopCause;
    /**
     * Duration and downtime threshold are nullable Integers with no unit stated in this class,
     * while costRate is a primitive double that reads 0.0 when unset.
     */
    private Integer duration;
    private Integer downtimeThreshold;
    private double costRate;
    /**
     * Date is mutable and the getter returns the stored instance, so changing the returned Date
     * changes this object's start time.
     */
    private Date startTime;
    private WorkCenterDto workCenter;

    public Integer getStopCauseId() {
        return stopCauseId;
    }

    public void setStopCauseId(Integer stopCauseId) {
        this.stopCauseId = stopCauseId;
    }

    public String getStopCauseNo() {
        return stopCauseNo;
    }

    public void setStopCauseNo(String stopCauseNo) {
        this.stopCauseNo = stopCauseNo;
    }

    public String getStopCauseName() {
        return stopCauseName;
    }

    public void setStopCauseName(String stopCauseName) {
        this.stopCauseName = stopCauseName;
    }

    public String getSecondCauseName() {
        return secondCauseName;
    }

    public String getDescription() {
        return description;
    }

    public StopCauseTypeDto getStopCauseTye() {
        return stopCauseTye;
    }

    public void setStopCauseTye(StopCauseTypeDto stopCauseTye) {
        this.stopCauseTye = stopCauseTye;
    }

    public Boolean getPlanned() {
        return planned;
    }

    public void setPlanned(Boolean planned) {
        this.planned = planned;
    }

    public Boolean getAutoActive() {
        return autoActive;
    }

    public void setAutoActive(Boolean autoActive) {
        this.autoActive = autoActive;
    }

    public Boolean getJobStop() {
        return jobStop;
    }

    public void setJobStop(Boolean jobStop) {
        this.jobStop = jobStop;
    }

    public Boolean getAndon() {
        return andon;
    }

    public Boolean getStopMaster() {
        return stopMaster;
    }

    public Boolean getSendNotification() {
        return sendNotification;
    }

    public Boolean getDecreaseJobPerformance() {
        return decreaseJobPerformance;
    }

    public void setDecreaseJobPerformance(Boolean decreaseJobPerformance) {
        this.decreaseJobPerformance = decreaseJobPerformance;
    }

    public Boolean getDecreaseEmployeePerformance() {
        return decreaseEmployeePerformance;
    }

    public void setDecreaseEmployeePerformance(Boolean decreaseEmployeePerformance) {
        this.decreaseEmployeePerformance = decreaseEmployeePerformance;
    }

    public Boolean getInterruptOpenStopCause() {
        return interruptOpenStopCause;
    }

    public Boolean getUninterruptibleStopCause() {
        return uninterruptibleStopCause;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getDowntimeThreshold() {
        return downtimeThreshold;
    }

    public void setDowntimeThreshold(Integer downtimeThreshold) {
        this.downtimeThreshold = downtimeThreshold;
    }

    public double getCostRate() {
        return costRate;
    }

    public void setCostRate(double costRate) {
        this.costRate = costRate;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public WorkCenterDto getWorkCenter() {
        return workCenter;
    }
}
