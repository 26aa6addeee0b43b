/*
 * Groups the readings of one workstation taken at one moment, together with the workstation's name
 * and the ids of its work centre and plant. The ids are primitive ints, so an unset id reads as 0,
 * and the reading list stays null until it is set.
 */
package com.bellerel.domain;

import java.util.Date;
import java.util.List;

/**
 * The readings of the equipment of a workstation at one moment, sent with the job snapshot.
 */
public class EquipmentDataStream {

    private int workStationId;
    private String workStationName;
    private int workCenterId;
    private int plantId;
    private Date recordDate;
    /**
     * The setter stores the given list itself, not a copy, so later changes by the caller show
     * through getEquipmentDataList.
     */
    private List<EquipmentDataMessageDto> equipmentDataList;

    public int getWorkStationId() {
        return workStationId;
    }

    public void setWorkStationId(int workStationId) {
        this.workStationId = workStationId;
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

    public int getPlantId() {
        return plantId;
    }

    public void setPlantId(int plantId) {
        this.plantId = plantId;
    }

    public Date getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(Date recordDate) {
        this.recordDate = recordDate;
    }

    public List<EquipmentDataMessageDto> getEquipmentDataList() {
        return equipmentDataList;
    }

    public void setEquipmentDataList(List<EquipmentDataMessageDto> equipmentDataList) {
        this.equipmentDataList = equipmentDataList;
    }
}
