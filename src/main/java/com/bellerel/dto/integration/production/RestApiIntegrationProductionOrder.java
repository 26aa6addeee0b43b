/*
 * Holds one production-order operation as it passes through the REST integration layer: materials
 * grouped by role, a workstation, reference numbers, durations, quantities, dates, costs, plant
 * and status. Apart from productionType, every member is a plain getter and setter pair with no
 * checks, so it stores and returns exactly what callers pass in. productionType is the only
 * property normalised: both its getter and its setter turn null into STANDARD. A fresh instance
 * starts with plannedCycleQuantity and neededPerson at 1, other primitives at zero and other
 * object fields at null, and toString writes out every field.
 */
package com.bellerel.dto.integration.production;

import com.bellerel.dto.integration.common.IntegrationOperation;
import com.bellerel.dto.integration.common.IntegrationWorkStation;
import com.bellerel.dto.integration.common.material.RestApiRequestIntegrationOperationMaterial;
import com.bellerel.enums.CommonPriorityEnum;
import com.bellerel.enums.JobOrderOperationStatusEnum;
import com.bellerel.enums.ProductionTypeEnum;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Java serialization of an instance also needs the runtime class of every non-null field value,
 * such as the list implementations and the nested operation and workstation objects, to be
 * serializable.
 */
public class RestApiIntegrationProductionOrder implements Serializable {

    /**
     * The four material lists share one element type and are told apart only by the field that
     * holds them; each stays null until its setter is called.
     */
    private List<RestApiRequestIntegrationOperationMaterial> inputMaterials;
    private List<RestApiRequestIntegrationOperationMaterial> outputMaterials;
    private List<RestApiRequestIntegrationOperationMaterial> equipmentList;
    private List<RestApiRequestIntegrationOperationMaterial> auxList;
    private IntegrationWorkStation workStation;
    /**
     * Reference strings are stored as given, with no trimming, format check or null check.
     */
    private String jobOrderOperationReferenceId;
    private String waitingForProdOrderRefNo;
    private CommonPriorityEnum priority;
    /**
     * The duration fields are primitive longs that start at 0, so a value never set cannot be told
     * apart from one explicitly set to zero; units are not fixed by this class.
     */
    private long setupTime;
    private long singleCycleDuration;
    private long moveDuration;
    private long waitDuration;
    private long programmingDuration;
    private long plannedDuration;
    private long plannedSingleDuration;
    /**
     * Starts at 1, so an instance built without calling the setter reports one planned cycle; the
     * setter still accepts 0 or a negative number unchanged.
     */
    private long plannedCycleQuantity = 1L;
    /**
     * Unlike plannedCycleQuantity, both remaining quantities start at 0.
     */
    private long remainCycleQuantity;
    private long remainProdOrderQuantity;
    /**
     * A wrapper type, so null here means "not given" and stays distinct from 0; unboxing it into
     * an int while null throws NullPointerException.
     */
    private Integer processControlFrequency;
    /**
     * A double, so fractional repeat counts such as 1.5 can be stored.
     */
    private double operationRepeat;
    private long maxStandByDuration;
    private String orderNo;
    private String batchCode;
    /**
     * Kept as a primitive long rather than a Date like the planned and actual dates below, so it
     * defaults to 0 instead of null.
     */
    private long incomingRequestDate;
    /**
     * Date objects are mutable and the setters keep the caller's reference, so changing that Date
     * later also changes what this object returns.
     */
    private Date plannedStartDate;
    private Date plannedFinishDate;
    private Date actualStartDate;
    private String operationOrderReferenceNo;
    private boolean manualPlan;
    private String jobOrderErpStatus;
    private IntegrationOperation operation;
    private String operationTaskCode;
    private String scheduleDirection;
    /**
     * The three cost fields are Double wrappers that stay null until set; arithmetic that unboxes
     * them while null throws NullPointerException.
     */
    private Double fixedCost;
    private Double variableCost;
    private Double laborCost;
    private String currency;
    /**
     * A primitive int, so an unset plant id reads as 0.
     */
    private int plantId;
    /**
     * Defaults to 1, but setNeededPerson(null) replaces that default with null.
     */
    private Integer neededPerson = 1;
    private ProductionTypeEnum productionType;
    private JobOrderOperationStatusEnum status;
    
    /**
     * Reading the value can change the object: a null field is overwritten with STANDARD, so after
     * the first call the field itself is no longer null.
     */
    public ProductionTypeEnum getProductionType() {
        if (this.productionType == null) {
            this.productionType = ProductionTypeEnum.STANDARD;
        }
        return this.productionType;
    }
    
    /**
     * A null argument is replaced with STANDARD before it is stored. For example,
     * setProductionType(null) followed by getProductionType() returns STANDARD, and a later
     * setProductionType(X) with a non-null X stores X unchanged.
     */
    public void setProductionType(ProductionTypeEnum productionType) {
        if (productionType == null) {
            productionType = ProductionTypeEnum.STANDARD;
        }
        this.productionType = productionType;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes elements
     * changes this object's contents.
     */
    public List<RestApiRequestIntegrationOperationMaterial> getInputMaterials() {
        return inputMaterials;
    }

    /**
     * Keeps the given list reference as is; passing null clears the inputs back to the unset
     * state.
     */
    public void setInputMaterials(List<RestApiRequestIntegrationOperationMaterial> inputMaterials) {
        this.inputMaterials = inputMaterials;
    }

    public List<RestApiRequestIntegrationOperationMaterial> getOutputMaterials() {
        return outputMaterials;
    }

    public void setOutputMaterials(List<RestApiRequestIntegrationOperationMaterial> outputMaterials) {
        this.outputMaterials = outputMaterials;
    }

    public List<RestApiRequestIntegrationOperationMaterial> getEquipmentList() {
        return equipmentList;
    }

    public void setEquipmentList(List<RestApiRequestIntegrationOperationMaterial> equipmentList) {
        this.equipmentList = equipmentList;
    }

    public List<RestApiRequestIntegrationOperationMaterial> getAuxList() {
        return auxList;
    }

    public void setAuxList(List<RestApiRequestIntegrationOperationMaterial> auxList) {
        this.auxList = auxList;
    }

    public IntegrationWorkStation getWorkStation() {
        return workStation;
    }

    public void setWorkStation(IntegrationWorkStation workStation) {
        this.workStation = workStation;
    }

    public String getJobOrderOperationReferenceId() {
        return jobOrderOperationReferenceId;
    }

    public void setJobOrderOperationReferenceId(String jobOrderOperationReferenceId) {
        this.jobOrderOperationReferenceId = jobOrderOperationReferenceId;
    }

    public String getWaitingForProdOrderRefNo() {
        return waitingForProdOrderRefNo;
    }

    public void setWaitingForProdOrderRefNo(String waitingForProdOrderRefNo) {
        this.waitingForProdOrderRefNo = waitingForProdOrderRefNo;
    }

    public CommonPriorityEnum getPriority() {
        return priority;
    }

    public void setPriority(CommonPriorityEnum priority) {
        this.priority = priority;
    }

    public long getSetupTime() {
        return setupTime;
    }

    public void setSetupTime(long setupTime) {
        this.setupTime = setupTime;
    }

    public long getSingleCycleDuration() {
        return singleCycleDuration;
    }

    public void setSingleCycleDuration(long singleCycleDuration) {
        this.singleCycleDuration = singleCycleDuration;
    }

    public long getMoveDuration() {
        return moveDuration;
    }

    public void setMoveDuration(long moveDuration) {
        this.moveDuration = moveDuration;
    }

    public long getWaitDuration() {
        return waitDuration;
    }

    public void setWaitDuration(long waitDuration) {
        this.waitDuration = waitDuration;
    }

    public long getProgrammingDuration() {
        return programmingDuration;
    }

    public void setProgrammingDuration(long programmingDuration) {
        this.programmingDuration = programmingDuration;
    }

    public long getPlannedDuration() {
        return plannedDuration;
    }

    public void setPlannedDuration(long plannedDuration) {
        this.plannedDuration = plannedDuration;
    }

    public long getPlannedSingleDuration() {
        return plannedSingleDuration;
    }

    public void setPlannedSingleDuration(long plannedSingleDuration) {
        this.plannedSingleDuration = plannedSingleDuration;
    }

    /**
     * Returns 1 if the setter was never called, because of the field initializer.
     */
    public long getPlannedCycleQuantity() {
        return plannedCycleQuantity;
    }

    public void setPlannedCycleQuantity(long plannedCycleQuantity) {
        this.plannedCycleQuantity = plannedCycleQuantity;
    }

    public long getRemainCycleQuantity() {
        return remainCycleQuantity;
    }

    public void setRemainCycleQuantity(long remainCycleQuantity) {
        this.remainCycleQuantity = remainCycleQuantity;
    }

    public long getRemainProdOrderQuantity() {
        return remainProdOrderQuantity;
    }

    public void setRemainProdOrderQuantity(long remainProdOrderQuantity) {
        this.remainProdOrderQuantity = remainProdOrderQuantity;
    }

    public Integer getProcessControlFrequency() {
        return processControlFrequency;
    }

    public void setProcessControlFrequency(Integer processControlFrequency) {
        this.processControlFrequency = processControlFrequency;
    }

    public double getOperationRepeat() {
        return operationRepeat;
    }

    public void setOperationRepeat(double operationRepeat) {
        this.operationRepeat = operationRepeat;
    }

    public long getMaxStandByDuration() {
        return maxStandByDuration;
    }

    public void setMaxStandByDuration(long maxStandByDuration) {
        this.maxStandByDuration = maxStandByDuration;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public long getIncomingRequestDate() {
        return incomingRequestDate;
    }

    public void setIncomingRequestDate(long incomingRequestDate) {
        this.incomingRequestDate = incomingRequestDate;
    }

    public Date getPlannedStartDate() {
        return plannedStartDate;
    }

    public void setPlannedStartDate(Date plannedStartDate) {
        this.plannedStartDate = plannedStartDate;
    }

    public Date getPlannedFinishDate() {
        return plannedFinishDate;
    }

    public void setPlannedFinishDate(Date plannedFinishDate) {
        this.plannedFinishDate = plannedFinishDate;
    }

    public Date getActualStartDate() {
        return actualStartDate;
    }

    public void setActualStartDate(Date actualStartDate) {
        this.actualStartDate = actualStartDate;
    }

    public String getOperationOrderReferenceNo() {
        return operationOrderReferenceNo;
    }

    public void setOperationOrderReferenceNo(String operationOrderReferenceNo) {
        this.operationOrderReferenceNo = operationOrderReferenceNo;
    }

    /**
     * Uses the "is" prefix that bean conventions expect for a primitive boolean getter.
     */
    public boolean isManualPlan() {
        return manualPlan;
    }

    public void setManualPlan(boolean manualPlan) {
        this.manualPlan = manualPlan;
    }

    public String getJobOrderErpStatus() {
        return jobOrderErpStatus;
    }

    public void setJobOrderErpStatus(String jobOrderErpStatus) {
        this.jobOrderErpStatus = jobOrderErpStatus;
    }

    public IntegrationOperation getOperation() {
        return operation;
    }

    public void setOperation(IntegrationOperation operation) {
        this.operation = operation;
    }

    public String getOperationTaskCode() {
        return operationTaskCode;
    }

    public void setOperationTaskCode(String operationTaskCode) {
        this.operationTaskCode = operationTaskCode;
    }

    public String getScheduleDirection() {
        return scheduleDirection;
    }

    public void setScheduleDirection(String scheduleDirection) {
        this.scheduleDirection = scheduleDirection;
    }

    public Double getFixedCost() {
        return fixedCost;
    }

    public void setFixedCost(Double fixedCost) {
        this.fixedCost = fixedCost;
    }

    public Double getVariableCost() {
        return variableCost;
    }

    public void setVariableCost(Double variableCost) {
        this.variableCost = variableCost;
    }

    public Double getLaborCost() {
        return laborCost;
    }

    public void setLaborCost(Double laborCost) {
        this.laborCost = laborCost;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getPlantId() {
        return plantId;
    }

    public void setPlantId(int plantId) {
        this.plantId = plantId;
    }

    /**
     * May return null if a caller explicitly stored null, even though the field starts at 1.
     */
    public Integer getNeededPerson() {
        return neededPerson;
    }

    public void setNeededPerson(Integer neededPerson) {
        this.neededPerson = neededPerson;
    }

    public JobOrderOperationStatusEnum getStatus() {
        return status;
    }

    public void setStatus(JobOrderOperationStatusEnum status) {
        this.status = status;
    }
    
    /**
     * Reads productionType directly instead of through getProductionType, so its output depends on
     * call history: a fresh instance prints "productionType=null", but after any getProductionType
     * call the same instance prints "productionType=STANDARD". Lists, nested objects and Dates are
     * rendered with their own toString, and Date.toString formats in the JVM's default time zone.
     */
    @Override
    public String toString() {
        // Each field name is written in the same order as the field declarations, and any null
        // value is printed as the text "null".
        return "RestApiIntegrationProductionOrder [inputMaterials=" + inputMaterials + ", outputMaterials="
                + outputMaterials + ", equipmentList=" + equipmentList + ", auxList=" + auxList + ", workStation="
                + workStation + ", jobOrderOperationReferenceId=" + jobOrderOperationReferenceId
                + ", waitingForProdOrderRefNo=" + waitingForProdOrderRefNo + ", priority=" + priority + ", setupTime="
                + setupTime + ", singleCycleDuration=" + singleCycleDuration + ", moveDuration=" + moveDuration
                + ", waitDuration=" + waitDuration + ", programmingDuration=" + programmingDuration
                + ", plannedDuration=" + plannedDuration + ", plannedSingleDuration=" + plannedSingleDuration
                + ", plannedCycleQuantity=" + plannedCycleQuantity + ", remainCycleQuantity=" + remainCycleQuantity
                + ", remainProdOrderQuantity=" + remainProdOrderQuantity + ", processControlFrequency="
                + processControlFrequency + ", operationRepeat=" + operationRepeat + ", maxStandByDuration="
                + maxStandByDuration + ", orderNo=" + orderNo + ", batchCode=" + batchCode + ", incomingRequestDate="
                + incomingRequestDate + ", plannedStartDate=" + plannedStartDate + ", plannedFinishDate="
                + plannedFinishDate + ", actualStartDate=" + actualStartDate + ", operationOrderReferenceNo="
                + operationOrderReferenceNo + ", manualPlan=" + manualPlan + ", jobOrderErpStatus=" + jobOrderErpStatus+ ", operation=" + operation + ", operationTaskCode="
                + operationTaskCode + ", scheduleDirection=" + scheduleDirection+ ", fixedCost=" + fixedCost + ", variableCost=" + variableCost
                + ", laborCost=" + laborCost + ", currency=" + currency + ", plantId=" + plantId + ", neededPerson="
                + neededPerson+ ", productionType=" + productionType + ", status=" + status + "]";
    }

}
