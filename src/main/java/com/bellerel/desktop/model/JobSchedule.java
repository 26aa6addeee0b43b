/*
 * A flat, mutable snapshot record. Every getter returns the field as stored, and every setter
 * stores its argument without checks or copies. Primitive fields read 0 or false until set. The
 * Integer, Double, enum, String and Date fields start null, as do the lists except employeeDtoList
 * and materialList, which start as empty ArrayLists. Sixteen fields, from jobOrderId through
 * skipHeadcountControl, have setters but no getters here, so no method of this class reads them
 * back.
 */
package com.bellerel.desktop.model;

import com.bellerel.dto.workstation.component.WorkStationComponentDto;
import com.bellerel.enums.MaintenanceStateEnum;
import com.bellerel.enums.WorkstationCategoryEnum;
import com.bellerel.dto.WebsocketJobMonitoringDto;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.WorkStationStateEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One snapshot of a workstation's production: state, shift, employees, materials and counters, as
 * the state change, quantity and cycle logs store it.
 */
public class JobSchedule {

    /**
     * An int, so it reads 0 until set.
     */
    private int id;
    /**
     * Holds the Date reference passed in; changes to that object show up here.
     */
    private Date recordDate;
    private int workStationId;
    /**
     * An Integer that stays null until set, unlike the int ids around it.
     */
    private Integer plantId;
    private int jobOrderOperationId;
    /**
     * Set independently of the two workstation states below.
     */
    private MachineStateEnum machineStatus;
    /**
     * setStatus does not move the old value into previousStatus; a caller wanting a transition
     * must set both.
     */
    private WorkStationStateEnum status;
    private WorkStationStateEnum previousStatus;
    private int shiftId;
    /**
     * Shift bounds are held as long numbers rather than Date like recordDate, and nothing here
     * checks that the start comes before the end.
     */
    private long shiftStartDate;
    private long shiftEndDate;
    /**
     * Starts as an empty list, so the getter returns a non-null list unless a setter has stored
     * null.
     */
    private List<PanelEmployeeDto> employeeDtoList = new ArrayList<>();
    private List<WebsocketJobMonitoringDto> materialList = new ArrayList<>();
    /**
     * Unlike materialList, this list starts null, so callers must check it before iterating.
     */
    private List<WebsocketJobMonitoringDto> componentList;
    private int stopId;
    /**
     * stopCauseId is an int that reads 0 when unset, while the two PLC fields below are Integers
     * that read null, so "no value" is tested differently for each.
     */
    private int stopCauseId;
    private Integer plcStopCauseId;
    private Integer plcStopCauseNo;
    private boolean stopFromPlc;
    private boolean loadJobFromHSC;
    private boolean workingTime;
    /**
     * Produced cycles are a double and setup cycles an int, so only the produced count can hold
     * fractions.
     */
    private double producedCycleQuantity;
    private int setupCycleQuantity;
    private double onSchedule;
    private double machine2GoodQuantity;
    /**
     * Seven independent duration fields; no method derives duration from the stop or setup
     * durations or checks that they add up.
     */
    private long duration;
    private long jobStopDuration;
    private long plannedStopDuration;
    private long jobSetupDuration;
    private long shiftStopDuration;
    private long maintenanceStopDuration;
    private long indirectStopDuration;
    /**
     * No method keeps minCycleTime, actualCycleTime and maxCycleTime in order, and nothing relates
     * them to plannedCycleDuration.
     */
    private long minCycleTime;
    private long maxCycleTime;
    private long actualCycleTime;
    private long plannedCycleDuration;
    private int currentWorkerCount;
    /**
     * Energy values and their unit strings are separate fields, so a consumer must read the unit
     * alongside each value.
     */
    private double energyConsumption;
    private double energyCost;
    private String energyConsumptionUnit;
    private String powerCostUnit;
    /**
     * An Integer that stays null until set.
     */
    private Integer commonCodeCurrentNumber;
    private String commonCodeStartupCode;
    /**
     * Twenty separate int counters rather than an array, each with its own getter and setter;
     * adding another means a new field plus both accessors.
     */
    private int hsc1;
    private int hsc2;
    private int hsc3;
    private int hsc4;
    private int hsc5;
    private int hsc6;
    private int hsc7;
    private int hsc8;
    private int hsc9;
    private int hsc10;
    private int hsc11;
    private int hsc12;
    private int hsc13;
    private int hsc14;
    private int hsc15;
    private int hsc16;
    private int hsc17;
    private int hsc18;
    private int hsc19;
    private int hsc20;
    /**
     * First of the sixteen fields that have setters but no getters in this class.
     */
    private int jobOrderId;
    private String referenceId;
    private String workStationName;
    private int workCenterId;
    private WorkstationCategoryEnum workstationCategory;
    private String stockToProduce;
    /**
     * An int here, while JobOrderDto2 holds the planned quantity as a double; a caller converting
     * 12.7 with a cast stores 12.
     */
    private int plannedQuantity;
    private double producedQuantity;
    private double position;
    /**
     * A Double, so it can be null, unlike the double quantities around it.
     */
    private Double cycleProduceRate;
    private Date jobStartTime;
    private long jobOperationTime;
    private String stopReason;
    private int lastStopId;
    private MaintenanceStateEnum maintenanceState;
    private boolean skipHeadcountControl;
    private boolean dummyShift;
    private boolean forceForReporting;
    /**
     * Starts null, the same as auxComponentList below.
     */
    private List<WorkStationComponentDto> workStationComponentDtoList;
    private List<WebsocketJobMonitoringDto> auxComponentList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(Date recordDate) {
        this.recordDate = recordDate;
    }

    public int getWorkStationId() {
        return workStationId;
    }

    public void setWorkStationId(int workStationId) {
        this.workStationId = workStationId;
    }

    public Integer getPlantId() {
        return plantId;
    }

    public void setPlantId(Integer plantId) {
        this.plantId = plantId;
    }

    public int getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public void setJobOrderOperationId(int jobOrderOperationId) {
        this.jobOrderOperationId = jobOrderOperationId;
    }

    public MachineStateEnum getMachineStatus() {
        return machineStatus;
    }

    public void setMachineStatus(MachineStateEnum machineStatus) {
        this.machineStatus = machineStatus;
    }

    public WorkStationStateEnum getStatus() {
        return status;
    }

    /**
     * Only status changes; previousStatus keeps whatever was last set.
     */
    public void setStatus(WorkStationStateEnum status) {
        this.status = status;
    }

    public WorkStationStateEnum getPreviousStatus() {
        return previousStatus;
    }

    public void setPreviousStatus(WorkStationStateEnum previousStatus) {
        this.previousStatus = previousStatus;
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

    public long getShiftEndDate() {
        return shiftEndDate;
    }

    public void setShiftEndDate(long shiftEndDate) {
        this.shiftEndDate = shiftEndDate;
    }

    /**
     * Returns the live list, not a copy, so adding to the result changes this snapshot.
     */
    public List<PanelEmployeeDto> getEmployeeDtoList() {
        return employeeDtoList;
    }

    /**
     * Replaces the list reference; passing null drops the empty default, and the getter then
     * returns null.
     */
    public void setEmployeeDtoList(List<PanelEmployeeDto> employeeDtoList) {
        this.employeeDtoList = employeeDtoList;
    }

    public List<WebsocketJobMonitoringDto> getMaterialList() {
        return materialList;
    }

    /**
     * Same rule as the employee list: the given list is stored as it is, and null replaces the
     * empty default.
     */
    public void setMaterialList(List<WebsocketJobMonitoringDto> materialList) {
        this.materialList = materialList;
    }

    public List<WebsocketJobMonitoringDto> getComponentList() {
        return componentList;
    }

    /**
     * The stored list is shared with the caller, so later changes to it show up here.
     */
    public void setComponentList(List<WebsocketJobMonitoringDto> componentList) {
        this.componentList = componentList;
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

    public Integer getPlcStopCauseId() {
        return plcStopCauseId;
    }

    public void setPlcStopCauseId(Integer plcStopCauseId) {
        this.plcStopCauseId = plcStopCauseId;
    }

    public Integer getPlcStopCauseNo() {
        return plcStopCauseNo;
    }

    public void setPlcStopCauseNo(Integer plcStopCauseNo) {
        this.plcStopCauseNo = plcStopCauseNo;
    }

    public boolean isStopFromPlc() {
        return stopFromPlc;
    }

    public void setStopFromPlc(boolean stopFromPlc) {
        this.stopFromPlc = stopFromPlc;
    }

    public boolean isLoadJobFromHSC() {
        return loadJobFromHSC;
    }

    public void setLoadJobFromHSC(boolean loadJobFromHSC) {
        this.loadJobFromHSC = loadJobFromHSC;
    }

    public boolean isWorkingTime() {
        return workingTime;
    }

    public void setWorkingTime(boolean workingTime) {
        this.workingTime = workingTime;
    }

    public double getProducedCycleQuantity() {
        return producedCycleQuantity;
    }

    public void setProducedCycleQuantity(double producedCycleQuantity) {
        this.producedCycleQuantity = producedCycleQuantity;
    }

    public int getSetupCycleQuantity() {
        return setupCycleQuantity;
    }

    public void setSetupCycleQuantity(int setupCycleQuantity) {
        this.setupCycleQuantity = setupCycleQuantity;
    }

    public double getOnSchedule() {
        return onSchedule;
    }

    public void setOnSchedule(double onSchedule) {
        this.onSchedule = onSchedule;
    }

    public double getMachine2GoodQuantity() {
        return machine2GoodQuantity;
    }

    public void setMachine2GoodQuantity(double machine2GoodQuantity) {
        this.machine2GoodQuantity = machine2GoodQuantity;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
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

    public long getJobSetupDuration() {
        return jobSetupDuration;
    }

    public void setJobSetupDuration(long jobSetupDuration) {
        this.jobSetupDuration = jobSetupDuration;
    }

    public long getShiftStopDuration() {
        return shiftStopDuration;
    }

    public void setShiftStopDuration(long shiftStopDuration) {
        this.shiftStopDuration = shiftStopDuration;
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

    public long getActualCycleTime() {
        return actualCycleTime;
    }

    public void setActualCycleTime(long actualCycleTime) {
        this.actualCycleTime = actualCycleTime;
    }

    public long getPlannedCycleDuration() {
        return plannedCycleDuration;
    }

    public void setPlannedCycleDuration(long plannedCycleDuration) {
        this.plannedCycleDuration = plannedCycleDuration;
    }

    public int getCurrentWorkerCount() {
        return currentWorkerCount;
    }

    public void setCurrentWorkerCount(int currentWorkerCount) {
        this.currentWorkerCount = currentWorkerCount;
    }

    public double getEnergyConsumption() {
        return energyConsumption;
    }

    public void setEnergyConsumption(double energyConsumption) {
        this.energyConsumption = energyConsumption;
    }

    public double getEnergyCost() {
        return energyCost;
    }

    public void setEnergyCost(double energyCost) {
        this.energyCost = energyCost;
    }

    public String getEnergyConsumptionUnit() {
        return energyConsumptionUnit;
    }

    public void setEnergyConsumptionUnit(String energyConsumptionUnit) {
        this.energyConsumptionUnit = energyConsumptionUnit;
    }

    public String getPowerCostUnit() {
        return powerCostUnit;
    }

    public void setPowerCostUnit(String powerCostUnit) {
        this.powerCostUnit = powerCostUnit;
    }

    public Integer getCommonCodeCurrentNumber() {
        return commonCodeCurrentNumber;
    }

    public void setCommonCodeCurrentNumber(Integer commonCodeCurrentNumber) {
        this.commonCodeCurrentNumber = commonCodeCurrentNumber;
    }

    public String getCommonCodeStartupCode() {
        return commonCodeStartupCode;
    }

    public void setCommonCodeStartupCode(String commonCodeStartupCode) {
        this.commonCodeStartupCode = commonCodeStartupCode;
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

    public int getHsc5() {
        return hsc5;
    }

    public void setHsc5(int hsc5) {
        this.hsc5 = hsc5;
    }

    public int getHsc6() {
        return hsc6;
    }

    public void setHsc6(int hsc6) {
        this.hsc6 = hsc6;
    }

    public int getHsc7() {
        return hsc7;
    }

    public void setHsc7(int hsc7) {
        this.hsc7 = hsc7;
    }

    public int getHsc8() {
        return hsc8;
    }

    public void setHsc8(int hsc8) {
        this.hsc8 = hsc8;
    }

    public int getHsc9() {
        return hsc9;
    }

    public void setHsc9(int hsc9) {
        this.hsc9 = hsc9;
    }

    public int getHsc10() {
        return hsc10;
    }

    public void setHsc10(int hsc10) {
        this.hsc10 = hsc10;
    }

    public int getHsc11() {
        return hsc11;
    }

    public void setHsc11(int hsc11) {
        this.hsc11 = hsc11;
    }

    public int getHsc12() {
        return hsc12;
    }

    public void setHsc12(int hsc12) {
        this.hsc12 = hsc12;
    }

    public int getHsc13() {
        return hsc13;
    }

    public void setHsc13(int hsc13) {
        this.hsc13 = hsc13;
    }

    public int getHsc14() {
        return hsc14;
    }

    public void setHsc14(int hsc14) {
        this.hsc14 = hsc14;
    }

    public int getHsc15() {
        return hsc15;
    }

    public void setHsc15(int hsc15) {
        this.hsc15 = hsc15;
    }

    public int getHsc16() {
        return hsc16;
    }

    public void setHsc16(int hsc16) {
        this.hsc16 = hsc16;
    }

    public int getHsc17() {
        return hsc17;
    }

    public void setHsc17(int hsc17) {
        this.hsc17 = hsc17;
    }

    public int getHsc18() {
        return hsc18;
    }

    public void setHsc18(int hsc18) {
        this.hsc18 = hsc18;
    }

    public int getHsc19() {
        return hsc19;
    }

    public void setHsc19(int hsc19) {
        this.hsc19 = hsc19;
    }

    public int getHsc20() {
        return hsc20;
    }

    public void setHsc20(int hsc20) {
        this.hsc20 = hsc20;
    }

    /**
     * This setter and the fifteen after it store values that no getter in this class returns.
     */
    public void setJobOrderId(int jobOrderId) {
        this.jobOrderId = jobOrderId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setWorkStationName(String workStationName) {
        this.workStationName = workStationName;
    }

    public void setWorkCenterId(int workCenterId) {
        this.workCenterId = workCenterId;
    }

    public void setWorkstationCategory(WorkstationCategoryEnum workstationCategory) {
        this.workstationCategory = workstationCategory;
    }

    public void setStockToProduce(String stockToProduce) {
        this.stockToProduce = stockToProduce;
    }

    /**
     * Takes an int; see the plannedQuantity field for the conversion example.
     */
    public void setPlannedQuantity(int plannedQuantity) {
        this.plannedQuantity = plannedQuantity;
    }

    public void setProducedQuantity(double producedQuantity) {
        this.producedQuantity = producedQuantity;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    /**
     * Accepts null, which marks the rate as not set.
     */
    public void setCycleProduceRate(Double cycleProduceRate) {
        this.cycleProduceRate = cycleProduceRate;
    }

    /**
     * Stores the Date reference as given, the same as recordDate.
     */
    public void setJobStartTime(Date jobStartTime) {
        this.jobStartTime = jobStartTime;
    }

    public void setJobOperationTime(long jobOperationTime) {
        this.jobOperationTime = jobOperationTime;
    }

    public void setStopReason(String stopReason) {
        this.stopReason = stopReason;
    }

    public void setLastStopId(int lastStopId) {
        this.lastStopId = lastStopId;
    }

    public void setMaintenanceState(MaintenanceStateEnum maintenanceState) {
        this.maintenanceState = maintenanceState;
    }

    public void setSkipHeadcountControl(boolean skipHeadcountControl) {
        this.skipHeadcountControl = skipHeadcountControl;
    }

    /**
     * True when the snapshot falls in no shift of the calendar (or a dummy one).
     */
    public boolean isDummyShift() {
        return dummyShift;
    }

    public void setDummyShift(boolean dummyShift) {
        this.dummyShift = dummyShift;
    }

    /**
     * True for a snapshot that must be stored even when nothing changed.
     */
    public boolean isForceForReporting() {
        return forceForReporting;
    }

    public void setForceForReporting(boolean forceForReporting) {
        this.forceForReporting = forceForReporting;
    }

    public List<WorkStationComponentDto> getWorkStationComponentDtoList() {
        return workStationComponentDtoList;
    }

    /**
     * Keeps the caller's list reference; null is stored as null.
     */
    public void setWorkStationComponentDtoList(List<WorkStationComponentDto> workStationComponentDtoList) {
        this.workStationComponentDtoList = workStationComponentDtoList;
    }

    public List<WebsocketJobMonitoringDto> getAuxComponentList() {
        return auxComponentList;
    }

    /**
     * Same reference rule as the other list setters, with no default list to fall back to.
     */
    public void setAuxComponentList(List<WebsocketJobMonitoringDto> auxComponentList) {
        this.auxComponentList = auxComponentList;
    }
}
