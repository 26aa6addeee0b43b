package com.bellerel.desktop.config;

import com.bellerel.desktop.device.datagram.IoDatagram;
import com.bellerel.desktop.enums.DeviceMode;
import com.bellerel.desktop.event.EmployeeListEvent;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.maintenance.MainForm;
import com.bellerel.desktop.model.DcdSettings;
import com.bellerel.desktop.model.MaintenanceOrderDto2;
import com.bellerel.desktop.model.ShiftInfo;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.model.WorkStationSettings;
import com.bellerel.desktop.picture.PanelStopCause;
import com.bellerel.desktop.plc.dto.PlcStreamMessage;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.opcKeySetting.OpcKeySettingDto;
import com.bellerel.dto.pallet.ResponsePalletDto;
import com.bellerel.dto.panel.PanelDto;
import com.bellerel.dto.plant.PlantDto;
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.MaintenanceStateEnum;
import com.bellerel.enums.PLCDataTypeEnum;
import com.bellerel.enums.WorkStationStateEnum;
import com.bellerel.enums.WorkstationCategoryEnum;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Queue;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Process-wide state of the panel: the main window, the texts of the current language, the
 * database connection state, the panel, its workstations, its shift, its employees and its job
 * orders.
 * <p>
 * Screens listen to two channels: {@link #addPropertyChangeListener} hears the
 * {@link EmployeeListEvent} changes (employees, active employee, running time, maintenance
 * state), {@link #addButtonListener} the ButtonEvent changes of the job screens' buttons.
 */
public class AppContext {

    private static final Logger LOGGER = LoggerFactory.getLogger(AppContext.class);
    private static final String BUNDLE_NAME = "com.bellerel.desktop.locale.messages";

    /**
     * The window size the screens were laid out for.
     */
    private static final int DESIGN_WIDTH = 1280;
    private static final int DESIGN_HEIGHT = 800;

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

    /**
     * The settings of each workstation (cause lists, job filters, printing), by workstation id.
     */
    public static Map<Integer, WorkStationSettings> workStationSettingMap = new ConcurrentHashMap<>();

    /**
     * The panel's own settings, used where a workstation has none; null until loaded.
     */
    public static volatile WorkStationSettings panelWorkStationSettings;

    /**
     * The pallets of the running job still to print, oldest first.
     */
    public static volatile Queue<ResponsePalletDto> unprintedPalletQueue = new LinkedBlockingQueue<>();

    /**
     * Whether the IO settings screen shows the live data stream of a workstation, by workstation id.
     */
    public static Map<Integer, Boolean> showStreamDataMap = new ConcurrentHashMap<>();

    /**
     * The latest PLC values of each workstation for the dashboard, by workstation id and data type.
     */
    public static Map<Integer, ConcurrentHashMap<PLCDataTypeEnum, LinkedBlockingQueue<Object>>> plcDataMapForDashboard =
            new ConcurrentHashMap<>();

    /**
     * The latest PLC values of the panel itself (not of one workstation), by data type.
     */
    public static ConcurrentHashMap<PLCDataTypeEnum, LinkedBlockingQueue<Object>> plcDataMapForDashboardForPanel =
            new ConcurrentHashMap<>();

    /**
     * The PLC values the OPC UA, MQTT and Modbus listeners read, waiting to be processed.
     */
    public static final LinkedBlockingQueue<PlcStreamMessage> plcStreamQueue = new LinkedBlockingQueue<>();

    /**
     * The data the IIoT IO devices streamed for the running job.
     */
    public static final LinkedBlockingQueue<Object> iiotStreamData = new LinkedBlockingQueue<>();

    /**
     * The data the protocol (OPC, MQTT, Modbus) sources streamed for the running job.
     */
    public static final LinkedBlockingQueue<Object> iprotocolStreamData = new LinkedBlockingQueue<>();

    /**
     * The label texts to replace on the running job's prints.
     */
    public static final Map<String, String> labelListToBeReplacedMap = new ConcurrentHashMap<>();

    /**
     * The system stop causes (unknown, automatic, malfunction), by stop cause id.
     */
    public static final ConcurrentHashMap<Integer, PanelStopCause> automaticStopMap = new ConcurrentHashMap<>();

    /**
     * The OPC UA/MQTT/Modbus key settings of each workstation, by workstation id.
     */
    public static final Map<Integer, List<OpcKeySettingDto>> opcKeySettingsMapByWorkstation = new ConcurrentHashMap<>();

    /**
     * The latest datagram of each workstation's IIoT IO device, by workstation id.
     */
    public static final Map<Integer, IoDatagram> ioDatagramMap = new ConcurrentHashMap<>();

    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
    private final PropertyChangeSupport buttonListeners = new PropertyChangeSupport(this);

    private MainForm mainFrame;
    private int theme = 1;
    private PlantDto plantDetail;
    private Integer workstationId;
    private boolean workingTime = true;
    private Locale locale = Locale.US;
    private ResourceBundle resourceBundle = loadBundle(locale);
    private volatile boolean dbConnection;
    private int plantId;
    private String plantName;
    private PanelDto panelDto;
    private volatile JobOrder jobOrder1;
    private volatile PanelEmployeeDto activeRfidEmployee;
    private volatile ShiftInfo shiftInfo;

    private String workstationName;
    private String baseUnit;
    private WorkstationCategoryEnum workstationCategory;
    private int workCenterId;
    private int wareHouseId;
    private String wareHouseName;
    private volatile WorkStationDto2 workStationDetail;
    private List<WorkStationDto2> childWorkstationList = new CopyOnWriteArrayList<>();
    private List<WorkStationDto2> parentWorkstationList = new CopyOnWriteArrayList<>();
    private List<PanelStopCause> starvedBlockedStopCauseList = new CopyOnWriteArrayList<>();
    private final Map<Integer, Boolean> workstationWorkingTimeList = new ConcurrentHashMap<>();
    private final DcdSettings dcdSettings = new DcdSettings();

    private final CopyOnWriteArrayList<PanelEmployeeDto> employeeList = new CopyOnWriteArrayList<>();
    private volatile boolean rfidDialogOpen;
    private boolean logOutOtherAfterLogin;
    private boolean closePreviousJob;
    private boolean continuePerformanceOfLastJob;
    private volatile boolean manuelCountingMode;
    private volatile boolean showWastage;
    private volatile boolean usePreviousPalletLogBarcode;
    private volatile boolean endJobStarted;
    private volatile boolean globalStop;
    private volatile boolean automaticStop;
    private volatile long runningTime;
    private volatile MachineStateEnum machineState = MachineStateEnum.StandBy;
    private volatile MaintenanceStateEnum maintenanceState = MaintenanceStateEnum.NORMAL;
    private MaintenanceOrderDto2 selectedMaintenanceOrder;

    private volatile int shiftId;
    private volatile long shiftStartDate;
    private volatile long shiftEndDate;
    private volatile int shiftStopDuration;
    private volatile ShiftInfo oldShiftInfo;
    private volatile Map<Integer, ShiftInfo> shiftMap = new LinkedHashMap<>();
    private List<Integer> dummyShiftList = new ArrayList<>();
    private volatile boolean newShiftChangeFlagForChecklist;

    private String unknownStopCauseName;
    private String automaticStopCauseName1;
    private String automaticStopCauseName2;
    private String automaticStopCauseName3;
    private String automaticStopCauseName4;
    private String automaticMalfunctionStopCauseName;

    private double energyUnitPrice;
    private String powerCostUnit;
    private String energyConsumptionUnit;

    private AppContext() {
    }

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    /**
     * Registers a listener of the EmployeeListEvent changes.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(listener);
    }

    /**
     * Registers a listener of the ButtonEvent changes (which buttons the job screens show).
     */
    public void addButtonListener(PropertyChangeListener listener) {
        buttonListeners.addPropertyChangeListener(listener);
    }

    private void fire(EmployeeListEvent event, Object oldValue, Object newValue) {
        listeners.firePropertyChange(event.name(), oldValue, newValue);
    }

    public MainForm getMainFrame() {
        return mainFrame;
    }

    public void setMainFrame(MainForm mainFrame) {
        this.mainFrame = mainFrame;
    }

    /**
     * The width of the main window (of the screen before the window shows).
     */
    public int getWidthNew() {
        return windowSize().width;
    }

    public int getHeightNew() {
        return windowSize().height;
    }

    /**
     * The width the screens were laid out for; a screen scales by new over old.
     */
    public int getWidthOld() {
        return DESIGN_WIDTH;
    }

    public int getHeightOld() {
        return DESIGN_HEIGHT;
    }

    private Dimension windowSize() {
        if (mainFrame != null && mainFrame.isShowing()) {
            return mainFrame.getSize();
        }
        if (GraphicsEnvironment.isHeadless()) {
            return new Dimension(DESIGN_WIDTH, DESIGN_HEIGHT);
        }
        return Toolkit.getDefaultToolkit().getScreenSize();
    }

    /**
     * The colour theme the operator picked.
     */
    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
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

    public void setPlantName(String plantName) {
        this.plantName = plantName;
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
     * The workstation of this panel, from settings.workstationId (0 when the key is missing); a
     * chosen one is set into the settings too, which the choosing screens then save.
     */
    public int getWorkstationId() {
        if (workstationId == null) {
            workstationId = PropertiesUtil.getInstance().getIntegerPropertyOrDefault("settings.workstationId", 0);
        }
        return workstationId;
    }

    public void setWorkstationId(int workstationId) {
        this.workstationId = workstationId;
        PropertiesUtil.getInstance().setSystemProperty("settings.workstationId", String.valueOf(workstationId));
    }

    /**
     * The workstation the panel works for now; the panel's own workstation.
     */
    public Integer getCurrentWorkstationId() {
        return getWorkstationId();
    }

    public String getWorkstationName() {
        return workstationName;
    }

    public void setWorkstationName(String workstationName) {
        this.workstationName = workstationName;
    }

    /**
     * The number of the panel's workstation; null before the workstation is loaded.
     */
    public String getWorkstationNo() {
        WorkStationDto2 workStation = getPanelWorkStation();
        return workStation == null ? null : workStation.getWorkStationNo();
    }

    public void setBaseUnit(String baseUnit) {
        this.baseUnit = baseUnit;
    }

    public WorkstationCategoryEnum getWorkstationCategory() {
        return workstationCategory;
    }

    public void setWorkstationCategory(WorkstationCategoryEnum workstationCategory) {
        this.workstationCategory = workstationCategory;
    }

    public int getWorkCenterId() {
        return workCenterId;
    }

    public void setWorkCenterId(int workCenterId) {
        this.workCenterId = workCenterId;
    }

    /**
     * The warehouse the workstation takes its components from and puts its production in.
     */
    public int getWareHouseId() {
        return wareHouseId;
    }

    public void setWareHouseId(int wareHouseId) {
        this.wareHouseId = wareHouseId;
    }

    public String getWareHouseName() {
        return wareHouseName;
    }

    public void setWareHouseName(String wareHouseName) {
        this.wareHouseName = wareHouseName;
    }

    /**
     * The panel's workstation as the database details it; null until loaded.
     */
    public WorkStationDto2 getWorkStationDetail() {
        return workStationDetail;
    }

    public void setWorkStationDetail(WorkStationDto2 workStationDetail) {
        this.workStationDetail = workStationDetail;
    }

    /**
     * The panel's workstation in {@link #panelWorkStationList}; null before it is loaded.
     */
    public WorkStationDto2 getPanelWorkStation() {
        return panelWorkStationList.get(getWorkstationId());
    }

    /**
     * The key in {@link #panelWorkStationList} of the workstation a job order runs on: the
     * operation's workstation, else the job's device, else the panel's workstation.
     */
    public int getWorkStationKey(JobOrder jobOrder) {
        if (jobOrder.getJobOrderOperationDetailDto() != null && jobOrder.getJobOrderOperationDetailDto().getWorkStation() != null
                && jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId() != null) {
            return jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
        }
        if (jobOrder.getDeviceId() != null && jobOrder.getDeviceId() > 0) {
            return jobOrder.getDeviceId();
        }
        return getWorkstationId();
    }

    /**
     * The workstations that feed the panel's workstation, all levels up the line.
     */
    public List<WorkStationDto2> getChildWorkstationList() {
        return childWorkstationList;
    }

    public void setChildWorkstationList(List<WorkStationDto2> childWorkstationList) {
        this.childWorkstationList = new CopyOnWriteArrayList<>(childWorkstationList);
    }

    /**
     * The workstations the panel's workstation feeds, all levels down the line.
     */
    public List<WorkStationDto2> getParentWorkstationList() {
        return parentWorkstationList;
    }

    public void setParentWorkstationList(List<WorkStationDto2> parentWorkstationList) {
        this.parentWorkstationList = new CopyOnWriteArrayList<>(parentWorkstationList);
    }

    /**
     * The stop causes of a workstation starved by its feeders or blocked by its customers.
     */
    public List<PanelStopCause> getStarvedBlockedStopCauseList() {
        return starvedBlockedStopCauseList;
    }

    public void setStarvedBlockedStopCauseList(List<PanelStopCause> starvedBlockedStopCauseList) {
        this.starvedBlockedStopCauseList = new CopyOnWriteArrayList<>(starvedBlockedStopCauseList);
    }

    /**
     * Whether each workstation's calendar has it working now, by workstation id.
     */
    public Map<Integer, Boolean> getWorkstationWorkingTimeList() {
        return workstationWorkingTimeList;
    }

    /**
     * Reloads the OPC UA/MQTT/Modbus key settings of a workstation (of every workstation of the
     * panel for an id of 0 or less) after they were edited.
     */
    public void updateWorkStation(int workstationId) {
        List<Integer> workstationIds = new ArrayList<>();
        if (workstationId > 0) {
            workstationIds.add(workstationId);
        } else {
            workstationIds.addAll(panelWorkStationList.keySet());
        }
        for (Integer id : workstationIds) {
            opcKeySettingsMapByWorkstation.put(id,
                    WorkstationDao.getInstance().getOpcKeySettingsByWorkstationId(id, null, null, null, null, null));
        }
    }

    /**
     * The job order loaded on the panel's workstation; an empty one while none is loaded.
     */
    public JobOrder getJobOrder1() {
        if (jobOrder1 == null) {
            synchronized (this) {
                if (jobOrder1 == null) {
                    jobOrder1 = JobOrderRegistry.getInstance().createJobOrder();
                }
            }
        }
        return jobOrder1;
    }

    public void setJobOrder1(JobOrder jobOrder1) {
        this.jobOrder1 = jobOrder1;
    }

    /**
     * Whether the job order is the panel's current one, whose changes the job screens show.
     */
    public boolean isCurrentJobOrder(JobOrder jobOrder) {
        return jobOrder1 == jobOrder;
    }

    /**
     * The job order an employee works on: the registered operation of the employee, else the
     * panel's job order.
     */
    public JobOrder getJobOrderOfEmployee(PanelEmployeeDto employee) {
        if (employee != null) {
            JobOrder jobOrder = JobOrderRegistry.getInstance().getByOperationId(employee.getJobOrderOperationId());
            if (jobOrder != null) {
                return jobOrder;
            }
        }
        return getJobOrder1();
    }

    /**
     * The job order of the current employee (see {@link #getJobOrderOfEmployee}).
     */
    public JobOrder getCurrentModeEmployeeJobOrder() {
        return getJobOrderOfEmployee(getCurrentModeEmployee());
    }

    /**
     * Sets the production state of a job order and of its workstation, and shows the whole job
     * again on the screens; source names the step for the log.
     */
    public void updateProductionState(JobOrder jobOrder, WorkStationStateEnum state, String source) {
        LOGGER.info("updateProductionState {} jobOrderOperationId {} state {}", source, jobOrder.getJobOrderOperationId(), state);
        jobOrder.setProductionState(state);
        WorkStationDto2 workStation = panelWorkStationList.get(getWorkStationKey(jobOrder));
        if (workStation != null) {
            workStation.setWorkstationState(state);
        }
        jobOrder.refresh();
    }

    /**
     * The logged-in employees of the panel.
     */
    public CopyOnWriteArrayList<PanelEmployeeDto> getEmployeeList() {
        return employeeList;
    }

    public void setEmployeeList(List<PanelEmployeeDto> employeeList) {
        if (employeeList != this.employeeList) {
            this.employeeList.clear();
            if (employeeList != null) {
                this.employeeList.addAll(employeeList);
            }
        }
        refreshEmployees();
    }

    /**
     * Tells the screens the employee list changed.
     */
    public void refreshEmployees() {
        fire(EmployeeListEvent.EMPLOYEE_LIST, null, employeeList);
    }

    /**
     * Tells the screens to show the panel's employees and their jobs again.
     */
    public void refreshPanel() {
        refreshEmployees();
    }

    /**
     * The employee the panel works for now: the one logged in by card; outside manual counting
     * mode, else the first logged-in employee; null when none is.
     */
    public PanelEmployeeDto getCurrentModeEmployee() {
        if (activeRfidEmployee != null || isManuelCountingMode()) {
            return activeRfidEmployee;
        }
        return employeeList.stream().findFirst().orElse(null);
    }

    public PanelEmployeeDto getActiveRfidEmployee() {
        return activeRfidEmployee;
    }

    public void setActiveRfidEmployee(PanelEmployeeDto activeRfidEmployee) {
        PanelEmployeeDto old = this.activeRfidEmployee;
        this.activeRfidEmployee = activeRfidEmployee;
        fire(EmployeeListEvent.ACTIVE_RFID_CHANGED, old, activeRfidEmployee);
    }

    /**
     * True while the card login dialog is open, so a card read goes to it.
     */
    public boolean isRfidDialogOpen() {
        return rfidDialogOpen;
    }

    public void setRfidDialogOpen(boolean rfidDialogOpen) {
        this.rfidDialogOpen = rfidDialogOpen;
    }

    /**
     * Whether a login on a one-employee workstation logs the employee before out.
     */
    public boolean isLogOutOtherAfterLogin() {
        return logOutOtherAfterLogin;
    }

    public void setLogOutOtherAfterLogin(boolean logOutOtherAfterLogin) {
        this.logOutOtherAfterLogin = logOutOtherAfterLogin;
    }

    /**
     * Whether loading a job closes the earlier job orders of its production order.
     */
    public boolean isClosePreviousJob() {
        return closePreviousJob;
    }

    public void setClosePreviousJob(boolean closePreviousJob) {
        this.closePreviousJob = closePreviousJob;
    }

    /**
     * Whether an employee who comes back to a job goes on from the last counted values.
     */
    public boolean isContinuePerformanceOfLastJob() {
        return continuePerformanceOfLastJob;
    }

    public void setContinuePerformanceOfLastJob(boolean continuePerformanceOfLastJob) {
        this.continuePerformanceOfLastJob = continuePerformanceOfLastJob;
    }

    /**
     * True on a workstation of the LABOR category: employees count, each on their own job.
     */
    public boolean isManuelCountingMode() {
        return manuelCountingMode;
    }

    public void setManuelCountingMode(boolean manuelCountingMode) {
        this.manuelCountingMode = manuelCountingMode;
    }

    /**
     * Manual counting on a single source: each employee counts on a counter channel of the
     * panel's IO device.
     */
    public boolean isPureManuelMode() {
        return manuelCountingMode && !isMultipleSourceMode();
    }

    /**
     * Where the panel reads its machine data from (panel.device); null for a value no mode has.
     */
    public DeviceMode getDeviceMode() {
        try {
            return DeviceMode.valueOf(PropertiesUtil.getInstance().getDevice());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * True when several IIoT devices feed the panel's workstations, each its own job order.
     */
    public boolean isMultipleSourceMode() {
        return getDeviceMode() == DeviceMode.MULTIPLE_IIOT;
    }

    /**
     * True when IIoT IO devices feed the panel.
     */
    public boolean isSourceIIotDevices() {
        DeviceMode mode = getDeviceMode();
        return mode == DeviceMode.IIOT || mode == DeviceMode.MULTIPLE_IIOT;
    }

    /**
     * True when a workstation of the panel has an IIoT IO card.
     */
    public boolean isIIotWorkstation(Integer workstationId) {
        WorkStationDto2 workStation = workstationId == null ? null : panelWorkStationList.get(workstationId);
        return workStation != null && Boolean.TRUE.equals(workStation.getIiotCardAvailable());
    }

    /**
     * True when a protocol (OPC UA, MQTT, Modbus, Kafka) feeds the panel.
     */
    public boolean isProtocolDataProcessService() {
        DeviceMode mode = getDeviceMode();
        return mode == DeviceMode.OPC || mode == DeviceMode.MQTT || mode == DeviceMode.MODBUS || mode == DeviceMode.KAFKA;
    }

    /**
     * True when protocol keys are set up for the workstation.
     */
    public boolean isProtocolWorkstation(int workstationId) {
        List<OpcKeySettingDto> keys = opcKeySettingsMapByWorkstation.get(workstationId);
        return keys != null && !keys.isEmpty();
    }

    public DcdSettings getDcdSettings() {
        return dcdSettings;
    }

    /**
     * Reads the settings again that system.ini holds (the legacy counter channel choice).
     */
    public void refreshSettings() {
        dcdSettings.load();
    }

    /**
     * Whether the screens show wastage (legacy IO devices; others keep it per workstation).
     */
    public boolean isShowWastage() {
        return showWastage;
    }

    public void setShowWastage(boolean showWastage) {
        this.showWastage = showWastage;
    }

    /**
     * Whether the next pallet log reuses the barcode of the one before.
     */
    public boolean isUsePreviousPalletLogBarcode() {
        return usePreviousPalletLogBarcode;
    }

    public void setUsePreviousPalletLogBarcode(boolean usePreviousPalletLogBarcode) {
        this.usePreviousPalletLogBarcode = usePreviousPalletLogBarcode;
    }

    /**
     * True while a job is being ended, so stops wait for the end.
     */
    public boolean isEndJobStarted() {
        return endJobStarted;
    }

    public void setEndJobStarted(boolean endJobStarted) {
        this.endJobStarted = endJobStarted;
    }

    /**
     * Raised while the counters are rewritten by hand, so no counting runs in between.
     */
    public void setGlobalStop(boolean globalStop) {
        this.globalStop = globalStop;
    }

    /**
     * True while the workstation stands in an automatic stop.
     */
    public boolean isAutomaticStop() {
        return automaticStop;
    }

    public void setAutomaticStop(boolean automaticStop) {
        this.automaticStop = automaticStop;
    }

    /**
     * Counts the seconds the panel runs; the screens hear RUNNING_TIME each second.
     */
    public void setRunningTime(long runningTime) {
        long old = this.runningTime;
        this.runningTime = runningTime;
        fire(EmployeeListEvent.RUNNING_TIME, old, runningTime);
    }

    public MachineStateEnum getMachineState() {
        return machineState;
    }

    public void setMachineState(MachineStateEnum machineState) {
        this.machineState = machineState;
    }

    public MaintenanceStateEnum getMaintenanceState() {
        return maintenanceState;
    }

    public void setMaintenanceState(MaintenanceStateEnum maintenanceState) {
        MaintenanceStateEnum old = this.maintenanceState;
        this.maintenanceState = maintenanceState;
        fire(EmployeeListEvent.MAINTENANCE_STATE, old, maintenanceState);
    }

    /**
     * The maintenance order the maintenance screens work on; null when none is chosen.
     */
    public MaintenanceOrderDto2 getSelectedMaintenanceOrder() {
        return selectedMaintenanceOrder;
    }

    public void setSelectedMaintenanceOrder(MaintenanceOrderDto2 selectedMaintenanceOrder) {
        this.selectedMaintenanceOrder = selectedMaintenanceOrder;
    }

    public void setUnknownStopCauseName(String unknownStopCauseName) {
        this.unknownStopCauseName = unknownStopCauseName;
    }

    public String getAutomaticStopCauseName1() {
        return automaticStopCauseName1;
    }

    public void setAutomaticStopCauseName1(String automaticStopCauseName1) {
        this.automaticStopCauseName1 = automaticStopCauseName1;
    }

    public String getAutomaticStopCauseName2() {
        return automaticStopCauseName2;
    }

    public void setAutomaticStopCauseName2(String automaticStopCauseName2) {
        this.automaticStopCauseName2 = automaticStopCauseName2;
    }

    public String getAutomaticStopCauseName3() {
        return automaticStopCauseName3;
    }

    public void setAutomaticStopCauseName3(String automaticStopCauseName3) {
        this.automaticStopCauseName3 = automaticStopCauseName3;
    }

    public String getAutomaticStopCauseName4() {
        return automaticStopCauseName4;
    }

    public void setAutomaticStopCauseName4(String automaticStopCauseName4) {
        this.automaticStopCauseName4 = automaticStopCauseName4;
    }

    public String getAutomaticMalfunctionStopCauseName() {
        return automaticMalfunctionStopCauseName;
    }

    public void setAutomaticMalfunctionStopCauseName(String automaticMalfunctionStopCauseName) {
        this.automaticMalfunctionStopCauseName = automaticMalfunctionStopCauseName;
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

    public void setOldShiftInfo(ShiftInfo oldShiftInfo) {
        this.oldShiftInfo = oldShiftInfo;
    }

    public int getShiftId() {
        return shiftId;
    }

    public void setShiftId(int shiftId) {
        this.shiftId = shiftId;
    }

    /**
     * The start of the current shift, ms since the epoch.
     */
    public long getShiftStartDate() {
        return shiftStartDate;
    }

    public void setShiftStartDate(long shiftStartDate) {
        this.shiftStartDate = shiftStartDate;
    }

    public long getShiftEndDate() {
        return shiftEndDate;
    }

    public void setShiftEndDate(long shiftEndDate) {
        this.shiftEndDate = shiftEndDate;
    }

    /**
     * How long the workstation stood still in the current shift, ms.
     */
    public int getShiftStopDuration() {
        return shiftStopDuration;
    }

    public void setShiftStopDuration(int shiftStopDuration) {
        this.shiftStopDuration = shiftStopDuration;
    }

    /**
     * The shifts of the workstation's calendar, by shift id, in the order they start.
     */
    public Map<Integer, ShiftInfo> getShiftMap() {
        return shiftMap;
    }

    public void setShiftMap(Map<Integer, ShiftInfo> shiftMap) {
        this.shiftMap = new LinkedHashMap<>(shiftMap);
    }

    /**
     * The ids of the dummy shifts that fill the gaps between the calendar's shifts.
     */
    public void setDummyShiftList(List<Integer> dummyShiftList) {
        this.dummyShiftList = new ArrayList<>(dummyShiftList);
    }

    /**
     * Set when a shift changed, so the next screen asks for the shift's checklist.
     */
    public boolean getNewShiftChangeFlagForChecklist() {
        return newShiftChangeFlagForChecklist;
    }

    public void setNewShiftChangeFlagForChecklist(boolean newShiftChangeFlagForChecklist) {
        this.newShiftChangeFlagForChecklist = newShiftChangeFlagForChecklist;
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

    /**
     * The price of one unit of energy.
     */
    public double getEnergyUnitPrice() {
        return energyUnitPrice;
    }

    public void setEnergyUnitPrice(double energyUnitPrice) {
        this.energyUnitPrice = energyUnitPrice;
    }

    /**
     * The currency of the energy cost.
     */
    public String getPowerCostUnit() {
        return powerCostUnit;
    }

    public void setPowerCostUnit(String powerCostUnit) {
        this.powerCostUnit = powerCostUnit;
    }

    /**
     * The unit the energy consumption is measured in (kWh...).
     */
    public String getEnergyConsumptionUnit() {
        return energyConsumptionUnit;
    }

    public void setEnergyConsumptionUnit(String energyConsumptionUnit) {
        this.energyConsumptionUnit = energyConsumptionUnit;
    }

    /**
     * Who and where, for logs and error reports: panel, workstation, employee and operation.
     */
    public String getLogInfo() {
        PanelEmployeeDto employee = getCurrentModeEmployee();
        return "panelId=" + getPanelId() + ", workstationId=" + getWorkstationId()
                + ", employeeId=" + (employee == null ? "-" : String.valueOf(employee.getEmployeeId()))
                + ", jobOrderOperationId=" + getCurrentModeEmployeeJobOrder().getJobOrderOperationId();
    }

    /**
     * {@link #getLogInfo()} as the first line of a message shown to the user.
     */
    public String getLogReturnInfo() {
        return getLogInfo() + "\n";
    }

    public static Map<Integer, WorkStationSettings> getWorkStationSettingMap() {
        return workStationSettingMap;
    }

    public static WorkStationSettings getPanelWorkStationSettings() {
        return panelWorkStationSettings;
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

    /**
     * An error message made ready for a dialog: a message that is a bundle key (an error code) is
     * translated, and line breaks show as breaks.
     */
    public static String localizeError(String message) {
        String text = message;
        if (message != null && getInstance().resourceBundle.containsKey(message)) {
            text = translate(message);
        }
        return CollectionUtils.formatMessage(text);
    }
}
