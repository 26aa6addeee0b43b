package com.bellerel.desktop.config;

import com.bellerel.desktop.maintenance.MainForm;
import com.bellerel.desktop.model.ShiftInfo;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.panel.PanelDto;
import com.bellerel.dto.plant.PlantDto;

import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Process-wide state of the panel: the main window, the texts of the current language, the
 * database connection state, the panel and its workstations.
 */
public class AppContext {

    private static final Logger LOGGER = LoggerFactory.getLogger(AppContext.class);
    private static final String BUNDLE_NAME = "com.bellerel.desktop.locale.messages";

    private static AppContext instance;

    /**
     * The workstations this panel serves, by workstation id; the DAO loads them and the timers and
     * screens read and update them from several threads.
     */
    public static Map<Integer, WorkStationDto2> panelWorkStationList = new ConcurrentHashMap<>();

    /**
     * Set while a pallet push to the ERP runs, so a second push or a cancel waits for it.
     */
    public static volatile boolean palletSending;

    /**
     * The job order operation loaded last; when positive, the next notification query takes it
     * instead of the employee's operation and sets it back to 0.
     */
    public static volatile int lastLoadedJob;

    private MainForm mainFrame;
    private PlantDto plantDetail;
    private Integer workstationId;
    private boolean workingTime = true;
    private Locale locale = Locale.US;
    private ResourceBundle resourceBundle = loadBundle(locale);
    private volatile boolean dbConnection;
    private int plantId;
    private PanelDto panelDto;
    private volatile JobOrder jobOrder1;
    private volatile PanelEmployeeDto activeRfidEmployee;
    private volatile ShiftInfo shiftInfo;

    private AppContext() {
    }

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public MainForm getMainFrame() {
        return mainFrame;
    }

    public void setMainFrame(MainForm mainFrame) {
        this.mainFrame = mainFrame;
    }

    /**
     * True while the database answers; the DAOs check it before each statement.
     */
    public boolean isDbConnection() {
        return dbConnection;
    }

    public void setDbConnection(boolean dbConnection) {
        this.dbConnection = dbConnection;
    }

    /**
     * This panel's id: settings.panelId in system.ini, else settings.workstationId.
     */
    public int getPanelId() {
        return PropertiesUtil.getInstance().getPanelId();
    }

    public int getPlantId() {
        return plantId;
    }

    public void setPlantId(int plantId) {
        this.plantId = plantId;
    }

    public PanelDto getPanelDto() {
        return panelDto;
    }

    public void setPanelDto(PanelDto panelDto) {
        this.panelDto = panelDto;
    }

    /**
     * The plant of this panel; null until the start loads it.
     */
    public PlantDto getPlantDetail() {
        return plantDetail;
    }

    public void setPlantDetail(PlantDto plantDetail) {
        this.plantDetail = plantDetail;
    }

    /**
     * The workstation of this panel, from settings.workstationId (0 when the key is missing).
     */
    public int getWorkstationId() {
        if (workstationId == null) {
            workstationId = PropertiesUtil.getInstance().getIntegerPropertyOrDefault("settings.workstationId", 0);
        }
        return workstationId;
    }

    /**
     * The workstation the panel works for now; the panel's own workstation.
     */
    public Integer getCurrentWorkstationId() {
        return getWorkstationId();
    }

    /**
     * The job order loaded on the panel's workstation; null while none is loaded.
     */
    public JobOrder getJobOrder1() {
        return jobOrder1;
    }

    public void setJobOrder1(JobOrder jobOrder1) {
        this.jobOrder1 = jobOrder1;
    }

    /**
     * The employee the panel works for now: the one logged in by card; null when none is.
     */
    public PanelEmployeeDto getCurrentModeEmployee() {
        return activeRfidEmployee;
    }

    public void setActiveRfidEmployee(PanelEmployeeDto activeRfidEmployee) {
        this.activeRfidEmployee = activeRfidEmployee;
    }

    /**
     * The job order of the current employee: the loaded operation the employee works on, else
     * the panel's job order.
     */
    public JobOrder getCurrentModeEmployeeJobOrder() {
        PanelEmployeeDto employee = getCurrentModeEmployee();
        if (employee == null) {
            return jobOrder1;
        }
        return JobOrderRegistry.getInstance().getOperations().stream()
                .filter(operation -> operation.getJobOrderOperationId() == employee.getJobOrderOperationId())
                .findFirst().orElse(jobOrder1);
    }

    /**
     * The current shift of the workstation's calendar; null until it is loaded.
     */
    public ShiftInfo getShiftInfo() {
        return shiftInfo;
    }

    public void setShiftInfo(ShiftInfo shiftInfo) {
        this.shiftInfo = shiftInfo;
    }

    /**
     * Whether the workstation's calendar has it working now; true until the backend says otherwise.
     */
    public boolean isWorkingTime() {
        return workingTime;
    }

    public void setWorkingTime(boolean workingTime) {
        this.workingTime = workingTime;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Loads the texts of the locale; keys the language does not have come from the English base
     * bundle.
     */
    public void setResourceBundle(Locale locale) {
        this.locale = locale;
        this.resourceBundle = loadBundle(locale);
    }

    private static ResourceBundle loadBundle(Locale locale) {
        return ResourceBundle.getBundle(BUNDLE_NAME, locale,
                ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
    }

    /**
     * The text of a key in the current language; a key the bundle lacks is shown as it is.
     */
    public static String translate(String key) {
        if (key == null) {
            return "";
        }
        try {
            return getInstance().resourceBundle.getString(key);
        } catch (MissingResourceException e) {
            LOGGER.warn("No text for key {}", key);
            return key;
        }
    }
}
