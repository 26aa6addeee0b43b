/*
 * Gathers the current value of each sensor assigned to a panel workstation and publishes them
 * through RabbitMessageSender as one EquipmentDataStream per workstation. sendPendingMessages
 * reads the equipment list once. It then walks the panel workstations whose processSensorData flag
 * is TRUE, picks the sensors whose maintenance workstation id matches, and turns each into a
 * message with toMessage. All streams and readings of one call share a single record date. Current
 * values come from EquipmentManager.currentEquipmentDoubleValueMap, which DataListenerHub updates
 * from numeric PLC values.
 */
package com.bellerel.desktop.datamanager;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.EquipmentManager;
import com.bellerel.desktop.config.RabbitMessageSender;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.domain.EquipmentDataMessageDto;
import com.bellerel.domain.EquipmentDataStream;
import com.bellerel.dto.EquipmentDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Publishes the current sensor readings of the panel's equipment on the EQUIPMENT_DATA_QUEUE,
 * one message per workstation that processes sensor data and has sensors assigned to it. The job
 * engine calls it every websocket.messageTimer.equipment seconds.
 */
public class EquipmentMessenger {

    private static final Logger logger = LoggerFactory.getLogger(EquipmentMessenger.class);
    private static EquipmentMessenger instance;

    private EquipmentMessenger() {
    }

    /**
     * Lazily creates the single instance; synchronized so two first callers cannot build two.
     */
    public static synchronized EquipmentMessenger getInstance() {
        if (instance == null) {
            instance = new EquipmentMessenger();
        }
        return instance;
    }

    public void sendPendingMessages() {
        // Taken once so every stream and reading sent by this call carries the same timestamp.
        Date recordDate = new Date();
        List<EquipmentDto> equipmentList = EquipmentManager.getInstance().getAllEquipmentListFromPanelWorkstations();
        if (equipmentList == null || equipmentList.isEmpty()) {
            return;
        }
        for (WorkStationDto2 workstation : AppContext.panelWorkStationList.values()) {
            // Boolean.TRUE.equals treats a null flag as false, so workstations without the setting
            // send nothing.
            if (!Boolean.TRUE.equals(workstation.getProcessSensorData())) {
                continue;
            }
            List<EquipmentDataMessageDto> readings = new ArrayList<>();
            for (EquipmentDto sensor : equipmentList) {
                // A sensor whose maintenance workstation id is null matches only a workstation
                // whose id is also null.
                if (Objects.equals(sensor.getMaintenanceWorkstationId(), workstation.getWorkStationId())) {
                    readings.add(toMessage(sensor, recordDate));
                }
            }
            // Workstations with no assigned sensors send no stream at all rather than an empty
            // one.
            if (readings.isEmpty()) {
                continue;
            }
            EquipmentDataStream stream = new EquipmentDataStream();
            stream.setWorkStationId(workstation.getWorkStationId());
            stream.setWorkStationName(workstation.getWorkStationName());
            stream.setWorkCenterId(workstation.getWorkCenterId());
            stream.setPlantId(workstation.getPlantId());
            stream.setRecordDate(recordDate);
            stream.setEquipmentDataList(readings);
            logger.debug("EquipmentMessenger | sendPendingMessages | workstationId {} readings {}", workstation.getWorkStationId(), readings.size());
            RabbitMessageSender.getInstance().sendEquipmentDataStream(stream);
        }
    }

    private EquipmentDataMessageDto toMessage(EquipmentDto sensor, Date recordDate) {
        EquipmentDataMessageDto message = new EquipmentDataMessageDto();
        message.setEquipmentId(sensor.getEquipmentId());
        message.setEquipmentName(sensor.getEquipmentName());
        message.setEquipmentNo(sensor.getEquipmentNo());
        message.setMinValue(sensor.getMinValue());
        message.setMaxValue(sensor.getMaxValue());
        message.setMinThreshold(sensor.getMinThreshold());
        message.setMaxThreshold(sensor.getMaxThreshold());
        message.setRecordDate(recordDate);
        // A missing map, or a sensor with no value yet, is sent as 0.0 rather than null.
        Double value = EquipmentManager.currentEquipmentDoubleValueMap == null ? null
                : EquipmentManager.currentEquipmentDoubleValueMap.get(sensor.getEquipmentId());
        message.setCurrentValue(value == null ? 0.0 : value);
        return message;
    }
}
