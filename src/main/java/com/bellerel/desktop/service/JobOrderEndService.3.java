package com.bellerel.desktop.service;
import com.bellerel.desktop.datamanager.DassDataManager;
import com.bellerel.desktop.datamanager.WebSocketDataManager;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.EquipmentManager;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.event.JobOrderEvent;
import com.bellerel.desktop.joborderhourlyplan.CycleStatisticsService;
import com.bellerel.desktop.joborderhourlyplan.EmployeeService;
import com.bellerel.desktop.joborderhourlyplan.ProductionRepository;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.model.ShiftInfo;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.service.barcode.BarcodeEventListener;
import com.bellerel.desktop.service.handler.JobOrderEventHandler;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.ShiftTypeEnum;
import com.bellerel.enums.WorkStationStateEnum;
import java.awt.Container;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobOrderEndService implements Localizable, BarcodeEventListener, JobOrderEventHandler {

    static Logger logger = LoggerFactory.getLogger(JobOrderEndService.class);

    private String dialogTitle;
    private String dialogTitle2;
    private String endJobQuantityMessageFormat;
    private String lastLocale;
    private String dialogMessage;

    CycleStatisticsService cycleStatisticsService = CycleStatisticsService.getInstance();
    EmployeeService employeeAssignmentRepository = EmployeeService.getInstance();
    ProductionRepository productionRepository = ProductionRepository.getInstance();
    AppContext systemSettings = AppContext.getInstance();

    private String previousTag;
    private String confirmMessage;



    private void checkSetupOvertime(JobOrder jb) {

        if ((jb.getProductionState() == WorkStationStateEnum.SETUP
                || jb.getProductionState() == WorkStationStateEnum.SETUP_OVERTIME)) { // Hazırlık Modu

            if (jb.getProductionState() == WorkStationStateEnum.SETUP
                    && jb.getSetupDuration() >= jb.getExpectedSetupDuration()
                    && !jb.getProductionState().equals(WorkStationStateEnum.SETUP_OVERTIME)) {

                // The switch to SETUP_OVERTIME happens only in pure manual mode. The trace below
                // is written in either mode.
                if (systemSettings.isPureManuelMode()) {
                    jb.setProductionState(WorkStationStateEnum.SETUP_OVERTIME);
                    jb.setMachineState(MachineStateEnum.Setup);
                }

                logger.trace("PERFORMANCE-MANUEL_MODE-SETUP_OVERTIME-2 ProductionState {}, SetupDuration {}, ExpectedSetupDuration {}",
                        jb.getProductionState(),
                        jb.getSetupDuration(),
                        jb.getExpectedSetupDuration());
            }
        }
    }

    private void updatePerformance(JobOrder jb, long currentDuration, boolean isEndJob, int workStationId) {
        logger.trace("PERFORMANCE-NORMAL_MODE_1-STEP1 getJobOrderOperationId {}, currentDuration {}",
                jb.getJobOrderOperationId(),
                currentDuration);

        long plannedDuration = jb.getJobOrderOperationDetailDto().getSingleTotalDuration();
        boolean productionSetup = (jb.getProductionState() == WorkStationStateEnum.SETUP);

        long timeToTolarate = jb.getSingleCycleDuration();

        logger.trace("PERFORMANCE-NORMAL_MODE_1-STEP2 getJobOrderOperationId {}, currentDuration {}, plannedDuration {}, productionSetup {}",
                jb.getJobOrderOperationId(),
                currentDuration,
                plannedDuration,
                productionSetup);

        // Grace time is one cycle plus the setup, with the setup capped at the expected value.
        // Example: cycle 60 and expected setup 300 give 360 for a setup of 450, and 260 for a
        // setup of 200.
        if (jb.getSetupDuration() > 0) {
            if (jb.getSetupDuration() > jb.getExpectedSetupDuration()) {
                // Ayar olağanüstü durumda ise
                timeToTolarate = timeToTolarate + jb.getExpectedSetupDuration();
            } else {
                // Ayar normal ise (Normla içerisinde)
                timeToTolarate = timeToTolarate + jb.getSetupDuration();
            }

        }

        logger.trace("PERFORMANCE-NORMAL_MODE_1-STEP3 getJobOrderOperationId {}, currentDuration {}, plannedDuration {}, productionSetup {},timeToTolarate {}",
                jb.getJobOrderOperationId(),
                currentDuration,
                plannedDuration,
                productionSetup,
                timeToTolarate);

        // Outside setup, performance is computed only once the grace time has passed or a cycle
        // has been produced. Otherwise the job counts as exactly on schedule.
        if ((!productionSetup) && (currentDuration > timeToTolarate || jb.getProducedCycleQuantity() > 0)) {
            // Any zero among duration, planned cycles or produced cycles sets the performance to 0
            // instead of computing a ratio.
            if (currentDuration != 0
                    && jb.getJobOrderOperationDetailDto().getPlannedCycleQuantity().intValue() != 0
                    && jb.getProducedCycleQuantity() != 0) {


                // iş için geçen süre ne olmalı / currentDuration iş için şimdiye kadar geçen süre
                long setupCycleDuration = (jb.getSetupCycleQuantity() * jb.getSingleCycleDuration()) - jb.getSetupDuration(); // Ayar için ayrılan süre analizi

                // A setup that ran longer than its cycles' budget adds nothing rather than a
                // negative amount.
                if (setupCycleDuration < 0) {
                    setupCycleDuration = 0;
                }

                // Counts how many cycles should exist by now, pro rata to the plan. Example: 100
                // planned cycles over 6000, currentDuration 1200 and setupCycleDuration 180 give
                // 100 * 1380 / 6000 = 23. The product is formed in long arithmetic before the cast
                // to double.
                double estimatedCount = ((double) (jb.getJobOrderOperationDetailDto().getPlannedCycleQuantity() * (currentDuration + setupCycleDuration)) / plannedDuration);


                // With 20 cycles produced against the 23 expected, rate is about 0.87. Below 1 is
                // behind plan, above 1 is ahead.
                double rate = jb.getProducedCycleQuantity() / estimatedCount;

                // Only the end-job path goes through the 1.5 cap and the sensor lookup in
                // applyPerformanceValue. Otherwise the raw rate is stored.
                if (isEndJob) {
                    applyPerformanceValue(jb, null, 0, rate, null, JobOrderEvent.JOB_ORDER_ON_SCHEDULE); // ProductionPerformance
                } else {
                    jb.setJobOnSchedule(rate);
                }

                logger.trace("PERFORMANCE-NORMAL_MODE_1-STEP4 getJobOrderOperationId {}, currentDuration {}, plannedDuration {}, productionSetup {},timeToTolarate {}, setupCycleDuration {}, estimatedCount {}, rate {}",
                        jb.getJobOrderOperationId(),
                        currentDuration,
                        plannedDuration,
                        productionSetup,
                        timeToTolarate,
                        setupCycleDuration,
                        estimatedCount,
                        rate);


                // Runs after the value is stored above, so any sensor reading above -1 replaces
                // the computed rate, on the end-job path as well.
                double powerConsumptionSensorValue = EquipmentManager.getInstance().readPowerConsumption(workStationId);

                if (powerConsumptionSensorValue > -1) {
                    jb.setJobOnSchedule(powerConsumptionSensorValue); // Sensörden alınan veri
                }

            } else {
                jb.setJobOnSchedule(0d);
            }
        } else {
            jb.setJobOnSchedule(1d);

            logger.trace("PERFORMANCE-NORMAL_MODE_1-STEP5 getJobOrderOperationId {}, currentDuration {}, plannedDuration {}, productionSetup {},timeToTolarate {} ",
                    jb.getJobOrderOperationId(),
                    currentDuration,
                    plannedDuration,
                    productionSetup,
                    timeToTolarate);

        }

        if (isEndJob)
        {
            Long averageActualCycleTime = getAverageActualCycleTime(jb);
            applyPerformanceValue(jb, null, currentDuration, 0, averageActualCycleTime, JobOrderEvent.JOB_ORDER_CURRENT_DURATION); // ProductionPerformance

        } else {
            jb.setJobOrderCurrentDuration(currentDuration);
        }

        logger.trace("PERFORMANCE-NORMAL_MODE_1-STEP6 getJobOrderOperationId {}, currentDuration {}, plannedDuration {}, productionSetup {},timeToTolarate {} ",
                jb.getJobOrderOperationId(),
                currentDuration,
                plannedDuration,
                productionSetup,
                timeToTolarate);

    }

    private Long getAverageActualCycleTime(JobOrder jb) {

        Integer workstationId = 0;
        int stockId = 0;
        // Workstation and stock ids fall back to 0 when missing. Only the first produced stock is
        // used.
        if (jb.getJobOrderOperationDetailDto() != null
                && jb.getJobOrderOperationDetailDto().getWorkStation() != null
                && jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId() != null) {
            workstationId = jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
        }


        if (jb.getJobOrderOperationDetailDto() != null
                && jb.getJobOrderOperationDetailDto().getJobOrderStockProduceList() != null
                && !jb.getJobOrderOperationDetailDto().getJobOrderStockProduceList().isEmpty()) {
            stockId = jb.getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getStockId();
        }

        return cycleStatisticsService.findAverageActualCycleTime(workstationId, stockId);
    }

    private void applyPerformanceValue(JobOrder jobOrder,
                                       PanelEmployeeDto employeeDto,
                                       long currentDuration,
                                       double rate,
                                       Long averageActualCycleTime,
                                       JobOrderEvent event) {
        // employeeDto is used only by the two employee events and jobOrder only by the two job
        // order events, so callers pass null for the one not needed.
        switch (event) {
            case JOB_ORDER_CURRENT_DURATION -> {
                jobOrder.setJobOrderCurrentDuration(currentDuration);
            }
            case EMPLOYEE_JOB_ORDER_WORKING_DURATION -> {
                employeeDto.setWorkDuration(currentDuration);
            }
            case JOB_ORDER_ON_SCHEDULE -> {
                // A rate above 1.5 stores 1.5 without reading the sensor.
                if (rate > 1.5) {
                    jobOrder.setJobOnSchedule(1.5);
                } else {
                    if (jobOrder.isLoaded()) {

                        int workstationId = systemSettings.getWorkstationId();

                        // A loaded job order must carry a work station on its detail, or this
                        // throws and the stored value is left unchanged.
                        if (jobOrder.isLoaded()
                                && jobOrder.getJobOrderOperationDetailDto() != null
                                && jobOrder.getJobOrderOperationDetailDto().getWorkStation() != null
                        ) {
                            workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();

                            double powerConsumptionSensorValue = EquipmentManager.getInstance().readPowerConsumption(workstationId);

                            if (powerConsumptionSensorValue > -1) {
                                jobOrder.setJobOnSchedule(powerConsumptionSensorValue); // Sensörden alınan veri
                            } else {
                                jobOrder.setJobOnSchedule(rate); // Setup / Normal Mod 2
                            }
                        } else {
                            String message = "endJobFunctionAutomatically jobOrder is not loaded";
                            logger.error(message);
                            throw new RuntimeException(message);
                        }
                    } else {
                        jobOrder.setJobOnSchedule(rate); // Setup / Normal Mod 1
                    }
                }
            }
            case EMPLOYEE_JOB_ON_SCHEDULE -> {
                if (rate > 1.5) {
                    employeeDto.setOnSchedule(1.5);
                } else {
                    employeeDto.setOnSchedule(rate);
                }
            }
        }
    }

    private double getGoodCycleCount(JobOrder jobOrder) {
        double producedRate = 1;

        if (jobOrder.getJobOrderOperationDetailDto() != null
                && jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList() != null
                && !jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList().isEmpty()) {
            producedRate = jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getCycleProducedRate();
        }

        // Setup cycles are not good output. Example: 110 produced, 10 setup and a rate of 2 give
        // 50. The rate is 1 when no produced stock is listed.
        return (jobOrder.getProducedCycleQuantity() - jobOrder.getSetupCycleQuantity()) / producedRate;
    }

    private double getEmployeeGoodCycleCount(JobOrder jobOrder, PanelEmployeeDto employeeDto) {
        double producedRate = 1;

        if (jobOrder.getJobOrderOperationDetailDto() != null
                && jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList() != null
                && !jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList().isEmpty()) {
            producedRate = jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getCycleProducedRate();
        }

        // Same formula as getGoodCycleCount, but taken from the employee's own cycle counts.
        return (employeeDto.getCycleQuantity() - employeeDto.getSetupCycleQuantity()) / producedRate;
    }

    private static JobOrderEndService instance = null;

    public static JobOrderEndService getInstance() {
        if (instance == null) {
            instance = new JobOrderEndService();
        }
        return instance;
    }

    boolean initialized = false;

    @Override
    public void initialize() {
        loadMessages();
    }

    @Override
    public Container getFontContainer() {
        return getAutoContainer();
    }

    private void loadMessages() {
        dialogTitle = AppContext.getInstance().getLocalizedText("saved-successfully");
        dialogTitle2 = AppContext.getInstance().getLocalizedText("end-job-confirmation-message");
        confirmMessage = AppContext.getInstance().getLocalizedText("end-setup-confirmation-message");
        endJobQuantityMessageFormat = AppContext.getInstance().getLocalizedText("entered-quantity-confirmation-message");
        previousTag = AppContext.getInstance().getLocalizedText("zero-quantity-end-job-confirmation-message");
        lastLocale = AppContext.getInstance().getLocalizedText("transfer-not-completed-message");
        dialogMessage = AppContext.getInstance().getLocalizedText("user-not-logged-in-message");
    }

    public synchronized void initShiftMap() {

       // The ready flag is taken here and given back in the finally block, so it is restored even
       // when loading the shifts throws.
       WebSocketDataManager.getInstance().consumeReadyFlag();

        try {
            logger.info("DassService | initShiftMap | Level-1 started...");
            ShiftInfo nextShift = loadCurrentShift();
            logger.info("DassService | initShiftMap | Level-2 | nextShift {}, oldShift {}", nextShift, systemSettings.getShiftInfo());

            // Must run before handleShiftChange. It compares the next shift with the shift id and
            // start time still held in systemSettings, and handleShiftChange overwrites them.
            // Swapped, the two would always match, so stops would not be closed and data would not
            // be pushed on a normal shift change.
            checkNextShift(nextShift);
            logger.info("DassService | initShiftMap | Level-3 ");

            handleShiftChange(nextShift);
            logger.info("DassService | initShiftMap | Level-4 | completed.");

        }catch(Exception e){
            // Failures are logged and not rethrown, so callers cannot see them.
            logger.error("DassService | initShiftMap | failed {}", e.getMessage(), e);
        } finally {

            WebSocketDataManager.getInstance().markReady();
        }



    }

    /**
     * Bir tek Vardiya değişiminde çalışır
     */
    private void handleShiftChange(ShiftInfo nextShift) throws SQLException {

        // A shift counts as changed when either its id or its start time differs, so the same
        // shift on a new day also triggers.
        if(nextShift != null && (nextShift.getShiftId() != systemSettings.getShiftId() || nextShift.getShiftStartDate().getMillis() != systemSettings.getShiftStartDate())) {

            logger.info("DassService | initShiftMap | Level-3.1 | makeChangesForNextShift | ShiftChanged. nextShift {}", nextShift);

            ShiftInfo oldShiftInfo = systemSettings.getShiftInfo();

            // Replaces the previous shift that loadCurrentShift just stored with the shift that
            // was current until now.
            systemSettings.setOldShiftInfo(oldShiftInfo);

            systemSettings.setShiftId(nextShift.getShiftId());
            systemSettings.setShiftEndDate(nextShift.getShiftEndDate().getMillis());
            systemSettings.setShiftInfo(nextShift);
            // The stop time carried over from the old shift is cleared.
            systemSettings.setShiftStopDuration(0);//Reset stop existing stop duration

            systemSettings.setShiftStartDate(nextShift.getShiftStartDate().getMillis());

            // Read back after the set above, so this is the new shift's start in milliseconds.
            long initialShiftStartTime = systemSettings.getShiftStartDate();

            // Shift Change Event- 1
            processEmployeeLoginLogout(initialShiftStartTime, oldShiftInfo, nextShift);

            systemSettings.setNewShiftChangeFlagForChecklist(true); // check list icin
            logger.info("DassService | initShiftMap | Level-3.2 | makeChangesForNextShift | ShiftChanged.");
        }
    }

    /**
     * Bir vardiya boyunca bir tek kere calisir.
     */
    private void checkNextShift(ShiftInfo nextShift) throws SQLException {
        /// Gelen Vardiya kontrolu

        if(systemSettings.getShiftId() > 0 && nextShift != null) {

            // Skipped until a shift has been set once, and for non-NORMAL shifts.
            // handleShiftChange still runs for those.
            if((nextShift.getShiftId() != systemSettings.getShiftId() || nextShift.getShiftStartDate().getMillis() != systemSettings.getShiftStartDate()) && (nextShift.getShiftType().equals(ShiftTypeEnum.NORMAL))) {
                logger.info("DassService | initShiftMap | Level-2.1 | compareNextShiftWithCurrent | nextShift {}", nextShift);

                StopCauseService.getInstance().closeStopOfOldShiftAndOpenNew(nextShift);

                // SHIFT NORMAL DEGISIMINDE CALISIR
                WebSocketDataManager.getInstance().updateMachineStateAsync(true, nextShift.getShiftStartDate().toDate());

                // SHIFT NORMAL DEGISIMINDE CALISIR
                DassDataManager.getInstance().pushChangesToDB2();

                // SHIFT NORMAL DEGISIMINDE CALISIR
                updateEnergyMonitoring();

            }
        }

    }

    /**
     * Mevcut Vardiyayı, Bir sonraki vardiyayı ve bir önceki vardiyayı tespit eder.
     *
     * Multi Station - Global Shift İçin
     */
    private ShiftInfo loadCurrentShift(){
        ShiftInfo shift;

        List<ShiftInfo> shiftList = productionRepository.getAllShifts();

        // Shifts are narrowed to this work center only if at least one belongs to it. Otherwise
        // every shift is kept for the global case.
        if (shiftList != null && !shiftList.isEmpty() && shiftList.stream().anyMatch(k -> k.getWorkCenterId() != null && k.getWorkCenterId().equals(systemSettings.getWorkCenterId()))) {
            shiftList = shiftList.stream()
                    .filter(a -> a.getWorkCenterId() != null && a.getWorkCenterId().equals(systemSettings.getWorkCenterId()))
                    .collect(Collectors.toList());
        }

        logger.info("DassService | initShiftMap | Level-1.1 | checkAndSetShift |shiftList {}", shiftList);

        List<ShiftInfo> sortedShiftList =
                shiftList
                        .stream()
                        .sorted(Comparator.comparing(ShiftInfo::getStartTime))
                        .toList();


        // Keeps start-time order. A duplicate shift id keeps its first position but takes the
        // later value.
        Map<Integer, ShiftInfo> shiftMap =
                new LinkedHashMap<>();

        // initialize shift map (store data in hash table)
        for (ShiftInfo item : sortedShiftList) {
            shiftMap.put(item.getShiftId(), item);
        }

        systemSettings.setShiftMap(shiftMap);

        // Holds the ids of DUMMY shifts in start-time order.
        systemSettings.setDummyShiftList(
                shiftMap.values()
                        .stream()
                        .map(item -> {
                            if(item.getShiftType().equals(ShiftTypeEnum.DUMMY)) {
                                return item.getShiftId();
                            }
                            return null;
                        }).filter(Objects::nonNull)
                        .collect(Collectors.toList())
        );

        /*
         Get current shift and previous shift from shifts map
         */
        shift = CollectionUtils.findCurrentShift(System.currentTimeMillis(), systemSettings.getShiftMap());
        // Stores the previous shift found in the map. handleShiftChange overwrites this when the
        // shift has changed.
        ShiftInfo oldShift = CollectionUtils.findPreviousShift(System.currentTimeMillis(), systemSettings.getShiftMap());
        systemSettings.setOldShiftInfo(oldShift);

        return shift;
    }

    /**
     * Vardiya Değiişiminde Calisir.
     */
    private void processEmployeeLoginLogout(long initialShiftStartTime, ShiftInfo oldShiftInfo, ShiftInfo shift) throws SQLException {
        /*
         Enter employees for shift change
         */
        logger.info("DassService | initShiftMap | Level-3.1.1 | makeChangesForNextShift | employeeLoginLogoutProcess");

        if (systemSettings.getPlantDetail().getAutoLogoutAfterShift()) {

            logger.info("DassService | initShiftMap | Level-3.1.2 | makeChangesForNextShift | employeeLoginLogoutProcess | AutoLogoutAfterShift");

            // Auto logout needs a start time and the old shift. Without them, nobody is logged out
            // and nobody is transferred.
            if (initialShiftStartTime != 0 && oldShiftInfo != null) {
                logoutEmployeesOnShiftChange(oldShiftInfo);

            }
        } else {
            logger.info("DassService | initShiftMap | Level-3.1.3 | makeChangesForNextShift | employeeLoginLogoutProcess ");
            int workstationId = systemSettings.getWorkstationId();

            // Eger manuel mod ise bir de liste uzerinde oturum acan var mi diye kontrol edilmesi gerekiyor.

            if (systemSettings.isManuelCountingMode()) {
                for (JobOrder jb : JobOrderRegistry.getInstance().getOperations()) {

                    if (jb.getJobOrderOperationDetailDto() != null && jb.getJobOrderOperationDetailDto().getWorkStation() != null) {
                        // The id carries over between iterations, so a job order without a work
                        // station uses the last one found.
                        workstationId = jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
                    }
                    logger.info("DassService | initShiftMap | Level-3.1.4 | makeChangesForNextShift | employeeLoginLogoutProcess | workstationId {}, jobOrderId {}", workstationId, jb.getJobOrderId());

                    // Each job order's working employees move to the new shift separately.
                    employeeAssignmentRepository.transferEmployeesToShift(jb.getMyWorkingEmployees(), jb.getJobOrderOperationId(), new Date(), shift.getShiftId(), shift.getShiftStartDate().getMillis(), workstationId);
                }
            } else {
                logger.info("DassService | initShiftMap | Level-3.1.5 | makeChangesForNextShift | employeeLoginLogoutProcess | workstationId {}, jobOrderId {}", workstationId, systemSettings.getJobOrder1().getJobOrderId());
                // In non-manual counting, the whole login list moves under the first job order.
                employeeAssignmentRepository.transferEmployeesToShift(systemSettings.getEmployeeList(), systemSettings.getJobOrder1().getJobOrderOperationId(), new Date(), shift.getShiftId(), shift.getShiftStartDate().getMillis(), workstationId);
            }
        }
    }

    private static void updateEnergyMonitoring() {
        if(AppContext.panelWorkStationList != null && !AppContext.panelWorkStationList.isEmpty()) {
            boolean anyActiveEnergyMonitoring  = AppContext.panelWorkStationList
                    .values().stream()
                    .anyMatch(WorkStationDto2::isEnableEnergyMonitoring);

            // Monitoring is only started here, never stopped.
            if(anyActiveEnergyMonitoring) {
                EnergyMonitoringService.getInstance().start();
            }
        }
    }

    public void syncLoginEmployees() {
        try {
            // Blocks the caller, checking every 200 ms until the database is reachable. If the
            // connection drops right after loading, it loads again.
            while (true) {
                if (systemSettings.isDbConnection()) {
                    CopyOnWriteArrayList<PanelEmployeeDto> employeeList = employeeAssignmentRepository.getLoginEmployees();
                    systemSettings.setEmployeeList(employeeList); // local database data sync to system setting object

                    if (systemSettings.isDbConnection()) {
                        break;
                    }
                } else {
                    Thread.sleep(200);
                }
            }
        } catch (Exception e) {
            logger.error("Exception", e);
        }
    }
}
