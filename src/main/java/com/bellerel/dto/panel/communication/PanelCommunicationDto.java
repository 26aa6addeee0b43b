/*
 * Carries one panel message: its type, the plant, panel, shift and employee it concerns, source
 * and target workstations, the production and job order, a stop cause, quantities, a setup flag, a
 * text payload and a timestamp. Most fields have a getter and setter; panelId, stopCauseId and
 * quantity have only getters, so no code in this class sets them.
 */
package com.bellerel.dto.panel.communication;

import java.io.Serializable;
import java.util.List;

/**
 * A message between panels, the web and the ERP, sent over RabbitMQ.
 */
public class PanelCommunicationDto implements Serializable {

    /**
     * Null unless set; the enum's getMessage gives the constant name as a String.
     */
    private PanelCommunicationMessageType messageType;
    /**
     * panelId is boxed and may be null, while plantId is a primitive int that reads 0 when unset.
     */
    private Integer panelId;
    private int plantId;
    private Integer shiftId;
    /**
     * A message can name one target workstation or a list of them; the int fields default to 0 and
     * the list to null.
     */
    private int sourceWorkstation;
    private int targetWorkstation;
    /**
     * The setter stores the caller's list reference without a copy, so later changes to that list
     * show up in this message.
     */
    private List<Integer> targetWorkstationList;
    private Integer employeeId;
    private int prodOrderId;
    private int jobOrderId;
    private Integer jobOrderOperationId;
    private Integer stopCauseId;
    /**
     * quantity is a primitive double that reads 0.0 when unset, while quantityForEndJobOrder is a
     * boxed Double that may be null.
     */
    private double quantity;
    private Double quantityForEndJobOrder;
    private boolean setup;
    private String payload;
    /**
     * A primitive long, so it reads 0 if setTimestamp is never called.
     */
    private long timestamp;

    public PanelCommunicationMessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(PanelCommunicationMessageType messageType) {
        this.messageType = messageType;
    }

    public Integer getPanelId() {
        return panelId;
    }

    public int getPlantId() {
        return plantId;
    }

    public void setPlantId(int plantId) {
        this.plantId = plantId;
    }

    public Integer getShiftId() {
        return shiftId;
    }

    public void setShiftId(Integer shiftId) {
        this.shiftId = shiftId;
    }

    public int getSourceWorkstation() {
        return sourceWorkstation;
    }

    public void setSourceWorkstation(int sourceWorkstation) {
        this.sourceWorkstation = sourceWorkstation;
    }

    public int getTargetWorkstation() {
        return targetWorkstation;
    }

    public void setTargetWorkstation(int targetWorkstation) {
        this.targetWorkstation = targetWorkstation;
    }

    public List<Integer> getTargetWorkstationList() {
        return targetWorkstationList;
    }

    public void setTargetWorkstationList(List<Integer> targetWorkstationList) {
        this.targetWorkstationList = targetWorkstationList;
    }

    public Integer getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }

    public int getProdOrderId() {
        return prodOrderId;
    }

    public void setProdOrderId(int prodOrderId) {
        this.prodOrderId = prodOrderId;
    }

    public int getJobOrderId() {
        return jobOrderId;
    }

    public void setJobOrderId(int jobOrderId) {
        this.jobOrderId = jobOrderId;
    }

    public Integer getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public void setJobOrderOperationId(Integer jobOrderOperationId) {
        this.jobOrderOperationId = jobOrderOperationId;
    }

    public Integer getStopCauseId() {
        return stopCauseId;
    }

    public double getQuantity() {
        return quantity;
    }

    public Double getQuantityForEndJobOrder() {
        return quantityForEndJobOrder;
    }

    public void setQuantityForEndJobOrder(Double quantityForEndJobOrder) {
        this.quantityForEndJobOrder = quantityForEndJobOrder;
    }

    public boolean isSetup() {
        return setup;
    }

    public void setSetup(boolean setup) {
        this.setup = setup;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
