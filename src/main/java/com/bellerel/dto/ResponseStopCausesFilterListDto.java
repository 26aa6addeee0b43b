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
    private StopCauseTypeDto stopCauseTye;
    private Boolean planned;
    private Boolean autoActive;
    private Boolean jobStop;
    private Boolean andon;
    private Boolean stopMaster;
    private Boolean sendNotification;
    private Boolean decreaseJobPerformance;
    private Boolean decreaseEmployeePerformance;
    private Boolean interruptOpenStopCause;
    private Boolean uninterruptibleStopCause;
    private Integer duration;
    private Integer downtimeThreshold;
    private double costRate;
    private Date startTime;
    private WorkCenterDto workCenter;

    public Integer getStopCauseId() {
        return stopCauseId;
    }

    public String getStopCauseNo() {
        return stopCauseNo;
    }

    public String getStopCauseName() {
        return stopCauseName;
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

    public Boolean getPlanned() {
        return planned;
    }

    public Boolean getAutoActive() {
        return autoActive;
    }

    public Boolean getJobStop() {
        return jobStop;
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

    public Boolean getDecreaseEmployeePerformance() {
        return decreaseEmployeePerformance;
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

    public double getCostRate() {
        return costRate;
    }

    public Date getStartTime() {
        return startTime;
    }

    public WorkCenterDto getWorkCenter() {
        return workCenter;
    }
}
