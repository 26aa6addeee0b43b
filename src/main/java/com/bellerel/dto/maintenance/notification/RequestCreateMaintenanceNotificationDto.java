/*
 * Carries the input data for a maintenance notification as a mutable, serializable JavaBean.
 * Callers fill it through setters and read it back through getters, and no method checks or
 * cross-validates any value. Plant, work station, equipment, functional location, planner group,
 * ABC indicator, reporting and responding staff, stop cause, job order and stop are referenced by
 * plain Integer ids, and stop cause and employee also have text fields. The only logic is in the
 * notification type getter, which fills in MAINTENANCE_REQUEST when the field is null and keeps
 * it, and in toString, which renders the fields as one line of text.
 */
package com.bellerel.dto.maintenance.notification;

import com.bellerel.enums.MaintenanceNotifiationStatusEnum;
import com.bellerel.enums.MaintenanceOrderNotificationTypeEnum;
import com.bellerel.enums.MaintenancePriorityEnum;

import java.io.Serializable;
import java.util.Date;

/**
 * Implementing Serializable works for standard Java serialization because every field is a String,
 * Date, Integer, enum or primitive. No serialVersionUID is declared, so the JVM computes one from
 * the class shape, and adding or removing a field changes it.
 */
public class RequestCreateMaintenanceNotificationDto implements Serializable {
    /**
     * Boxed Integer, so it is null until a setter assigns a value. Callers must check for null
     * before unboxing it.
     */
    private Integer maintenanceNotificationId;
    private String notificationNo;
    private String problemDefination;
    /**
     * The java.util.Date fields are mutable objects. Setters store the reference they are given
     * and getters hand the same reference back, so changing a Date after setting it also changes
     * this DTO.
     */
    private Date requiredStart;
    private Date requiredEnd;
    private Date malfunctionStart;
    private String stopCauseNo;
    private String stopCauseName;
    private String employeeNo;
    private String employeeRefId;
    private Date malfunctionEnd;
    /**
     * These two are primitives, so an unset value reads as false and 0. That cannot be told apart
     * from a caller explicitly sending false or 0, unlike the Integer fields that stay null.
     */
    private boolean breakdown;
    private int breakdownDuration;
    private MaintenancePriorityEnum priority;
    private MaintenanceNotifiationStatusEnum notificationStatus;
    /**
     * The Integer ids in this block stay null when the caller does not supply them. They only
     * refer to related records and are never resolved or checked here.
     */
    private Integer mainPlantId;
    private Integer workStationId;
    private Integer equipmentId;
    private String stockNo;
    private Integer maintenanceFunctionalLocationId;
    private Integer equipmentPlannerGroupId;
    private Integer reportedbyId;
    private Integer responsebyId;
    private Integer equipmentABCIndicatorId;
    private String cancelReason;
    /**
     * This field stays null until a setter runs or getMaintenanceNotificationType fills in the
     * default. toString reads the field directly and can therefore show null.
     */
    private MaintenanceOrderNotificationTypeEnum maintenanceNotificationType;
    private String comments;
    private Integer stopCauseId;
    private Integer jobOrderId;
    private String notificationCounter;
    private Integer stopId;

    public Integer getMaintenanceNotificationId() {
        return maintenanceNotificationId;
    }

    public void setMaintenanceNotificationId(Integer maintenanceNotificationId) {
        this.maintenanceNotificationId = maintenanceNotificationId;
    }

    public String getNotificationNo() {
        return notificationNo;
    }

    public void setNotificationNo(String notificationNo) {
        this.notificationNo = notificationNo;
    }

    public String getProblemDefination() {
        return problemDefination;
    }

    public void setProblemDefination(String problemDefination) {
        this.problemDefination = problemDefination;
    }

    public Date getRequiredStart() {
        return requiredStart;
    }

    public void setRequiredStart(Date requiredStart) {
        this.requiredStart = requiredStart;
    }

    public Date getRequiredEnd() {
        return requiredEnd;
    }

    public void setRequiredEnd(Date requiredEnd) {
        this.requiredEnd = requiredEnd;
    }

    public Date getMalfunctionStart() {
        return malfunctionStart;
    }

    public void setMalfunctionStart(Date malfunctionStart) {
        this.malfunctionStart = malfunctionStart;
    }

    public Date getMalfunctionEnd() {
        return malfunctionEnd;
    }

    public void setMalfunctionEnd(Date malfunctionEnd) {
        this.malfunctionEnd = malfunctionEnd;
    }

    /**
     * Uses the "is" prefix, so JavaBeans-based tools expose the boolean as the property
     * "breakdown".
     */
    public boolean isBreakdown() {
        return breakdown;
    }

    public void setBreakdown(boolean breakdown) {
        this.breakdown = breakdown;
    }

    /**
     * Returns 0 when no duration was set, as noted on the field.
     */
    public int getBreakdownDuration() {
        return breakdownDuration;
    }

    public void setBreakdownDuration(int breakdownDuration) {
        this.breakdownDuration = breakdownDuration;
    }

    public MaintenancePriorityEnum getPriority() {
        return priority;
    }

    public void setPriority(MaintenancePriorityEnum priority) {
        this.priority = priority;
    }

    public MaintenanceNotifiationStatusEnum getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(MaintenanceNotifiationStatusEnum notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public Integer getMainPlantId() {
        return mainPlantId;
    }

    public void setMainPlantId(Integer mainPlantId) {
        this.mainPlantId = mainPlantId;
    }

    public Integer getWorkStationId() {
        return workStationId;
    }

    public void setWorkStationId(Integer workStationId) {
        this.workStationId = workStationId;
    }

    public Integer getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(Integer equipmentId) {
        this.equipmentId = equipmentId;
    }

    public Integer getMaintenanceFunctionalLocationId() {
        return maintenanceFunctionalLocationId;
    }

    public void setMaintenanceFunctionalLocationId(Integer maintenanceFunctionalLocationId) {
        this.maintenanceFunctionalLocationId = maintenanceFunctionalLocationId;
    }

    public Integer getEquipmentPlannerGroupId() {
        return equipmentPlannerGroupId;
    }

    public void setEquipmentPlannerGroupId(Integer equipmentPlannerGroupId) {
        this.equipmentPlannerGroupId = equipmentPlannerGroupId;
    }

    public Integer getReportedbyId() {
        return reportedbyId;
    }

    public void setReportedbyId(Integer reportedbyId) {
        this.reportedbyId = reportedbyId;
    }

    public Integer getResponsebyId() {
        return responsebyId;
    }

    public void setResponsebyId(Integer responsebyId) {
        this.responsebyId = responsebyId;
    }

    public Integer getEquipmentABCIndicatorId() {
        return equipmentABCIndicatorId;
    }

    public void setEquipmentABCIndicatorId(Integer equipmentABCIndicatorId) {
        this.equipmentABCIndicatorId = equipmentABCIndicatorId;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    /**
     * Getter with a side effect: it writes a default into the field when the field is empty. For
     * example, with the field null, the first call stores MAINTENANCE_REQUEST and returns it, and
     * later calls and toString see that value. With the field already set to another constant,
     * that constant is returned unchanged.
     */
    public MaintenanceOrderNotificationTypeEnum getMaintenanceNotificationType() {
        if(maintenanceNotificationType == null) {
            // The default is assigned to the field, not just returned. Any code that reads the
            // object after this getter has run sees MAINTENANCE_REQUEST even though the caller
            // never set it.
            maintenanceNotificationType = MaintenanceOrderNotificationTypeEnum.MAINTENANCE_REQUEST;
        }
        return maintenanceNotificationType;
    }

    /**
     * Accepts null. Passing null clears the field, but the next call to the getter restores
     * MAINTENANCE_REQUEST, so null can never be read back through the getter.
     */
    public void setMaintenanceNotificationType(MaintenanceOrderNotificationTypeEnum maintenanceNotificationType) {
        this.maintenanceNotificationType = maintenanceNotificationType;
    }

    public String getStockNo() {
        return stockNo;
    }

    public void setStockNo(String stockNo) {
        this.stockNo = stockNo;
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

    public String getEmployeeNo() {
        return employeeNo;
    }

    public void setEmployeeNo(String employeeNo) {
        this.employeeNo = employeeNo;
    }

    public String getEmployeeRefId() {
        return employeeRefId;
    }

    public void setEmployeeRefId(String employeeRefId) {
        this.employeeRefId = employeeRefId;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public Integer getStopCauseId() {
        return stopCauseId;
    }

    public void setStopCauseId(Integer stopCauseId) {
        this.stopCauseId = stopCauseId;
    }

    public Integer getJobOrderId() {
        return jobOrderId;
    }

    public void setJobOrderId(Integer jobOrderId) {
        this.jobOrderId = jobOrderId;
    }

    public String getNotificationCounter() {
        return notificationCounter;
    }

    public void setNotificationCounter(String notificationCounter) {
        this.notificationCounter = notificationCounter;
    }

    public Integer getStopId() {
        return stopId;
    }

    public void setStopId(Integer stopId) {
        this.stopId = stopId;
    }

    @Override
    public String toString() {
        // Builds the text by string concatenation. String fields are wrapped in single quotes,
        // while ids, dates, enums and primitives are printed bare. Null values appear as the word
        // null, and Dates use Date.toString. maintenanceNotificationType is read from the field,
        // not through the getter, so it shows null unless it was set or the getter already ran.
        return "RequestCreateMaintenanceNotificationDto{" +
                "maintenanceNotificationId=" + maintenanceNotificationId +
                ", notificationNo='" + notificationNo + '\'' +
                ", problemDefination='" + problemDefination + '\'' +
                ", requiredStart=" + requiredStart +
                ", requiredEnd=" + requiredEnd +
                ", malfunctionStart=" + malfunctionStart +
                ", stopCauseNo='" + stopCauseNo + '\'' +
                ", stopCauseName='" + stopCauseName + '\'' +
                ", employeeNo='" + employeeNo + '\'' +
                ", employeeRefId='" + employeeRefId + '\'' +
                ", malfunctionEnd=" + malfunctionEnd +
                ", breakdown=" + breakdown +
                ", breakdownDuration=" + breakdownDuration +
                ", priority=" + priority +
                ", notificationStatus=" + notificationStatus +
                ", mainPlantId=" + mainPlantId +
                ", workStationId=" + workStationId +
                ", equipmentId=" + equipmentId +
                ", stockNo='" + stockNo + '\'' +
                ", maintenanceFunctionalLocationId=" + maintenanceFunctionalLocationId +
                ", equipmentPlannerGroupId=" + equipmentPlannerGroupId +
                ", reportedbyId=" + reportedbyId +
                ", responsebyId=" + responsebyId +
                ", equipmentABCIndicatorId=" + equipmentABCIndicatorId +
                ", cancelReason='" + cancelReason + '\'' +
                ", maintenanceNotificationType=" + maintenanceNotificationType +
                ", comments='" + comments + '\'' +
                ", stopCauseId=" + stopCauseId +
                ", jobOrderId=" + jobOrderId +
                ", stopId=" + stopId +
                '}';
    }
}
