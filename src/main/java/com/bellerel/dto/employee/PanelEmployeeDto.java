/*
 * Mutable holder, read and written field by field through plain accessors, for one panel login's
 * identity, job, stop and timing figures. The only behaviour beyond accessors is cleanQuantities,
 * which zeroes the job counters and two durations while every other field keeps its value. Dates
 * are stored by reference, so a caller changing a Date after setting it changes it here too.
 * Primitive fields read 0 or false until set; only the Boolean master flags, strings, dates and
 * enums can be null.
 */
package com.bellerel.dto.employee;

import com.bellerel.enums.EmployeeGenericGroupTypeEnum;
import com.bellerel.enums.HSCEnum;
import com.bellerel.enums.WorkStationStateEnum;

import java.util.Date;

/**
 * An employee logged in on the panel, with the counters and durations of the current job.
 */
public class PanelEmployeeDto {

    private int employeeId;
    /**
     * onSchedule is a double that the class neither computes nor bounds; it changes only through
     * its setter and is not reset by cleanQuantities.
     */
    private double onSchedule;
    /**
     * cycleQuantity and setupCycleQuantity are ints, while the good, scrap and rework quantities
     * are doubles, so only those three can hold fractions such as 0.5.
     */
    private int cycleQuantity;
    private double goodQuantity;
    private double scrapQuantity;
    private double reworkQuantity;
    /**
     * The durations from here on are longs, with no unit fixed by this class;
     * plannedCurrentStopDuration alone is an int, so a value above 2,147,483,647 fits these fields
     * but not that one.
     */
    private long totalStopDuration;
    private long workDuration;
    private long plannedStopDuration;
    private long plannedDuration;
    private long setupDuration;
    private Date jobStartDate;
    /**
     * stopId and stopCauseId are primitives, so when no stop is set they read 0 rather than null.
     */
    private int stopId;
    private int stopCauseId;
    private int setupCycleQuantity;
    private int jobOrderOperationId;
    private int workStationId;
    private String employeeNo;
    private String firstName;
    private String lastName;
    /**
     * rfid is kept as a String and is neither compared nor parsed in this class.
     */
    private String rfid;
    /**
     * The master flags are Boolean wrappers and can be null; unboxing a null flag into a boolean
     * throws NullPointerException.
     */
    private Boolean panelMaster;
    private Boolean scrapMaster;
    /**
     * deviceId is a primitive int like workStationId and jobOrderOperationId, so none of the three
     * can signal absence with null.
     */
    private int deviceId;
    /**
     * Holds a WorkStationStateEnum value and is null until set.
     */
    private WorkStationStateEnum jobOrderState;
    private Date loginDate;
    private String stopReason;
    /**
     * Primitive booleans, so both read false until set.
     */
    private boolean plannedStop;
    private boolean stopDecreasePerformance;
    private Date stopStartDate;
    /**
     * An int, unlike the long duration fields above; a long taken from them needs a cast, which
     * drops its high bits past the int range.
     */
    private int plannedCurrentStopDuration;
    /**
     * remainingDuration and remainingCycleDuration are plain stored longs; nothing here derives
     * them from the planned or elapsed durations, so they change only through their setters.
     */
    private long remainingDuration;
    private long remainingCycleDuration;
    private EmployeeGenericGroupTypeEnum genericGroupType;
    /**
     * hscChannel holds an HSCEnum value and genericGroupType an EmployeeGenericGroupTypeEnum; both
     * read null until set.
     */
    private HSCEnum hscChannel;

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public double getOnSchedule() {
        return onSchedule;
    }

    public void setOnSchedule(double onSchedule) {
        this.onSchedule = onSchedule;
    }

    public int getCycleQuantity() {
        return cycleQuantity;
    }

    public void setCycleQuantity(int cycleQuantity) {
        this.cycleQuantity = cycleQuantity;
    }

    public double getGoodQuantity() {
        return goodQuantity;
    }

    public void setGoodQuantity(double goodQuantity) {
        this.goodQuantity = goodQuantity;
    }

    public double getScrapQuantity() {
        return scrapQuantity;
    }

    public void setScrapQuantity(double scrapQuantity) {
        this.scrapQuantity = scrapQuantity;
    }

    public double getReworkQuantity() {
        return reworkQuantity;
    }

    public void setReworkQuantity(double reworkQuantity) {
        this.reworkQuantity = reworkQuantity;
    }

    public long getTotalStopDuration() {
        return totalStopDuration;
    }

    public void setTotalStopDuration(long totalStopDuration) {
        this.totalStopDuration = totalStopDuration;
    }

    public long getWorkDuration() {
        return workDuration;
    }

    public void setWorkDuration(long workDuration) {
        this.workDuration = workDuration;
    }

    public long getPlannedStopDuration() {
        return plannedStopDuration;
    }

    public void setPlannedStopDuration(long plannedStopDuration) {
        this.plannedStopDuration = plannedStopDuration;
    }

    public long getPlannedDuration() {
        return plannedDuration;
    }

    public void setPlannedDuration(long plannedDuration) {
        this.plannedDuration = plannedDuration;
    }

    public long getSetupDuration() {
        return setupDuration;
    }

    public void setSetupDuration(long setupDuration) {
        this.setupDuration = setupDuration;
    }

    public Date getJobStartDate() {
        return jobStartDate;
    }

    public void setJobStartDate(Date jobStartDate) {
        this.jobStartDate = jobStartDate;
    }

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

    public int getSetupCycleQuantity() {
        return setupCycleQuantity;
    }

    public void setSetupCycleQuantity(int setupCycleQuantity) {
        this.setupCycleQuantity = setupCycleQuantity;
    }

    /**
     * The job order operation the employee works on.
     */
    public int getJobOrderOperationId() {
        // Reads 0 until set, since the field is a primitive int.
        return jobOrderOperationId;
    }

    public void setJobOrderOperationId(int jobOrderOperationId) {
        this.jobOrderOperationId = jobOrderOperationId;
    }

    public int getWorkStationId() {
        return workStationId;
    }

    public void setWorkStationId(int workStationId) {
        this.workStationId = workStationId;
    }

    public String getEmployeeNo() {
        return employeeNo;
    }

    public void setEmployeeNo(String employeeNo) {
        this.employeeNo = employeeNo;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getRfid() {
        return rfid;
    }

    public void setRfid(String rfid) {
        this.rfid = rfid;
    }

    public Boolean getPanelMaster() {
        return panelMaster;
    }

    public void setPanelMaster(Boolean panelMaster) {
        this.panelMaster = panelMaster;
    }

    public Boolean getScrapMaster() {
        return scrapMaster;
    }

    public void setScrapMaster(Boolean scrapMaster) {
        this.scrapMaster = scrapMaster;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public WorkStationStateEnum getJobOrderState() {
        return jobOrderState;
    }

    public void setJobOrderState(WorkStationStateEnum jobOrderState) {
        this.jobOrderState = jobOrderState;
    }

    public Date getLoginDate() {
        return loginDate;
    }

    public void setLoginDate(Date loginDate) {
        this.loginDate = loginDate;
    }

    public String getStopReason() {
        return stopReason;
    }

    public void setStopReason(String stopReason) {
        this.stopReason = stopReason;
    }

    public boolean isPlannedStop() {
        return plannedStop;
    }

    public void setPlannedStop(boolean plannedStop) {
        this.plannedStop = plannedStop;
    }

    public boolean isStopDecreasePerformance() {
        return stopDecreasePerformance;
    }

    public void setStopDecreasePerformance(boolean stopDecreasePerformance) {
        this.stopDecreasePerformance = stopDecreasePerformance;
    }

    public Date getStopStartDate() {
        return stopStartDate;
    }

    public void setStopStartDate(Date stopStartDate) {
        this.stopStartDate = stopStartDate;
    }

    public int getPlannedCurrentStopDuration() {
        return plannedCurrentStopDuration;
    }

    public void setPlannedCurrentStopDuration(int plannedCurrentStopDuration) {
        this.plannedCurrentStopDuration = plannedCurrentStopDuration;
    }

    public long getRemainingDuration() {
        return remainingDuration;
    }

    public void setRemainingDuration(long remainingDuration) {
        this.remainingDuration = remainingDuration;
    }

    public long getRemainingCycleDuration() {
        return remainingCycleDuration;
    }

    public void setRemainingCycleDuration(long remainingCycleDuration) {
        this.remainingCycleDuration = remainingCycleDuration;
    }

    /**
     * Clears the counts and durations collected on the current job, so they start again from zero.
     */
    public void cleanQuantities() {
        // Only these seven fields are reset; onSchedule, setupDuration, plannedDuration,
        // plannedStopDuration, both remaining durations and all job, stop and login fields keep
        // their values. For example, with cycleQuantity 12, goodQuantity 10.5 and setupDuration
        // 300, the call leaves 0, 0.0 and 300.
        cycleQuantity = 0;
        goodQuantity = 0;
        scrapQuantity = 0;
        reworkQuantity = 0;
        setupCycleQuantity = 0;
        workDuration = 0;
        totalStopDuration = 0;
    }

    public EmployeeGenericGroupTypeEnum getGenericGroupType() {
        return genericGroupType;
    }

    public void setGenericGroupType(EmployeeGenericGroupTypeEnum genericGroupType) {
        this.genericGroupType = genericGroupType;
    }

    public HSCEnum getHscChannel() {
        return hscChannel;
    }

    public void setHscChannel(HSCEnum hscChannel) {
        this.hscChannel = hscChannel;
    }
}
