/*
 * Getters and setters store and return fields unchanged, with no validation or copying. Primitive
 * ids and flags cannot be null, so an unset workstationId, plantId, panelId or jobOrderOperationId
 * reads as 0 and an unset flag reads as false. The lookup strings and both lists start as null. No
 * method relates the lookup fields, so callers decide which ones are filled.
 */
package com.bellerel.dto.joborder;

import java.io.Serializable;
import java.util.List;

/**
 * A request to load a job order operation on a workstation, found by id or by material, reference or batch.
 */
public class RequestLoadJobDto implements Serializable {

    /**
     * Four int ids that default to 0, so an id of 0 cannot be told apart from one that was never
     * set.
     */
    private int workstationId;
    private int plantId;
    private int panelId;
    private int jobOrderOperationId;
    private boolean manualWorkStation;
    private boolean closePreviousJobs;
    /**
     * A long that defaults to 0L; any value, including a negative one, is stored as given.
     */
    private long plannedSetupDuration;
    /**
     * The setter keeps the caller's list object rather than a copy, so later adds or removes by
     * the caller show through getEmployeeIdList.
     */
    private List<Integer> employeeIdList;
    /**
     * A double, so fractional values such as 1.5 are kept; it defaults to 0.0.
     */
    private double actualPerson;
    private boolean skipLoadingOtherJobsForContinuesLine;
    /**
     * The single outputMaterialCode and outputMaterialCodeList can both be set at once; nothing
     * here makes them exclusive or keeps one inside the other.
     */
    private boolean findOnlyByMaterialCode;
    private String outputMaterialCode;
    private List<String> outputMaterialCodeList;
    /**
     * prodOrderReferenceId, erpReferenceNo and batch are separate nullable Strings, null until
     * set.
     */
    private String prodOrderReferenceId;
    private String erpReferenceNo;
    private String batch;

    public int getWorkstationId() {
        return workstationId;
    }

    public void setWorkstationId(int workstationId) {
        this.workstationId = workstationId;
    }

    public int getPlantId() {
        return plantId;
    }

    public void setPlantId(int plantId) {
        this.plantId = plantId;
    }

    public int getPanelId() {
        return panelId;
    }

    public void setPanelId(int panelId) {
        this.panelId = panelId;
    }

    public int getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public void setJobOrderOperationId(int jobOrderOperationId) {
        this.jobOrderOperationId = jobOrderOperationId;
    }

    /**
     * The boolean getters here use the get prefix rather than is; introspection-based tools accept
     * both for primitive boolean, and the property name stays manualWorkStation.
     */
    public boolean getManualWorkStation() {
        return manualWorkStation;
    }

    public void setManualWorkStation(boolean manualWorkStation) {
        this.manualWorkStation = manualWorkStation;
    }

    public boolean getClosePreviousJobs() {
        return closePreviousJobs;
    }

    public void setClosePreviousJobs(boolean closePreviousJobs) {
        this.closePreviousJobs = closePreviousJobs;
    }

    public long getPlannedSetupDuration() {
        return plannedSetupDuration;
    }

    public void setPlannedSetupDuration(long plannedSetupDuration) {
        this.plannedSetupDuration = plannedSetupDuration;
    }

    public List<Integer> getEmployeeIdList() {
        return employeeIdList;
    }

    public void setEmployeeIdList(List<Integer> employeeIdList) {
        this.employeeIdList = employeeIdList;
    }

    public double getActualPerson() {
        return actualPerson;
    }

    public void setActualPerson(double actualPerson) {
        this.actualPerson = actualPerson;
    }

    public boolean getSkipLoadingOtherJobsForContinuesLine() {
        return skipLoadingOtherJobsForContinuesLine;
    }

    public void setSkipLoadingOtherJobsForContinuesLine(boolean skipLoadingOtherJobsForContinuesLine) {
        this.skipLoadingOtherJobsForContinuesLine = skipLoadingOtherJobsForContinuesLine;
    }

    public boolean getFindOnlyByMaterialCode() {
        return findOnlyByMaterialCode;
    }

    public void setFindOnlyByMaterialCode(boolean findOnlyByMaterialCode) {
        this.findOnlyByMaterialCode = findOnlyByMaterialCode;
    }

    public String getOutputMaterialCode() {
        return outputMaterialCode;
    }

    public void setOutputMaterialCode(String outputMaterialCode) {
        this.outputMaterialCode = outputMaterialCode;
    }

    public List<String> getOutputMaterialCodeList() {
        return outputMaterialCodeList;
    }

    /**
     * Stores the caller's list reference, as setEmployeeIdList does; null is accepted.
     */
    public void setOutputMaterialCodeList(List<String> outputMaterialCodeList) {
        this.outputMaterialCodeList = outputMaterialCodeList;
    }

    public String getProdOrderReferenceId() {
        return prodOrderReferenceId;
    }

    public void setProdOrderReferenceId(String prodOrderReferenceId) {
        this.prodOrderReferenceId = prodOrderReferenceId;
    }

    public String getErpReferenceNo() {
        return erpReferenceNo;
    }

    public void setErpReferenceNo(String erpReferenceNo) {
        this.erpReferenceNo = erpReferenceNo;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }
}
