/*
 * Builds periodic status snapshots for the panel's workstations and job orders and hands them on
 * in two forms. prepareMachineStateData queues JobSchedule records to DassDataManager, and
 * sendJobSchData sends JobSch records after toJobSchPanels converts them to the short JobSchPanel
 * form for RabbitMessageSender. Both read shared state from AppContext: the panel workstation map,
 * settings, and shift and maintenance data. In manual counting mode both walk every panel
 * workstation and its job orders, override states for missing labour, closed time or idle
 * stations, then build one record per entry. Both builders are synchronized on the single
 * instance, and updateMachineStateAsync runs prepareMachineStateData on a one-thread executor.
 */
package com.bellerel.desktop.datamanager;

import com.bellerel.core.DassCommonUtils;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.EquipmentManager;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.config.RabbitMessageSender;
import com.bellerel.desktop.constants.AppConstants;
import com.bellerel.desktop.device.datagram.IoDatagram;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.model.JobSchedule;
import com.bellerel.desktop.model.StopDto2;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.service.EmailAlertService;
import com.bellerel.desktop.service.MaintenanceService;
import com.bellerel.desktop.service.StopCauseService;
import com.bellerel.domain.EquipmentDataMessageDto;
import com.bellerel.domain.EquipmentDataStream;
import com.bellerel.domain.JobSch;
import com.bellerel.domain.JobSchPanel;
import com.bellerel.dto.EquipmentDto;
import com.bellerel.dto.PowerDataStreamDto;
import com.bellerel.dto.WebsocketJobMonitoringDto;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.workstation.component.WorkStationComponentDto;
import com.bellerel.enums.HSCEnum;
import com.bellerel.enums.JobOrderOperationStatusEnum;
import com.bellerel.enums.JobOrderStatusEnum;
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.MaintenanceStateEnum;
import com.bellerel.enums.ShiftTypeEnum;
import com.bellerel.enums.WorkStationStateEnum;
import com.bellerel.enums.notification.AlertMessageTypeEnum;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Stopwatch;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A singleton reached through getInstance. The private constructor sets up the JSON mapper used by
 * the clone helpers and makes sure the sender singleton exists. In manual counting mode it also
 * creates the reset default job order that prepareMachineStateData uses for its placeholder entry.
 */
public class WebSocketDataManager {
    protected final Logger log = LoggerFactory.getLogger(WebSocketDataManager.class);
    /**
     * Has exactly one worker thread, so tasks queued by updateMachineStateAsync run one after
     * another in the order they were submitted. A long prepareMachineStateData run delays the
     * tasks behind it rather than overlapping with them.
     */
    protected final ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Application context singleton read on every call. Workstation id, counting modes, shift
     * data, maintenance state and the current job order all come from it. Each record therefore
     * reflects the context's contents at the moment that record is built, not at the moment the
     * call started.
     */
    AppContext settings = AppContext.getInstance();
    /**
     * createJobSch overwrites this field with its own record time. createMachineStateData keeps
     * its own field, so a JobSch never reports a machine-state record as its previous send. Both
     * callers are synchronized on this instance, so the fields are never updated at the same
     * moment.
     */
    private volatile long lastRecordTime = 0;
    /**
     * Read and written only by createMachineStateData, which ends every call with this field
     * holding that call's record time in milliseconds. The JobSch timing fields are kept
     * separately.
     */
    private volatile long lastMachineStateRecordTime = 0;
    /**
     * Record time of the previous JobSch batch, reported as the previous record time for every
     * entry of the current batch.
     */
    private volatile long prevBatchRecordTime = 0;
    /**
     * The constructor sets this mapper to ignore unknown properties. Because of that, the JSON
     * round trips in cloneWorkStationComponents and cloneEmployees do not fail when serialization
     * writes a property that has no matching setter on the way back in.
     */
    private ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Created lazily by getInstance on the first call and returned unchanged after that.
     */
    private static WebSocketDataManager instance;
    /**
     * Set only when manual counting mode was on at construction and stays null otherwise.
     * prepareMachineStateData passes it for the WAITING_FOR_JOB placeholder when no workstation
     * has added a record yet.
     */
    private JobOrder defaultJobOrder;

    /**
     * Reads the manual counting mode only once. If the mode is switched on later, defaultJobOrder
     * is never created and the placeholder record carries no job fields.
     */
    private WebSocketDataManager() {
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // The returned sender is discarded. The call only makes sure the sender singleton has been
        // created before any batch is sent.
        RabbitMessageSender.getInstance();
        if (settings.isManuelCountingMode()) {
            defaultJobOrder = JobOrderRegistry.getInstance().createJobOrder();
            defaultJobOrder.reset();
        }
    }

    /**
     * Creates the instance on the first call and returns the same object on every later call. The
     * constructor's mode check therefore runs at the time of that first call.
     */
    public static WebSocketDataManager getInstance() {
        if (instance == null) {
            instance = new WebSocketDataManager();
        }
        return instance;
    }

    /**
     * Starts as true, so the first consumeReadyFlag returns true even if markReady has never been
     * called.
     */
    private volatile boolean ready = true;

    // Returns the current flag and clears it
    public boolean consumeReadyFlag() {
        // Within one thread, calling markReady and then consumeReadyFlag twice returns true and
        // then false. The flag stays false until markReady is called again.
        boolean current = ready;
        ready = false;
        return current;
    }

    public void markReady() {
        ready = true;
    }

    /**
     * Queues prepareMachineStateData on the single worker and returns at once. The caller's
     * recordDate object is used when the task finally runs, so records carry the caller's time
     * rather than the run time. Errors inside the task are logged at level 2, and a failure to
     * submit the task is logged at level 3.
     */
    public void updateMachineStateAsync(boolean force, Date recordDate) {
        try {
            executor.execute(() -> {
                try {
                    prepareMachineStateData(force, recordDate);
                } catch (Exception e1) {
                    log.error("WebSocketDataManager | updateMachineStateData | Level - 2 error {}", e1.getMessage(), e1);
                }
            });
        } catch (Exception e) {
            log.error("WebSocketDataManager | updateMachineStateData | Level - 3 error {}", e.getMessage(), e);
        }
    }

    /**
     * Collects JobSchedule records in dataInMachineList and passes the whole batch to
     * DassDataManager in a single enqueue call. A workstation id of zero or less ends the call
     * before anything is built. Any exception is logged with the configured workstation id, and
     * the records built up to that point are not queued.
     */
    public synchronized void prepareMachineStateData(boolean force, Date recordDate) {
        try {
            Stopwatch stopwatch = CollectionUtils.startStopwatch();
            log.debug("WebSocketDataManager preparingMachineStateData LEVEL-1 starting with force={}", force);

            // Starts as the global working-time flag. In the manual loop it is overwritten per job
            // order or per workstation, so the value left by the last workstation processed is the
            // one the placeholder check below sees.
            boolean isWorkingTime = settings.isWorkingTime();
            int workstationId = settings.getWorkstationId();
            if (workstationId <= 0) {
                log.warn("WebSocketDataManager preparingMachineStateData LEVEL-1 invalid workstationId={}", workstationId);
                return;
            }
            log.debug("WebSocketDataManager preparingMachineStateData LEVEL-1 workstationId={} isWorkingTime={}", workstationId, isWorkingTime);

            // This single list spans all workstations and is not cleared between them. As a
            // result, the emptiness check after each workstation only adds a placeholder while no
            // earlier workstation has added a record.
            List<JobSchedule> dataInMachineList = new ArrayList<>();
            if (settings.isManuelCountingMode()) {
                log.debug("WebSocketDataManager preparingMachineStateData LEVEL-2 workstationId={} manualCountingMode=true", workstationId);
                Collection<JobOrder> jobOrderList = JobOrderRegistry.getInstance().getOperations();
                if (AppContext.panelWorkStationList != null && !AppContext.panelWorkStationList.isEmpty()) {
                    log.debug("WebSocketDataManager preparingMachineStateData LEVEL-2 workstationId={} panelWorkStationCount={}", workstationId, AppContext.panelWorkStationList.size());

                    // Handles each panel workstation in turn and skips null entries. A workstation
                    // with job orders yields one record per job order that passes the processing
                    // check. A workstation without job orders yields at most one idle record.
                    for (WorkStationDto2 workStationDto : AppContext.panelWorkStationList.values()) {
                        if (workStationDto != null) {
                            int currentWsId = workStationDto.getWorkStationId();
                            log.debug("WebSocketDataManager preparingMachineStateData LEVEL-3 workstationId={} processing workStation", currentWsId);
                            jobOrderList = workStationDto.getJobOrders(currentWsId);
                            if (jobOrderList != null && !jobOrderList.isEmpty()) {
                                log.debug("WebSocketDataManager preparingMachineStateData LEVEL-3.1 workstationId={} jobOrderCount={}", currentWsId, jobOrderList.size());
                                // workstationId is reassigned here to the loop workstation and may
                                // be reassigned again from each job order's detail. The id stamped
                                // on a record is therefore the detail's workstation when it is
                                // set, and the loop workstation otherwise.
                                workstationId = currentWsId;
                                for (JobOrder jb : jobOrderList) {
                                    Integer jobOrderId = jb.getJobOrderId();
                                    Integer jobOrderOpId = jb.getJobOrderOperationId();
                                    log.debug("WebSocketDataManager preparingMachineStateData LEVEL-4 workstationId={} jobOrderId={} jobOrderOpId={} processing job order", currentWsId, jobOrderId, jobOrderOpId);

                                    if (jb.getJobOrderOperationDetailDto() != null && jb.getJobOrderOperationDetailDto().getWorkStationId() != null) {
                                        workstationId = jb.getJobOrderOperationDetailDto().getWorkStationId();
                                        log.debug("WebSocketDataManager preparingMachineStateData LEVEL-4.1 updated workstationId={} from jobOrderOperationDetail", workstationId);
                                    }

                                    // This skips a job order only when detail data exists and
                                    // neither the job order nor its operation is PROCESSING. Job
                                    // orders without detail data pass through. Other job orders
                                    // and workstations are still processed.
                                    if (jb.getJobOrderOperationDetailDto() != null && jb.getJobOrderStatus() != JobOrderStatusEnum.PROCESSING && jb.getJobOrderOperationDetailDto().getOperationStatus() != JobOrderOperationStatusEnum.PROCESSING) {
                                        log.info("WebSocketDataManager preparingMachineStateData LEVEL-4.1 workstationId={} jobOrderId={} jobOrderOpId={} not in processing state, skipping", workstationId, jobOrderId, jobOrderOpId);
                                        continue;
                                    }
                                    MachineStateEnum currentState = jb.getMachineState();
                                    WorkStationStateEnum currentWorkStationState = jb.getProductionState();
                                    log.debug("WebSocketDataManager preparingMachineStateData LEVEL-4.2 workstationId={} jobOrderId={} jobOrderOpId={} machineState={} workStationState={}", workstationId, jobOrderId, jobOrderOpId, currentState, currentWorkStationState);

                                    // A job order with no working employees is reported as
                                    // WAITING_FOR_LABOR. This applies only when its detail's
                                    // workstation is in the panel map and that workstation does
                                    // not allow multi-login, with null counted as not allowed. In
                                    // pure manual mode the machine state also becomes StandBy.
                                    // When multi-login is TRUE, an empty crew leaves the states
                                    // unchanged.
                                    if ((jb.getMyWorkingEmployees() == null || jb.getMyWorkingEmployees().isEmpty()) && jb.getJobOrderOperationDetailDto() != null && AppContext.panelWorkStationList.containsKey(jb.getJobOrderOperationDetailDto().getWorkStationId()) && (AppContext.panelWorkStationList.get(jb.getJobOrderOperationDetailDto().getWorkStationId()).getEnableAllowMultiLogin() == null || AppContext.panelWorkStationList.get(jb.getJobOrderOperationDetailDto().getWorkStationId()).getEnableAllowMultiLogin() == false)) {
                                        currentWorkStationState = WorkStationStateEnum.WAITING_FOR_LABOR;
                                        if (settings.isPureManuelMode()) {
                                            currentState = MachineStateEnum.StandBy;
                                        }
                                        log.debug("WebSocketDataManager preparingMachineStateData LEVEL-4.3 workstationId={} jobOrderId={} jobOrderOpId={} state changed to WAITING_FOR_LABOR", workstationId, jobOrderId, jobOrderOpId);
                                    }

                                    // With a per-workstation working time list configured, the
                                    // loop workstation's own flag decides working time. Without
                                    // that list, force is used as the flag, so a forced call
                                    // counts as working time and an unforced call reports the job
                                    // order as CLOSED.
                                    if (settings.getWorkstationWorkingTimeList() != null) {
                                        isWorkingTime = workStationDto.isWorkingTime();
                                        log.debug("WebSocketDataManager preparingMachineStateData LEVEL-4.4 workstationId={} jobOrderId={} jobOrderOpId={} isWorkingTime={} from workStationDto", workstationId, jobOrderId, jobOrderOpId, isWorkingTime);
                                    } else {
                                        isWorkingTime = force;
                                        log.debug("WebSocketDataManager preparingMachineStateData LEVEL-4.4 workstationId={} jobOrderId={} jobOrderOpId={} isWorkingTime={} from force parameter", workstationId, jobOrderId, jobOrderOpId, isWorkingTime);
                                    }
                                    // This runs after the labour check, so CLOSED wins when both
                                    // apply. In pure manual mode Closed also replaces StandBy.
                                    if (!isWorkingTime) {
                                        currentWorkStationState = WorkStationStateEnum.CLOSED;
                                        if (settings.isPureManuelMode()) {
                                            currentState = MachineStateEnum.Closed;
                                        }
                                        log.debug("WebSocketDataManager preparingMachineStateData LEVEL-4.5 workstationId={} jobOrderId={} jobOrderOpId={} status set to CLOSED", workstationId, jobOrderId, jobOrderOpId);
                                    }

                                    // Passing the possibly reassigned workstationId makes
                                    // createMachineStateData take maintenance state, name and
                                    // energy figures from the detail workstation's map entry, not
                                    // from the loop workstation's entry.
                                    JobSchedule sch = createMachineStateData(workstationId, recordDate, jb, currentState, currentWorkStationState, isWorkingTime, force);
                                    log.debug("WebSocketDataManager preparingMachineStateData LEVEL-4.6 workstationId={} jobOrderId={} jobOrderOpId={} created machineStateData", workstationId, jobOrderId, jobOrderOpId);
                                    dataInMachineList.add(sch);
                                    log.debug("WebSocketDataManager preparingMachineStateData LEVEL-4.7 workstationId={} jobOrderId={} jobOrderOpId={} added to dataInMachineList", workstationId, jobOrderId, jobOrderOpId);
                                }
                            } else {
                                log.debug("WebSocketDataManager preparingMachineStateData LEVEL-3.2 workstationId={} no job orders", currentWsId);
                                // Without job orders, the workstation's own working-time flag,
                                // machine state and workstation state are used as the starting
                                // point.
                                isWorkingTime = workStationDto.isWorkingTime();
                                MachineStateEnum currentState = workStationDto.getMachineState();
                                WorkStationStateEnum currentWorkStationState = workStationDto.getWorkstationState();
                                log.debug("WebSocketDataManager preparingMachineStateData LEVEL-3.2 workstationId={} isWorkingTime={} machineState={} workStationState={}", currentWsId, isWorkingTime, currentState, currentWorkStationState);

                                // Production-type states mean nothing without a job, so
                                // PRODUCTION, STOPPED, UNKNOWN_STOPPED, SETUP and SETUP_OVERTIME
                                // become WAITING_FOR_JOB. The workstation state must not be null
                                // here: equals on null throws, and the outer catch then drops the
                                // whole batch.
                                if (currentWorkStationState.equals(WorkStationStateEnum.PRODUCTION) || currentWorkStationState.equals(WorkStationStateEnum.STOPPED) || currentWorkStationState.equals(WorkStationStateEnum.UNKNOWN_STOPPED) || currentWorkStationState.equals(WorkStationStateEnum.SETUP) || currentWorkStationState.equals(WorkStationStateEnum.SETUP_OVERTIME)) {
                                    currentWorkStationState = WorkStationStateEnum.WAITING_FOR_JOB;
                                    log.debug("WebSocketDataManager preparingMachineStateData LEVEL-3.3 workstationId={} state changed to WAITING_FOR_JOB", currentWsId);
                                }
                                if (!isWorkingTime) {
                                    currentWorkStationState = WorkStationStateEnum.CLOSED;
                                    log.debug("WebSocketDataManager preparingMachineStateData LEVEL-3.3 workstationId={} state changed to CLOSED (not working time)", currentWsId);
                                }

                                // Only these idle states add a record here. A state outside this
                                // list adds nothing for the workstation at this point, though the
                                // placeholder step below may still add an entry.
                                if (currentWorkStationState.equals(WorkStationStateEnum.WAITING_FOR_JOB) || currentWorkStationState.equals(WorkStationStateEnum.WORKING_WITHOUT_JOB_ORDER) || currentWorkStationState.equals(WorkStationStateEnum.WAITING_FOR_LABOR) || currentWorkStationState.equals(WorkStationStateEnum.WAITING_FOR_MAINTENANCE) || currentWorkStationState.equals(WorkStationStateEnum.WAITING_FOR_QUALITY) || currentWorkStationState.equals(WorkStationStateEnum.CLOSED)) {
                                    log.debug("WebSocketDataManager preparingMachineStateData LEVEL-3.4 workstationId={} handling special workstation state={}", currentWsId, currentWorkStationState);
                                    // Idle states report StandBy in pure manual mode, and CLOSED
                                    // then overrides that with Closed. Outside pure manual mode
                                    // the workstation's own machine state is kept.
                                    if (settings.isPureManuelMode()) {
                                        currentState = MachineStateEnum.StandBy;
                                        log.debug("WebSocketDataManager preparingMachineStateData LEVEL-3.5 workstationId={} machine state set to StandBy (pure manual mode)", currentWsId);
                                    }
                                    if (currentWorkStationState.equals(WorkStationStateEnum.CLOSED) && settings.isPureManuelMode()) {
                                        currentState = MachineStateEnum.Closed;
                                        log.debug("WebSocketDataManager preparingMachineStateData LEVEL-3.6 workstationId={} machine state set to Closed (pure manual mode + CLOSED)", currentWsId);
                                    }

                                    // No job order is passed, so the record carries no job, stop
                                    // or cycle fields. The name is then set from the loop
                                    // workstation, replacing any name the map lookup supplied.
                                    JobSchedule sch = createMachineStateData(currentWsId, recordDate, null, currentState, currentWorkStationState, isWorkingTime, force);
                                    sch.setWorkStationName(workStationDto.getWorkStationName());
                                    dataInMachineList.add(sch);
                                    log.debug("WebSocketDataManager preparingMachineStateData LEVEL-3.7 workstationId={} created MachineStateData with state={} machineState={}", currentWsId, currentWorkStationState, currentState);
                                }
                            }
                            // Runs after each workstation. Example: workstation A adds a record
                            // and workstation B adds none; B gets no placeholder because the
                            // shared list is already non-empty. If A had added nothing, A would
                            // get the placeholder, built from defaultJobOrder with
                            // WAITING_FOR_JOB.
                            if (dataInMachineList.isEmpty()) {
                                log.debug("WebSocketDataManager preparingMachineStateData LEVEL-3.8 workstationId={} dataInMachineList is empty, creating default entry", currentWsId);
                                MachineStateEnum currentState = workStationDto.getMachineState();

                                // In pure manual mode the placeholder reports StandBy only during
                                // working time. Outside working time it keeps the workstation's
                                // own machine state, while its workstation state stays
                                // WAITING_FOR_JOB.
                                if (isWorkingTime && settings.isPureManuelMode()) {
                                    currentState = MachineStateEnum.StandBy;
                                    log.debug("WebSocketDataManager preparingMachineStateData LEVEL-3.9 workstationId={} setting default machine state to StandBy", currentWsId);
                                }
                                dataInMachineList.add(createMachineStateData(currentWsId, recordDate, defaultJobOrder, currentState, WorkStationStateEnum.WAITING_FOR_JOB, isWorkingTime, force));
                                log.debug("WebSocketDataManager preparingMachineStateData LEVEL-3.10 workstationId={} added empty job with WAITING_FOR_JOB state", currentWsId);
                            } else {
                                // Comparator.comparing on the status enum orders records by
                                // declaration order. A sorted ordered stream is stable, so records
                                // with equal statuses keep their insertion order. The whole
                                // accumulated list is sorted again after each later workstation,
                                // and a null status throws.
                                dataInMachineList = dataInMachineList.stream().sorted(Comparator.comparing(JobSchedule::getStatus)).collect(Collectors.toList());
                                log.debug("WebSocketDataManager preparingMachineStateData LEVEL-3.11 workstationId={} sorted dataInMachineList by status", currentWsId);
                            }
                        }
                    }
                } else {
                    log.warn("WebSocketDataManager preparingMachineStateData LEVEL-2 workstationId={} panelWorkStationList is null or empty", workstationId);
                }
            } else {
                log.debug("WebSocketDataManager preparingMachineStateData LEVEL-2 workstationId={} not in manualCountingMode", workstationId);
                // Outside manual counting mode exactly one record is built, for the configured
                // workstation and jobOrder1. The state comes from the workstation's map entry,
                // falling back to settings' panel workstation, and is replaced by the job order's
                // production state when that is set. jobOrder1 is used without a null check, so a
                // null ends the call through the outer catch.
                WorkStationStateEnum workstationState = AppContext.panelWorkStationList.getOrDefault(workstationId, settings.getPanelWorkStation()).getWorkstationState();
                JobOrder jobOrder1 = settings.getJobOrder1();
                Integer jobOrderId = jobOrder1.getJobOrderId();
                Integer jobOrderOpId = jobOrder1.getJobOrderOperationId();
                if (jobOrder1.getProductionState() != null) {
                    workstationState = jobOrder1.getProductionState();
                    log.debug("WebSocketDataManager preparingMachineStateData LEVEL-2.1 workstationId={} jobOrderId={} jobOrderOpId={} using production state={}", workstationId, jobOrderId, jobOrderOpId, workstationState);
                }

                // Working time is replaced only when the list has an entry for the detail's
                // workstation. Otherwise the global flag read at the top stays, and force plays no
                // part in this mode.
                if (jobOrder1.getJobOrderOperationDetailDto() != null && settings.getWorkstationWorkingTimeList() != null && jobOrder1.getJobOrderOperationDetailDto().getWorkStation() != null) {
                    Integer wsId = jobOrder1.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
                    if (settings.getWorkstationWorkingTimeList().containsKey(wsId)) {
                        isWorkingTime = settings.getWorkstationWorkingTimeList().get(wsId);
                        log.debug("WebSocketDataManager preparingMachineStateData LEVEL-2.3 workstationId={} jobOrderId={} jobOrderOpId={} isWorkingTime={} from workstationWorkingTimeList", workstationId, jobOrderId, jobOrderOpId, isWorkingTime);
                    }
                }

                // In this mode a job order that is not processing still produces a record. The
                // processing filter applies only inside the manual loop.
                JobSchedule sch = createMachineStateData(workstationId, recordDate, jobOrder1, jobOrder1.getMachineState(), workstationState, isWorkingTime, force);
                log.debug("WebSocketDataManager preparingMachineStateData LEVEL-2.2 workstationId={} jobOrderId={} jobOrderOpId={} created machineStateData", workstationId, jobOrderId, jobOrderOpId);
                dataInMachineList.add(sch);
                log.debug("WebSocketDataManager preparingMachineStateData LEVEL-2.4 workstationId={} jobOrderId={} jobOrderOpId={} added machineState data", workstationId, jobOrderId, jobOrderOpId);
            }

            if (!dataInMachineList.isEmpty()) {
                log.debug("WebSocketDataManager preparingMachineStateData LEVEL-1 workstationId={} adding {} entries to DassDataManager", workstationId, dataInMachineList.size());
                // The records of every workstation go out together in this single enqueue call.
                DassDataManager.getInstance().enqueuePowerData(dataInMachineList);
                dataInMachineList.clear();
            } else {
                log.warn("WebSocketDataManager preparingMachineStateData LEVEL-1 workstationId={} no machine state data to send", workstationId);
            }
            CollectionUtils.logElapsed(stopwatch, "WebSocketDataManager.preparingMachineStateData");
            stopwatch.reset();
            log.debug("WebSocketDataManager preparingMachineStateData LEVEL-1 completed for workstationId={}", workstationId);
        } catch (Exception e) {
            log.error("WebSocketDataManager preparingMachineStateData LEVEL-1 workstationId={} error: {}", settings.getWorkstationId(), e.getMessage(), e);
        }
    }


    /**
     * Builds one JobSch per workstation or job order and sends the batch through
     * RabbitMessageSender in the short JobSchPanel form. An invalid workstation id, or outside
     * manual counting mode a null job order or one that is not processing, ends the call without
     * sending. In manual counting mode, job orders that are not processing are skipped.
     */
    public synchronized void sendJobSchData(boolean force) {
        // force is used only in this log line. The states and records of the batch do not depend
        // on it.
        log.debug("WebSocketDataManager sendWebsocket LEVEL-1 starting with force={}", force);
        try {
            try {
                Stopwatch stopwatch = CollectionUtils.startStopwatch();
                log.trace("WebSocketDataManager sendWebsocket LEVEL-1 systemSettings={}", settings.toString());
                // This configured id is used for the validity check and the lock key. The same
                // variable is later reassigned per workstation, but the lock taken below stays on
                // the configured value.
                int workstationId = settings.getWorkstationId();
                if (workstationId <= 0) {
                    log.warn("WebSocketDataManager sendWebsocket LEVEL-1 invalid workstationId={}", workstationId);
                    return;
                }
                // Built from the configured id, so calls for the same workstation contend for the
                // same interned String, on top of the lock on this instance that the method
                // already holds.
                String key = workstationId + "";
                log.debug("WebSocketDataManager sendWebsocket LEVEL-1 workstationId={} synchronizing on key", workstationId);
                // Interned key serializes sends for the same workstation
                synchronized (key.intern()) {

                    // A CopyOnWriteArrayList because toJobSchPanels takes that exact type.
                    CopyOnWriteArrayList<JobSch> jobSchList = new CopyOnWriteArrayList<>();
                    // One timestamp covers the whole batch, and every JobSch in it carries the
                    // previous batch's time as its previous record time. For three workstations
                    // sent at 1,000,000 after a record at 985,000, each entry carries 985,000.
                    Date recordDate = new Date();
                    log.debug("WebSocketDataManager sendWebsocket LEVEL-2 workstationId={} recordDate={}", workstationId, recordDate);
                    if (settings.isManuelCountingMode()) {
                        log.debug("WebSocketDataManager sendWebsocket LEVEL-2 workstationId={} manualCountingMode=true", workstationId);
                        // Read here only for the size log. Each workstation replaces it with its
                        // own job orders before it is read again.
                        Collection<JobOrder> jobOrderList = JobOrderRegistry.getInstance().getOperations();
                        log.debug("WebSocketDataManager sendWebsocket LEVEL-2.1 workstationId={} jobOrderListSize={}", workstationId, jobOrderList != null ? jobOrderList.size() : 0);
                        if (AppContext.panelWorkStationList != null && !AppContext.panelWorkStationList.isEmpty()) {
                            log.debug("WebSocketDataManager sendWebsocket LEVEL-3 workstationId={} panelWorkStationCount={}", workstationId, AppContext.panelWorkStationList.size());
                            for (WorkStationDto2 workStationDto : AppContext.panelWorkStationList.values()) {
                                if (workStationDto != null) {
                                    int wsId = workStationDto.getWorkStationId();
                                    log.debug("WebSocketDataManager sendWebsocket LEVEL-3.1 workstationId={} processing workStation={}", workstationId, wsId);
                                    // Unlike prepareMachineStateData, workstationId takes each
                                    // loop workstation's id before any job order is seen. The idle
                                    // record below is therefore stamped with that id too.
                                    workstationId = wsId;
                                    jobOrderList = workStationDto.getJobOrders(wsId);
                                    log.debug("WebSocketDataManager sendWebsocket LEVEL-3.2 workstationId={} jobOrderListSize={}", workstationId, jobOrderList != null ? jobOrderList.size() : 0);
                                    if (jobOrderList != null && !jobOrderList.isEmpty()) {
                                        log.debug("WebSocketDataManager sendWebsocket LEVEL-4 workstationId={} processing jobOrders", workstationId);
                                        for (JobOrder jb : jobOrderList) {
                                            Integer jobOrderId = jb.getJobOrderId();
                                            Integer jobOrderOpId = jb.getJobOrderOperationId();
                                            log.debug("WebSocketDataManager sendWebsocket LEVEL-4.1 workstationId={} jobOrderId={} jobOrderOpId={}", workstationId, jobOrderId, jobOrderOpId);

                                            if (jb.getJobOrderOperationDetailDto() != null && jb.getJobOrderOperationDetailDto().getWorkStationId() != null) {
                                                workstationId = jb.getJobOrderOperationDetailDto().getWorkStationId();
                                                log.debug("WebSocketDataManager sendWebsocket LEVEL-4.2 workstationId={} jobOrderId={} jobOrderOpId={} updated workstationId", workstationId, jobOrderId, jobOrderOpId);
                                            }
                                            // As in prepareMachineStateData, a job order that is
                                            // not processing is skipped, and the other entries are
                                            // still sent.
                                            if (jb.getJobOrderOperationDetailDto() != null && jb.getJobOrderStatus() != JobOrderStatusEnum.PROCESSING && jb.getJobOrderOperationDetailDto().getOperationStatus() != JobOrderOperationStatusEnum.PROCESSING) {
                                                log.debug("WebSocketDataManager sendWebsocket LEVEL-4.2 workstationId={} jobOrderId={} jobOrderOpId={} not processing, skipping", workstationId, jobOrderId, jobOrderOpId);
                                                continue;
                                            }
                                            MachineStateEnum currentState = jb.getMachineState();
                                            WorkStationStateEnum currentWorkStationState = jb.getProductionState();
                                            log.debug("WebSocketDataManager sendWebsocket LEVEL-4.3 workstationId={} jobOrderId={} jobOrderOpId={} currentState={} workStationState={}", workstationId, jobOrderId, jobOrderOpId, currentState, currentWorkStationState);

                                            // Same labour rule as in prepareMachineStateData:
                                            // there must be no employees, a detail workstation
                                            // present in the map, and multi-login null or false.
                                            if ((jb.getMyWorkingEmployees() == null || jb.getMyWorkingEmployees().isEmpty()) && jb.getJobOrderOperationDetailDto() != null && AppContext.panelWorkStationList.containsKey(jb.getJobOrderOperationDetailDto().getWorkStationId()) && (AppContext.panelWorkStationList.get(jb.getJobOrderOperationDetailDto().getWorkStationId()).getEnableAllowMultiLogin() == null || AppContext.panelWorkStationList.get(jb.getJobOrderOperationDetailDto().getWorkStationId()).getEnableAllowMultiLogin() == false)) {
                                                currentWorkStationState = WorkStationStateEnum.WAITING_FOR_LABOR;
                                                if (settings.isPureManuelMode()) {
                                                    currentState = MachineStateEnum.StandBy;
                                                }
                                                log.debug("WebSocketDataManager sendWebsocket LEVEL-4.4 workstationId={} jobOrderId={} jobOrderOpId={} changed state to WAITING_FOR_LABOR", workstationId, jobOrderId, jobOrderOpId);
                                            }
                                            // Working time here always comes from the
                                            // workstation's own flag, whether or not a working
                                            // time list is configured.
                                            if (!workStationDto.isWorkingTime()) {
                                                currentWorkStationState = WorkStationStateEnum.CLOSED;
                                                if (settings.isPureManuelMode()) {
                                                    currentState = MachineStateEnum.Closed;
                                                }
                                                log.debug("WebSocketDataManager sendWebsocket LEVEL-4.5 workstationId={} jobOrderId={} jobOrderOpId={} set status to CLOSED", workstationId, jobOrderId, jobOrderOpId);
                                            }
                                            JobSch sch = createJobSch(workstationId, recordDate, jb, currentState, currentWorkStationState);
                                            log.debug("WebSocketDataManager sendWebsocket LEVEL-4.6 workstationId={} jobOrderId={} jobOrderOpId={} created JobSch", workstationId, jobOrderId, jobOrderOpId);
                                            jobSchList.add(sch);
                                            log.trace("WebSocketDataManager sendWebsocket LEVEL-4.7 workstationId={} jobOrderId={} jobOrderOpId={} added JobSch to list", workstationId, jobOrderId, jobOrderOpId);
                                        }

                                    } else {
                                        // Same idle mapping as in prepareMachineStateData, but
                                        // with no placeholder step. A workstation whose final
                                        // state falls outside the idle list sends nothing in this
                                        // batch.
                                        boolean isWorkingTime = workStationDto.isWorkingTime();
                                        log.debug("WebSocketDataManager sendWebsocket LEVEL-3.3 workstationId={} empty jobOrderList, isWorkingTime={}", workstationId, isWorkingTime);
                                        MachineStateEnum currentState = workStationDto.getMachineState();
                                        WorkStationStateEnum currentWorkStationState = workStationDto.getWorkstationState();
                                        log.debug("WebSocketDataManager sendWebsocket LEVEL-3.4 workstationId={} currentState={} workStationState={}", workstationId, currentState, currentWorkStationState);

                                        if (currentWorkStationState.equals(WorkStationStateEnum.PRODUCTION) || currentWorkStationState.equals(WorkStationStateEnum.STOPPED) || currentWorkStationState.equals(WorkStationStateEnum.UNKNOWN_STOPPED) || currentWorkStationState.equals(WorkStationStateEnum.SETUP) || currentWorkStationState.equals(WorkStationStateEnum.SETUP_OVERTIME)) {
                                            currentWorkStationState = WorkStationStateEnum.WAITING_FOR_JOB;
                                            log.debug("WebSocketDataManager sendWebsocket LEVEL-3.5 workstationId={} changed state to WAITING_FOR_JOB", workstationId);
                                        }
                                        if (!isWorkingTime) {
                                            currentWorkStationState = WorkStationStateEnum.CLOSED;
                                            log.debug("WebSocketDataManager sendWebsocket LEVEL-3.6 workstationId={} changed state to CLOSED due to not workingTime", workstationId);
                                        }
                                        if (currentWorkStationState.equals(WorkStationStateEnum.WAITING_FOR_JOB) || currentWorkStationState.equals(WorkStationStateEnum.WORKING_WITHOUT_JOB_ORDER) || currentWorkStationState.equals(WorkStationStateEnum.WAITING_FOR_LABOR) || currentWorkStationState.equals(WorkStationStateEnum.WAITING_FOR_MAINTENANCE) || currentWorkStationState.equals(WorkStationStateEnum.WAITING_FOR_QUALITY) || currentWorkStationState.equals(WorkStationStateEnum.CLOSED)) {
                                            log.debug("WebSocketDataManager sendWebsocket LEVEL-3.7 workstationId={} processing waiting state", workstationId);
                                            if (settings.isPureManuelMode()) {
                                                currentState = MachineStateEnum.StandBy;
                                                log.debug("WebSocketDataManager sendWebsocket LEVEL-3.8 workstationId={} set machine state to StandBy (pure manual mode)", workstationId);
                                            }
                                            if (currentWorkStationState.equals(WorkStationStateEnum.CLOSED) && settings.isPureManuelMode()) {
                                                currentState = MachineStateEnum.Closed;
                                                log.debug("WebSocketDataManager sendWebsocket LEVEL-3.9 workstationId={} set machine state to Closed (pure manual mode)", workstationId);
                                            }
                                            JobSch sch = createJobSch(workstationId, recordDate, null, currentState, currentWorkStationState);
                                            jobSchList.add(sch);
                                            log.debug("WebSocketDataManager sendWebsocket LEVEL-3.10 workstationId={} added empty JobSch with state={}", workstationId, currentWorkStationState);
                                        }
                                    }
                                }
                            }
                        } else {
                            log.warn("WebSocketDataManager sendWebsocket LEVEL-3 workstationId={} panelWorkStationList is null or empty", workstationId);
                        }
                    } else {
                        log.debug("WebSocketDataManager sendWebsocket LEVEL-2 workstationId={} not in manualCountingMode", workstationId);
                        // A null jobOrder1 logs a warning and sends nothing. A job order with
                        // detail data where neither it nor its operation is processing returns
                        // before the send, so no update goes out in this cycle.
                        JobOrder jobOrder1 = settings.getJobOrder1();
                        if (jobOrder1 != null) {
                            Integer jobOrderId = jobOrder1.getJobOrderId();
                            Integer jobOrderOpId = jobOrder1.getJobOrderOperationId();
                            if (jobOrder1.getJobOrderOperationDetailDto() != null && jobOrder1.getJobOrderStatus() != JobOrderStatusEnum.PROCESSING && jobOrder1.getJobOrderOperationDetailDto().getOperationStatus() != JobOrderOperationStatusEnum.PROCESSING) {
                                log.debug("WebSocketDataManager sendWebsocket LEVEL-2.1 workstationId={} jobOrderId={} jobOrderOpId={} not processing, returning", workstationId, jobOrderId, jobOrderOpId);
                                return;
                            }
                            JobSch sch = createJobSch(workstationId, recordDate, jobOrder1, jobOrder1.getMachineState(), jobOrder1.getProductionState());
                            log.debug("WebSocketDataManager sendWebsocket LEVEL-2.2 workstationId={} jobOrderId={} jobOrderOpId={} created JobSch", workstationId, jobOrderId, jobOrderOpId);
                            PanelEmployeeDto employee = settings.getCurrentModeEmployee();
                            // The employee on-schedule value is reported only when a current-mode
                            // employee exists and the job order is loaded. Otherwise it is 0.0.
                            sch.setOnScheduleEmployee(employee != null && jobOrder1.isLoaded() ? employee.getOnSchedule() : 0.0);
                            log.debug("WebSocketDataManager sendWebsocket LEVEL-2.3 workstationId={} jobOrderId={} jobOrderOpId={} set employee schedule", workstationId, jobOrderId, jobOrderOpId);
                            jobSchList.add(sch);
                            log.debug("WebSocketDataManager sendWebsocket LEVEL-2.4 workstationId={} jobOrderId={} jobOrderOpId={} added JobSch to list", workstationId, jobOrderId, jobOrderOpId);
                        } else {
                            log.warn("WebSocketDataManager sendWebsocket LEVEL-2.1 workstationId={} jobOrder1 is null", workstationId);
                        }
                    }
                    log.debug("WebSocketDataManager sendWebsocket LEVEL-1.1 workstationId={} jobSchListSize={}", workstationId, jobSchList.size());
                    if (!jobSchList.isEmpty()) {
                        // Converted to the short JobSchPanel form before sending. JobSch fields
                        // that toJobSchPanels does not copy never reach the receiver.
                        RabbitMessageSender.getInstance().sendJobSchList(toJobSchPanels(jobSchList));
                        log.debug("WebSocketDataManager sendWebsocket LEVEL-1.2 workstationId={} sent JobSch list to RabbitMQ", workstationId);
                    } else {
                        log.warn("WebSocketDataManager sendWebsocket LEVEL-1.2 workstationId={} no JobSch data to send", workstationId);
                    }
                    CollectionUtils.logElapsed(stopwatch, "WebSocketDataManager.sendWebsocket");
                    log.debug("WebSocketDataManager sendWebsocket LEVEL-1.3 workstationId={} completed", workstationId);
                }
            } catch (Exception e) {
                // Catches failures while building or sending, including a JsonProcessingException
                // from cloneEmployees, which discards the whole batch. The outer catch only sees
                // what escapes this handler.
                log.error("WebSocketDataManager sendWebsocket LEVEL-1 error: {}", e.getMessage(), e);
                e.printStackTrace();
            }
        } catch (Exception e) {
            log.error("WebSocketDataManager sendWebsocket LEVEL-1 outer error: {}", e.getMessage(), e);
        }
    }

    /**
     * Builds one JobSchedule. Workstation-level data such as maintenance state, name, energy and
     * shift is always filled; job-level data such as HSC counters, quantities, cycle times, stops
     * and common code is filled only for a non-null job order. It also writes back to shared
     * objects: the detail's actual cycle duration, the job order's alert state, and the panel
     * workstation's energy fields.
     */
    private JobSchedule createMachineStateData(int workstationId, Date recordDate, JobOrder jobOrder, MachineStateEnum machineState, WorkStationStateEnum workstationState, boolean isWorkingTime, boolean force) throws Exception {
        long currentRecordTime = recordDate.getTime(); // milisaniye bazında gerçek zaman
        if (lastMachineStateRecordTime == 0 || lastMachineStateRecordTime > currentRecordTime) {
            lastMachineStateRecordTime = currentRecordTime - (PropertiesUtil.getInstance().getWebSocketMessageTimer() * 1000L);
        }
        lastMachineStateRecordTime = currentRecordTime; // Bir sonraki döngü için kaydet
        JobSchedule machineData = new JobSchedule();
        machineData.setForceForReporting(force);
        int workCenterId = settings.getWorkCenterId();
        int plantId = settings.getPlantId();

        machineData.setPlantId(plantId);

        machineData.setRecordDate(recordDate);
        machineData.setWorkCenterId(workCenterId);
        machineData.setWorkingTime(isWorkingTime);

        if (jobOrder != null) {
            int jobOrderId = jobOrder.getJobOrderId();
            int jobOrderOperationId = jobOrder.getJobOrderOperationId();
            machineData.setJobOrderId(jobOrderId);
            machineData.setJobOrderOperationId(jobOrderOperationId);
            machineData.setHsc1(jobOrder.getHscValue(HSCEnum.HSC_1));
            machineData.setHsc2(jobOrder.getHscValue(HSCEnum.HSC_2));
            machineData.setHsc3(jobOrder.getHscValue(HSCEnum.HSC_3));
            machineData.setHsc4(jobOrder.getHscValue(HSCEnum.HSC_4));
            machineData.setPreviousStatus(jobOrder.getProductionPreviousState());

            // A job order that is not loaded reports 0.0 as on-schedule.
            machineData.setOnSchedule(jobOrder.isLoaded() ? jobOrder.getJobOnSchedule() : 0.0);

            // Must run before the cycle-time lines below, which read the duration, stop, setup and
            // cycle counts this call copies onto machineData. Without detail data, those stay as
            // on a newly built JobSchedule.
            fillMachineStateJobData(jobOrder, machineData);
            machineData.setLoadJobFromHSC(jobOrder.isLoadFromPLC());
            // Net çalışma süresini hesapla (durdurma ve setup süreleri çıkarılmış)
            double netWorkingDuration = machineData.getDuration() - machineData.getJobStopDuration() - machineData.getJobSetupDuration();
            double totalNetCycleQuantity = machineData.getProducedCycleQuantity() - machineData.getSetupCycleQuantity();
            if (totalNetCycleQuantity > 0) {
                machineData.setMinCycleTime((long) (netWorkingDuration / totalNetCycleQuantity));
                machineData.setMaxCycleTime(machineData.getMinCycleTime());
            } else {
                machineData.setMinCycleTime(0L);
                machineData.setMaxCycleTime(0L);
            }
            // Writes the computed cycle time back into the job order's detail, so later readers of
            // that detail see this value.
            if (jobOrder.getJobOrderOperationDetailDto() != null) {
                jobOrder.getJobOrderOperationDetailDto().setActualCycleDuration(machineData.getMinCycleTime());
            }

            // Must follow the min cycle time assignment, because the alert check compares that
            // value with the planned single cycle duration.
            applyCycleTimeAlerts(jobOrder, machineData);
        }
        //cycle time
        if (jobOrder != null && jobOrder.getLastCycleTime() > 0) {
            machineData.setActualCycleTime(jobOrder.getLastCycleTime());
        }

        // Set CommonCode values from JobOrder to JobSchedule
        if (jobOrder != null) {
            String startupCode = jobOrder.getCommonCodeStartupCode();
            Integer currentNumber = jobOrder.getCommonCodeCurrentNumber();

            log.debug("WebSocketDataManager | createMachineStateData | startupCode {}, currentNumber {}, ",
                    startupCode, currentNumber);

            machineData.setCommonCodeCurrentNumber(currentNumber);
            machineData.setCommonCodeStartupCode(startupCode);
        }
        machineData.setWorkStationId(workstationId);
        // In manual counting mode, the mapped workstation's own maintenance state is used when it
        // is set; otherwise the global one applies. Unlike createJobSch, NORMAL is passed through
        // unchanged.
        if (settings.isManuelCountingMode() && AppContext.panelWorkStationList.get(workstationId) != null && AppContext.panelWorkStationList.get(workstationId).getMaintenanceState() != null) {
            machineData.setMaintenanceState(AppContext.panelWorkStationList.get(workstationId).getMaintenanceState());
        } else {
            machineData.setMaintenanceState(settings.getMaintenanceState());
        }
        machineData.setMachineStatus(machineState);
        machineData.setStatus(workstationState);
        if (settings.getWorkStationDetail() != null) {
            machineData.setSkipHeadcountControl(settings.getWorkStationDetail().getSkipHeadcountControl());
        }

        // fillEnergyConsumption refreshes the map entry first, so the four energy values copied
        // next are the newly computed ones.
        if (AppContext.panelWorkStationList.get(workstationId) != null) {
            machineData.setWorkStationName(AppContext.panelWorkStationList.get(workstationId).getWorkStationName());
            fillEnergyConsumption(AppContext.panelWorkStationList.get(workstationId), workstationId);
            machineData.setEnergyConsumption(AppContext.panelWorkStationList.get(workstationId).getEnergyConsumption());
            machineData.setEnergyCost(AppContext.panelWorkStationList.get(workstationId).getEnergyCost());
            machineData.setPowerCostUnit(AppContext.panelWorkStationList.get(workstationId).getPowerCostUnit());
            machineData.setEnergyConsumptionUnit(AppContext.panelWorkStationList.get(workstationId).getEnergyConsumptionUnit());
            log.trace("POWER-CONSUMPTION-STEP -createMachineStateData plantId = {}, UNIT_COST = {},  CURRENCY = {},  consumption_unit = {}", AppContext.getInstance().getPlantId(), AppContext.getInstance().getEnergyUnitPrice(), AppContext.getInstance().getPowerCostUnit(), AppContext.getInstance().getEnergyConsumptionUnit());
        }
        if (jobOrder != null && jobOrder.getJobStartTime() != null) {
            machineData.setJobStartTime(jobOrder.getJobStartTime());
            // Operation time here is the job order's own current duration. createJobSch instead
            // measures from the start time to the record date.
            machineData.setJobOperationTime(jobOrder.getJobOrderCurrentDuration());
        }
        machineData.setShiftId(settings.getShiftId());
        // Treated as a dummy shift when there is no shift info or its type is DUMMY. A shift info
        // with a null type would throw on equals.
        machineData.setDummyShift(settings.getShiftInfo() == null || settings.getShiftInfo().getShiftType().equals(ShiftTypeEnum.DUMMY));
        machineData.setShiftStartDate(settings.getShiftStartDate());
        machineData.setShiftEndDate(settings.getShiftEndDate());
        machineData.setShiftStopDuration(settings.getShiftStopDuration());
        machineData.setWorkstationCategory(settings.getWorkstationCategory());

        // Stop fields are filled only while the job order has a current stop, so the null guards
        // on currentStopDto below always see a non-null value.
        if (jobOrder != null && jobOrder.getCurrentStopDto() != null) {
            StopDto2 currentStopDto = jobOrder.getCurrentStopDto();
            machineData.setStopReason(currentStopDto != null ? currentStopDto.getStopCauseName() : "");
            machineData.setStopCauseId(currentStopDto != null ? currentStopDto.getStopCauseId() : 0);
            machineData.setStopId(currentStopDto != null ? currentStopDto.getStopId() : 0);
            machineData.setReferenceId(jobOrder.getReferenceId());

            IoDatagram ioDatagram = null;
            // The PLC datagram is looked up by the detail workstation's id. With a missing detail,
            // workstation or id, an empty map, or no entry, no PLC stop data is set.
            if (jobOrder.getJobOrderOperationDetailDto() != null && jobOrder.getJobOrderOperationDetailDto().getWorkStation() != null && jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId() != null && !AppContext.ioDatagramMap.isEmpty() && AppContext.ioDatagramMap.get(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()) != null) {
                ioDatagram = AppContext.ioDatagramMap.get(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId());
            }
            if (ioDatagram != null) {
                // The value from getPlcDigital2 is used as the PLC stop-cause number, and 0 or
                // less means no PLC stop. The number is looked up as a string to find the
                // stop-cause id and narrowed to int for the number field.
                long stopCauseNo = ioDatagram.getPlcDigital2();
                if (stopCauseNo > 0) {
                    String plcStopCauseNo = String.valueOf(stopCauseNo);
                    machineData.setPlcStopCauseId(StopCauseService.getInstance().findStopCauseIdByNo(plcStopCauseNo));
                    machineData.setPlcStopCauseNo(Long.valueOf(stopCauseNo).intValue());
                    machineData.setStopFromPlc(currentStopDto != null && currentStopDto.isFromPLC());
                }
            }

            StopDto2 lastStopDto = jobOrder.getLastStopDto();
            machineData.setLastStopId(lastStopDto != null ? lastStopDto.getStopId() : 0);
        }

        return machineData;
    }

    /**
     * Sending is gated by isAlertSent with two thresholds. An alert is attempted only while the
     * flag is false and the increase exceeds 10%; the flag is cleared only at 7% or below.
     * Example: planned 20,000 and measured 22,500 give 0.125, so an alert is sent. A later 21,200
     * gives 0.06, so the flag is cleared. Values between the thresholds change nothing, and the
     * whole check is skipped when this alert type is disabled.
     */
    private void applyCycleTimeAlerts(JobOrder jobOrder, JobSchedule machineData) {
        if (EmailAlertService.getInstance().isAlertEnabled(AlertMessageTypeEnum.CYCLE_TIME_INCREASED)) {
            if (!jobOrder.isAlertSent(AlertMessageTypeEnum.CYCLE_TIME_INCREASED) && machineData.getMinCycleTime() > 0 && jobOrder.getSingleCycleDuration() > 0) {
                double cycleTimeIncrease = ((double) machineData.getMinCycleTime() - jobOrder.getSingleCycleDuration()) / (double) jobOrder.getSingleCycleDuration();
                if (cycleTimeIncrease > 0.10) {
                    // avgCycleTime is updated only when an alert is about to go out, just before
                    // sendAlert receives the job order.
                    jobOrder.setAvgCycleTime(machineData.getMinCycleTime());
                    log.info("WebSocketDataManager | manageCycleTimeAlerts | Level - 1 sendingEmail jobOrderId={} increase={}", jobOrder.getJobOrderId(), cycleTimeIncrease);
                    try {
                        EmailAlertService.getInstance().sendAlert(jobOrder, AlertMessageTypeEnum.CYCLE_TIME_INCREASED);
                    } catch (Exception e) {
                        log.error("WebSocketDataManager | manageCycleTimeAlerts | Level - 2 sendEmailNotification error e {}", e.getMessage(), e);
                    }
                }
            } else if (jobOrder.isAlertSent(AlertMessageTypeEnum.CYCLE_TIME_INCREASED) && machineData.getMinCycleTime() > 0 && jobOrder.getSingleCycleDuration() > 0) {
                double cycleTimeIncrease = ((double) machineData.getMinCycleTime() - jobOrder.getSingleCycleDuration()) / (double) jobOrder.getSingleCycleDuration();
                if (cycleTimeIncrease <= 0.07) {
                    log.info("WebSocketDataManager | manageCycleTimeAlerts | Level - 3 clearingEmailSent jobOrderId={}", jobOrder.getJobOrderId());
                    jobOrder.clearAlertSent(AlertMessageTypeEnum.CYCLE_TIME_INCREASED);
                }
            }
        }
    }

    /**
     * Cost is the unit price times the workstation's consumption from EquipmentManager: a price of
     * 2.5 and consumption of 40 give 100. The results are written onto the given panel workstation
     * object, which both record builders read right after this call. The DTO only carries the
     * values across.
     */
    private void fillEnergyConsumption(WorkStationDto2 panelWorkStation, int workstationId) {
        PowerDataStreamDto dto = new PowerDataStreamDto();

        log.trace("WebSocketDataManager fillEnergyConsumptionDto() LEVEL-1 starting ... workstationId: {}", workstationId);

        dto.setCost(settings.getEnergyUnitPrice() * EquipmentManager.getInstance().getEnergyConsumption(workstationId));
        dto.setUnitPrice(settings.getEnergyUnitPrice());
        dto.setPowerCostUnit(settings.getPowerCostUnit());
        dto.setEnergyConsumptionUnit(settings.getEnergyConsumptionUnit());

        panelWorkStation.setEnergyConsumption(EquipmentManager.getInstance().getEnergyConsumption(workstationId));
        panelWorkStation.setEnergyCost(dto.getCost());
        panelWorkStation.setPowerCostUnit(dto.getPowerCostUnit());
        panelWorkStation.setEnergyConsumptionUnit(dto.getEnergyConsumptionUnit());

        log.trace("WebSocketDataManager fillEnergyConsumptionDto() LEVEL-2 workstationId: {}, energyConsumption: {}, energyCost: {}, powerCostUnit: {}, energyConsumptionUnit: {}", workstationId, EquipmentManager.getInstance().getEnergyConsumption(workstationId), dto.getCost(), dto.getPowerCostUnit(), dto.getEnergyConsumptionUnit());
    }

    /**
     * Copies job quantities, durations, stock lists and employees onto machineData, and only when
     * the job order has detail data. Any exception, including a failed JSON clone, is printed and
     * swallowed, leaving machineData partly filled.
     */
    public void fillMachineStateJobData(JobOrder jobOrder, JobSchedule machineData) {
        try {
            if (jobOrder.getJobOrderOperationDetailDto() != null) {
                int plannedQuantity = 0;
                if (jobOrder.getJobOrderOperationDetailDto() != null) {
                    // Here the planned quantity is the detail's planned cycle count, and position
                    // compares produced cycles with it, rounded to two places: 45 of 60 gives
                    // 0.75. A planned count of zero gives position 0.
                    plannedQuantity = jobOrder.getJobOrderOperationDetailDto().getPlannedCycleQuantity();
                }
                int producedQuantity = jobOrder.getProducedCycleQuantity();
                List<WebsocketJobMonitoringDto> materialList = new ArrayList<>();
                String producedQuantityDetail = "";

                for (JobOrderStock jobOrderStock : jobOrder.getStockToProduceList()) {
                    if (producedQuantityDetail.equals("")) {
                        producedQuantityDetail = jobOrderStock.getStockId() + " : " + jobOrderStock.getStockName() + " : " + jobOrderStock.getQuantity();
                    } else {
                        producedQuantityDetail += ", " + jobOrderStock.getStockId() + " : " + jobOrderStock.getStockName() + " : " + jobOrderStock.getQuantity();
                    }
                    WebsocketJobMonitoringDto monitoringDto = toMonitoringDto(jobOrderStock);
                    materialList.add(monitoringDto);
                }

                List<WebsocketJobMonitoringDto> componentList = new ArrayList<>();
                for (JobOrderStock jobOrderStock : jobOrder.getStockToUseList()) {
                    WebsocketJobMonitoringDto monitoringDto = toMonitoringDto(jobOrderStock);
                    componentList.add(monitoringDto);
                }
                List<WebsocketJobMonitoringDto> auxComponentList = new ArrayList<>();
                for (JobOrderStock jobOrderStock : jobOrder.getStockAuxList()) {
                    WebsocketJobMonitoringDto monitoringDto = toMonitoringDto(jobOrderStock);
                    auxComponentList.add(monitoringDto);
                }
                machineData.setPlannedQuantity(plannedQuantity);
                machineData.setJobSetupDuration(jobOrder.getSetupDuration());
                machineData.setSetupCycleQuantity(jobOrder.getSetupCycleQuantity());
                machineData.setPlannedStopDuration(jobOrder.getPlannedStopDuration());
                machineData.setProducedCycleQuantity(producedQuantity);
                if (jobOrder.getStockToProduceList() != null && !jobOrder.getStockToProduceList().isEmpty()) {
                    JobOrderStock jobOrderStock = jobOrder.getStockToProduceList().get(0);
                    if (jobOrderStock != null) {
                        // Produced quantity and cycle produce rate come from the first produced
                        // stock only, even when several stocks are produced.
                        machineData.setProducedQuantity(jobOrderStock.getQuantity());
                        machineData.setCycleProduceRate(jobOrderStock.getCycleProducedRate());
                    }
                }
                machineData.setPlannedCycleDuration(jobOrder.getSingleCycleDuration());
                if (plannedQuantity > 0) {
                    machineData.setPosition(DassCommonUtils.double2Scale(((double) producedQuantity * 1.0 / plannedQuantity), 2));
                } else {
                    machineData.setPosition(0.0);
                }
                machineData.setStockToProduce(jobOrder.getStockToProduceName());
                machineData.setDuration(jobOrder.getJobOrderCurrentDuration());
                machineData.setJobStopDuration(jobOrder.getJobOrderStopDuration());
                machineData.setMaintenanceStopDuration(jobOrder.getMaintenanceStopDuration());
                machineData.setIndirectStopDuration(jobOrder.getIndirectStopDuration());
                machineData.setMaterialList(materialList);
                machineData.setComponentList(componentList);
                ArrayList<JobOrderStock> allList = new ArrayList<>();
                allList.addAll(jobOrder.getStockAuxList());
                allList.addAll(jobOrder.getStockToUseList());
                if (!allList.isEmpty()) {
                    // Flattens the workstation components of every aux and use stock into one
                    // list, skipping stocks whose list CollectionUtils.isEmpty reports as empty.
                    // The list is cloned through JSON before it is stored.
                    List<WorkStationComponentDto> allWsCompList = allList.stream().filter(item -> !CollectionUtils.isEmpty(item.getWorkStationComponentList())).map(JobOrderStock::getWorkStationComponentList).flatMap(Collection::stream).collect(Collectors.toList());
                    machineData.setWorkStationComponentDtoList(cloneWorkStationComponents(allWsCompList));
                }
                machineData.setAuxComponentList(auxComponentList);
                // In manual counting mode, only a non-empty employee list is cloned and counted.
                // In other cases an empty list is replaced by the job order's dummy employee and
                // the worker count is left unset. A null list sets nothing in either mode.
                if (settings.isManuelCountingMode() && jobOrder.getMyWorkingEmployees() != null && !jobOrder.getMyWorkingEmployees().isEmpty()) {
                    List<PanelEmployeeDto> list = cloneEmployees(jobOrder.getMyWorkingEmployees());
                    machineData.setEmployeeDtoList(list);
                    machineData.setCurrentWorkerCount(jobOrder.getMyWorkingEmployees().size());
                } else if (jobOrder.getMyWorkingEmployees() != null) {
                    List<PanelEmployeeDto> list = jobOrder.getMyWorkingEmployees();
                    if (list.isEmpty()) {
                        list = new ArrayList<>();
                        list.add(jobOrder.getDummyEmployee());
                    } else {
                        machineData.setCurrentWorkerCount(jobOrder.getMyWorkingEmployees().size());
                    }
                    list = cloneEmployees(list);
                    machineData.setEmployeeDtoList(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the full JobSch for one workstation or job order: identity, quantities, efficiencies,
     * stops, employees, timing, equipment readings and panel version. Job fields are filled only
     * for a non-null job order, and most of them only when it has detail data. cloneEmployees
     * failures propagate as IOException to the caller.
     */
    private JobSch createJobSch(int workstationId, Date recordDate, JobOrder jobOrder, MachineStateEnum machineState, WorkStationStateEnum currentWorkstationState) throws IOException {
        long currentRecordTime = recordDate.getTime();
        // Trace: the first call at 2,000,000 sets lastRecordTime to 1,985,000 and reports that as
        // the previous time. Later entries in the same batch share 2,000,000, so
        // prevBatchRecordTime stays put. A batch at 2,030,000 then reports 2,000,000. A clock that
        // moves backwards restarts from current minus 15,000.
        if (lastRecordTime == 0 || lastRecordTime > currentRecordTime) {
            lastRecordTime = currentRecordTime - 15L * 1000L;
        }
        if (lastRecordTime < currentRecordTime) {
            prevBatchRecordTime = lastRecordTime;
        }
        long tempPrevRecordTime = prevBatchRecordTime;
        lastRecordTime = currentRecordTime;
        int plantId = settings.getPlantId();
        JobSch websocketData = new JobSch();

        // Per-workstation figures come from the panel map. Without a map entry, only
        // skip-headcount is taken from the workstation detail. Energy is refreshed on the map
        // entry before it is copied, and the same consumption value fills both energyConsumption
        // and powerConsumption.
        WorkStationDto2 panelWorkStation = AppContext.panelWorkStationList.get(workstationId);
        if (panelWorkStation != null) {
            websocketData.setWorkCenterId(panelWorkStation.getWorkCenterId());
            websocketData.setSkipHeadcountControl(panelWorkStation.getSkipHeadcountControl());
            websocketData.setWorkCenterVisualOrder(panelWorkStation.getWorkCenterVisualOrder());
            websocketData.setWorkStationVisualOrder(panelWorkStation.getWorkStationVisualOrder());
            websocketData.setLastStopDuration(panelWorkStation.getLastStopDuration());
            fillEnergyConsumption(panelWorkStation, workstationId);
            websocketData.setEnergyConsumption(panelWorkStation.getEnergyConsumption());
            websocketData.setPowerConsumption(panelWorkStation.getEnergyConsumption());
            websocketData.setEnergyCost(panelWorkStation.getEnergyCost());
            websocketData.setPowerCostUnit(panelWorkStation.getPowerCostUnit());
            websocketData.setEnergyConsumptionUnit(panelWorkStation.getEnergyConsumptionUnit());
        } else if (settings.getWorkStationDetail() != null) {
            websocketData.setSkipHeadcountControl(settings.getWorkStationDetail().getSkipHeadcountControl());
        }

        if (jobOrder != null) {
            int jobOrderId = jobOrder.getJobOrderId();
            int jobOrderOperationId = jobOrder.getJobOrderOperationId();
            if (jobOrder.getJobOrderOperationDetailDto() != null) {
                int plannedQuantity = 0;
                if (jobOrder.getJobOrderOperationDetailDto() != null && jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList() != null) {
                    // Planned quantity here is the sum of needed quantities over the detail's
                    // produce list, each truncated by intValue: 10.7 and 5.2 give 10 + 5 = 15. A
                    // null produce list leaves it at 0.
                    plannedQuantity = jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList().stream().mapToInt(k -> k.getNeededQuantity().intValue()).sum();
                }
                double producedQuantity = 0;
                websocketData.setProducedCycleQuantity(jobOrder.getProducedCycleQuantity());
                List<WebsocketJobMonitoringDto> materialList = new ArrayList<>();
                String producedQuantityDetail = "";

                // Quantities of the produced stocks add up into producedQuantity, and a detail
                // string of "id : name : quantity" entries is joined by commas. The order unit
                // comes from the last stock. With a positive ratio, the order quantity is that
                // ratio times the running total so far: ratio 2 with totals 30 and then 50 leaves
                // 100.
                for (JobOrderStock jobOrderStock : jobOrder.getStockToProduceList()) {
                    if (producedQuantityDetail.equals("")) {
                        producedQuantityDetail = jobOrderStock.getStockId() + " : " + jobOrderStock.getStockName() + " : " + jobOrderStock.getQuantity();
                    } else {
                        producedQuantityDetail += ", " + jobOrderStock.getStockId() + " : " + jobOrderStock.getStockName() + " : " + jobOrderStock.getQuantity();
                    }
                    WebsocketJobMonitoringDto monitoringDto = toMonitoringDto(jobOrderStock);
                    materialList.add(monitoringDto);
                    producedQuantity += jobOrderStock.getQuantity();
                    websocketData.setOrderUnit(jobOrderStock.getOrderUnit());
                    if (jobOrderStock.getOrderQuantityConversionRatio() != null && jobOrderStock.getOrderQuantityConversionRatio() > 0) {
                        websocketData.setOrderQuantity(jobOrderStock.getOrderQuantityConversionRatio() * producedQuantity);
                        websocketData.setOrderQuantityConversionRatio(jobOrderStock.getOrderQuantityConversionRatio());
                    }
                }
                websocketData.setJobOrderProductionType(jobOrder.getProductionType());
                websocketData.setJobOrderOperationId(jobOrderOperationId);
                websocketData.setJobSetupDuration(jobOrder.getSetupDuration());
                websocketData.setPlannedQuantity(plannedQuantity);
                websocketData.setSetupCycleQuantity(jobOrder.getSetupCycleQuantity());
                websocketData.setPlannedStopDuration(jobOrder.getPlannedStopDuration());
                websocketData.setProducedQuantity(producedQuantity);
                websocketData.setProducedQuantityDetail(producedQuantityDetail);
                // Example: 45 produced of 60 planned gives 0.75, rounded to two places. A planned
                // quantity of zero gives 0.
                if (plannedQuantity > 0) {
                    websocketData.setPosition(DassCommonUtils.double2Scale((producedQuantity * 1.0 / plannedQuantity), 2));
                } else {
                    websocketData.setPosition(0.0);
                }
                // Scrap and rework totals are built from BigDecimal values made from each number's
                // string form, so 0.1 + 0.2 sums to exactly 0.3. Null values count as zero, and
                // scrap percentage and unit come from the first stock.
                if (jobOrder.getStockToProduceList() != null && !jobOrder.getStockToProduceList().isEmpty()) {
                    websocketData.setJoScrapValue(jobOrder.getStockToProduceList().get(0).getScrapPercentage());
                    websocketData.setMaterialUnit(jobOrder.getStockToProduceList().get(0).getUnit());
                    BigDecimal totalDefectQuantity = jobOrder.getStockToProduceList().stream()
                            .map(stock -> stock.getDefectQuantity() != null ? new BigDecimal(String.valueOf(stock.getDefectQuantity())) : BigDecimal.ZERO)
                            .reduce(BigDecimal.ZERO, BigDecimal::add);
                    BigDecimal totalReworkQuantity = jobOrder.getStockToProduceList().stream()
                            .map(stock -> stock.getReworkQuantity() != null ? new BigDecimal(String.valueOf(stock.getReworkQuantity())) : BigDecimal.ZERO)
                            .reduce(BigDecimal.ZERO, BigDecimal::add);
                    websocketData.setOutputScrapQuantity(totalDefectQuantity.doubleValue());
                    websocketData.setOutputReworkQuantity(totalReworkQuantity.doubleValue());
                }
                websocketData.setStockToProduce(jobOrder.getStockToProduceName());
                websocketData.setStockToUse(jobOrder.getStockToUseName());
                websocketData.setJobOrderPlannedStart(jobOrder.getPlannedStartTime());
                websocketData.setDuration(jobOrder.getJobOrderCurrentDuration());
                websocketData.setJobStopDuration(jobOrder.getJobOrderStopDuration());
                websocketData.setMaintenanceStopDuration(jobOrder.getMaintenanceStopDuration());
                websocketData.setIndirectStopDuration(jobOrder.getIndirectStopDuration());

                ArrayList<JobOrderStock> allList = new ArrayList<>();
                allList.addAll(jobOrder.getStockAuxList());
                allList.addAll(jobOrder.getStockToUseList());
                if (!allList.isEmpty()) {
                    List<WorkStationComponentDto> allWsCompList = allList.stream().filter(item -> !CollectionUtils.isEmpty(item.getWorkStationComponentList())).map(JobOrderStock::getWorkStationComponentList).flatMap(Collection::stream).toList();
                }
                websocketData.setReferenceId(jobOrder.getReferenceId());
                websocketData.setLoadJobFromHSC(jobOrder.isLoadFromPLC());
                if (jobOrder.getCurrentStopDto() != null) {
                    StopDto2 currentStopDto = jobOrder.getCurrentStopDto();
                    websocketData.setStopReason(currentStopDto != null ? currentStopDto.getStopCauseName() : "");
                    websocketData.setStopCauseId(currentStopDto != null ? currentStopDto.getStopCauseId() : 0);
                    websocketData.setStopId(currentStopDto != null ? currentStopDto.getStopId() : 0);
                    websocketData.setPlannedStop(currentStopDto != null ? Boolean.valueOf(currentStopDto.isPlanned()) : null);

                    IoDatagram ioDatagram = null;
                    if (jobOrder.getJobOrderOperationDetailDto() != null && jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId() != null && !AppContext.ioDatagramMap.isEmpty() && AppContext.ioDatagramMap.get(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()) != null) {
                        ioDatagram = AppContext.ioDatagramMap.get(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId());
                    }
                    if (ioDatagram != null) {
                        long stopCauseNo = ioDatagram.getPlcDigital2();
                        if (stopCauseNo > 0) {
                            String plcStopCauseNo = String.valueOf(stopCauseNo);
                            websocketData.setPlcStopCauseId(StopCauseService.getInstance().findStopCauseIdByNo(plcStopCauseNo));
                            websocketData.setPlcStopCauseNo(Long.valueOf(stopCauseNo).intValue());
                            websocketData.setStopFromPlc(currentStopDto != null && currentStopDto.isFromPLC());
                        }
                    }
                    StopDto2 lastStopDto = jobOrder.getLastStopDto();
                    websocketData.setLastStopReason(lastStopDto != null ? lastStopDto.getStopCauseName() : "");
                    websocketData.setLastStopId(lastStopDto != null ? lastStopDto.getStopId() : 0);
                }
            }
            websocketData.setJobOrderId(jobOrderId);
            websocketData.setOperationName(jobOrder.getOperationName());
            websocketData.setHsc1(jobOrder.getHscValue(HSCEnum.HSC_1));
            websocketData.setHsc2(jobOrder.getHscValue(HSCEnum.HSC_2));
            websocketData.setHsc3(jobOrder.getHscValue(HSCEnum.HSC_3));
            websocketData.setHsc4(jobOrder.getHscValue(HSCEnum.HSC_4));
            websocketData.setPreviousStatus(jobOrder.getProductionPreviousState());
        }
        // The workstation id, name and number come from the job order's detail workstation when
        // present. Otherwise they come from the given id, with names taken from the map entry or
        // settings' panel workstation. Work-center fields always come from that entry or fallback,
        // replacing the work-center id set earlier.
        WorkStationDto2 panelWorkstation = AppContext.panelWorkStationList.getOrDefault(workstationId, settings.getPanelWorkStation());
        if (jobOrder == null || jobOrder.getJobOrderOperationDetailDto() == null || jobOrder.getJobOrderOperationDetailDto().getWorkStation() == null) {
            websocketData.setWorkStationId(workstationId);
            websocketData.setWorkStationName(panelWorkstation.getWorkStationName());
            websocketData.setWorkStationNo(panelWorkstation.getWorkStationNo());
        } else {
            websocketData.setWorkStationId(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId());
            websocketData.setWorkStationName(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationName());
            websocketData.setWorkStationNo(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationNo());

        }
        websocketData.setWorkCenterId(panelWorkstation.getWorkCenterId());
        websocketData.setWorkCenterNo(panelWorkstation.getWorkCenterNo());
        websocketData.setWorkCenterName(panelWorkstation.getWorkCenterName());
        websocketData.setWorkCenterTypeName(panelWorkstation.getWorkCenterTypeName());

        websocketData.setPlantId(plantId);

        websocketData.setRecordDate(recordDate);
        // NORMAL is sent as null, so only a non-normal maintenance state appears in the message.
        // Manual counting mode prefers the mapped workstation's own state when it is set.
        if (settings.isManuelCountingMode() && AppContext.panelWorkStationList.get(workstationId) != null && AppContext.panelWorkStationList.get(workstationId).getMaintenanceState() != null) {
            websocketData.setMaintenanceState(AppContext.panelWorkStationList.get(workstationId).getMaintenanceState().equals(MaintenanceStateEnum.NORMAL) ? null : AppContext.panelWorkStationList.get(workstationId).getMaintenanceState());
        } else {
            websocketData.setMaintenanceState(settings.getMaintenanceState().equals(MaintenanceStateEnum.NORMAL) ? null : settings.getMaintenanceState());
        }

        websocketData.setMaintenanceOperationWsDto(MaintenanceService.getInstance().getActiveMaintenanceOperation());

        websocketData.setMachineStatus(machineState);
        // Only unplanned stop time is subtracted here, taken as stop minus planned stop. Example:
        // duration 3,600,000, stop 900,000 of which 300,000 is planned, and setup 300,000 give
        // 2,700,000. With 110 produced and 10 setup cycles, the min and max cycle time are 27,000.
        double netWorkingDuration = websocketData.getDuration() - (websocketData.getJobStopDuration() - websocketData.getPlannedStopDuration()) - websocketData.getJobSetupDuration();
        double totalNetCycleQuantity = websocketData.getProducedCycleQuantity() - websocketData.getSetupCycleQuantity();
        if (totalNetCycleQuantity > 0) {
            websocketData.setMinCycleTime((long) (netWorkingDuration / totalNetCycleQuantity));
            websocketData.setMaxCycleTime(websocketData.getMinCycleTime());
            // The actual last cycle time is set only when there are positive net cycles and the
            // job order has a positive last cycle time.
            if (jobOrder != null && jobOrder.getLastCycleTime() > 0) {
                websocketData.setActualLastCycleTime(jobOrder.getLastCycleTime());
            }
        } else {
            websocketData.setMinCycleTime(0L);
            websocketData.setMaxCycleTime(0L);
        }

        try {
            // Efficiency figures are computed only for a loaded job order. Any exception inside is
            // printed and skipped, and the record is still completed.
            if (jobOrder != null && jobOrder.isLoaded()) {
                // This is a fraction, not a percentage: 50 of 200 cycles gives 0.25. With 0
                // planned cycles, it is 0.
                websocketData.setCompletedPercentage(jobOrder.getPlannedCycleQuantity() > 0 ? jobOrder.getProducedCycleQuantity() / (double) jobOrder.getPlannedCycleQuantity() : 0.0);
                // Good, scrap and rework quantities are summed over the produced stocks, skipping
                // null stocks and null values. producedRate is the average cycle produce rate, and
                // falls back to 1 when none is set or the average is 0, so it never divides by
                // zero below.
                double goodQuantity = 0;
                double scrapQuantity = 0;
                double reworkQuantitySum = 0;
                double producedRate = 0;
                if (jobOrder.getStockToProduceList() != null) {
                    goodQuantity = jobOrder.getStockToProduceList().parallelStream().filter(k -> k != null && k.getQuantity() != null).mapToDouble(k -> k.getQuantity()).sum();
                    scrapQuantity = jobOrder.getStockToProduceList().parallelStream().filter(k -> k != null && k.getDefectQuantity() != null).mapToDouble(k -> k.getDefectQuantity()).sum();
                    reworkQuantitySum = jobOrder.getStockToProduceList().parallelStream().filter(k -> k != null && k.getReworkQuantity() != null).mapToDouble(k -> k.getReworkQuantity()).sum();
                    producedRate = jobOrder.getStockToProduceList().parallelStream().filter(k -> k != null && k.getCycleProducedRate() != null).mapToDouble(k -> k.getCycleProducedRate()).average().orElse(0.0);
                }
                if (producedRate == 0) {
                    producedRate = 1;
                }
                double totalProducedQuantity = goodQuantity + scrapQuantity + reworkQuantitySum;

                if (jobOrder.getSingleCycleDuration() > 0) {
                    double idealCycleQuantity = (netWorkingDuration / jobOrder.getSingleCycleDuration());
                    if (producedRate <= 0) producedRate = 1;
                    if (idealCycleQuantity > 0) {
                        // Capacity efficiency is produced quantity over the cycles the net time
                        // allows, divided by the rate. Net 2,700,000 with a single cycle of 25,000
                        // allows 108 cycles, so 216 pieces at rate 2 give 216 / 108 / 2 = 1.0. A
                        // negative result is clamped to 0.
                        double capacityEfficiency = (totalProducedQuantity / idealCycleQuantity) / producedRate;
                        if (capacityEfficiency < 0) {
                            capacityEfficiency = 0;
                        }
                        websocketData.setCapacityEfficiency(capacityEfficiency); // decimal!
                    }
                }
                if (totalProducedQuantity > 0) {
                    // The good share of everything produced: 180 good out of 200 total gives 0.9.
                    // With nothing produced, the field is left unset.
                    double quantityEfficiency = goodQuantity / totalProducedQuantity;
                    if (quantityEfficiency < 0) {
                        quantityEfficiency = 0;
                    }
                    websocketData.setQuantityEfficiency(quantityEfficiency); // decimal!
                }
                // Subtracts the full stop duration, planned stops included, unlike
                // netWorkingDuration. Example: 3,600,000 - 900,000 - 300,000 - 25,000 × 90 =
                // 150,000. A zero or negative result is reported as 0.
                long lateTime = websocketData.getDuration() - websocketData.getJobStopDuration() - websocketData.getJobSetupDuration() - (jobOrder.getSingleCycleDuration() * jobOrder.getProducedCycleQuantity());
                if (lateTime > 0) {
                    websocketData.setLateTimeDuration(lateTime);
                } else {
                    websocketData.setLateTimeDuration(0L);
                }
                websocketData.setPlannedCycleTime(jobOrder.getSingleCycleDuration());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same employee rule as fillMachineStateJobData. In manual mode only a non-empty list is
        // cloned and counted; otherwise an empty list becomes the dummy employee with the worker
        // count left unset.
        if (settings.isManuelCountingMode() && jobOrder != null && jobOrder.getMyWorkingEmployees() != null && !jobOrder.getMyWorkingEmployees().isEmpty()) {
            List<PanelEmployeeDto> list = cloneEmployees(jobOrder.getMyWorkingEmployees());
            websocketData.setEmployeeDtoList(list);
            websocketData.setCurrentWorkerCount(jobOrder.getMyWorkingEmployees().size());

        } else if (jobOrder != null && jobOrder.getMyWorkingEmployees() != null) {
            List<PanelEmployeeDto> list = jobOrder.getMyWorkingEmployees();
            if (list.isEmpty()) {
                list = new ArrayList<>();
                list.add(jobOrder.getDummyEmployee());
            } else {
                websocketData.setCurrentWorkerCount(jobOrder.getMyWorkingEmployees().size());
            }
            list = cloneEmployees(list);
            websocketData.setEmployeeDtoList(list);
        }
        // Display strings take the form "id-first last" and include only employees with a positive
        // id. An employee whose id is 0 or less stays in the DTO list but is left out of this
        // string list.
        List<String> employeeList = new ArrayList<>();
        if (websocketData.getEmployeeDtoList() != null && !websocketData.getEmployeeDtoList().isEmpty()) {
            for (PanelEmployeeDto employee : websocketData.getEmployeeDtoList()) {
                if (employee.getEmployeeId() > 0) {
                    employeeList.add(employee.getEmployeeId() + "-" + employee.getFirstName() + " " + employee.getLastName());
                }
            }
            websocketData.setEmployees(employeeList);
        }

        websocketData.setStatus(currentWorkstationState);
        websocketData.setPanelId(settings.getPanelId());
        websocketData.setPanelName(settings.getPanelDto().getPanelName());
        websocketData.setPanelNo(settings.getWorkstationNo());
        // Applied last, so the workstation detail's skip-headcount value overrides the one taken
        // from the map entry earlier.
        if (settings.getWorkStationDetail() != null) {
            websocketData.setSkipHeadcountControl(settings.getWorkStationDetail().getSkipHeadcountControl());
        }

        if (jobOrder != null) {
            websocketData.setOnSchedule(jobOrder.isLoaded() ? jobOrder.getJobOnSchedule() : 0.0);
            if (jobOrder.getJobStartTime() != null) {
                websocketData.setJobStartTime(jobOrder.getJobStartTime());
                // Measured from the job start to this record's date: a start at 1,000,000 and a
                // record at 1,600,000 give 600,000.
                long operationTime = recordDate.getTime() - jobOrder.getJobStartTime().getTime();
                websocketData.setJobOperationTime(operationTime);
            }
        }
        // tempPrevRecordTime was captured before lastRecordTime moved, so this pair is the current
        // batch time and the previous batch time.
        websocketData.setCurrRecordTime(currentRecordTime);
        websocketData.setPrevRecordTime(tempPrevRecordTime);
        websocketData.setShiftId(settings.getShiftId());
        websocketData.setShiftStartDate(settings.getShiftStartDate());
        websocketData.setShiftEndDate(settings.getShiftEndDate());
        websocketData.setShiftStopDuration(settings.getShiftStopDuration());
        websocketData.setWorkstationCategory(settings.getWorkstationCategory());
        // A failure while building the equipment stream is logged and leaves the stream unset. The
        // rest of the record is still returned.
        try {
            websocketData.setEquipmentDataStream(createEquipmentDataStream(recordDate, workstationId));
        } catch (Exception e) {
            log.error("WebSocketDataManager | createJobSch | Error in getEquipmentDataStreamDtoW e: {} ", e.getMessage(), e);
        }
        websocketData.setPanelVersion(AppConstants.VERSION);
        return websocketData;
    }

    /**
     * Copies one stock onto a monitoring DTO. The needed quantity fills both the needed and the
     * planned quantity, and the stock's quantity becomes the produced quantity.
     */
    private WebsocketJobMonitoringDto toMonitoringDto(JobOrderStock jobOrderStock) {
        WebsocketJobMonitoringDto monitoringDto = new WebsocketJobMonitoringDto();
        monitoringDto.setMaterialId(jobOrderStock.getStockId());
        monitoringDto.setMaterialNo(jobOrderStock.getStockNo());
        monitoringDto.setMaterialName(jobOrderStock.getStockName());
        monitoringDto.setNeededQuantity(jobOrderStock.getNeededQuantity());
        monitoringDto.setPlannedQuantity(jobOrderStock.getNeededQuantity());
        monitoringDto.setProducedQuantity(jobOrderStock.getQuantity());
        monitoringDto.setCycleProduceRate(jobOrderStock.getCycleProducedRate());
        monitoringDto.setScrapQuantity(jobOrderStock.getDefectQuantity());
        monitoringDto.setReworkQuantity(jobOrderStock.getReworkQuantity());
        monitoringDto.setMaterialUnit(jobOrderStock.getUnit());
        monitoringDto.setDirection(jobOrderStock.getDirection());
        monitoringDto.setBufferQuantity(jobOrderStock.getBufferQuantity());
        monitoringDto.setJobOrderStockId(jobOrderStock.getJobOrderStockId());
        monitoringDto.setOrderUnit(jobOrderStock.getOrderUnit());
        monitoringDto.setOrderQuantityConversionRatio(jobOrderStock.getOrderQuantityConversionRatio());
        monitoringDto.setOrderQuantity(jobOrderStock.getOrderQuantity());
        monitoringDto.setCurrentWsComponent(jobOrderStock.getCurrentWsComponent());
        monitoringDto.setPlcLastCounterValue(jobOrderStock.getPlcLastCounterValue());
        return monitoringDto;
    }

    // Deep copy via JSON round trip
    private List<WorkStationComponentDto> cloneWorkStationComponents(List<WorkStationComponentDto> allWsCompList) throws JsonProcessingException {
        // Each element is written to a JSON string and read back with the shared mapper, so only
        // properties Jackson can write and read survive the copy. An empty input gives an empty
        // list, and a failure throws JsonProcessingException, which fillMachineStateJobData's
        // catch swallows.
        List<WorkStationComponentDto> list = new ArrayList<>();
        for (WorkStationComponentDto component : allWsCompList) {
            WorkStationComponentDto cloned = objectMapper.readValue(
                    objectMapper.writeValueAsString(component),
                    WorkStationComponentDto.class
            );
            list.add(cloned);
        }
        return list;
    }

    /**
     * Uses the same JSON round trip as the component clone, so records hold employee objects
     * separate from the job order's own list. An empty input gives an empty list. In createJobSch
     * a failure propagates and ends the whole sendJobSchData batch.
     */
    private List<PanelEmployeeDto> cloneEmployees(List<PanelEmployeeDto> employeeDtos) throws JsonProcessingException {
        List<PanelEmployeeDto> list = new ArrayList<>();
        for (PanelEmployeeDto employeeDto : employeeDtos) {
            PanelEmployeeDto cloned = objectMapper.readValue(
                    objectMapper.writeValueAsString(employeeDto),
                    PanelEmployeeDto.class
            );
            list.add(cloned);
        }
        return list;
    }


    /**
     * Builds sensor readings only for a workstation whose processSensorData is TRUE. Otherwise an
     * empty stream object is returned, never null. The workstation resolves from the map, falling
     * back to settings' panel workstation.
     */
    private EquipmentDataStream createEquipmentDataStream(Date recordDate, Integer workstationId) {
        EquipmentDataStream equipmentDataStream = new EquipmentDataStream();
        WorkStationDto2 panelWorkStation = AppContext.panelWorkStationList.getOrDefault(workstationId, settings.getPanelWorkStation());
        if (panelWorkStation != null && Boolean.TRUE.equals(panelWorkStation.getProcessSensorData())) {
            equipmentDataStream.setWorkStationId(panelWorkStation.getWorkStationId());
            equipmentDataStream.setWorkStationName(panelWorkStation.getWorkStationName());
            equipmentDataStream.setWorkCenterId(panelWorkStation.getWorkCenterId());
            equipmentDataStream.setPlantId(panelWorkStation.getPlantId());
            equipmentDataStream.setRecordDate(recordDate);

            List<EquipmentDataMessageDto> equipmentDataList = new ArrayList<>();
            // Keeps the panel equipment whose maintenance workstation id equals this id by Integer
            // value. Each sensor found gets its limits, the record date and its current value. A
            // failure on one sensor is printed, and that sensor is skipped.
            List<EquipmentDto> sensorList = EquipmentManager.getInstance().getAllEquipmentListFromPanelWorkstations().stream().filter(k -> k.getMaintenanceWorkstationId().equals(workstationId)).toList();
            if (sensorList != null && !sensorList.isEmpty()) {
                for (EquipmentDto sensor : sensorList) {
                    try {
                        EquipmentDataMessageDto messageDto = new EquipmentDataMessageDto();
                        messageDto.setEquipmentId(sensor.getEquipmentId());
                        messageDto.setEquipmentName(sensor.getEquipmentName());
                        messageDto.setEquipmentNo(sensor.getEquipmentNo());
                        messageDto.setMinValue(sensor.getMinValue());
                        messageDto.setMaxValue(sensor.getMaxValue());
                        messageDto.setMinThreshold(sensor.getMinThreshold());
                        messageDto.setMaxThreshold(sensor.getMaxThreshold());
                        messageDto.setRecordDate(recordDate);
                        messageDto.setCurrentValue(readSensorValue(sensor));
                        equipmentDataList.add(messageDto);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The list is set only when at least one sensor was read, so a workstation with no
                // readable sensors leaves it unset on the stream.
                if (!equipmentDataList.isEmpty()) {
                    equipmentDataStream.setEquipmentDataList(equipmentDataList);
                }
            }
        }
        return equipmentDataStream;
    }

    /**
     * Reads the latest value by equipment id from EquipmentManager's shared map. A null equipment,
     * a missing map or a missing key returns 0.0, which looks the same as a real reading of zero.
     */
    private double readSensorValue(EquipmentDto equipment) {
        if (equipment != null && EquipmentManager.currentEquipmentDoubleValueMap != null && EquipmentManager.currentEquipmentDoubleValueMap.containsKey(equipment.getEquipmentId())) {
            return EquipmentManager.currentEquipmentDoubleValueMap.get(equipment.getEquipmentId());
        }
        return 0.0;
    }

    /**
     * Maps each JobSch to a short-named JobSchPanel, one field at a time, keeping list order. Only
     * the fields copied here reach the receiver, so a new JobSch field also needs a line here. An
     * empty input gives an empty list.
     */
    public static CopyOnWriteArrayList<JobSchPanel> toJobSchPanels(CopyOnWriteArrayList<JobSch> jobSchList) {
        CopyOnWriteArrayList<JobSchPanel> jobSchPanelList = new CopyOnWriteArrayList<>();

        jobSchList.forEach(jobSch -> {
            JobSchPanel jobSchPanel = new JobSchPanel();
            jobSchPanel.setId(jobSch.getId());
            jobSchPanel.setWid(jobSch.getWorkStationId());
            jobSchPanel.setWno(jobSch.getWorkStationNo());
            jobSchPanel.setWn(jobSch.getWorkStationName());
            jobSchPanel.setWcId(jobSch.getWorkCenterId());
            jobSchPanel.setWco(jobSch.getWorkCenterNo());
            jobSchPanel.setWc(jobSch.getWorkCenterName());
            jobSchPanel.setWctn(jobSch.getWorkCenterTypeName());
            jobSchPanel.setOn(jobSch.getOperationName());
            jobSchPanel.setPid(jobSch.getPanelId());
            jobSchPanel.setPna(jobSch.getPanelName());
            jobSchPanel.setPno(jobSch.getPanelNo());
            jobSchPanel.setPv(jobSch.getPanelVersion());
            jobSchPanel.setPlid(jobSch.getPlantId());
            jobSchPanel.setJoid(jobSch.getJobOrderId());
            jobSchPanel.setStp(jobSch.getStockToProduce());
            jobSchPanel.setPq(jobSch.getPlannedQuantity());
            jobSchPanel.setPdq(jobSch.getProducedQuantity());
            jobSchPanel.setPcq(jobSch.getProducedCycleQuantity());
            jobSchPanel.setJopt(jobSch.getJobOrderProductionType());
            jobSchPanel.setOsq(jobSch.getOutputScrapQuantity());
            jobSchPanel.setOrq(jobSch.getOutputReworkQuantity());
            jobSchPanel.setScq(jobSch.getSetupCycleQuantity());
            jobSchPanel.setCe(jobSch.getCapacityEfficiency());
            jobSchPanel.setQe(jobSch.getQuantityEfficiency());
            jobSchPanel.setPqd(jobSch.getProducedQuantityDetail());
            jobSchPanel.setPos(jobSch.getPosition());
            jobSchPanel.setSr(jobSch.getStopReason());
            jobSchPanel.setLsr(jobSch.getLastStopReason());
            jobSchPanel.setLsd(jobSch.getLastStopDuration());
            jobSchPanel.setEff(jobSch.getEfficiency());
            jobSchPanel.setOs(jobSch.getOnSchedule());
            jobSchPanel.setOse(jobSch.getOnScheduleEmployee());
            jobSchPanel.setEc(jobSch.getEnergyConsumption());
            jobSchPanel.setJoopid(jobSch.getJobOrderOperationId());
            jobSchPanel.setSts(jobSch.getStatus());
            jobSchPanel.setJsd(jobSch.getJobSetupDuration());
            jobSchPanel.setPc(jobSch.getPowerConsumption());
            jobSchPanel.setEmp(jobSch.getEmployees());
            jobSchPanel.setEmpDto(jobSch.getEmployeeDtoList());
            jobSchPanel.setMs(jobSch.getMachineStatus());
            jobSchPanel.setMct(jobSch.getMinCycleTime());
            jobSchPanel.setXct(jobSch.getMaxCycleTime());
            jobSchPanel.setAlct(jobSch.getActualLastCycleTime());
            jobSchPanel.setStu(jobSch.getStockToUse());
            jobSchPanel.setJst(jobSch.getJobStartTime());
            jobSchPanel.setJot(jobSch.getJobOperationTime());
            jobSchPanel.setRd(jobSch.getRecordDate());
            jobSchPanel.setShcc(jobSch.getSkipHeadcountControl());
            jobSchPanel.setMst(jobSch.getMaintenanceState());
            jobSchPanel.setSid(jobSch.getShiftId());
            jobSchPanel.setSsd(jobSch.getShiftStartDate());
            jobSchPanel.setPrt(jobSch.getPrevRecordTime());
            jobSchPanel.setCrt(jobSch.getCurrRecordTime());
            jobSchPanel.setScid(jobSch.getStopCauseId());
            jobSchPanel.setCp(jobSch.getCompletedPercentage());
            jobSchPanel.setLtd(jobSch.getLateTimeDuration());
            jobSchPanel.setPct(jobSch.getPlannedCycleTime());
            jobSchPanel.setHsc1(jobSch.getHsc1());
            jobSchPanel.setHsc2(jobSch.getHsc2());
            jobSchPanel.setHsc3(jobSch.getHsc3());
            jobSchPanel.setHsc4(jobSch.getHsc4());
            jobSchPanel.setLjfh(jobSch.isLoadJobFromHSC());
            jobSchPanel.setWsc(jobSch.getWorkstationCategory());
            jobSchPanel.setJsv(jobSch.getJoScrapValue());
            jobSchPanel.setOar(jobSch.getOeeAvarageReport());
            jobSchPanel.setMowd(jobSch.getMaintenanceOperationWsDto());
            jobSchPanel.setJops(jobSch.getJobOrderPlannedStart());
            jobSchPanel.setDur(jobSch.getDuration());
            jobSchPanel.setSed(jobSch.getShiftEndDate());
            jobSchPanel.setJstd(jobSch.getJobStopDuration());
            jobSchPanel.setPsd(jobSch.getPlannedStopDuration());
            jobSchPanel.setEds(jobSch.getEquipmentDataStream());
            jobSchPanel.setStopId(jobSch.getStopId());
            jobSchPanel.setLstopId(jobSch.getLastStopId());
            jobSchPanel.setSsdur(jobSch.getShiftStopDuration());
            jobSchPanel.setPs(jobSch.getPlannedStop());
            jobSchPanel.setPst(jobSch.getPreviousStatus());
            jobSchPanel.setPscid(jobSch.getPlcStopCauseId());
            jobSchPanel.setPscn(jobSch.getPlcStopCauseNo());
            jobSchPanel.setSfp(jobSch.isStopFromPlc());
            jobSchPanel.setRefId(jobSch.getReferenceId());
            jobSchPanel.setNjoop(jobSch.getNextJobOrderOperationOnWsDto());
            jobSchPanel.setWcvo(jobSch.getWorkCenterVisualOrder());
            jobSchPanel.setWsvo(jobSch.getWorkStationVisualOrder());
            jobSchPanel.setEcost(jobSch.getEnergyCost());
            jobSchPanel.setPcu(jobSch.getPowerCostUnit());
            jobSchPanel.setEcu(jobSch.getEnergyConsumptionUnit());
            jobSchPanel.setOu(jobSch.getOrderUnit());
            jobSchPanel.setOq(jobSch.getOrderQuantity());
            jobSchPanel.setMu(jobSch.getMaterialUnit());
            jobSchPanel.setoQCR(jobSch.getOrderQuantityConversionRatio());
            jobSchPanel.setMstd(jobSch.getMaintenanceStopDuration());
            jobSchPanel.setIstd(jobSch.getIndirectStopDuration());
            jobSchPanel.setCwct(jobSch.getCurrentWorkerCount());

            jobSchPanelList.add(jobSchPanel);
        });

        return jobSchPanelList;
    }
}
