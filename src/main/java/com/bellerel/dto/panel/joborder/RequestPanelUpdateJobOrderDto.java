/*
 * Carries what a panel reports for one job order operation: ids for the job order, operation and
 * panel, the actual start and finish each wrapped in a DateObjectWithStatus, the setup start,
 * finish and duration, and a status. Each field has a plain getter and setter.
 */
package com.bellerel.dto.panel.joborder;

import com.bellerel.enums.JobOrderStatusEnum;

import java.io.Serializable;
import java.util.Date;

/**
 * Changes the panel reports for a job order operation.
 */
public class RequestPanelUpdateJobOrderDto implements Serializable {

    private int jobOrderId;
    private int jobOrderOperationId;
    private int panelId;
    /**
     * A wrapper rather than a bare Date, so the field can be null, hold a wrapper whose status is
     * false, or hold a wrapper whose date is null; these are three states a plain Date could not
     * express.
     */
    private DateObjectWithStatus actualStart;
    private DateObjectWithStatus actualFinish;
    /**
     * The setup times are bare Dates with no status flag, so null is their only way to say a time
     * is not given.
     */
    private Date actualSetupStartTime;
    private Date actualSetupFinishTime;
    /**
     * A primitive long set on its own; nothing here derives it from the two setup times, so
     * callers keep the two consistent.
     */
    private long actualSetupDuration;
    /**
     * Null unless set.
     */
    private JobOrderStatusEnum jobOrderStatus;

    public int getJobOrderId() {
        return jobOrderId;
    }

    public void setJobOrderId(int jobOrderId) {
        this.jobOrderId = jobOrderId;
    }

    public int getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public void setJobOrderOperationId(int jobOrderOperationId) {
        this.jobOrderOperationId = jobOrderOperationId;
    }

    public int getPanelId() {
        return panelId;
    }

    public void setPanelId(int panelId) {
        this.panelId = panelId;
    }

    public DateObjectWithStatus getActualStart() {
        return actualStart;
    }

    public void setActualStart(DateObjectWithStatus actualStart) {
        this.actualStart = actualStart;
    }

    public DateObjectWithStatus getActualFinish() {
        return actualFinish;
    }

    public void setActualFinish(DateObjectWithStatus actualFinish) {
        this.actualFinish = actualFinish;
    }

    public Date getActualSetupStartTime() {
        return actualSetupStartTime;
    }

    public void setActualSetupStartTime(Date actualSetupStartTime) {
        this.actualSetupStartTime = actualSetupStartTime;
    }

    public Date getActualSetupFinishTime() {
        return actualSetupFinishTime;
    }

    public void setActualSetupFinishTime(Date actualSetupFinishTime) {
        this.actualSetupFinishTime = actualSetupFinishTime;
    }

    public long getActualSetupDuration() {
        return actualSetupDuration;
    }

    public void setActualSetupDuration(long actualSetupDuration) {
        this.actualSetupDuration = actualSetupDuration;
    }

    public JobOrderStatusEnum getJobOrderStatus() {
        return jobOrderStatus;
    }

    public void setJobOrderStatus(JobOrderStatusEnum jobOrderStatus) {
        this.jobOrderStatus = jobOrderStatus;
    }
}
