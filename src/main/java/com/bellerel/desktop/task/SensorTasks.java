package com.bellerel.desktop.task;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.device.datagram.IoDatagram;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test tasks on the sensor data (sensor.data.create.fake.anomaly): once a minute the newest
 * unrecorded datagram of each workstation gets its analog inputs and current sensors raised to
 * ANOMALY_FACTOR times their reading, so the next recorded equipment documents hold an outlier
 * for the anomaly detection to find.
 */
public final class SensorTasks {

    private static final Logger logger = LoggerFactory.getLogger(SensorTasks.class);
    private static final double ANOMALY_FACTOR = 3.0;
    private static final long PERIOD_SECONDS = 60;

    private static ScheduledExecutorService executor;

    private SensorTasks() {
    }

    /**
     * Starts the tasks; further calls while they run change nothing.
     */
    public static synchronized void startAll() {
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "sensor-tasks");
            thread.setDaemon(true);
            return thread;
        });
        executor.scheduleAtFixedRate(SensorTasks::createAnomalies, PERIOD_SECONDS, PERIOD_SECONDS, TimeUnit.SECONDS);
        logger.info("SensorTasks | startAll | fake anomalies every {} s", PERIOD_SECONDS);
    }

    private static void createAnomalies() {
        for (IoDatagram dg : AppContext.ioDatagramMap.values()) {
            if (dg == null || dg.isRecorded()) {
                continue;
            }
            dg.setfAnlgIn0(dg.getfAnlgIn0() * ANOMALY_FACTOR);
            dg.setfAnlgIn1(dg.getfAnlgIn1() * ANOMALY_FACTOR);
            dg.setfAnlgIn2(dg.getfAnlgIn2() * ANOMALY_FACTOR);
            dg.setfAnlgIn3(dg.getfAnlgIn3() * ANOMALY_FACTOR);
            dg.setfCurrentSensor1(dg.getfCurrentSensor1() * ANOMALY_FACTOR);
            dg.setfCurrentSensor2(dg.getfCurrentSensor2() * ANOMALY_FACTOR);
            logger.info("SensorTasks | createAnomalies | anomaly put into the datagram of workstation {}", dg.getDeviceId());
        }
    }
}
