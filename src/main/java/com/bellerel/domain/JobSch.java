/*
 * Carries one job's state at a workstation as a plain mutable bean: who and where (workstation,
 * work centre, panel, plant, employees), order quantities and efficiencies, stop, shift and cycle
 * timings, maintenance, and equipment readings. Each field has only a plain getter and setter, so
 * nothing is derived, checked or kept consistent here. Jackson fills the bean from JSON under
 * either the Java property names or the short aliases, and writes it out under the property names.
 * The boxed, enum, list and Object fields can be null, while the primitive ones cannot.
 */
package com.bellerel.domain;

import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.maintenance.order.operation.MaintenanceOperationWsDto;
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.MaintenanceStateEnum;
import com.bellerel.enums.ProductionTypeEnum;
import com.bellerel.enums.WorkStationStateEnum;
import com.bellerel.enums.WorkstationCategoryEnum;
import com.fasterxml.jackson.annotation.JsonAlias;
import java.util.Date;
import java.util.List;

/**
 * The state of a job at a workstation as the panels share it: built for each snapshot from the
 * job order, its workstation and its employees. It travels on RabbitMQ as a {@link JobSchPanel}
 * (short names); each field also takes the short name, so a peer panel's message reads back.
 */
public class JobSch {

    /**
     * The alias "Id" differs from "id" only in case; Jackson matches names case-sensitively by
     * default, so both spellings are accepted.
     */
    @JsonAlias("Id")
    private int id;
    /**
     * Primitive int, so a message without a workstation id leaves 0 here, which cannot be told
     * apart from a real id of 0.
     */
    @JsonAlias("Wid")
    private int workStationId;
    @JsonAlias("Wno")
    private String workStationNo;
    @JsonAlias("Wn")
    private String workStationName;
    /**
     * Like the workstation id, this is a primitive that defaults to 0, while the work centre
     * number, name and type name below are Strings that default to null.
     */
    @JsonAlias("WcId")
    private int workCenterId;
    @JsonAlias("Wco")
    private String workCenterNo;
    @JsonAlias("Wc")
    private String workCenterName;
    @JsonAlias("Wctn")
    private String workCenterTypeName;
    @JsonAlias("On")
    private String operationName;
    /**
     * The sending panel is identified by an int, and its name, number and version below are
     * separate Strings, so a message may carry some of them and not others.
     */
    @JsonAlias("Pid")
    private int panelId;
    @JsonAlias("Pna")
    private String panelName;
    @JsonAlias("Pno")
    private String panelNo;
    @JsonAlias("Pv")
    private String panelVersion;
    /**
     * EquipmentDataStream carries its own plantId, and nothing in this class keeps the two equal.
     */
    @JsonAlias("Plid")
    private int plantId;
    /**
     * The job order id is an int that defaults to 0; jobOrderOperationId further down is a
     * separate field and is not tied to it.
     */
    @JsonAlias("Joid")
    private int jobOrderId;
    @JsonAlias("Stp")
    private String stockToProduce;
    /**
     * The planned quantity is an int, while the produced, scrap and rework quantities are doubles,
     * so comparing them widens the plan to double; for example, a plan of 100 compares as 100.0
     * against 99.5 produced.
     */
    @JsonAlias("Pq")
    private int plannedQuantity;
    @JsonAlias("Pdq")
    private double producedQuantity;
    /**
     * The cycle count is kept apart from producedQuantity, and no code here ties one to the other.
     */
    @JsonAlias("Pcq")
    private int producedCycleQuantity;
    /**
     * Jackson reads enums by constant name; by default it fails on a name the enum lacks, and an
     * absent value leaves null.
     */
    @JsonAlias("Jopt")
    private ProductionTypeEnum jobOrderProductionType;
    @JsonAlias("Osq")
    private double outputScrapQuantity;
    @JsonAlias("Orq")
    private double outputReworkQuantity;
    @JsonAlias("Scq")
    private int setupCycleQuantity;
    /**
     * The efficiency figures are doubles stored as given; no range such as 0 to 1 or 0 to 100 is
     * enforced here.
     */
    @JsonAlias("Ce")
    private double capacityEfficiency;
    @JsonAlias("Qe")
    private double quantityEfficiency;
    /**
     * Free text that nothing here parses or checks against producedQuantity.
     */
    @JsonAlias("Pqd")
    private String producedQuantityDetail;
    @JsonAlias("Pos")
    private double position;
    /**
     * The current and last stop reasons are separate Strings, and setting one does not touch the
     * other.
     */
    @JsonAlias("Sr")
    private String stopReason;
    @JsonAlias("Lsr")
    private String lastStopReason;
    /**
     * Durations and times in this class are plain numbers with no unit fixed here, so the unit
     * must be taken from whatever sets them.
     */
    @JsonAlias("Lsd")
    private long lastStopDuration;
    @JsonAlias("Eff")
    private double efficiency;
    @JsonAlias("Os")
    private double onSchedule;
    @JsonAlias("Ose")
    private double onScheduleEmployee;
    /**
     * The consumption value carries no unit of its own; energyConsumptionUnit further down holds
     * the unit as a separate String that is not checked against it.
     */
    @JsonAlias("Ec")
    private double energyConsumption;
    @JsonAlias("Joopid")
    private int jobOrderOperationId;
    /**
     * Current workstation state; previousStatus below is a separate field of the same enum type,
     * and no setter here copies one into the other.
     */
    @JsonAlias("Sts")
    private WorkStationStateEnum status;
    @JsonAlias("Jsd")
    private long jobSetupDuration;
    @JsonAlias("Pc")
    private double powerConsumption;
    /**
     * Employees as plain Strings, held apart from employeeDtoList; the two lists are not kept in
     * step, so their sizes can differ.
     */
    @JsonAlias("Emp")
    private List<String> employees;
    /**
     * The list setters store the caller's list itself, so later changes to that list show through
     * the getter.
     */
    @JsonAlias("EmpDto")
    private List<PanelEmployeeDto> employeeDtoList;
    /**
     * Uses MachineStateEnum, a different enum type from the workstation status, so the two states
     * are set and read independently.
     */
    @JsonAlias("Ms")
    private MachineStateEnum machineStatus;
    /**
     * The minimum, maximum, actual last and planned cycle times are independent longs, and no
     * check here keeps the minimum at or below the maximum.
     */
    @JsonAlias("Mct")
    private long minCycleTime;
    @JsonAlias("Xct")
    private long maxCycleTime;
    @JsonAlias("Alct")
    private long actualLastCycleTime;
    @JsonAlias("Stu")
    private String stockToUse;
    /**
     * The Date fields are shared by reference through their getters and setters; Jackson by
     * default writes a Date as epoch milliseconds.
     */
    @JsonAlias("Jst")
    private Date jobStartTime;
    @JsonAlias("Jot")
    private long jobOperationTime;
    @JsonAlias("Rd")
    private Date recordDate;
    /**
     * Boxed Boolean, so an absent value means null rather than false; unboxing it in a condition
     * throws NullPointerException when it is null.
     */
    @JsonAlias("Shcc")
    private Boolean skipHeadcountControl;
    /**
     * Enum read by name like the other enum fields; null when a message does not carry it.
     */
    @JsonAlias("Mst")
    private MaintenanceStateEnum maintenanceState;
    @JsonAlias("Sid")
    private int shiftId;
    /**
     * Unlike jobStartTime, the shift start and end are held as long numbers rather than Date
     * objects, so they are copied by value.
     */
    @JsonAlias("Ssd")
    private long shiftStartDate;
    /**
     * The previous and current record times are two independent longs; the gap between them is not
     * computed here.
     */
    @JsonAlias("Prt")
    private long prevRecordTime;
    @JsonAlias("Crt")
    private long currRecordTime;
    /**
     * The stop cause id is a primitive int that reads 0 when absent, whereas the PLC stop cause id
     * further down is a boxed Integer that reads null.
     */
    @JsonAlias("Scid")
    private int stopCauseId;
    /**
     * Stored as given; nothing here derives it from producedQuantity and plannedQuantity.
     */
    @JsonAlias("Cp")
    private double completedPercentage;
    @JsonAlias("Ltd")
    private long lateTimeDuration;
    @JsonAlias("Pct")
    private long plannedCycleTime;
    /**
     * hsc1 to hsc4 are four separate ints, each 0 when its alias is missing from a message.
     */
    @JsonAlias("Hsc1")
    private int hsc1;
    @JsonAlias("Hsc2")
    private int hsc2;
    @JsonAlias("Hsc3")
    private int hsc3;
    @JsonAlias("Hsc4")
    private int hsc4;
    /**
     * Jackson takes the property name from the getter isLoadJobFromHSC, giving loadJobFromHSC; the
     * field is a primitive and reads false when absent.
     */
    @JsonAlias("Ljfh")
    private boolean loadJobFromHSC;
    /**
     * Another enum read by constant name, null when absent.
     */
    @JsonAlias("Wsc")
    private WorkstationCategoryEnum workstationCategory;
    @JsonAlias("Jsv")
    private double joScrapValue;
    /**
     * Typed as Object, so Jackson fills it with whatever the JSON holds, such as a LinkedHashMap
     * for a JSON object, and callers must cast or convert the value.
     */
    @JsonAlias("Oar")
    private Object oeeAvarageReport;
    /**
     * A typed DTO, unlike the Object fields, so Jackson maps the nested JSON fields onto
     * MaintenanceOperationWsDto.
     */
    @JsonAlias("Mowd")
    private MaintenanceOperationWsDto maintenanceOperationWsDto;
    @JsonAlias("Jops")
    private Date jobOrderPlannedStart;
    @JsonAlias("Dur")
    private long duration;
    /**
     * Stored as a long like shiftStartDate, while jobOrderPlannedStart above is a Date.
     */
    @JsonAlias("Sed")
    private long shiftEndDate;
    /**
     * The job, planned, maintenance and indirect stop durations are separate longs; none is summed
     * into another here.
     */
    @JsonAlias("Jstd")
    private long jobStopDuration;
    @JsonAlias("Psd")
    private long plannedStopDuration;
    /**
     * Nested readings object; its workStationId and plantId are not synced with this job's own
     * ids.
     */
    @JsonAlias("Eds")
    private EquipmentDataStream equipmentDataStream;
    /**
     * The current and last stop ids are ints that default to 0, kept apart like stopReason and
     * lastStopReason.
     */
    @JsonAlias("StopId")
    private int stopId;
    @JsonAlias("LstopId")
    private int lastStopId;
    /**
     * An int while the other durations here are longs, so it holds at most 2147483647.
     */
    @JsonAlias("Ssdur")
    private int shiftStopDuration;
    /**
     * Boxed Boolean, so it carries three states: true, false, and null when it was not sent.
     */
    @JsonAlias("Ps")
    private Boolean plannedStop;
    @JsonAlias("Pst")
    private WorkStationStateEnum previousStatus;
    /**
     * Boxed Integer that reads null when absent, while plcStopCauseNo below is a primitive int
     * that reads 0.
     */
    @JsonAlias("Pscid")
    private Integer plcStopCauseId;
    @JsonAlias("Pscn")
    private int plcStopCauseNo;
    /**
     * Primitive boolean read through isStopFromPlc; false when a message does not carry it.
     */
    @JsonAlias("Sfp")
    private boolean stopFromPlc;
    @JsonAlias("RefId")
    private String referenceId;
    /**
     * Also typed as Object, so Jackson reads it as a map, list or scalar according to the JSON.
     */
    @JsonAlias("Njoop")
    private Object nextJobOrderOperationOnWsDto;
    /**
     * The visual order values are ints stored as given; nothing in this class sorts by them.
     */
    @JsonAlias("Wcvo")
    private int workCenterVisualOrder;
    @JsonAlias("Wsvo")
    private int workStationVisualOrder;
    /**
     * The cost is a bare double, and its unit travels separately in powerCostUnit.
     */
    @JsonAlias("Ecost")
    private double energyCost;
    @JsonAlias("Pcu")
    private String powerCostUnit;
    @JsonAlias("Ecu")
    private String energyConsumptionUnit;
    @JsonAlias("Ou")
    private String orderUnit;
    /**
     * The order quantity has its own unit in orderUnit, separate from materialUnit; both units are
     * unchecked Strings.
     */
    @JsonAlias("Oq")
    private double orderQuantity;
    @JsonAlias("Mu")
    private String materialUnit;
    /**
     * This alias starts with a lower-case o, unlike the others, and matching is case-sensitive, so
     * a message must spell it exactly "oQCR"; the boxed Double is null when absent.
     */
    @JsonAlias("oQCR")
    private Double orderQuantityConversionRatio;
    @JsonAlias("Mstd")
    private long maintenanceStopDuration;
    @JsonAlias("Istd")
    private long indirectStopDuration;
    /**
     * Stored as given; it is not derived from the size of employees or employeeDtoList.
     */
    @JsonAlias("Cwct")
    private int currentWorkerCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWorkStationId() {
        return workStationId;
    }

    public void setWorkStationId(int workStationId) {
        this.workStationId = workStationId;
    }

    public String getWorkStationNo() {
        return workStationNo;
    }

    public void setWorkStationNo(String workStationNo) {
        this.workStationNo = workStationNo;
    }

    public String getWorkStationName() {
        return workStationName;
    }

    public void setWorkStationName(String workStationName) {
        this.workStationName = workStationName;
    }

    public int getWorkCenterId() {
        return workCenterId;
    }

    public void setWorkCenterId(int workCenterId) {
        this.workCenterId = workCenterId;
    }

    public String getWorkCenterNo() {
        return workCenterNo;
    }

    public void setWorkCenterNo(String workCenterNo) {
        this.workCenterNo = workCenterNo;
    }

    public String getWorkCenterName() {
        return workCenterName;
    }

    public void setWorkCenterName(String workCenterName) {
        this.workCenterName = workCenterName;
    }

    public String getWorkCenterTypeName() {
        return workCenterTypeName;
    }

    public void setWorkCenterTypeName(String workCenterTypeName) {
        this.workCenterTypeName = workCenterTypeName;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public int getPanelId() {
        return panelId;
    }

    public void setPanelId(int panelId) {
        this.panelId = panelId;
    }

    public String getPanelName() {
        return panelName;
    }

    public void setPanelName(String panelName) {
        this.panelName = panelName;
    }

    public String getPanelNo() {
        return panelNo;
    }

    public void setPanelNo(String panelNo) {
        this.panelNo = panelNo;
    }

    public String getPanelVersion() {
        return panelVersion;
    }

    public void setPanelVersion(String panelVersion) {
        this.panelVersion = panelVersion;
    }

    public int getPlantId() {
        return plantId;
    }

    public void setPlantId(int plantId) {
        this.plantId = plantId;
    }

    public int getJobOrderId() {
        return jobOrderId;
    }

    public void setJobOrderId(int jobOrderId) {
        this.jobOrderId = jobOrderId;
    }

    public String getStockToProduce() {
        return stockToProduce;
    }

    public void setStockToProduce(String stockToProduce) {
        this.stockToProduce = stockToProduce;
    }

    public int getPlannedQuantity() {
        return plannedQuantity;
    }

    public void setPlannedQuantity(int plannedQuantity) {
        this.plannedQuantity = plannedQuantity;
    }

    public double getProducedQuantity() {
        return producedQuantity;
    }

    public void setProducedQuantity(double producedQuantity) {
        this.producedQuantity = producedQuantity;
    }

    public int getProducedCycleQuantity() {
        return producedCycleQuantity;
    }

    public void setProducedCycleQuantity(int producedCycleQuantity) {
        this.producedCycleQuantity = producedCycleQuantity;
    }

    public ProductionTypeEnum getJobOrderProductionType() {
        return jobOrderProductionType;
    }

    public void setJobOrderProductionType(ProductionTypeEnum jobOrderProductionType) {
        this.jobOrderProductionType = jobOrderProductionType;
    }

    public double getOutputScrapQuantity() {
        return outputScrapQuantity;
    }

    public void setOutputScrapQuantity(double outputScrapQuantity) {
        this.outputScrapQuantity = outputScrapQuantity;
    }

    public double getOutputReworkQuantity() {
        return outputReworkQuantity;
    }

    public void setOutputReworkQuantity(double outputReworkQuantity) {
        this.outputReworkQuantity = outputReworkQuantity;
    }

    public int getSetupCycleQuantity() {
        return setupCycleQuantity;
    }

    public void setSetupCycleQuantity(int setupCycleQuantity) {
        this.setupCycleQuantity = setupCycleQuantity;
    }

    public double getCapacityEfficiency() {
        return capacityEfficiency;
    }

    public void setCapacityEfficiency(double capacityEfficiency) {
        this.capacityEfficiency = capacityEfficiency;
    }

    public double getQuantityEfficiency() {
        return quantityEfficiency;
    }

    public void setQuantityEfficiency(double quantityEfficiency) {
        this.quantityEfficiency = quantityEfficiency;
    }

    public String getProducedQuantityDetail() {
        return producedQuantityDetail;
    }

    public void setProducedQuantityDetail(String producedQuantityDetail) {
        this.producedQuantityDetail = producedQuantityDetail;
    }

    public double getPosition() {
        return position;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public String getStopReason() {
        return stopReason;
    }

    public void setStopReason(String stopReason) {
        this.stopReason = stopReason;
    }

    public String getLastStopReason() {
        return lastStopReason;
    }

    public void setLastStopReason(String lastStopReason) {
        this.lastStopReason = lastStopReason;
    }

    public long getLastStopDuration() {
        return lastStopDuration;
    }

    public void setLastStopDuration(long lastStopDuration) {
        this.lastStopDuration = lastStopDuration;
    }

    public double getEfficiency() {
        return efficiency;
    }

    public void setEfficiency(double efficiency) {
        this.efficiency = efficiency;
    }

    public double getOnSchedule() {
        return onSchedule;
    }

    public void setOnSchedule(double onSchedule) {
        this.onSchedule = onSchedule;
    }

    public double getOnScheduleEmployee() {
        return onScheduleEmployee;
    }

    public void setOnScheduleEmployee(double onScheduleEmployee) {
        this.onScheduleEmployee = onScheduleEmployee;
    }

    public double getEnergyConsumption() {
        return energyConsumption;
    }

    public void setEnergyConsumption(double energyConsumption) {
        this.energyConsumption = energyConsumption;
    }

    public int getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public void setJobOrderOperationId(int jobOrderOperationId) {
        this.jobOrderOperationId = jobOrderOperationId;
    }

    public WorkStationStateEnum getStatus() {
        return status;
    }

    public void setStatus(WorkStationStateEnum status) {
        this.status = status;
    }

    public long getJobSetupDuration() {
        return jobSetupDuration;
    }

    public void setJobSetupDuration(long jobSetupDuration) {
        this.jobSetupDuration = jobSetupDuration;
    }

    public double getPowerConsumption() {
        return powerConsumption;
    }

    public void setPowerConsumption(double powerConsumption) {
        this.powerConsumption = powerConsumption;
    }

    public List<String> getEmployees() {
        return employees;
    }

    public void setEmployees(List<String> employees) {
        this.employees = employees;
    }

    public List<PanelEmployeeDto> getEmployeeDtoList() {
        return employeeDtoList;
    }

    public void setEmployeeDtoList(List<PanelEmployeeDto> employeeDtoList) {
        this.employeeDtoList = employeeDtoList;
    }

    public MachineStateEnum getMachineStatus() {
        return machineStatus;
    }

    public void setMachineStatus(MachineStateEnum machineStatus) {
        this.machineStatus = machineStatus;
    }

    public long getMinCycleTime() {
        return minCycleTime;
    }

    public void setMinCycleTime(long minCycleTime) {
        this.minCycleTime = minCycleTime;
    }

    public long getMaxCycleTime() {
        return maxCycleTime;
    }

    public void setMaxCycleTime(long maxCycleTime) {
        this.maxCycleTime = maxCycleTime;
    }

    public long getActualLastCycleTime() {
        return actualLastCycleTime;
    }

    public void setActualLastCycleTime(long actualLastCycleTime) {
        this.actualLastCycleTime = actualLastCycleTime;
    }

    public String getStockToUse() {
        return stockToUse;
    }

    public void setStockToUse(String stockToUse) {
        this.stockToUse = stockToUse;
    }

    public Date getJobStartTime() {
        return jobStartTime;
    }

    public void setJobStartTime(Date jobStartTime) {
        this.jobStartTime = jobStartTime;
    }

    public long getJobOperationTime() {
        return jobOperationTime;
    }

    public void setJobOperationTime(long jobOperationTime) {
        this.jobOperationTime = jobOperationTime;
    }

    public Date getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(Date recordDate) {
        this.recordDate = recordDate;
    }

    /**
     * Returns the boxed value unchanged, which may be null.
     */
    public Boolean getSkipHeadcountControl() {
        return skipHeadcountControl;
    }

    public void setSkipHeadcountControl(Boolean skipHeadcountControl) {
        this.skipHeadcountControl = skipHeadcountControl;
    }

    public MaintenanceStateEnum getMaintenanceState() {
        return maintenanceState;
    }

    public void setMaintenanceState(MaintenanceStateEnum maintenanceState) {
        this.maintenanceState = maintenanceState;
    }

    public int getShiftId() {
        return shiftId;
    }

    public void setShiftId(int shiftId) {
        this.shiftId = shiftId;
    }

    public long getShiftStartDate() {
        return shiftStartDate;
    }

    public void setShiftStartDate(long shiftStartDate) {
        this.shiftStartDate = shiftStartDate;
    }

    public long getPrevRecordTime() {
        return prevRecordTime;
    }

    public void setPrevRecordTime(long prevRecordTime) {
        this.prevRecordTime = prevRecordTime;
    }

    public long getCurrRecordTime() {
        return currRecordTime;
    }

    public void setCurrRecordTime(long currRecordTime) {
        this.currRecordTime = currRecordTime;
    }

    public int getStopCauseId() {
        return stopCauseId;
    }

    public void setStopCauseId(int stopCauseId) {
        this.stopCauseId = stopCauseId;
    }

    public double getCompletedPercentage() {
        return completedPercentage;
    }

    public void setCompletedPercentage(double completedPercentage) {
        this.completedPercentage = completedPercentage;
    }

    public long getLateTimeDuration() {
        return lateTimeDuration;
    }

    public void setLateTimeDuration(long lateTimeDuration) {
        this.lateTimeDuration = lateTimeDuration;
    }

    public long getPlannedCycleTime() {
        return plannedCycleTime;
    }

    public void setPlannedCycleTime(long plannedCycleTime) {
        this.plannedCycleTime = plannedCycleTime;
    }

    public int getHsc1() {
        return hsc1;
    }

    public void setHsc1(int hsc1) {
        this.hsc1 = hsc1;
    }

    public int getHsc2() {
        return hsc2;
    }

    public void setHsc2(int hsc2) {
        this.hsc2 = hsc2;
    }

    public int getHsc3() {
        return hsc3;
    }

    public void setHsc3(int hsc3) {
        this.hsc3 = hsc3;
    }

    public int getHsc4() {
        return hsc4;
    }

    public void setHsc4(int hsc4) {
        this.hsc4 = hsc4;
    }

    /**
     * The "is" prefix on this getter is what gives the JSON property its name, loadJobFromHSC.
     */
    public boolean isLoadJobFromHSC() {
        return loadJobFromHSC;
    }

    public void setLoadJobFromHSC(boolean loadJobFromHSC) {
        this.loadJobFromHSC = loadJobFromHSC;
    }

    public WorkstationCategoryEnum getWorkstationCategory() {
        return workstationCategory;
    }

    public void setWorkstationCategory(WorkstationCategoryEnum workstationCategory) {
        this.workstationCategory = workstationCategory;
    }

    public double getJoScrapValue() {
        return joScrapValue;
    }

    public void setJoScrapValue(double joScrapValue) {
        this.joScrapValue = joScrapValue;
    }

    /**
     * Returns the raw Object that Jackson built, with no conversion.
     */
    public Object getOeeAvarageReport() {
        return oeeAvarageReport;
    }

    public void setOeeAvarageReport(Object oeeAvarageReport) {
        this.oeeAvarageReport = oeeAvarageReport;
    }

    /**
     * The maintenance operation running on the workstation; null when none runs.
     */
    public MaintenanceOperationWsDto getMaintenanceOperationWsDto() {
        return maintenanceOperationWsDto;
    }

    public void setMaintenanceOperationWsDto(MaintenanceOperationWsDto maintenanceOperationWsDto) {
        this.maintenanceOperationWsDto = maintenanceOperationWsDto;
    }

    public Date getJobOrderPlannedStart() {
        return jobOrderPlannedStart;
    }

    public void setJobOrderPlannedStart(Date jobOrderPlannedStart) {
        this.jobOrderPlannedStart = jobOrderPlannedStart;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getShiftEndDate() {
        return shiftEndDate;
    }

    public void setShiftEndDate(long shiftEndDate) {
        this.shiftEndDate = shiftEndDate;
    }

    public long getJobStopDuration() {
        return jobStopDuration;
    }

    public void setJobStopDuration(long jobStopDuration) {
        this.jobStopDuration = jobStopDuration;
    }

    public long getPlannedStopDuration() {
        return plannedStopDuration;
    }

    public void setPlannedStopDuration(long plannedStopDuration) {
        this.plannedStopDuration = plannedStopDuration;
    }

    public EquipmentDataStream getEquipmentDataStream() {
        return equipmentDataStream;
    }

    public void setEquipmentDataStream(EquipmentDataStream equipmentDataStream) {
        this.equipmentDataStream = equipmentDataStream;
    }

    public int getStopId() {
        return stopId;
    }

    public void setStopId(int stopId) {
        this.stopId = stopId;
    }

    public int getLastStopId() {
        return lastStopId;
    }

    public void setLastStopId(int lastStopId) {
        this.lastStopId = lastStopId;
    }

    public int getShiftStopDuration() {
        return shiftStopDuration;
    }

    public void setShiftStopDuration(int shiftStopDuration) {
        this.shiftStopDuration = shiftStopDuration;
    }

    /**
     * May return null, so unboxing the result directly in a condition can throw.
     */
    public Boolean getPlannedStop() {
        return plannedStop;
    }

    public void setPlannedStop(Boolean plannedStop) {
        this.plannedStop = plannedStop;
    }

    public WorkStationStateEnum getPreviousStatus() {
        return previousStatus;
    }

    public void setPreviousStatus(WorkStationStateEnum previousStatus) {
        this.previousStatus = previousStatus;
    }

    /**
     * May return null when no PLC stop cause id was set.
     */
    public Integer getPlcStopCauseId() {
        return plcStopCauseId;
    }

    public void setPlcStopCauseId(Integer plcStopCauseId) {
        this.plcStopCauseId = plcStopCauseId;
    }

    public int getPlcStopCauseNo() {
        return plcStopCauseNo;
    }

    public void setPlcStopCauseNo(int plcStopCauseNo) {
        this.plcStopCauseNo = plcStopCauseNo;
    }

    public boolean isStopFromPlc() {
        return stopFromPlc;
    }

    public void setStopFromPlc(boolean stopFromPlc) {
        this.stopFromPlc = stopFromPlc;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public Object getNextJobOrderOperationOnWsDto() {
        return nextJobOrderOperationOnWsDto;
    }

    public void setNextJobOrderOperationOnWsDto(Object nextJobOrderOperationOnWsDto) {
        this.nextJobOrderOperationOnWsDto = nextJobOrderOperationOnWsDto;
    }

    public int getWorkCenterVisualOrder() {
        return workCenterVisualOrder;
    }

    public void setWorkCenterVisualOrder(int workCenterVisualOrder) {
        this.workCenterVisualOrder = workCenterVisualOrder;
    }

    public int getWorkStationVisualOrder() {
        return workStationVisualOrder;
    }

    public void setWorkStationVisualOrder(int workStationVisualOrder) {
        this.workStationVisualOrder = workStationVisualOrder;
    }

    public double getEnergyCost() {
        return energyCost;
    }

    public void setEnergyCost(double energyCost) {
        this.energyCost = energyCost;
    }

    public String getPowerCostUnit() {
        return powerCostUnit;
    }

    public void setPowerCostUnit(String powerCostUnit) {
        this.powerCostUnit = powerCostUnit;
    }

    public String getEnergyConsumptionUnit() {
        return energyConsumptionUnit;
    }

    public void setEnergyConsumptionUnit(String energyConsumptionUnit) {
        this.energyConsumptionUnit = energyConsumptionUnit;
    }

    public String getOrderUnit() {
        return orderUnit;
    }

    public void setOrderUnit(String orderUnit) {
        this.orderUnit = orderUnit;
    }

    public double getOrderQuantity() {
        return orderQuantity;
    }

    public void setOrderQuantity(double orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public String getMaterialUnit() {
        return materialUnit;
    }

    public void setMaterialUnit(String materialUnit) {
        this.materialUnit = materialUnit;
    }

    /**
     * Returns null when no ratio was sent; multiplying by it without a null check throws
     * NullPointerException.
     */
    public Double getOrderQuantityConversionRatio() {
        return orderQuantityConversionRatio;
    }

    public void setOrderQuantityConversionRatio(Double orderQuantityConversionRatio) {
        this.orderQuantityConversionRatio = orderQuantityConversionRatio;
    }

    public long getMaintenanceStopDuration() {
        return maintenanceStopDuration;
    }

    public void setMaintenanceStopDuration(long maintenanceStopDuration) {
        this.maintenanceStopDuration = maintenanceStopDuration;
    }

    public long getIndirectStopDuration() {
        return indirectStopDuration;
    }

    public void setIndirectStopDuration(long indirectStopDuration) {
        this.indirectStopDuration = indirectStopDuration;
    }

    /**
     * Returns the stored count, which is not recomputed from the employee lists.
     */
    public int getCurrentWorkerCount() {
        return currentWorkerCount;
    }

    public void setCurrentWorkerCount(int currentWorkerCount) {
        this.currentWorkerCount = currentWorkerCount;
    }
}
