package com.bellerel.desktop.service;

import com.bellerel.constaints.DassConstants;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.maintenance.RfidEmployeeDialog;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.joborderhourlyplan.EmployeeRepository;
import com.bellerel.desktop.joborderhourlyplan.StopRepository;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.listener.IODeviceFactory;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.picture.PanelStopCause;
import com.bellerel.desktop.service.barcode.BarcodeEventListener;
import com.bellerel.desktop.service.event.EventHelper;
import com.bellerel.desktop.service2.PalletWebService;
import com.bellerel.desktop.service2.WorkstationService;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.oee.ProductionOrderCycleDurationDto;
import com.bellerel.enums.EmployeeGenericGroupTypeEnum;
import com.bellerel.enums.HSCEnum;
import com.bellerel.enums.JobOrderOperationTypeEnum;
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.ShiftTypeEnum;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles job order counting: ensures the stop, scrap and rework reference data, converts stock
 * quantities into cycles, syncs device counters and resolves the employee to book against.
 */
public class JobOrderEndService implements Localizable, BarcodeEventListener, com.bellerel.desktop.service.handler.JobOrderEventHandler {
    static Logger logger = LoggerFactory.getLogger(JobOrderEndService.class);
    private String dialogMessage;

    StopRepository stopRepository = StopRepository.a();
    WorkstationDao workStationRepository = WorkstationDao.getInstance();
    EmployeeRepository employeeRepository = EmployeeRepository.a();
    AppContext systemSettings = AppContext.getInstance();
    private final EventHelper helper = new EventHelper();

    /**
     * Reference data must be ensured before it is read back into AppContext, so the steps run in
     * this order.
     */
    private void initDbValues(Connection con) throws Exception {
        logger.info("LEVEL-1 initDbValues");
        executeStep("checkAndInsertAutomaticStopCauseType", con1 -> stopRepository.ensureAutomaticStopCauseType(con1), con);
        executeStep("checkAndInsertUnknownStopCause", con1 -> stopRepository.ensureUnknownStopCause(con1), con);
        executeStep("checkAndInsertAutomaticStopCause1", con1 -> stopRepository.ensureAutomaticStopCause1(con1), con);
        executeStep("checkAndInsertAutomaticStopCause2", con1 -> stopRepository.ensureAutomaticStopCause2(con1), con);
        executeStep("checkAndInsertAutomaticStopCause3", con1 -> stopRepository.ensureAutomaticStopCause3(con1), con);
        executeStep("checkAndInsertAutomaticStopCause1X", con1 -> stopRepository.ensureAutomaticStopCause1X(con1), con);
        executeStep("checkAndInsertAutomaticStopCause2X", con1 -> stopRepository.ensureAutomaticStopCause2X(con1), con);
        executeStep("checkAndInsertAutomaticStopCause3X", con1 -> stopRepository.ensureAutomaticStopCause3X(con1), con);
        executeStep("checkAndInsertUnknownStopCauseX", con1 -> stopRepository.ensureUnknownStopCauseX(con1), con);
        executeStep("checkAndInsertAutomaticMalfunctionStopCauseX", con1 -> stopRepository.ensureAutomaticMalfunctionStopCauseX(con1), con);
        executeStep("checkAndInsertAutomaticStopCause4X", con1 -> stopRepository.ensureAutomaticStopCause4X(con1), con);
        executeStep("checkAndInsertAutomaticStopCause5X", con1 -> stopRepository.ensureAutomaticStopCause5X(con1), con);
        executeStep("checkAndInsertAutomaticScrapType", con1 -> employeeRepository.ensureAutomaticScrapType(con1), con);
        executeStep("checkAndInsertAutomaticReworkType", con1 -> employeeRepository.ensureAutomaticReworkType(con1), con);
        executeStep("checkAndInsertAutomaticScrapCause", con1 -> employeeRepository.ensureAutomaticScrapCause(con1), con);
        executeStep("checkAndInsertAutomaticScrapCause2", con1 -> employeeRepository.ensureAutomaticScrapCause2(con1), con);
        executeStep("checkAndInsertAutomaticReworkCause", con1 -> employeeRepository.ensureAutomaticReworkCause(con1), con);
        executeStep("checkAndInsertAutomaticReworkCause2", con1 -> employeeRepository.ensureAutomaticReworkCause2(con1), con);
        executeStep("workstationRepository.getChildWorkstationList", con1 -> {
            List<WorkStationDto2> childWorkstationList = workStationRepository.getChildWorkstationList2(con1, systemSettings.getWorkstationId());
            systemSettings.setChildWorkstationList(childWorkstationList);
        }, con);
        executeStep("workstationRepository.getParentWorkstationList", con1 -> {
            List<WorkStationDto2> parentWorkstationList = workStationRepository.getParentWorkstationList2(con1, systemSettings.getWorkstationId());
            systemSettings.setParentWorkstationList(parentWorkstationList);
        }, con);
        // Needs the child and parent lists stored by the two steps above, so this must stay after
        // them.
        executeStep("checkAndInsertBlockedAndStarvedStopCauseForWsChildAndParentList", con1 -> {
            stopRepository.ensureBlockedAndStarvedStopCauses(con1, systemSettings.getChildWorkstationList(), systemSettings.getParentWorkstationList());
        }, con);
        // Reads the blocked and starved causes only after the step above has ensured they exist.
        executeStep("setStarvedBlockedStopCauseList", con1 -> {
            systemSettings.setStarvedBlockedStopCauseList(stopRepository.findBlockedAndStarvedStopCauses(con1, systemSettings.getChildWorkstationList(), systemSettings.getParentWorkstationList()));
        }, con);
        ConnectionAction stopCauseNameListInitialize = con1 -> {
            // Each stopMap lookup needs its key present, otherwise intValue() throws a
            // NullPointerException and this step fails.
            List<PanelStopCause> stopCauseList = stopRepository.findStopCausesByIds(con1, Arrays.asList(DassConstants.stopMap.get(-1).intValue(), DassConstants.stopMap.get(999998).intValue(), DassConstants.stopMap.get(999996).intValue(), DassConstants.stopMap.get(999995).intValue(), DassConstants.stopMap.get(999585).intValue(), DassConstants.stopMap.get(999586).intValue(), DassConstants.stopMap.get(999997).intValue()));
            //  AppContext automaticStopMap'e tek seferde ekle
            ConcurrentHashMap<Integer, PanelStopCause> automaticStopMap = (ConcurrentHashMap<Integer, PanelStopCause>) stopCauseList.stream()
                    .collect(Collectors.toConcurrentMap(PanelStopCause::getStopCauseId, item -> item));
            // putAll merges into the shared map, and entries already there but not returned here
            // are kept.
            AppContext.automaticStopMap.putAll(automaticStopMap);

            Optional<PanelStopCause> stopCause1 = stopCauseList.stream().filter(item -> item.getStopCauseId() == DassConstants.stopMap.get(-1)).findFirst();
            stopCause1.ifPresent(panelStopCause -> systemSettings.setUnknownStopCauseName(panelStopCause.getStopCauseName()));

            Optional<PanelStopCause> stopCause2 = stopCauseList.stream().filter(item -> item.getStopCauseId() == DassConstants.stopMap.get(999998)).findFirst();
            stopCause2.ifPresent(panelStopCause -> systemSettings.setAutomaticStopCauseName1(panelStopCause.getStopCauseName()));

            Optional<PanelStopCause> stopCause3 = stopCauseList.stream().filter(item -> item.getStopCauseId() == DassConstants.stopMap.get(999996)).findFirst();
            stopCause3.ifPresent(panelStopCause -> systemSettings.setAutomaticStopCauseName2(panelStopCause.getStopCauseName()));

            Optional<PanelStopCause> stopCause4 = stopCauseList.stream().filter(item -> item.getStopCauseId() == DassConstants.stopMap.get(999995)).findFirst();
            stopCause4.ifPresent(panelStopCause -> systemSettings.setAutomaticStopCauseName3(panelStopCause.getStopCauseName()));

            Optional<PanelStopCause> stopCause5 = stopCauseList.stream().filter(item -> item.getStopCauseId() == DassConstants.stopMap.get(999997)).findFirst();
            stopCause5.ifPresent(panelStopCause -> systemSettings.setAutomaticMalfunctionStopCauseName(panelStopCause.getStopCauseName()));

            Optional<PanelStopCause> stopCause6 = stopCauseList.stream().filter(item -> item.getStopCauseId() == DassConstants.stopMap.get(999585)).findFirst();
            stopCause6.ifPresent(panelStopCause -> systemSettings.setAutomaticStopCauseName4(panelStopCause.getStopCauseName()));
        };
        executeStep("stopCauseListIntialize", stopCauseNameListInitialize, con);
        executeStep("fetchStopCases", con1 -> StopCauseService.getInstance().loadStopCauses((Integer) null, (Integer) null), con);
        stopRepository.getAutoPLCStopTypeId();
    }

    boolean initialized = false;
    private static Timer loginCheckTimer;

    public void scheduleLoginCheck() {

        // The timer is static, so one check runs per JVM whichever instance schedules it. It is
        // never started in manual counting mode.
        if (loginCheckTimer == null && !systemSettings.isManuelCountingMode()) {
            // The period defaults to 600000 ms (10 minutes) and the first run to 120000 ms (2
            // minutes). Non-numeric values make parseInt throw NumberFormatException.
            String periodProperties = PropertiesUtil.getInstance().getSystemPropertyOrDefault("scheduled.login.check.period", "600000");
            String delayProperties = PropertiesUtil.getInstance().getSystemPropertyOrDefault("scheduled.login.check.delay", "120000");

            int period = Integer.parseInt(periodProperties);
            int delay = Integer.parseInt(delayProperties);

            loginCheckTimer = new Timer();
            loginCheckTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (isNowWorkingTime()) {
                        JobOrder jobOrder = AppContext.getInstance().getJobOrder1();
                        try {
                            if (jobOrder.isLoaded() && !initialized && systemSettings.getEmployeeList().isEmpty()) {
                                logger.trace("LEVEL-1 scheduleLoginCheckIfNotScheduled jobOrderData {} employeeList {}", jobOrder.toString(), systemSettings.getEmployeeList().toString());
                                new Thread(() -> {
                                    // The flag stays set while the warning dialog is open so later
                                    // ticks skip showing another one. The dialog runs on its own
                                    // thread so the timer thread is not held.
                                    initialized = true;
                                    MessageDialogs.showMessageWithReport(systemSettings.getMainFrame(), dialogMessage, JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
                                    initialized = false;
                                }).start();
                            }
                        } catch (Exception e) {
                            logger.error("Exception", e);
                            initialized = false;
                        }
                    }
                }
            }, delay, period);
        } else {
            return;
        }
    }

    /**
     * True in a normal shift, or whenever the machine is running, even outside a normal shift.
     */
    private boolean isNowWorkingTime() {
        return (systemSettings.getShiftInfo() != null && systemSettings.getShiftInfo().getShiftType().equals(ShiftTypeEnum.NORMAL)) ||
                systemSettings.getJobOrder1().getMachineState().equals(MachineStateEnum.Running);
    }

    public void addGoodQuantity(JobOrderStock jobOrderStock, double jobOrderStockQuantityToAdd, JobOrder jobOrder, boolean combine) {

        logger.info("addGoodQuantityForMaterial STEP-1 cycleProducedRate {}, jobOrderStockNeededQuantity = {}, jobOrderStockQuantityToAdd = {}", jobOrderStock.getCycleProducedRate(), jobOrderStock.getNeededQuantity(), jobOrderStockQuantityToAdd);

        if (jobOrder.isLoaded()) {
            if (!combine) {
                // Cycles are the stock quantity divided by the cycle rate, rounded to 6 decimals
                // and then truncated toward zero. Adding 25 at rate 10 gives 2 cycles, -7 at rate
                // 5 gives -1, and 3 at rate 10 gives 0. A zero rate makes the BigDecimal division
                // throw ArithmeticException.
                int cycleQuantityToAdd = BigDecimal.valueOf(jobOrderStockQuantityToAdd).divide(BigDecimal.valueOf(jobOrderStock.getCycleProducedRate().doubleValue()), 6, RoundingMode.HALF_UP).intValue();
                int jobOrderNewCycleQuantity = jobOrder.getProducedCycleQuantity() + cycleQuantityToAdd;
                logger.info("addGoodQuantityForMaterial STEP-2 PlannedCycleQuantity = {}, cycleQuantityToAdd = {}, jobOrderNewCycleQuantity = {}", jobOrder.getJobOrderOperationDetailDto().getPlannedCycleQuantity(), cycleQuantityToAdd, jobOrderNewCycleQuantity);

                // A change that would drive the total below zero is not applied to the job order.
                if (jobOrderNewCycleQuantity >= 0) {
                    // Update when the cycle count changes, or when a nonzero amount is smaller
                    // than one cycle. In the second case the raw amount is passed on as the
                    // quantity so it is not lost to truncation. Otherwise the quantity stays 0.0.
                    if (jobOrder.getProducedCycleQuantity() != jobOrderNewCycleQuantity || ((jobOrderStockQuantityToAdd > 0 || jobOrderStockQuantityToAdd < 0) && cycleQuantityToAdd == 0)) {

                        double quantity = 0.0;
                        if ((jobOrderStockQuantityToAdd > 0 || jobOrderStockQuantityToAdd < 0) && cycleQuantityToAdd == 0) {
                            quantity = jobOrderStockQuantityToAdd;
                        }

                        // Runs before the new count is stored so that the batch and trace number
                        // are on the job order when the count is applied.
                        applyReworkCycleItems(jobOrder);

                        jobOrder.setProducedCycleQuantity(jobOrderNewCycleQuantity, quantity);

                        logger.info("addGoodQuantityForMaterial STEP-3 setProducedCycleQuantity = {}", jobOrderNewCycleQuantity);

                    }
                }

                Integer workstationId = null;
                if (jobOrder.getJobOrderOperationDetailDto() != null && jobOrder.getJobOrderOperationDetailDto().getWorkStation() != null) {
                    workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
                }

                // Without a workstation id, or on a legacy IoT device, the single device counter
                // is set instead of a per-channel HSC counter.
                if (workstationId != null && !PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {

                    HSCEnum hscChannel = null;
                    if (AppContext.panelWorkStationList.get(workstationId).getNewIODataDto() != null) {
                        // HSC_1 takes priority when its total flag is also set. Channels 2 to 4
                        // are used only when no lower-numbered flag is set. With no flag set, no
                        // counter is written.
                        if (AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isHsc1() || AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isHscTotal()) {
                            hscChannel = HSCEnum.HSC_1;
                        } else if (AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isHsc2()) {
                            hscChannel = HSCEnum.HSC_2;
                        } else if (AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isHsc3()) {
                            hscChannel = HSCEnum.HSC_3;
                        } else if (AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isHsc4()) {
                            hscChannel = HSCEnum.HSC_4;
                        }

                        if (hscChannel != null) {
                            IODeviceFactory.getIODevice().setHscOperationCount(jobOrderNewCycleQuantity, hscChannel, workstationId);
                        }
                    }
                } else {
                    IODeviceFactory.getIODevice().setIODeviceOperationCount(jobOrderNewCycleQuantity);
                }
            } else { // for combine
                int cycleQuantityToAdd = BigDecimal.valueOf(jobOrderStockQuantityToAdd).divide(BigDecimal.valueOf(jobOrderStock.getCycleProducedRate().doubleValue()), 6, RoundingMode.HALF_UP).intValue();
                int jobOrderNewCycleQuantity;
                // In combine mode each stock keeps its own cycle count. A stock seen for the first
                // time starts at 0, and no negative check or device counter update happens here.
                if (jobOrder.getProducedCycleQuantityMapForCombine().containsKey(jobOrderStock.getStockId())) {
                    int producedCycleQuantity = jobOrder.getProducedCycleQuantityMapForCombine().get(jobOrderStock.getStockId());
                    jobOrderNewCycleQuantity = producedCycleQuantity + cycleQuantityToAdd;
                } else {
                    jobOrder.getProducedCycleQuantityMapForCombine().put(jobOrderStock.getStockId(), 0);
                    int producedCycleQuantity = jobOrder.getProducedCycleQuantityMapForCombine().get(jobOrderStock.getStockId());
                    jobOrderNewCycleQuantity = producedCycleQuantity + cycleQuantityToAdd;
                }
                jobOrder.setProducedCycleQuantity(jobOrderNewCycleQuantity, 0.0, jobOrderStock);
            }
        }
    }

    private static void applyReworkCycleItems(JobOrder jobOrder) {
        if (jobOrder.getJobOrderOperationDetailDto() != null &&
                jobOrder.getJobOrderOperationDetailDto().getOperationStatus() != null &&
                jobOrder.getJobOrderOperationDetailDto().getOperationType().equals(JobOrderOperationTypeEnum.REWORK)) {// Rework operation

            List<ProductionOrderCycleDurationDto> list = List.of();

            try { // Get cycle items for rework
                list = PalletWebService.getInstance().getCycleItemsForRework(jobOrder.getJobOrderOperationId());

                logger.info("addGoodQuantityForMaterial STEP-2.1 getCycleItemsForReworkOperations size = {}", list.size());

                if (!list.isEmpty()) {
                    // Only the first cycle item is used, and only when it has a non-blank trace
                    // number and batch.
                    ProductionOrderCycleDurationDto item = list.get(0);

                    if (item != null && item.getTraceNumber() != null && !item.getTraceNumber().isBlank() && !item.getBatch().isBlank()) {
                        logger.info("addGoodQuantityForMaterial STEP-2.2 getCycleItemsForReworkOperations item batch = {} traceNumber = {}", item.getBatch(), item.getTraceNumber());
                        jobOrder.setCommonCodeStartupCode(item.getBatch());
                        // A trace number that is not an integer throws NumberFormatException,
                        // which is not caught here. Only IOException from the web call is caught.
                        jobOrder.setCommonCodeCurrentNumber(Integer.valueOf(item.getTraceNumber()));
                    }
                }
            } catch (IOException e) {
                logger.error("addGoodQuantityForMaterial getCycleItemsForReworkOperations error {}", e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the first PRODUCTION employee in the list. If the list has employees but none of
     * that group, it warns and then falls back to the RFID request.
     */
    public int getProductionEmployeeId(JFrame parent) throws RuntimeException {
        if (!CollectionUtils.isEmpty(systemSettings.getEmployeeList())) {
            Optional<PanelEmployeeDto> optionalEmployee = systemSettings.getEmployeeList().stream().filter(k -> k.getGenericGroupType().equals(EmployeeGenericGroupTypeEnum.PRODUCTION)).findFirst();
            if (optionalEmployee.isPresent()) {
                return optionalEmployee.get().getEmployeeId();
            }
            MessageDialogs.showYesNo(parent, "No employee found with group type PRODUCTION", JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION);
        }
        PanelEmployeeDto employeeDto = getOrRequestEmployee(parent);
        return employeeDto == null ? 0 : employeeDto.getEmployeeId();
    }

    /**
     * Keeps asking until an employee is found. If the RFID dialog is already open, none is opened
     * and the user is only asked to retry. Any answer other than Yes throws RuntimeException with
     * the localized EMPLOYEE_NOT_SELECTED text.
     */
    public PanelEmployeeDto getOrRequestEmployee(JFrame parent) throws RuntimeException {
        PanelEmployeeDto employeeDto = systemSettings.getActiveRfidEmployee();
        while (employeeDto == null) {
            if (!AppContext.getInstance().isRfidDialogOpen()) {
                RfidEmployeeDialog employeeRFIDDialog = new RfidEmployeeDialog(false, false);
                employeeRFIDDialog.setVisible(true);
                employeeDto = employeeRFIDDialog.getEmployeeDto();
            }
            if (employeeDto == null) {
                String message = systemSettings.getText("PERSONAL_NOT_SPECIFIED_WOULD_YOU_TRY_AGAIN");
                int value = (int) MessageDialogs.showYesNo(parent, message, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
                if (value != JOptionPane.YES_OPTION) {
                    String employeeNotSelected = systemSettings.getText("EMPLOYEE_NOT_SELECTED");
                    throw new RuntimeException(employeeNotSelected);
                }
            }
        }
        return employeeDto;
    }

    public void refreshGoodQuantity() {
        JobOrder jobOrder = systemSettings.getJobOrder1();
        List<PanelEmployeeDto> panelEmployeeList = systemSettings.getEmployeeList();

        // In manual counting mode, the job order's own working employees decide whether counts are
        // reset.
        if (systemSettings.isManuelCountingMode()) {
            panelEmployeeList = jobOrder.getMyWorkingEmployees();
        }
        // A null or empty employee list resets the produced quantity. Otherwise the good quantity
        // comes from the current mode employee, if any.
        if (CollectionUtils.isEmpty(panelEmployeeList)) {
            jobOrder.resetProducedQuantity();
        } else {
            PanelEmployeeDto employeeDto = systemSettings.getCurrentModeEmployee();
            if (employeeDto != null) {
                jobOrder.setGoodQuantity(employeeDto.getGoodQuantity());
            }
        }
    }

    /**
     * The two try blocks are separate so that a failure on the main workstation still lets the
     * others refresh. An exception inside the loop skips the remaining workstations.
     */
    public void refreshWorkstationWorkingTimes() {
        try {
            WorkstationService.getInstance().checkAndSetWorkingTime(systemSettings.getWorkstationId());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            for (WorkStationDto2 workStation : AppContext.panelWorkStationList.values()) {
                workStation.setWorkingTime(WorkstationService.getInstance().checkWorkingTime(workStation.getWorkStationId()));
                // Shared working time flags keyed by workstation id.
                systemSettings.getWorkstationWorkingTimeList().put(workStation.getWorkStationId(), workStation.isWorkingTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
