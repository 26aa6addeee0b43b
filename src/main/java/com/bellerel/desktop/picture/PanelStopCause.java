/*
 * Holds one stop cause for the panel as plain get/set properties with no logic of its own: its id,
 * name, cost rate and downtime threshold, plus the workstation, job order operation and production
 * order ids that a running stop carries.
 */
package com.bellerel.desktop.picture;

/**
 * A stop cause as the database of the panel holds it; for a running stop also its operation.
 */
public class PanelStopCause {

    private int stopCauseId;
    private String stopCauseName;
    private double costRate;
    /**
     * Kept as Integer so it can stay null when no threshold is set, unlike the int fields, which
     * read 0 until their setters are called.
     */
    private Integer downtimeThreshold;
    private int workstationId;
    private int jobOrderOperationId;
    private int prodOrderId;

    public int getStopCauseId() {
        return stopCauseId;
    }

    public void setStopCauseId(int stopCauseId) {
        this.stopCauseId = stopCauseId;
    }

    public String getStopCauseName() {
        return stopCauseName;
    }

    public void setStopCauseName(String stopCauseName) {
        this.stopCauseName = stopCauseName;
    }

    public double getCostRate() {
        return costRate;
    }

    public void setCostRate(double costRate) {
        this.costRate = costRate;
    }

    public Integer getDowntimeThreshold() {
        return downtimeThreshold;
    }

    public void setDowntimeThreshold(Integer downtimeThreshold) {
        this.downtimeThreshold = downtimeThreshold;
    }

    public int getWorkstationId() {
        return workstationId;
    }

    public void setWorkstationId(int workstationId) {
        this.workstationId = workstationId;
    }

    public int getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public void setJobOrderOperationId(int jobOrderOperationId) {
        this.jobOrderOperationId = jobOrderOperationId;
    }

    public int getProdOrderId() {
        return prodOrderId;
    }

    public void setProdOrderId(int prodOrderId) {
        this.prodOrderId = prodOrderId;
    }
}
