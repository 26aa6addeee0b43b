package com.bellerel.desktop.service.ai;

import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.dto.aiData.AIDataDto;
import com.bellerel.dto.equipment.document.RequestCreateEquipmentDocumentDto;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the AI data record of one workstation reading: all sensor values of the reading side by
 * side, with the workstation's state and running job, for the backend's anomaly and trend models.
 */
public final class AiDataMapper {

    private AiDataMapper() {
    }

    /**
     * The readings of the documents keyed "equipmentId-measuringPointId" (a point-less reading by
     * the equipment id alone), in document order; a later reading of the same key wins.
     */
    public static Map<String, Double> convertDocuments(List<RequestCreateEquipmentDocumentDto> documents) {
        Map<String, Double> values = new LinkedHashMap<>();
        for (RequestCreateEquipmentDocumentDto document : documents) {
            if (document == null || document.getEquipmentId() == null || document.getCounterReading() == null) {
                continue;
            }
            String key = document.getEquipmentMeasuringPointId() == null ? String.valueOf(document.getEquipmentId())
                    : document.getEquipmentId() + "-" + document.getEquipmentMeasuringPointId();
            values.put(key, document.getCounterReading());
        }
        return values;
    }

    public static AIDataDto createAiData(Map<String, Double> sensorValues, WorkStationDto2 workStation, JobOrder jobOrder) {
        AIDataDto aiDataDto = new AIDataDto();
        aiDataDto.setSensorValues(sensorValues);
        aiDataDto.setMeasurementDate(new Date());
        aiDataDto.setWorkstationId(workStation.getWorkStationId());
        aiDataDto.setPlantId(workStation.getPlantId());
        if (workStation.getMachineState() != null) {
            aiDataDto.setMachineState(workStation.getMachineState().name());
        }
        if (workStation.getWorkstationState() != null) {
            aiDataDto.setWorkstationState(workStation.getWorkstationState().getMessage());
        }
        if (jobOrder != null) {
            aiDataDto.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
        }
        return aiDataDto;
    }
}
