/*
 * Carries one stop record: its cause (id, number, name, group), its time span, whom it belongs to,
 * flags that decide how it counts, and cost and limit settings. The accessors store and return
 * values unchanged and nothing ties related fields together, so employeeId and jobStop, or
 * startTime and finishTime, agree only if callers set them so. Wrapper-typed flags and ids can be
 * null, which callers must handle before unboxing.
 */
package com.bellerel.desktop.model;

import com.bellerel.enums.EmployeeGenericGroupTypeEnum;
import java.util.Date;

/**
 * A stop of a job or of an employee at a workstation, as the panel keeps and stores it.
 */
public class StopDto2 {

    /**
     * 0 until set; referenceStopId and lastOpenStopIdBeforeThis below hold ids of other stops.
     */
    private int stopId;
    /**
     * Id, number and name describe the same cause in three forms, and each is set separately.
     */
    private int stopCauseId;
    private String stopCauseNo;
    private String stopCauseName;
    private EmployeeGenericGroupTypeEnum stopTypeGroup;
    /**
     * Start and finish are Date objects shared with callers by reference, not copied.
     */
    private Date startTime;
    private Date finishTime;
    /**
     * Goes with jobStop: a job stop has jobStop true and employeeId 0, per the accessor notes
     * below, yet neither setter updates the other field.
     */
    private int employeeId;
    private int workstationId;
    private int shiftId;
    /**
     * planned, automaticStop and the two decrease flags are primitive, so they default to false
     * and cannot be null.
     */
    private boolean planned;
    private boolean automaticStop;
    private boolean decreaseEmpPerformance;
    private boolean decreaseJobPerformance;
    private boolean fromPLC;
    private boolean jobStop;
    /**
     * A bare number whose currency is the separate text field below; no conversion happens here.
     */
    private double costRate;
    private String currency;
    /**
     * Id of another stop, or null when there is none.
     */
    private Integer lastOpenStopIdBeforeThis;
    private Integer referenceStopId;
    /**
     * The Boolean flags from here on can be null as well as true or false;
     * Boolean.TRUE.equals(flag) treats null as false without the NullPointerException that
     * unboxing would throw.
     */
    private Boolean skipModification;
    private Boolean andon;
    /**
     * An Integer, so an unset threshold is null rather than 0.
     */
    private Integer downtimeThreshold;
    private Boolean interruptOpenStopCause;
    /**
     * Minutes, per its getter, while duration below is in ms: a limit of 5 compares to 5 × 60000 =
     * 300000 ms.
     */
    private int stopLimit;
    /**
     * Milliseconds as a long, so spans beyond the int range of 2147483647 ms, about 24.8 days,
     * still fit.
     */
    private long duration;
    private Boolean stopMaster;
    private Boolean uninterruptibleStopCause;

    public int getStopId() {
        return stopId;
    }

    public void setStopId(int stopId) {
        this.stopId = stopId;
    }

    public int getStopCauseId() {
        return stopCauseId;
    }

    public void setStopCauseId(int stopCauseId) {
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

    /**
     * The group of the stop's cause type: a production or a maintenance stop.
     */
    public EmployeeGenericGroupTypeEnum getStopTypeGroup() {
        return stopTypeGroup;
    }

    public void setStopTypeGroup(EmployeeGenericGroupTypeEnum stopTypeGroup) {
        this.stopTypeGroup = stopTypeGroup;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * The end of the stop; null while it lasts.
     */
    public Date getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * The employee whose stop it is; 0 for a stop of the job.
     */
    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public int getWorkstationId() {
        return workstationId;
    }

    public void setWorkstationId(int workstationId) {
        this.workstationId = workstationId;
    }

    public int getShiftId() {
        return shiftId;
    }

    public void setShiftId(int shiftId) {
        this.shiftId = shiftId;
    }

    public boolean isPlanned() {
        return planned;
    }

    public void setPlanned(boolean planned) {
        this.planned = planned;
    }

    public boolean isAutomaticStop() {
        return automaticStop;
    }

    public void setAutomaticStop(boolean automaticStop) {
        this.automaticStop = automaticStop;
    }

    /**
     * Whether the stop counts against the employees' performance.
     */
    public boolean isDecreaseEmpPerformance() {
        return decreaseEmpPerformance;
    }

    public void setDecreaseEmpPerformance(boolean decreaseEmpPerformance) {
        this.decreaseEmpPerformance = decreaseEmpPerformance;
    }

    /**
     * Whether the stop counts against the job's performance.
     */
    public boolean isDecreaseJobPerformance() {
        return decreaseJobPerformance;
    }

    public void setDecreaseJobPerformance(boolean decreaseJobPerformance) {
        this.decreaseJobPerformance = decreaseJobPerformance;
    }

    /**
     * True for a stop the PLC signalled.
     */
    public boolean isFromPLC() {
        return fromPLC;
    }

    public void setFromPLC(boolean fromPLC) {
        this.fromPLC = fromPLC;
    }

    /**
     * True for a stop of the whole job, false for one of an employee.
     */
    public boolean isJobStop() {
        return jobStop;
    }

    public void setJobStop(boolean jobStop) {
        this.jobStop = jobStop;
    }

    public double getCostRate() {
        return costRate;
    }

    public void setCostRate(double costRate) {
        this.costRate = costRate;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Integer getLastOpenStopIdBeforeThis() {
        return lastOpenStopIdBeforeThis;
    }

    public void setLastOpenStopIdBeforeThis(Integer lastOpenStopIdBeforeThis) {
        this.lastOpenStopIdBeforeThis = lastOpenStopIdBeforeThis;
    }

    /**
     * The stop this one reclassifies; null for an original stop.
     */
    public Integer getReferenceStopId() {
        return referenceStopId;
    }

    public void setReferenceStopId(Integer referenceStopId) {
        this.referenceStopId = referenceStopId;
    }

    public Boolean getSkipModification() {
        return skipModification;
    }

    public void setSkipModification(Boolean skipModification) {
        this.skipModification = skipModification;
    }

    public Boolean getAndon() {
        return andon;
    }

    public void setAndon(Boolean andon) {
        this.andon = andon;
    }

    public Integer getDowntimeThreshold() {
        return downtimeThreshold;
    }

    public void setDowntimeThreshold(Integer downtimeThreshold) {
        this.downtimeThreshold = downtimeThreshold;
    }

    public Boolean getInterruptOpenStopCause() {
        return interruptOpenStopCause;
    }

    public void setInterruptOpenStopCause(Boolean interruptOpenStopCause) {
        this.interruptOpenStopCause = interruptOpenStopCause;
    }

    /**
     * The planned length of the stop, minutes; 0 for no limit.
     */
    public int getStopLimit() {
        return stopLimit;
    }

    public void setStopLimit(int stopLimit) {
        // No range check: a negative limit is stored as is.
        this.stopLimit = stopLimit;
    }

    public Boolean getStopMaster() {
        return stopMaster;
    }

    public void setStopMaster(Boolean stopMaster) {
        this.stopMaster = stopMaster;
    }

    public Boolean getUninterruptibleStopCause() {
        return uninterruptibleStopCause;
    }

    public void setUninterruptibleStopCause(Boolean uninterruptibleStopCause) {
        this.uninterruptibleStopCause = uninterruptibleStopCause;
    }

    /**
     * The planned duration of the stop, ms: its cause's duration.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        // Stored as given; not computed from startTime and finishTime.
        this.duration = duration;
    }

    @Override
    public String toString() {
        // Prints only the ids, cause name, times and employee; flags, cost and duration are left
        // out, a null finishTime prints as "null", and the Dates print through Date.toString in
        // the JVM's default time zone.
        return "StopDto2{stopId=" + stopId + ", stopCauseId=" + stopCauseId + ", stopCauseName=" + stopCauseName
                + ", startTime=" + startTime + ", finishTime=" + finishTime + ", employeeId=" + employeeId + "}";
    }
}
