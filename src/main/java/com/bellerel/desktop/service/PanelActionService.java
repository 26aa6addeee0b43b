package com.bellerel.desktop.service;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The remote commands a panel receives over RabbitMQ: update the panel software, reboot the
 * machine, restart this program and start the RustDesk remote-support client. They run the same
 * OS commands as the buttons of the workstation selection screen.
 */
public class PanelActionService {

    private static final Logger logger = LoggerFactory.getLogger(PanelActionService.class);
    private static final int UPDATE_ATTEMPTS = 3;
    private static final long UPDATE_RETRY_DELAY_MS = 5000;
    private static PanelActionService instance;

    private PanelActionService() {
    }

    public static synchronized PanelActionService getInstance() {
        if (instance == null) {
            instance = new PanelActionService();
        }
        return instance;
    }

    /**
     * Runs the update script ./meta.sh with sudo, up to three times until it exits with 0.
     */
    public void updatePanel() {
        for (int attempt = 1; attempt <= UPDATE_ATTEMPTS; attempt++) {
            try {
                Process process = new ProcessBuilder("sudo", "./meta.sh").inheritIO().start();
                int exitCode = process.waitFor();
                if (exitCode == 0) {
                    logger.info("PanelActionService | updatePanel | update finished");
                    return;
                }
                logger.warn("PanelActionService | updatePanel | attempt {} of {} exited with {}", attempt, UPDATE_ATTEMPTS, exitCode);
                if (attempt < UPDATE_ATTEMPTS) {
                    Thread.sleep(UPDATE_RETRY_DELAY_MS);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                logger.error("PanelActionService | updatePanel | interrupted", e);
                return;
            } catch (IOException e) {
                logger.error("PanelActionService | updatePanel | the update script could not be started", e);
                return;
            }
        }
    }

    /**
     * Reboots the machine: "shutdown -r" on Windows, "sudo reboot" on Linux.
     */
    public static void restartPanel() {
        if (isWindows()) {
            exec("shutdown", "-r");
        } else if (isLinux()) {
            exec("sudo", "reboot");
        }
    }

    /**
     * Starts this program again with the same command line, then ends the running one.
     */
    public static void restartApplication() {
        ProcessHandle.Info info = ProcessHandle.current().info();
        Optional<String> command = info.command();
        if (command.isEmpty()) {
            logger.error("PanelActionService | restartApplication | the command line of this program is unknown");
            return;
        }
        List<String> commandLine = new ArrayList<>();
        commandLine.add(command.get());
        info.arguments().ifPresent(arguments -> commandLine.addAll(List.of(arguments)));
        if (exec(commandLine.toArray(new String[0]))) {
            System.exit(0);
        }
    }

    /**
     * Starts the RustDesk client so support can connect to the panel.
     */
    public static void startRustDesk() {
        if (isWindows()) {
            exec("C:\\Program Files\\RustDesk\\rustdesk.exe");
        } else if (isLinux()) {
            exec("rustdesk");
        }
    }

    private static boolean exec(String... command) {
        try {
            new ProcessBuilder(command).inheritIO().start();
            logger.info("PanelActionService | exec | started {}", String.join(" ", command));
            return true;
        } catch (IOException e) {
            logger.error("PanelActionService | exec | {} could not be started", String.join(" ", command), e);
            return false;
        }
    }

    private static boolean isWindows() {
        return System.getProperty("os.name").toLowerCase(Locale.ROOT).startsWith("windows");
    }

    private static boolean isLinux() {
        return System.getProperty("os.name").toLowerCase(Locale.ROOT).startsWith("linux");
    }
}
