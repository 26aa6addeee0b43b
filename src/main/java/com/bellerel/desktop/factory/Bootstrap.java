package com.bellerel.desktop.factory;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.config.RabbitMessageSender;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.listener.DeviceListener;
import com.bellerel.desktop.listener.mqtt.MqttListener;
import com.bellerel.desktop.listener.scada.OpcListener1;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.maintenance.MainForm;
import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.desktop.service.MachineDataService;
import com.bellerel.desktop.service.WorkstationConfigService;
import com.bellerel.desktop.service.rfid.RfidService;
import com.bellerel.desktop.service2.HttpService;

import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.service2.NewIoDataService;
import com.bellerel.dto.io.NewIODataDto;
import com.bellerel.dto.panel.PanelDto;

import java.awt.KeyboardFocusManager;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.FocusManager;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the panel: loads the settings, builds the main window and hands it to AppContext before
 * anything can ask for it, sets the language from the settings, shows the window, starts watching
 * the backend's health, opens the database and loads the workstation, plant, shift and employee
 * data, starts the timers and RabbitMQ, loads the OPC, Modbus and MQTT key settings, hands the
 * machine data to the job engine, starts the device listeners, and shows the home panel. Each step
 * after the window is guarded: one that fails is logged and the start goes on, as the panel must
 * start without its servers. Without the database AppContext reports it not connected.
 */
public final class Bootstrap {

    private static final Logger LOGGER = LoggerFactory.getLogger(Bootstrap.class);

    private Bootstrap() {
    }

    /**
     * One start step that may throw.
     */
    private interface Step {
        void run() throws Exception;
    }

    public static void run() {
        // A Swing focus manager from the start: javax.swing.FocusManager.getCurrentManager() (ICEpdf calls it)
        // would otherwise replace the focus policy with one that loops on the tab buttons' policy providers.
        KeyboardFocusManager.setCurrentKeyboardFocusManager(new FocusManager() { });
        PropertiesUtil settings = PropertiesUtil.getInstance();
        MainForm[] mainForm = new MainForm[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                mainForm[0] = new MainForm();
                AppContext.getInstance().setMainFrame(mainForm[0]);
                // Panels built later take the language when MainForm builds them.
                LocaleManager.getInstance().setState(settings.getSystemPropertyOrDefault("panel.language", "EN"));
                mainForm[0].setVisible(true);
            });
        } catch (InterruptedException | InvocationTargetException e) {
            LOGGER.error("Bootstrap | run | the main window could not be built", e);
            throw new IllegalStateException(e);
        }
        step("health monitor", () -> HttpService.getInstance().startHealthMonitor(5, 30));
        connectDatabase();
        if (AppContext.getInstance().isDbConnection()) {
            step("workstation, plant, shift and employee data", () -> JobOrderEndService.getInstance().initValues());
            step("workstations of the panel", () -> WorkstationDao.getInstance().loadWorkstationsIntoCache(
                    AppContext.getInstance().getPanelId(), AppContext.getInstance().getWorkstationId(),
                    AppContext.getInstance().getPlantId()));
            step("panel registration", Bootstrap::registerPanel);
        }
        step("IO settings of the workstations", Bootstrap::loadIoSettings);
        step("workstation settings", Bootstrap::loadWorkstationSettings);
        step("scheduler tasks", () -> JobOrderEndService.getInstance().startSchedulerTasks());
        step("websocket message timers", () -> JobOrderEndService.getInstance().startWebSocketMessageTimers());
        step("RabbitMQ", () -> {
            if (RabbitMessageSender.getInstance() == null) {
                LOGGER.error("Bootstrap | run | RabbitMQ not reached");
            }
        });
        step("OPC, Modbus and MQTT key settings", () -> AppContext.getInstance().updateWorkStation(0));
        step("machine data to the job", () -> MachineDataService.getInstance().start());
        startDeviceListeners(settings.getDevice());
        step("RFID reader", RfidService::getInstance);
        step("sensor recording", () -> SwingUtilities.invokeAndWait(mainForm[0]::startSensorRecording));
        step("home panel", () -> SwingUtilities.invokeAndWait(
                () -> mainForm[0].onChangeForm(new ChangeFormEvent(Bootstrap.class, FormType.BACK))));
    }

    /**
     * The IO device hub always listens (IIoT devices, and the PLC values the OPC UA and MQTT
     * readers queue); panel.device names the reader that feeds it.
     */
    private static void startDeviceListeners(String device) {
        LOGGER.info("Bootstrap | startDeviceListeners | panel.device {}", device);
        step("IO device listener", DeviceListener::getIODevice);
        if (PropertiesUtil.DEVICE_SOURCE_OPC.equals(device)) {
            step("OPC UA listener", () -> OpcListener1.getInstance().start());
        } else if (PropertiesUtil.DEVICE_SOURCE_MQTT.equals(device)) {
            step("MQTT listener", () -> MqttListener.getInstance().start());
        }
    }

    /**
     * Registers this panel in the database when it is not there yet, stores its current address,
     * and hands the panel's record to AppContext.
     */
    private static void registerPanel() throws Exception {
        WorkstationDao dao = WorkstationDao.getInstance();
        int panelId = AppContext.getInstance().getPanelId();
        int plantId = AppContext.getInstance().getPlantId();
        if (dao.getPanel(panelId, plantId).getPanelName() == null) {
            PanelDto panel = new PanelDto();
            panel.setPanelId(panelId);
            panel.setPanelName(InetAddress.getLocalHost().getHostName());
            dao.upsertPanel3(panel);
        }
        dao.updatePanel(panelId, plantId, PropertiesUtil.getInstance().getPanelIpAddress());
        dao.getPanel(panelId, plantId);
    }

    /**
     * Each workstation of the panel gets its stored IO settings; one with none yet gets empty
     * settings of its own, which the IO settings screen fills.
     */
    private static void loadIoSettings() throws Exception {
        for (WorkStationDto2 workStation : AppContext.panelWorkStationList.values()) {
            NewIODataDto settings = NewIoDataService.getInstance().findByWorkstationId(workStation.getWorkStationId());
            if (settings == null) {
                settings = new NewIODataDto();
                settings.setWorkstationId(workStation.getWorkStationId());
            }
            workStation.setNewIODataDto(settings);
        }
    }

    /**
     * The panel-based settings of this panel and the settings of each of its workstations, which
     * the screens read from AppContext.
     */
    private static void loadWorkstationSettings() {
        WorkstationConfigService service = WorkstationConfigService.getInstance();
        AppContext.panelWorkStationSettings = service.loadPanelSettings(AppContext.getInstance().getPanelId());
        AppContext.panelWorkStationList.keySet().forEach(service::reloadWorkstationSettings);
    }

    private static void step(String name, Step step) {
        try {
            step.run();
            LOGGER.info("Bootstrap | step | {} started", name);
        } catch (Exception e) {
            LOGGER.error("Bootstrap | step | {} failed: {}", name, e.getMessage(), e);
        }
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
