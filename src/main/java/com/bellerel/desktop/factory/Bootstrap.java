package com.bellerel.desktop.factory;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.maintenance.MainForm;
import com.bellerel.desktop.service2.HttpService;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the panel: loads the settings, builds the main window and hands it to AppContext before
 * anything can ask for it, sets the language from the settings, then shows the window and starts
 * watching the backend's health.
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
    }
}
