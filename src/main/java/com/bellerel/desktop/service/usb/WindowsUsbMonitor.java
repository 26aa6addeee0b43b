/*
 * startMonitoring() starts one single-thread scheduler that runs scan() at once and then again two
 * seconds after each scan ends. scan() compares the serial port names jssc lists with knownPorts,
 * reports the differences through report() and updates the set, so each change is reported once.
 * Listeners are called on the scheduler's thread.
 */
package com.bellerel.desktop.service.usb;

import com.bellerel.desktop.service.handler.JobOrderEventHandler;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jssc.SerialPortList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Looks at the system's serial ports (COM1, ...) every two seconds and tells the listeners which
 * came and which went. The ports present at the start are reported as connected.
 */
public class WindowsUsbMonitor {

    private static final Logger logger = LoggerFactory.getLogger(WindowsUsbMonitor.class);
    private static final long PERIOD_SECONDS = 2;

    private static WindowsUsbMonitor instance;

    private final List<JobOrderEventHandler> listeners = new CopyOnWriteArrayList<>();
    /**
     * Touched only by scan(), which always runs on the one scheduler thread.
     */
    private final Set<String> knownPorts = new HashSet<>();
    private ScheduledExecutorService executor;

    private WindowsUsbMonitor() {
    }

    public static synchronized WindowsUsbMonitor getInstance() {
        if (instance == null) {
            instance = new WindowsUsbMonitor();
        }
        return instance;
    }

    public void addListener(JobOrderEventHandler listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Starts looking on a daemon thread; further calls change nothing.
     */
    public synchronized void startMonitoring() {
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "usb-monitor");
            thread.setDaemon(true);
            return thread;
        });
        // With a fixed delay, a slow scan pushes the next one back instead of letting runs pile
        // up. The first run starts with knownPorts empty, so every port present is reported as
        // connected.
        executor.scheduleWithFixedDelay(this::scan, 0, PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    private void scan() {
        // Runtime failures are caught below because a scheduled task that throws gets no further
        // runs.
        try {
            Set<String> present = new HashSet<>(Arrays.asList(SerialPortList.getPortNames()));
            for (String port : present) {
                // add() returns true only for a name not yet known. For example, present {COM3,
                // COM4} with known {COM3, COM5} reports COM4 connected here and COM5 disconnected
                // below.
                if (knownPorts.add(port)) {
                    report(port, UsbPortEvent.EventType.CONNECTED);
                }
            }
            // Iterates over a copy, so removing from knownPorts inside the loop does not throw.
            for (String port : Set.copyOf(knownPorts)) {
                if (!present.contains(port)) {
                    knownPorts.remove(port);
                    report(port, UsbPortEvent.EventType.DISCONNECTED);
                }
            }
        } catch (RuntimeException e) {
            logger.error("WindowsUsbMonitor | scan | {}", e.getMessage(), e);
        }
    }

    private void report(String port, UsbPortEvent.EventType type) {
        UsbPortEvent event = new UsbPortEvent(port, type);
        logger.info("WindowsUsbMonitor | report | {}", event);
        for (JobOrderEventHandler listener : listeners) {
            try {
                listener.onUSBPortEvent(event);
            } catch (RuntimeException e) {
                logger.error("WindowsUsbMonitor | report | listener failed: {}", e.getMessage(), e);
            }
        }
    }
}
