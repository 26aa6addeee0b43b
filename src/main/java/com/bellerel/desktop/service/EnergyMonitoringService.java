package com.bellerel.desktop.service;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.datamanager.WebSocketDataManager;
import com.bellerel.desktop.model.WorkStationDto2;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records the energy consumption of the workstations that have energy monitoring enabled: every
 * energy.consumption.save.timer.min minutes (default 60) it forces a machine state record, which
 * stores the consumption measured since the previous one.
 */
public class EnergyMonitoringService {

    private static final Logger logger = LoggerFactory.getLogger(EnergyMonitoringService.class);
    private static EnergyMonitoringService instance;

    private ScheduledExecutorService scheduler;

    private EnergyMonitoringService() {
    }

    public static synchronized EnergyMonitoringService getInstance() {
        if (instance == null) {
            instance = new EnergyMonitoringService();
        }
        return instance;
    }

    /**
     * Starts the periodic recording once; later calls leave the running schedule as it is.
     */
    public synchronized void start() {
        if (scheduler != null) {
            return;
        }
        int minutes = PropertiesUtil.getInstance().getEnergyConsumptionSaveTimer();
        scheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "energy-monitoring");
            thread.setDaemon(true);
            return thread;
        });
        scheduler.scheduleAtFixedRate(this::recordConsumption, minutes, minutes, TimeUnit.MINUTES);
        logger.info("EnergyMonitoringService | start | every {} min", minutes);
    }

    private void recordConsumption() {
        try {
            boolean monitored = AppContext.panelWorkStationList.values().stream()
                    .anyMatch(WorkStationDto2::isEnableEnergyMonitoring);
            if (monitored) {
                WebSocketDataManager.getInstance().updateMachineStateAsync(true, new Date());
            }
        } catch (Exception e) {
            logger.error("EnergyMonitoringService | recordConsumption | {}", e.getMessage(), e);
        }
    }
}
