package com.bellerel.desktop.maintenance;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Watches the CUPS print queues of the panel. CUPS stops a queue after a backend error, and labels
 * then wait in it unprinted; each check lists the queues with `lpstat -p` and enables the stopped
 * ones again with `cupsenable`.
 */
public final class PrinterWatchdog {

    private static final Logger logger = LoggerFactory.getLogger(PrinterWatchdog.class);

    private PrinterWatchdog() {
    }

    /**
     * Checks every queue and returns how many there are; 0 when CUPS has none or cannot be asked.
     */
    public static int getMonitoredQueueCount() {
        List<String> lines;
        try {
            lines = run("lpstat", "-p");
        } catch (IOException e) {
            logger.debug("PRN| PrinterWatchdog | lpstat -p failed: {}", e.getMessage());
            return 0;
        }
        int queues = 0;
        for (String line : lines) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length < 3 || !"printer".equals(parts[0])) {
                continue;
            }
            queues++;
            if (line.contains(" disabled")) {
                logger.warn("PRN| PrinterWatchdog | queue {} is stopped, enabling it: {}", parts[1], line);
                try {
                    run("cupsenable", parts[1]);
                } catch (IOException e) {
                    logger.error("PRN| PrinterWatchdog | cupsenable {} failed: {}", parts[1], e.getMessage());
                }
            }
        }
        return queues;
    }

    private static List<String> run(String... command) throws IOException {
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        builder.environment().put("LC_ALL", "C");
        Process process = builder.start();
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        }
        try {
            if (process.waitFor() != 0) {
                throw new IOException(String.join(" ", command) + " failed: " + String.join(" ", lines));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while running " + command[0], e);
        }
        return lines;
    }
}
