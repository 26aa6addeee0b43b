package com.bellerel.desktop.service;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.device.data.DataListenerRegistry;
import com.bellerel.desktop.model.WorkStationDto2;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks the IIoT device of every panel workstation that has one for a datagram at a fixed period,
 * so sensor readings arrive (and are recorded) at the chosen record rate.
 */
public class SensorPollingService {

    private static final Logger logger = LoggerFactory.getLogger(SensorPollingService.class);

    private static SensorPollingService instance;

    private final DataListenerRegistry registry;
    private ScheduledExecutorService scheduledExecutor;
    private long periodMs;

    private SensorPollingService(DataListenerRegistry registry) {
        this.registry = registry;
    }

    /**
     * The one instance, polling through the registry given on the first call.
     */
    public static synchronized SensorPollingService getInstance(DataListenerRegistry registry) {
        if (instance == null) {
            instance = new SensorPollingService(registry);
        }
        return instance;
    }

    /**
     * The executor of the running polling; null before the first start, shut down after a stop.
     */
    public synchronized ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }

    public synchronized void startPolling(long periodMs) {
        stopPolling();
        this.periodMs = periodMs;
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "sensor-polling");
            thread.setDaemon(true);
            return thread;
        });
        scheduledExecutor.scheduleAtFixedRate(this::poll, 0, periodMs, TimeUnit.MILLISECONDS);
        logger.info("SensorPollingService | startPolling | every {} ms", periodMs);
    }

    public synchronized void stopPolling() {
        if (scheduledExecutor != null && !scheduledExecutor.isShutdown()) {
            scheduledExecutor.shutdownNow();
            logger.info("SensorPollingService | stopPolling | stopped");
        }
    }

    /**
     * Goes on at the new period when polling runs; otherwise only keeps the period.
     */
    public synchronized void reschedule(long periodMs) {
        if (scheduledExecutor != null && !scheduledExecutor.isShutdown() && periodMs != this.periodMs) {
            startPolling(periodMs);
        } else {
            this.periodMs = periodMs;
        }
    }

    private void poll() {
        try {
            for (WorkStationDto2 workStation : AppContext.panelWorkStationList.values()) {
                if (Boolean.TRUE.equals(workStation.getIiotCardAvailable())) {
                    registry.requestSensorData(workStation.getWorkStationId());
                }
            }
        } catch (RuntimeException e) {
            logger.error("SensorPollingService | poll | {}", e.getMessage(), e);
        }
    }
}
