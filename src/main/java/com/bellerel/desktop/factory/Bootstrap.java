package com.bellerel.desktop.factory;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.maintenance.MainForm;
import com.bellerel.desktop.service2.HttpService;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the panel: loads the settings, builds the main window and hands it to AppContext before
 * anything can ask for it, sets the language from the settings, shows the window, starts watching
 * the backend's health, then opens the database. Without the database the panel still starts, and
 * AppContext reports it not connected.
 */
public final class Bootstrap {

    private static final Logger LOGGER = LoggerFactory.getLogger(Bootstrap.class);

    private Bootstrap() {
    }

    public static void run() {
        PropertiesUtil settings = PropertiesUtil.getInstance();
        try {
            SwingUtilities.invokeAndWait(() -> {
                MainForm mainForm = new MainForm();
                AppContext.getInstance().setMainFrame(mainForm);
                LocaleManager.getInstance().setState(settings.getSystemPropertyOrDefault("panel.language", "EN"));
                mainForm.setVisible(true);
            });
        } catch (InterruptedException | InvocationTargetException e) {
            LOGGER.error("Bootstrap | run | the main window could not be built", e);
            throw new IllegalStateException(e);
        }
        HttpService.getInstance().startHealthMonitor(5, 30);
        connectDatabase();
    }

    private static void connectDatabase() {
        try (Connection con = ConnectionProvider.getConnection()) {
            AppContext.getInstance().setDbConnection(true);
            LOGGER.info("Bootstrap | connectDatabase | connected to the database");
        } catch (SQLException e) {
            AppContext.getInstance().setDbConnection(false);
            LOGGER.error("Bootstrap | connectDatabase | not connected to the database: {}", e.getMessage());
        }
    }
}
