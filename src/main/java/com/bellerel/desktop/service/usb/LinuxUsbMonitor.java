/*
 * startMonitoring() starts a single daemon thread running watch(). That thread registers /dev with
 * a WatchService, reports each entry already present as connected, and then turns each create or
 * delete event into a connected or disconnected report. report() drops names that are not watched
 * ports, builds a UsbPortEvent with the full /dev path and calls every registered listener on the
 * watcher thread, not the Swing event thread. Listeners may be added before or after the start.
 */
package com.bellerel.desktop.service.usb;

import com.bellerel.desktop.constants.AppConstants;
import com.bellerel.desktop.service.handler.JobOrderEventHandler;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Watches /dev for USB serial adapters (ttyUSB*) and the readers' fixed names (msfbarcode,
 * msfrfid) coming and going, and tells the listeners. The ports present at the start are reported
 * as connected.
 */
public class LinuxUsbMonitor {

    private static final Logger logger = LoggerFactory.getLogger(LinuxUsbMonitor.class);
    private static final Path DEV = Paths.get("/dev");
    private static final Pattern USB_PORT = Pattern.compile(AppConstants.PORT_PATTERN);

    private static LinuxUsbMonitor instance;

    /**
     * Copy-on-write, so addListener may run while report() iterates; a listener already in the
     * list (by equals) is not added again.
     */
    private final List<JobOrderEventHandler> listeners = new CopyOnWriteArrayList<>();
    /**
     * Null until the first startMonitoring(); once it is set, the monitor counts as started.
     */
    private Thread watcher;

    private LinuxUsbMonitor() {
    }

    public static synchronized LinuxUsbMonitor getInstance() {
        if (instance == null) {
            instance = new LinuxUsbMonitor();
        }
        return instance;
    }

    public void addListener(JobOrderEventHandler listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Starts watching on a daemon thread; further calls change nothing.
     */
    public synchronized void startMonitoring() {
        if (watcher != null) {
            return;
        }
        watcher = new Thread(this::watch, "usb-monitor");
        watcher.setDaemon(true);
        watcher.start();
    }

    private static boolean isWatchedPort(String name) {
        // The pattern must match the whole name, and the two reader names must match exactly.
        return USB_PORT.matcher(name).matches() || name.equals("msfbarcode") || name.equals("msfrfid");
    }

    private void watch() {
        try (WatchService watchService = FileSystems.getDefault().newWatchService()) {
            // Registering before listing /dev means a port created while the listing is read still
            // produces an event.
            DEV.register(watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE);
            try (DirectoryStream<Path> present = Files.newDirectoryStream(DEV)) {
                for (Path path : present) {
                    report(path.getFileName().toString(), UsbPortEvent.EventType.CONNECTED);
                }
            }
            while (!Thread.currentThread().isInterrupted()) {
                WatchKey key = watchService.take();
                for (WatchEvent<?> event : key.pollEvents()) {
                    // An overflow means events were lost and it carries no name, so it is skipped.
                    if (event.kind() == StandardWatchEventKinds.OVERFLOW) {
                        continue;
                    }
                    report(event.context().toString(), event.kind() == StandardWatchEventKinds.ENTRY_CREATE
                            ? UsbPortEvent.EventType.CONNECTED : UsbPortEvent.EventType.DISCONNECTED);
                }
                // reset() returns false once the key is no longer valid; the thread then ends and
                // no further events arrive.
                if (!key.reset()) {
                    logger.error("LinuxUsbMonitor | watch | /dev can no longer be watched");
                    return;
                }
            }
        } catch (IOException e) {
            logger.error("LinuxUsbMonitor | watch | cannot watch /dev: {}", e.getMessage(), e);
        } catch (InterruptedException e) {
            // Interrupting the watcher ends take(); the flag is restored and the thread finishes.
            Thread.currentThread().interrupt();
        }
    }

    private void report(String name, UsbPortEvent.EventType type) {
        if (!isWatchedPort(name)) {
            return;
        }
        // event.context() is a name relative to /dev, so resolving it gives a full path such as
        // /dev/msfrfid.
        UsbPortEvent event = new UsbPortEvent(DEV.resolve(name).toString(), type);
        logger.info("LinuxUsbMonitor | report | {}", event);
        for (JobOrderEventHandler listener : listeners) {
            // A listener that throws is logged and skipped, so the other listeners still get the
            // event and the watcher thread keeps running.
            try {
                listener.onUSBPortEvent(event);
            } catch (RuntimeException e) {
                logger.error("LinuxUsbMonitor | report | listener failed: {}", e.getMessage(), e);
            }
        }
    }
}
