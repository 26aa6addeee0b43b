/*
 * Carries maintenance-notification data back to callers as a mutable, serializable JavaBean. It
 * mirrors the request DTO in the same package, but where the request holds Integer ids, this class
 * holds nested DTOs for plant, work station, equipment, functional location, planner group, ABC
 * indicator, employees, job order and stop. It also has fields the request lacks: create and
 * update timestamps, a linked maintenance order, and work center name and type text. Setters store
 * what they are given and getters return it with no defaults or checks, so any field a producer
 * does not fill stays null, or false and 0 for the primitives.
 */
package com.bellerel.dto.maintenance.notification;

import com.bellerel.dto.EquipmentDto;
import com.bellerel.dto.StopDto;
import com.bellerel.dto.employee.EmployeeDto;
import com.bellerel.dto.equipment.abcIndicatory.ResponseEquipmentAbcIndicatorDto;
import com.bellerel.dto.equipment.plannerGroup.ResponseEquipmentPlannerGroupDto;
import com.bellerel.dto.joborder.JobOrderDto;
import com.bellerel.dto.maintenance.functionallocation.ResponseMaintenanceFunctionalLocationDto;
import com.bellerel.dto.maintenance.order.ResponseMaintenanceOrderDto;
import com.bellerel.dto.plant.PlantDto;
import com.bellerel.dto.workstation.WorkStationDto;
import com.bellerel.enums.MaintenanceNotifiationStatusEnum;
import com.bellerel.enums.MaintenanceOrderNotificationTypeEnum;
import com.bellerel.enums.MaintenancePriorityEnum;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable only works fully if every nested DTO type is itself Serializable, because Java
 * serialization walks the whole object graph and fails on the first field that is not. No
 * serialVersionUID is declared here.
 */
public class ResponseMaintenanceNotificationDto implements Serializable {
    private Integer maintenanceNotificationId;
    private String notificationNo;
    private String problemDefination;
    /**
     * These two timestamps appear only in the response. Like the other Date fields, they are
     * stored and returned by reference.
     */
    private Date createDate;
    private Date updateDate;
    private Date requiredStart;
    private Date requiredEnd;
    private Date malfunctionStart;
    private Date malfunctionEnd;
    /**
     * Primitive fields: an unset value reads as false and 0, never null.
     */
    private boolean breakdown;
    private int breakdownDuration;
    private MaintenancePriorityEnum priority;
    private MaintenanceNotifiationStatusEnum notificationStatus;
    /**
     * The nested DTO fields from here on are null until a setter assigns them. Callers must
     * null-check before reading their properties.
     */
    private PlantDto mainPlant;
    private WorkStationDto workStation;
    private EquipmentDto equipment;
    private ResponseMaintenanceFunctionalLocationDto maintenanceFunctionalLocation;
    private ResponseEquipmentPlannerGroupDto equipmentPlannerGroup;
    private MaintenanceOrderNotificationTypeEnum maintenanceNotificationType;
    private EmployeeDto reportedby;
    private EmployeeDto responseby;
    private ResponseEquipmentAbcIndicatorDto equipmentABCIndicator;
    private String cancelReason;
    /**
     * Holds the linked maintenance order as a full nested DTO. It stays null when no order is
     * attached.
     */
    private ResponseMaintenanceOrderDto maintenanceOrder;
    private String comments;
    private Integer stopCauseId;
    /**
     * The getter and setter use the name JobOrderDto, so bean-based tools see the property as
     * "jobOrderDto", not "jobOrder".
     */
    private JobOrderDto jobOrderDto;
    /**
     * Plain text fields next to the nested DTOs. Nothing in this class keeps them consistent with
     * workStation or any other field.
     */
    private String workcenterName;
    private String workcenterTypeName;
    private String notificationCounter;
    private StopDto stop;


    @Override
    public String toString() {
        // String.format turns each %s argument into text via String.valueOf. Nested DTOs print
        // through their own toString, nulls print as null, and the primitives are boxed first, so
        // breakdown prints true or false. There are 24 placeholders matched by 24 arguments, from
        // maintenanceNotificationId through maintenanceOrder. comments, stopCauseId, jobOrderDto,
        // the work center fields, notificationCounter and stop are not included in the text.
        return String.format(
                "ResponseMaintenanceNotificationDto [maintenanceNotificationId=%s, notificationNo=%s, problemDefination=%s, createDate=%s, updateDate=%s, requiredStart=%s, requiredEnd=%s, malfunctionStart=%s, malfunctionEnd=%s, breakdown=%s, breakdownDuration=%s, priority=%s, notificationStatus=%s, mainPlant=%s, workStation=%s, equipment=%s, maintenanceFunctionalLocation=%s, equipmentPlannerGroup=%s, maintenanceNotificationType=%s, reportedby=%s, responseby=%s, equipmentABCIndicator=%s, cancelReason=%s, maintenanceOrder=%s]",
                maintenanceNotificationId, notificationNo, problemDefination, createDate, updateDate, requiredStart,
                requiredEnd, malfunctionStart, malfunctionEnd, breakdown, breakdownDuration, priority,
                notificationStatus, mainPlant, workStation, equipment, maintenanceFunctionalLocation,
                equipmentPlannerGroup, maintenanceNotificationType, reportedby, responseby, equipmentABCIndicator,
                cancelReason, maintenanceOrder);
    }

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

    public boolean isBreakdown() {
        return breakdown;
    }

    public void setBreakdown(boolean breakdown) {
        this.breakdown = breakdown;
    }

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

    public PlantDto getMainPlant() {
        return mainPlant;
    }

    public void setMainPlant(PlantDto mainPlant) {
        this.mainPlant = mainPlant;
    }

    public WorkStationDto getWorkStation() {
        return workStation;
    }

    public void setWorkStation(WorkStationDto workStation) {
        this.workStation = workStation;
    }

    public EquipmentDto getEquipment() {
        return equipment;
    }

    public void setEquipment(EquipmentDto equipment) {
        this.equipment = equipment;
    }

    public ResponseMaintenanceFunctionalLocationDto getMaintenanceFunctionalLocation() {
        return maintenanceFunctionalLocation;
    }

    public void setMaintenanceFunctionalLocation(ResponseMaintenanceFunctionalLocationDto maintenanceFunctionalLocation) {
        this.maintenanceFunctionalLocation = maintenanceFunctionalLocation;
    }

    public ResponseEquipmentPlannerGroupDto getEquipmentPlannerGroup() {
        return equipmentPlannerGroup;
    }

    public void setEquipmentPlannerGroup(ResponseEquipmentPlannerGroupDto equipmentPlannerGroup) {
        this.equipmentPlannerGroup = equipmentPlannerGroup;
    }

    /**
     * Unlike the request DTO's getter, this one applies no default, so a null type is returned as
     * null.
     */
    public MaintenanceOrderNotificationTypeEnum getMaintenanceNotificationType() {
        return maintenanceNotificationType;
    }

    public void setMaintenanceNotificationType(MaintenanceOrderNotificationTypeEnum maintenanceNotificationType) {
        this.maintenanceNotificationType = maintenanceNotificationType;
    }

    public EmployeeDto getReportedby() {
        return reportedby;
    }

    public void setReportedby(EmployeeDto reportedby) {
        this.reportedby = reportedby;
    }

    public EmployeeDto getResponseby() {
        return responseby;
    }

    public void setResponseby(EmployeeDto responseby) {
        this.responseby = responseby;
    }

    public ResponseEquipmentAbcIndicatorDto getEquipmentABCIndicator() {
        return equipmentABCIndicator;
    }

    public void setEquipmentABCIndicator(ResponseEquipmentAbcIndicatorDto equipmentABCIndicator) {
        this.equipmentABCIndicator = equipmentABCIndicator;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    /**
     * The setter is placed before its getter here. Order does not matter to JavaBeans, which match
     * methods by name.
     */
    public void setMaintenanceOrder(ResponseMaintenanceOrderDto maintenanceOrder) {
        this.maintenanceOrder = maintenanceOrder;
    }
    public ResponseMaintenanceOrderDto getMaintenanceOrder() {
        return maintenanceOrder;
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

    /**
     * Returns the nested job order, or null if none was set.
     */
    public JobOrderDto getJobOrderDto() {
        return jobOrderDto;
    }

    public void setJobOrderDto(JobOrderDto jobOrderDto) {
        this.jobOrderDto = jobOrderDto;
    }

    /**
     * Returns whatever name a producer set. The class does not derive it.
     */
    public String getWorkcenterName() {
        return workcenterName;
    }

    public void setWorkcenterName(String workcenterName) {
        this.workcenterName = workcenterName;
    }

    public String getWorkcenterTypeName() {
        return workcenterTypeName;
    }

    public void setWorkcenterTypeName(String workcenterTypeName) {
        this.workcenterTypeName = workcenterTypeName;
    }

    /**
     * Kept as a String, the same as in the request DTO, so its format is not checked here.
     */
    public String getNotificationCounter() {
        return notificationCounter;
    }

    public void setNotificationCounter(String notificationCounter) {
        this.notificationCounter = notificationCounter;
    }

    /**
     * Returns the nested stop, or null if none was set.
     */
    public StopDto getStop() {
        return stop;
    }

    public void setStop(StopDto stop) {
        this.stop = stop;
    }
}
