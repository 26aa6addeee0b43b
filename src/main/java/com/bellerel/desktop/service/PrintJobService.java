package com.bellerel.desktop.service;

import com.bellerel.desktop.model.PrintJobInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the jobs still waiting in the CUPS print queues with `lpstat -o`.
 */
public class PrintJobService {

    private static final Logger logger = LoggerFactory.getLogger(PrintJobService.class);
    private static PrintJobService instance;

    private PrintJobService() {
    }

    public static synchronized PrintJobService getInstance() {
        if (instance == null) {
            instance = new PrintJobService();
        }
        return instance;
    }

    /**
     * The active jobs of one printer, or of every printer when the name is null or blank. Throws
     * when lpstat cannot be run or fails.
     */
    public List<PrintJobInfo> getActiveJobs(String printerName) throws IOException {
        List<String> command = new ArrayList<>(List.of("lpstat", "-o"));
        if (printerName != null && !printerName.isBlank()) {
            command.add(printerName);
        }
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
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                throw new IOException("lpstat -o exited with " + exitCode + ": " + String.join(" ", lines));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while waiting for lpstat", e);
        }
        List<PrintJobInfo> jobs = new ArrayList<>();
        for (String line : lines) {
            PrintJobInfo job = parseJobLine(line);
            if (job != null) {
                jobs.add(job);
            }
        }
        logger.info("PrintJobService | getActiveJobs | printer {} jobs {}", printerName, jobs.size());
        return jobs;
    }

    /**
     * "PDF-12  root  2048  Mon 01 Jan 2024 10:00:00 AM UTC" gives key PDF-12, user root, size 2048
     * and the rest of the line as the submission time. Lines of another shape give null.
     */
    static PrintJobInfo parseJobLine(String line) {
        String[] parts = line.trim().split("\\s+", 4);
        if (parts.length < 3 || !parts[2].matches("\\d+")) {
            return null;
        }
        return new PrintJobInfo(parts[0], parts[1], Long.parseLong(parts[2]), parts.length > 3 ? parts[3] : "");
    }
}
