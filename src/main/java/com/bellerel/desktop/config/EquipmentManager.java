package com.bellerel.desktop.config;

import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.service2.EquipmentService;
import com.bellerel.dto.EquipmentDto;
import com.bellerel.dto.RequestEquipmentCreateDto;
import com.bellerel.dto.RequestEquipmentFilterDto;

import java.io.IOException;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The equipment (sensors, meters) of the panel's workstations and their live values. The
 * equipment list is loaded from the backend on first use; the device listeners put each
 * reading into {@link #currentEquipmentDoubleValueMap}.
 */
public class EquipmentManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(EquipmentManager.class);

    /**
     * The last value read from each equipment, by equipment id.
     */
    public static final Map<Integer, Double> currentEquipmentDoubleValueMap = new ConcurrentHashMap<>();

    private static EquipmentManager instance;

    private final Map<Integer, EquipmentDto> equipmentById = new ConcurrentHashMap<>();
    private volatile boolean loaded;

    private EquipmentManager() {
    }

    public static synchronized EquipmentManager getInstance() {
        if (instance == null) {
            instance = new EquipmentManager();
        }
        return instance;
    }

    private Collection<EquipmentDto> equipment() {
        if (!loaded) {
            synchronized (this) {
                if (!loaded) {
                    try {
                        RequestEquipmentFilterDto filter = new RequestEquipmentFilterDto();
                        filter.setPanelId(AppContext.getInstance().getPanelId());
                        Map<Integer, EquipmentDto> fresh = new HashMap<>();
                        for (EquipmentDto equipment : EquipmentService.getInstance().findEquipments(filter)) {
                            fresh.put(equipment.getEquipmentId(), equipment);
                        }
                        equipmentById.putAll(fresh);
                        equipmentById.keySet().retainAll(fresh.keySet());
                        loaded = true;
                    } catch (IOException e) {
                        LOGGER.error("EquipmentManager | equipment list could not be loaded", e);
                    }
                }
            }
        }
        return equipmentById.values();
    }

    /**
     * The equipment of all workstations of the panel.
     */
    public List<EquipmentDto> getAllEquipmentListFromPanelWorkstations() {
        return equipment().stream()
                .filter(equipment -> equipment.getMaintenanceWorkstationId() != null
                        && AppContext.panelWorkStationList.containsKey(equipment.getMaintenanceWorkstationId()))
                .collect(Collectors.toList());
    }

    /**
     * The equipment of a workstation, by id.
     */
    public Collection<EquipmentDto> getEquipmentsByWorkstation(int workstationId) {
        return equipment().stream()
                .filter(equipment -> Objects.equals(equipment.getMaintenanceWorkstationId(), workstationId))
                .sorted(Comparator.comparing(EquipmentDto::getEquipmentId))
                .collect(Collectors.toList());
    }

    /**
     * The first equipment (the sensor) of a workstation; null when it has none.
     */
    public EquipmentDto getEquipmentByWorkstation(int workstationId) {
        return getEquipmentsByWorkstation(workstationId).stream().findFirst().orElse(null);
    }

    public EquipmentDto getEquipment(Integer equipmentId) {
        equipment();
        return equipmentId == null ? null : equipmentById.get(equipmentId);
    }

    /**
     * True when equipment is set up for the workstation.
     */
    public boolean isWorkstationEquipped(int workstationId) {
        return getEquipmentByWorkstation(workstationId) != null;
    }

    /**
     * The last value of the workstation's sensor; 0 before it sent one.
     */
    public double readSensorValue(int workstationId) {
        EquipmentDto sensor = getEquipmentByWorkstation(workstationId);
        return sensor == null ? 0 : currentEquipmentDoubleValueMap.getOrDefault(sensor.getEquipmentId(), 0.0);
    }

    /**
     * The last value of the workstation's energy meter; -1 when it has none or it sent nothing.
     */
    public double getPowerConsumptionSensorValue(int workstationId) {
        WorkStationDto2 workStation = AppContext.panelWorkStationList.get(workstationId);
        if (workStation == null || workStation.getNewIODataDto() == null
                || workStation.getNewIODataDto().getEnergyConsumptionEquipmentId() == null) {
            return -1;
        }
        return currentEquipmentDoubleValueMap.getOrDefault(workStation.getNewIODataDto().getEnergyConsumptionEquipmentId(), -1.0);
    }

    /**
     * The energy the workstation's meter counted; 0 when it has none.
     */
    public double getEnergyConsumption(int workstationId) {
        return Math.max(0, getPowerConsumptionSensorValue(workstationId));
    }

    /**
     * Fetches the equipment list again after an equipment was edited on the backend.
     */
    public synchronized void updateEquipment(RequestEquipmentCreateDto request) {
        LOGGER.info("EquipmentManager | reloading after equipment {} changed", request.getEquipmentId());
        loaded = false;
        equipment();
    }
}
