/*
 * Manages production stops of job orders: it caches the selectable stop causes, opens stops chosen
 * on the panel, by PLC signals, by MQTT messages or by a schedule, and closes them on logout, on
 * request or at a shift change. Each start or finish writes stop rows through StopRepository and
 * then mirrors the result into the job's current stop, the working employees' stop fields,
 * EmployeeStateService and AppContext. Starting goes through normalModeStopEntered, which first
 * ends any open stop. Lookups by cause number or id need loadStopCauses to have filled the static
 * caches.
 */
package com.bellerel.desktop.service;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.joborderhourlyplan.StopRepository;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.MaintenanceOperationDto;
import com.bellerel.desktop.model.MaintenanceOrderDto2;
import com.bellerel.desktop.model.ShiftInfo;
import com.bellerel.desktop.model.StopDto2;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.picture.PanelStopCause;
import com.bellerel.desktop.service2.MaintenanceNotificationWebService;
import com.bellerel.desktop.service2.StopService;
import com.bellerel.dto.RequestStopCausesFilterDto;
import com.bellerel.dto.ResponseStopCausesFilterListDto;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.maintenance.notification.RequestCreateMaintenanceNotificationDto;
import com.bellerel.dto.maintenance.notification.ResponseMaintenanceNotificationDto;
import com.bellerel.dto.maintenance.order.MaintenanceOrderDto;
import com.bellerel.dto.maintenance.order.operation.MaintenanceOperationWsDto;
import com.bellerel.enums.EmployeeGenericGroupTypeEnum;
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.MaintenanceStateEnum;
import com.bellerel.enums.WorkStationStateEnum;

import static com.bellerel.constaints.DassConstants.stopMap;
import static com.bellerel.enums.EmployeeGenericGroupTypeEnum.MAINTENANCE;
import static com.bellerel.enums.WorkStationStateEnum.PRODUCTION;
import static com.bellerel.enums.WorkStationStateEnum.STOPPED;
import static com.bellerel.enums.WorkStationStateEnum.UNKNOWN_STOPPED;

import java.awt.Component;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.lang3.SerializationUtils;
import org.joda.time.DateTime;
import org.joda.time.Seconds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton service. startStop, startStopCause, startAutomaticStop, the MQTT entry points and the
 * finish methods are synchronized on the one instance; onEmployeeLogout, finishStopById,
 * joinEmployeeToStop and closeStopOfOldShiftAndOpenNew are not synchronized.
 */
public class StopCauseService {

    Logger log = LoggerFactory.getLogger(StopCauseService.class);

    /**
     * Both are taken from their own singletons when the instance is built. Stop rows are written
     * through stopDao, and job, shift, workstation and mode lookups go through appState.
     */
    StopRepository stopDao = StopRepository.getInstance();
    AppContext appState = AppContext.getInstance();

    /**
     * Cause caches keyed by stop cause number and by id. loadStopCauses replaces both with new
     * maps instead of clearing them. Until the first load they are empty, and the private lookups
     * below then return null.
     */
    public static Map<String, ResponseStopCausesFilterListDto> stopCauseMapByNo = new ConcurrentHashMap<>();
    public static Map<Integer, ResponseStopCausesFilterListDto> stopCauseMapById = new ConcurrentHashMap<>();

    /**
     * Pending scheduled automatic stops, keyed first by job order id and then by stop cause id. An
     * entry is added when checkAutomaticScheduledStops schedules a cause. The task removes it when
     * it runs, working time checks clear it, and it is dropped once its job leaves the registry.
     */
    private final ConcurrentHashMap<Integer, HashMap<Integer, ScheduledStop>> scheduledStopsByJob = new ConcurrentHashMap<>();
    
    private static StopCauseService instance;

    private StopCauseService() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards. The
     * constructor is private, so this is the only way to reach the service.
     */
    public static StopCauseService getInstance() {
        if (instance == null){
            instance = new StopCauseService();
        }
        return instance;
    }    

    /**
     * Returns null while no causes are cached, and also for an unknown number. It never triggers a
     * reload, unlike startStop.
     */
    private ResponseStopCausesFilterListDto findStopCauseByNo(String stopCauseNo) {
        return stopCauseMapByNo.isEmpty()? null : stopCauseMapByNo.get(stopCauseNo);
    }
    
    /**
     * Same rule as the lookup by number, keyed by id; the int is boxed for the map lookup.
     */
    private ResponseStopCausesFilterListDto findStopCauseById(int stopCauseId){
        return stopCauseMapById.isEmpty()? null : stopCauseMapById.get(stopCauseId);        
    }
    
    /**
     * Fetches the causes for the plant and the optional work center and workstation, filters them,
     * rebuilds both static caches and returns the filtered list. Only one page of up to 10000
     * causes is requested, so any causes past that are neither returned nor cached. startStop
     * calls this with two nulls to refresh the caches for every caller.
     */
    public List<ResponseStopCausesFilterListDto> loadStopCauses(Integer workCenterId, Integer workStationId) throws IOException {
        
        RequestStopCausesFilterDto filter = new RequestStopCausesFilterDto();
        filter.setPageNumber(1);
        filter.setPageSize(10000);
        filter.setPlantId(appState.getPlantId());
        filter.setWorkCenterId(workCenterId);
        filter.setWorkStationId(workStationId);
        
        List<ResponseStopCausesFilterListDto> allStopCauseList = StopService.getInstance().filterStopCauses(filter).getContent();

        // Ids of the starved and blocked causes held in AppContext; the filter below drops them so
        // they cannot be picked as ordinary causes.
        Set<Integer> blockStarvedIdList = appState.getStarvedBlockedStopCauseList().stream()
                .map(PanelStopCause::getStopCauseId)
                .collect(Collectors.toSet());
        
        // A cause is kept only when all of these hold: its planned flag and its type are set, it
        // is not auto active, its id matches no stopMap value for the listed keys and none of the
        // starved or blocked ids, and it has no work center or the panel's own. As a result, every
        // cached cause has a type, and startStopCause and buildStopDuration read that type without
        // a null check.
        List<ResponseStopCausesFilterListDto> filteredStopCauseList = allStopCauseList.stream()
                .filter(k -> !(k.getPlanned() == null || k.getStopCauseTye() == null || CollectionUtils.isTrue(k.getAutoActive())))
                .filter(item -> !(item.getStopCauseId() == stopMap.get(-1)
                        || item.getStopCauseId() == stopMap.get(999998)
                        || item.getStopCauseId() == stopMap.get(999996)
                        || item.getStopCauseId() == stopMap.get(999995)
                        || item.getStopCauseId() == stopMap.get(999585)
                        || item.getStopCauseId() == stopMap.get(999586)
                        || item.getStopCauseId() == stopMap.get(999997)
                        || blockStarvedIdList.contains(item.getStopCauseId()))
                        && (item.getWorkCenter() == null || item.getWorkCenter().getWorkCenterId() == appState.getWorkCenterId()))
                .collect(Collectors.toList());

        // 1. Kapsamlı map oluşturma
        stopCauseMapByNo = filteredStopCauseList.stream()
                .filter(CollectionUtils.distinctByKey(ResponseStopCausesFilterListDto::getStopCauseNo))
                .collect(Collectors.toConcurrentMap(ResponseStopCausesFilterListDto::getStopCauseNo, item -> item));

        // 2. Kapsamlı map oluşturma aynı işlem
        stopCauseMapById = filteredStopCauseList.stream()
                .filter(CollectionUtils.distinctByKey(ResponseStopCausesFilterListDto::getStopCauseId))
                .collect(Collectors.toConcurrentMap(ResponseStopCausesFilterListDto::getStopCauseId, item -> item));
        
        // Each cache took its entries through CollectionUtils.distinctByKey before
        // Collectors.toConcurrentMap. That collector throws IllegalStateException if a key still
        // repeats, and NullPointerException for a null number or id, because ConcurrentHashMap
        // accepts no null keys.
        return filteredStopCauseList;
    }
    
    /**
     * 1. bir çalışan iş ilerleyişini durdurmuşken logout durumunda ortaya çıkan duruşu bitiririz.
     * 2. Unknown plan durduruşundan çıkmadan log out olunursa açık kalan durdurmayı bitirir.
     *
     * @param employeeDto
     * @throws Exception
     */
    public void onEmployeeLogout(PanelEmployeeDto employeeDto) throws Exception {

        // A null employee is ignored, so neither branch below ever sees one.
        if (employeeDto == null) {
            return;
        }

        //sadece durdurma durumunda duruşu bitir
        if (STOPPED.equals(employeeDto.getJobOrderState()) || UNKNOWN_STOPPED.equals(employeeDto.getJobOrderState())) {
            //personel bazında duruş kaydını bitir
            if (appState.isManuelCountingMode()) {
                // In manual counting mode only this employee's own stop row is closed, through
                // finishEmployeeStopCause2. There the job's stop is also ended only if no other
                // working employee still holds a stop.
                StopCauseService.getInstance().finishEmployeeStopCause2(employeeDto);
            } else {
                //job order bazında duruş kaydını bitir... yani tüm durun bitecek            
                PanelEmployeeDto activeEmp = appState.getCurrentModeEmployee();

                // The job is resolved from the current mode employee, not from the one logging
                // out. The job's stop is closed only when both are the same person, so a logout by
                // anyone else leaves the job stopped.
                JobOrder jobOrder = AppContext.getInstance().getJobOrderOfEmployee(activeEmp);

                //duruşu başlatan çalışan log out olmuşsa aktif duruşu kapat..
                if (activeEmp != null && employeeDto != null
                        && activeEmp.getEmployeeId() == employeeDto.getEmployeeId()) {
                    log.info(" finish stop end log out emp");
                    // A null shift date makes finishStopCause close the stop at the current time.
                    StopCauseService.getInstance().finishStopCause(jobOrder, null);
                }
            }
        }
    }

    /**
     * bu metot çıkış yaptırıldıktan sonra çalışanın durmasını gerektiren durumlar için de kullanılıyor.
     *
     * @param shiftFinishDate
     * @throws Exception
     */
    public synchronized void finishStopCause(JobOrder jobOrder, Date shiftFinishDate) throws Exception {
        // Acts only on a loaded job, and only when manual counting mode is on or the job is
        // STOPPED. In normal mode an UNKNOWN_STOPPED job is left alone here. The finish time is
        // the given shift date if any, otherwise now, and the work is handed to
        // finishStopCauseOfJob2 with fromMqtt false.
        log.trace("LEVEL-1 finishStopCause");
        
        if(!jobOrder.isLoaded()){
            return;
        }
        
        //eğer iş emri durdurmadaysa...
        if (appState.isManuelCountingMode() || jobOrder.getProductionState()== STOPPED) {
            Date finishDate = new Date();
            if (shiftFinishDate != null) {
                finishDate = shiftFinishDate;
            }
            
            finishStopCauseOfJob2(jobOrder, finishDate, false);
        }
    }
    
    /**
     * Ends every open stop row of the job's operation and returns the job to its earlier
     * production state. The current stop's id and group are read up front because the current stop
     * is set to null further down, and the maintenance notification still needs both.
     * endStopByMqtt calls this with fromMqtt true, finishStopCause with false.
     */
    public synchronized void finishStopCauseOfJob2(JobOrder jobOrder, Date finishDate, boolean fromMqtt) throws Exception {
        log.info("LEVEL-1 finishStopCauseOfJob job {}, finishDate {} called", jobOrder, finishDate);
        StopDto2 cur = jobOrder != null ? jobOrder.getCurrentStopDto() : null;
        Integer stopId = cur != null ? cur.getStopId() : null;
        EmployeeGenericGroupTypeEnum stopGroup = cur != null ? cur.getStopTypeGroup() : null;

        DateTime fDatetime = new DateTime(finishDate);
        DateTime now = DateTime.now();
        // While the shift is still running, a finish date after the shift end is pulled back to
        // the shift end, but only for a stop that began after the shift start. For example, if the
        // shift ends in ten minutes, the finish date is twenty minutes ahead and the stop began
        // inside this shift, the stop closes at the shift end. A stop begun before the shift start
        // keeps the given date.
        if (appState.getShiftInfo().getShiftEndDate().isAfter(now)) {
            if (appState.getShiftInfo().getShiftEndDate().isBefore(fDatetime)) {
                DateTime stopStart = new DateTime(jobOrder.getCurrentStopDto().getStartTime());
                log.info("LEVEL-2 finishStopCauseOfJob job {}, finishDate {}, stopStart {}, shiftEndDate {} called", jobOrder, finishDate, stopStart, appState.getShiftInfo().getShiftEndDate());
                if (appState.getShiftInfo().getShiftStartDate().isBefore(stopStart)) {
                    finishDate = appState.getShiftInfo().getShiftEndDate().toDate();
                    log.info("LEVEL-3 finishStopCauseOfJob job {}, finishDate {}, stopStart {},  shiftStartDate {} called", jobOrder, finishDate, stopStart, appState.getShiftInfo().getShiftStartDate());
                }
            }
        }

        try {
            // All open rows of the operation are closed at once, whoever they belong to. A failure
            // here skips every reset below and goes straight to the error dialog and rethrow.
            stopDao.finishStopsOfOperation(jobOrder.getJobOrderOperationId(), finishDate);

            //check maintenance statuses
            try {
                // Runs while the current stop is still set, because checkMaintenanceOperation
                // reads its group. Its errors are only logged, so the stop still finishes.
                checkMaintenanceOperation(jobOrder, fromMqtt);
            } catch (Exception e) {
                log.error("finishStopCauseOfJob checkMaintenance error e: {}", e.getMessage(), e);
            }

            // The maintenance notification for this stop is completed with the finish date, but
            // only for a positive id of a maintenance stop. A failure is logged and does not undo
            // the closed rows.
            if (stopId != null && stopId > 0 && stopGroup == MAINTENANCE) {
                try {
                    RequestCreateMaintenanceNotificationDto dto = new RequestCreateMaintenanceNotificationDto();
                    dto.setStopId(stopId);
                    dto.setMalfunctionEnd(finishDate);
                    MaintenanceNotificationWebService.getInstance().completeByStopId(dto);
                    log.info("finishStopCauseOfJob | completeByStopId | OK | stopId {} finishDate {}",
                            stopId, finishDate);
                } catch (Exception e) {
                    log.error("finishStopCauseOfJob | completeByStopId | FAIL | stopId {} e {}",
                            stopId, e.getMessage(), e);
                }
            }
            // The job's saved stop state and every working employee's stop fields are cleared
            // before the current stop becomes null. resetProductionState runs last to choose the
            // state the job returns to.
            EmployeeStateService.getInstance().clearJobStopState(jobOrder);

            resetEmployeesStopState(jobOrder);
            jobOrder.setLastEventChangeTime(new Date());
            jobOrder.setCurrentStopDto(null);
            log.info("StopDurationDto setCurrentStopDto(null) -> finishStopCauseOfJob() finishDate {} ", finishDate);
            resetProductionState(jobOrder, "finishStopCauseOfJob");
        } catch (Exception e) {
            String error = e.getMessage();
            // invokeLater queues the dialog on the Swing event thread, whichever thread this runs
            // on; the exception is then rethrown to the caller.
            SwingUtilities.invokeLater(() -> MessageDialogs.showMessageWithReport(
                    (Component) appState.getMainFrame(), (Object) error,
                    JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e)));
            log.error("finishStopCauseOfJob error e: {}", e.getMessage());
            e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * Returns every working employee to PRODUCTION with zeroed stop and cause ids and an empty
     * reason, saving each one. With no working employees it still saves once, passing null.
     */
    private void resetEmployeesStopState(JobOrder jobOrder) {
            
        //çalışanların duruş durumunu sıfırla
        if (!jobOrder.getMyWorkingEmployees().isEmpty()) {
            for (PanelEmployeeDto employeeDto : jobOrder.getMyWorkingEmployees()) {
                employeeDto.setStopCauseId(0);
                employeeDto.setStopId(0);
                employeeDto.setStopReason("");
                employeeDto.setPlannedStop(false);
                employeeDto.setStopDecreasePerformance(false);
                employeeDto.setJobOrderState(PRODUCTION);

                EmployeeStateService.getInstance().saveEmployeeState(employeeDto);

            }
        } else {
            EmployeeStateService.getInstance().saveEmployeeState((PanelEmployeeDto) null);
        }
    }

    /**
     * Acts only when the current stop is a maintenance stop. If MaintenanceService reports an
     * active operation, that operation is ended first and then its maintenance order, each
     * receiving the fromMqtt flag. If no operation is active, the app's maintenance state becomes
     * INSPECTION_REQUIRED instead.
     */
    private void checkMaintenanceOperation(JobOrder jobOrder, boolean fromMqtt) throws Exception {

        if (jobOrder.getCurrentStopDto() != null && jobOrder.getCurrentStopDto().getStopTypeGroup() != null
                && jobOrder.getCurrentStopDto().getStopTypeGroup().equals(MAINTENANCE)) {

            MaintenanceService maintenanceService = MaintenanceService.getInstance();

            MaintenanceOperationWsDto activeMaintenanceOperation = maintenanceService.getActiveMaintenanceOperation();

            if (activeMaintenanceOperation != null) {

                // The panel DTO carries only the operation id and, when the operation has an
                // order, the order id.
                MaintenanceOperationDto panelMaintenanceOperationDto = new MaintenanceOperationDto();
                panelMaintenanceOperationDto.setMaintenanceOperationId(activeMaintenanceOperation.getMaintenanceOperationId());
                if (activeMaintenanceOperation.getMaintenanceOrder() != null) {
                    panelMaintenanceOperationDto.setMaintenanceOrderId(activeMaintenanceOperation.getMaintenanceOrder().getMaintenanceId());
                }

                maintenanceService.endOperation(panelMaintenanceOperationDto, fromMqtt);

                MaintenanceOrderDto activeMaintenanceOrder = activeMaintenanceOperation.getMaintenanceOrder();

                if (activeMaintenanceOrder != null) {

                    MaintenanceOrderDto2 panelMaintenanceOrderDto = new MaintenanceOrderDto2();

                    panelMaintenanceOrderDto.setMaintenanceId(activeMaintenanceOrder.getMaintenanceId());

                    maintenanceService.endMaintenance(panelMaintenanceOrderDto, null, fromMqtt);

                }

            } else {
                AppContext.getInstance().setMaintenanceState(MaintenanceStateEnum.INSPECTION_REQUIRED);
            }

        }

    }
    
    /**
     * Closes one stop row by id, whereas finishStopCauseOfJob2 closes all rows of the operation.
     * It then always tries to complete a maintenance notification for that id, whatever the stop's
     * group. It does not clear the job's current stop or touch employees. It resets the production
     * state and stamps the last event time with the finish date, not with now.
     */
    public void finishStopById(JobOrder jobOrder, int stopId, Date finishDate, boolean overrideFinish, int workstationId) throws SQLException {

        log.info("finishStopCause jobOrder {} stopId {} finishDate {} overrideFinish {}", jobOrder, stopId, finishDate, overrideFinish);
        stopDao.finishStop(stopId, finishDate, overrideFinish, workstationId);

        // Duruşa bağlı bakım bildirimini tamamla
        try {
            RequestCreateMaintenanceNotificationDto dto = new RequestCreateMaintenanceNotificationDto();
            dto.setStopId(stopId);
            dto.setMalfunctionEnd(finishDate);
            MaintenanceNotificationWebService.getInstance().completeByStopId(dto);
            log.info("finishStopCause | completeByStopId | OK | stopId {} finishDate {}",
                    stopId, finishDate);
        } catch (Exception e) {
            log.error("finishStopCause | completeByStopId | FAIL | stopId {} e {}",
                    stopId, e.getMessage(), e);
        }

        resetProductionState(jobOrder, "finishStopCause");
        jobOrder.setLastEventChangeTime(finishDate);
    }
    
    /**
     * Çalışanın açık duruşunu bitirir ve çalışanı üretim durumuna çeker.
     *
     * @param employeeDto
     * @throws SQLException
     */
    public synchronized void finishEmployeeStopCause2(PanelEmployeeDto employeeDto) throws SQLException {

        // Closes this employee's own stop row at the current time, returns the employee to
        // PRODUCTION, and then decides whether the job's stop ends as well. A null employee is
        // ignored.
        log.trace("LEVEL-1 finishStopCause systemSettings {}", appState.toString());

        if (employeeDto == null) {
            return;
        }

        //iş emrine atanmış ve durdurmadaysa ya da unknown durdurmadaysa devam edilir
        if (!(employeeDto.getJobOrderOperationId() != 0 && employeeDto.getJobOrderState() == STOPPED
                || employeeDto.getJobOrderState() == UNKNOWN_STOPPED)) {
            // Because && binds tighter than ||, the method continues in two cases: the employee is
            // on an operation and STOPPED, or the employee is UNKNOWN_STOPPED with or without an
            // operation. Every other state returns before any database write.
            return;
        }

        //hem durdurma satırını sonlandırcaz hem çalışanın son durumunu durdurmadan production duruma çekeceğiz.
        int oldStopId = employeeDto.getStopId();

        // The old id was kept before the employee fields are zeroed, because the multi-login
        // branch below replaces that stop and rekeys the unknown-stop map from it.
        Date finishDate = new Date();

        // The row is closed with overrideFinish true. The same finish date later serves as the
        // start of any recreated stop, so the two rows meet without a gap.
        stopDao.finishStop(employeeDto.getStopId(), finishDate, true, employeeDto.getWorkStationId());

        employeeDto.setStopCauseId(0);
        employeeDto.setStopId(0);
        employeeDto.setStopReason("");
        employeeDto.setPlannedStop(false);
        employeeDto.setStopDecreasePerformance(false);
        employeeDto.setJobOrderState(PRODUCTION);

        EmployeeStateService.getInstance().saveEmployeeState(employeeDto);

        // The job is looked up by the employee's operation id. An UNKNOWN_STOPPED employee with
        // operation id 0 also reaches this lookup.
        JobOrder jobOrderData = JobOrderRegistry.getInstance().getByOperationId(employeeDto.getJobOrderOperationId());

        // Bakım duruşunda ilk çalışan çıkış yaptığında maintenance notification etkilenmez.
        // Notification'ın tamamlanması finishStopById/finishStopCause çağrısına bırakılır.

        if (jobOrderData.getCurrentStopDto() != null && jobOrderData.getCurrentStopDto().getStopTypeGroup() != EmployeeGenericGroupTypeEnum.MAINTENANCE) {

            // When the job has no current stop, or it is a maintenance stop, nothing beyond the
            // employee's own row changes. The flag is true when some working employee other than
            // this one is on the job. For example, with employees 5 and 8 working and 5 leaving it
            // is true; with only 5 listed it is false.
            boolean anyEmployeeThenMe = jobOrderData.getMyWorkingEmployees().stream().anyMatch(item -> item.getEmployeeId() != employeeDto.getEmployeeId());

            // When others remain, the job's stop ends only if none of them still holds an open
            // stop id. For example, if employee 8 stays at stop id 0 the job stop is cleared, but
            // if 8 is on stop 120 it stays.
            if (!anyEmployeeThenMe) {

                // Reached when this employee was the last one on the job. The workstation must be
                // present in panelWorkStationList under the job's key, because it is dereferenced
                // directly.
                WorkStationDto2 panelWorkStationDto = AppContext.panelWorkStationList.get(appState.getWorkStationKey(jobOrderData));

                //in parallel stoplarda ilk çalışan çıkış yaptığında stopEntity new stop için güncellenecek,
                //parallel stop işlemleri öncesi olduğu gibi null atanıp resetlenmeyecektir,
                if (panelWorkStationDto.getEnableAllowMultiLogin() != null && panelWorkStationDto.getEnableAllowMultiLogin()) {

                    try {

                        StopDto2 currentStop = jobOrderData.getCurrentStopDto();

                        if (currentStop != null) {

                            // With multi-login on, the stop does not end. The repository recreates
                            // the old row starting at finishDate in the current shift, and the
                            // job's current stop takes the first new id, so the job stays stopped
                            // under a new row.
                            List<Integer> stopIds = Collections.singletonList(oldStopId);

                            //new stop oluşturulur, current stopdto'ya yeni stop bilgileri setlenir
                            List<Integer> newStopIds = stopDao.recreateStops(
                                    stopIds,
                                    finishDate,
                                    appState.getShiftId());

                            currentStop.setStopId(newStopIds.get(0));

                            // jobOrderTicketId alınır, stop map güncellenecek
                            int jobOrderOperationId = jobOrderData.getJobOrderOperationId();

                            EmployeeStateService employeeStateService = EmployeeStateService.getInstance();

                            //current stop unknownEtop mı? eğer öyleyise map güncellenmeli
                            if (currentStop.getStopCauseId() == stopMap.get(-1)
                                    && employeeStateService.unknownStopMap.containsKey(jobOrderOperationId)) {

                                //unknownstop'u tutan map getirilir
                                HashMap<Integer, StopDto2> innerMap = employeeStateService.unknownStopMap.get(jobOrderOperationId);

                                //map içeriğini kullandığımızdan null kontrolü yapılır
                                if (innerMap != null && !innerMap.isEmpty()) {

                                    // For the cause that stopMap maps from -1, the unknownStopMap
                                    // entry stored under the old id is moved to the new id, and
                                    // its stored stop id is updated to match.
                                    if (innerMap.containsKey(oldStopId)) {

                                        //yeni stopId ilk indeks olacak
                                        if (!newStopIds.isEmpty()) {

                                            int newStopId = newStopIds.get(0);

                                            StopDto2 value = innerMap.get(oldStopId);

                                            //yeni stopId setlenir,
                                            value.setStopId(newStopId);

                                            //eski kayıt silinir
                                            innerMap.remove(oldStopId);

                                            //geriye kalan kayıt yeni stopId ile yeniden oluşturulur
                                            innerMap.put(newStopId, value);

                                            //bu map üzerinde birlikte calistigimiz diger map'te eski ticketId'ye ait tm yeni ticketId id ile degistirilir
                                            if (employeeStateService.stopIdMapRegardingToJobOrder != null
                                                    && !employeeStateService.stopIdMapRegardingToJobOrder.isEmpty()) {
                                                // Each value of stopIdMapRegardingToJobOrder is
                                                // compared with the old id; on a match, this
                                                // operation's entry is set to the new id. The
                                                // Integer unboxes against the int, so the comparison
                                                // is by value.
                                                for (Integer referenceStopId : employeeStateService.stopIdMapRegardingToJobOrder.values()) {
                                                    if (referenceStopId == oldStopId) {
                                                        employeeStateService.stopIdMapRegardingToJobOrder.put(jobOrderOperationId, newStopId);
                                                    }
                                                }

                                            }

                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while recreating is logged and swallowed. The employee's own
                        // row is already closed and saved by this point.
                        log.error("finishEmployeeStopCause e: {}", e.getMessage());
                        e.printStackTrace();
                    }

                } else {
                    // Multi-login kapalı: duruş sonlandırılıyor.
                    clearJobStop(jobOrderData, finishDate);
                }

            } else if (jobOrderData.getMyWorkingEmployees().stream().noneMatch(item -> item.getEmployeeId() != employeeDto.getEmployeeId() && item.getStopId() != 0)) {
                // Diğer çalışanlar da duruşta değilse duruş sonlandırılıyor (notification'a dokunulmaz).
                clearJobStop(jobOrderData, finishDate);
            }

        }
    }

    /**
     * Ends the job's stop in memory only; the caller has already closed the rows. Unlike
     * resetProductionState, it sets PRODUCTION directly without looking at the previous state or
     * at working time. It leaves automatic-stop flags and maintenance notifications untouched.
     */
    private void clearJobStop(JobOrder jobOrderData, Date finishDate) {
                
        EmployeeStateService.getInstance().clearJobStopState(jobOrderData);
        
        log.info("StopDurationDto setCurrentStopDto(null) -> finishEmployeeStopCause() finishDate {} ", finishDate);        

        jobOrderData.setCurrentStopDto(null);
        jobOrderData.setLastEventChangeTime(finishDate);
        jobOrderData.setProductionState(PRODUCTION);
        
        //production state üzerinde çalışırken bunu unutmamalıyız
        appState.updateProductionState(jobOrderData, PRODUCTION, "finishEmployeeStopCause");
    }
    
    /**
     * Starts a stop by cause number. If the number is missing from the cache, all causes are
     * reloaded once and the lookup is repeated. It calls normalModeStopEntered directly, so unlike
     * startStopCause it applies no stop-master check and starts no maintenance for a maintenance
     * cause. A number still unknown after the reload is only logged.
     */
    public synchronized void startStop(JobOrder jobOrderData, String stopCauseNo, boolean fromPLC) throws Exception {

        log.info("StopCauseService | startStop | Level - 1 | jobOrderId {}, stopCauseNo {}", jobOrderData.getJobOrderId(), stopCauseNo);

        String explanation = "";

        // String.valueOf turns a null number into the text null, so a null input is looked up
        // under that text rather than throwing.
        ResponseStopCausesFilterListDto cause = stopCauseMapByNo.get(String.valueOf(stopCauseNo));

        // Map'te yoksa bir kez refresh et
        if (cause == null) {
            log.info("StopCauseService | startStop | Level - 2 | stopCauseNo {} not found in map, refreshing", stopCauseNo);
            loadStopCauses(null, null);
            cause = stopCauseMapByNo.get(String.valueOf(stopCauseNo));
        }

        if (cause != null) {
            normalModeStopEntered(jobOrderData, cause, new Date(), fromPLC, explanation);
        } else {
            log.warn("StopCauseService | startStop | Level - 3 | stopCauseNo {} not found even after refresh", stopCauseNo);
        }
    }

    /**
     * Opens a job-level automatic stop with no employee, from a cause id and name passed in rather
     * than from the caches. Every failure is logged and swallowed, so callers get no signal
     * whether a stop opened.
     */
    public synchronized void startAutomaticStop(int stopCauseId, String stopCauseName, boolean planned, JobOrder jobOrder, Integer referenceStopId) {
        try {
            log.info("LEVEL-1 startAutomaticStop stopCauseId {} stopCauseName {}", stopCauseId, stopCauseName);
            // Nothing starts in three cases: an end-job is in progress on the app or on this job's
            // workstation, the job is not loaded, or the job is already STOPPED. An
            // UNKNOWN_STOPPED job has its unknown stop finished first and then continues.
            boolean isWaitForEndJob = appState.isEndJobStarted()
                    || (AppContext.panelWorkStationList.get(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).isEndJobStarted());

            if (isWaitForEndJob) {
                log.info("LEVEL-1.1");
                return;
            }

            if (!jobOrder.isLoaded()) {
                return;
            }
            if (jobOrder.getProductionState().equals(STOPPED)) {
                return;
            }

            log.info("LEVEL-2.3 startAutomaticStop");
            if (jobOrder.getProductionState() == UNKNOWN_STOPPED) {
                log.info("LEVEL-2.3.1 Unknown stop finished before entering stop cause");
                EmployeeStateService.getInstance().finishUnknownStop(jobOrder);
            }

            Date startDate = new Date();

            log.info("LEVEL-2.3.1");

            // The cost rate and downtime threshold come from AppContext.automaticStopMap. A cause
            // missing there gets rate 0 and a null threshold.
            PanelStopCause autoStop = AppContext.automaticStopMap.get(stopCauseId);

            double costRate = 0;
            if (autoStop != null) {
                costRate = autoStop.getCostRate();
            }

            String explanation = "";

            if (jobOrder.getJobOrderOperationDetailDto() != null && jobOrder.getJobOrderOperationDetailDto().getWorkStation() != null) {
                // A row is inserted only when the repository reports no open stop on this
                // workstation. Otherwise the call returns without opening anything.
                boolean anyStopsForThisWorkstation = stopDao.hasOpenStopForWorkStation(jobOrder.getJobOrderOperationDetailDto().getWorkStationId());
                if (!anyStopsForThisWorkstation) {
                    
                    // The row has no employee and no stop group, and it carries the caller's
                    // planned flag and referenceStopId.
                    int stopId = stopDao.insertStop(null, jobOrder.getJobOrderId(),
                            jobOrder.getJobOrderOperationId(), appState.getShiftId(),
                            stopCauseId, jobOrder.getJobOrderOperationDetailDto().getWorkStationId(), jobOrder.getProducedCycleQuantity(), null,
                            startDate, false, true, false, planned,
                            costRate, jobOrder.getCostCurrency(), jobOrder.getMachineState(), explanation, referenceStopId, true, null);

                    // The in-memory stop takes its planned flag from the job's previous current
                    // stop, not from the planned argument. That previous stop is still set here
                    // because the replacement happens a few lines below; with no previous stop the
                    // flag is false.
                    StopDto2 stopDurationDto = new StopDto2();
                    stopDurationDto.setStopId(stopId);
                    stopDurationDto.setStopCauseId(stopCauseId);
                    stopDurationDto.setStopCauseName(stopCauseName);
                    stopDurationDto.setDecreaseEmpPerformance(false);
                    stopDurationDto.setDecreaseJobPerformance(true);
                    stopDurationDto.setStartTime(startDate);
                    stopDurationDto.setAutomaticStop(true);
                    if (jobOrder.getCurrentStopDto() != null) {
                        stopDurationDto.setPlanned(CollectionUtils.isTrue(jobOrder.getCurrentStopDto().isPlanned()));
                    } else {
                        stopDurationDto.setPlanned(false);
                    }
                    stopDurationDto.setJobStop(true);
                    // The stop is recorded with employee id 0, as insertStop also does for a stop
                    // without an employee.
                    stopDurationDto.setEmployeeId(0);

                    if (autoStop != null) {
                        stopDurationDto.setDowntimeThreshold(autoStop.getDowntimeThreshold());
                    } else {
                        stopDurationDto.setDowntimeThreshold(null);
                    }

                    jobOrder.setCurrentStopDto(stopDurationDto);

                    jobOrder.setProductionState(STOPPED);
                    
                    // The automatic flag is raised on the job's workstation entry when that entry
                    // is registered. resetProductionState lowers the same flag when the stop ends.
                    if (jobOrder.getJobOrderOperationDetailDto() != null && jobOrder.getJobOrderOperationDetailDto().getWorkStation() != null) {

                        if (AppContext.panelWorkStationList.containsKey(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId())) {
                            AppContext.panelWorkStationList.get(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).setAutomaticStop(true);
                        }
                    } else {
                        this.appState.setAutomaticStop(true);
                    }
                    EmployeeStateService.getInstance().saveJobStopState(jobOrder);
                    appState.updateProductionState(jobOrder, STOPPED, "startAutomaticStop");
                }
            }
        } catch (Exception e) {
            log.error("Exception", e);
        }
    }
    
    /**
     * Starts a stop from an MQTT message and returns whether one started. At least one of cause id
     * or number, and one of job or operation id, must be given. A given operation id always wins:
     * the job is then taken from JobOrderRegistry even if a job object was passed. The id is
     * preferred over the number, lookups use the caches without a reload, and an empty number
     * counts as none.
     */
    public synchronized boolean startStopByMqtt(JobOrder jobOrderData, Integer jobOrderOperationId, Integer stopCauseId, String stopCauseNo, String stopSource) {
        try {
            log.info("StopCauseService | startStopByMqtt | LEVEL-1 | jobOrderOperationId {} stopCauseId {} stopCauseNo {}", jobOrderOperationId, stopCauseId, stopCauseNo);

            if (stopCauseId == null && stopCauseNo == null) {
                log.info("StopCauseService | startStopByMqtt | LEVEL-2 | stopCauseId and stopCauseNo are null");
                return false;
            }

            if (jobOrderData == null && jobOrderOperationId == null) {
                log.info("StopCauseService | startStopByMqtt | LEVEL-3 | jobOrderOperationId is null");
                return false;
            }

            ResponseStopCausesFilterListDto selectedStopCause = null;

            if (jobOrderData == null || jobOrderOperationId != null) {
                jobOrderData = JobOrderRegistry.getInstance().getByOperationId(jobOrderOperationId);
            }

            if (jobOrderData == null || !jobOrderData.isLoaded()) {
                log.info("StopCauseService | startStopByMqtt | LEVEL-4 | jobOrderData is null");
                return false;
            }

            if (stopCauseId != null) {
                selectedStopCause = this.findStopCauseById(stopCauseId);
            } else if (stopCauseNo != null) {
                if (!stopCauseNo.isEmpty()) {
                    selectedStopCause = this.findStopCauseByNo(stopCauseNo);
                }
            }

            if (selectedStopCause == null) {
                log.info("StopCauseService | startStopByMqtt | LEVEL-5 | selectedStopCause is null");
                return false;
            } else {
                // A null parent lets startStopCause skip the stop-master confirmation, and the
                // stop source is passed in as the explanation text. Any exception, including one
                // from starting the stop, turns into a false result.
                this.startStopCause(jobOrderData, selectedStopCause, new Date(), null, stopSource);
                return true;
            }
        } catch (Exception e) {
            log.error("StopCauseService | startStopByMqtt | Exception e {}", e.getMessage(), e);
            return false;
        }
    }
    
    /**
     * Resolves the job the same way as startStopByMqtt and finishes its stop now with fromMqtt
     * true. It calls finishStopCauseOfJob2 directly, so unlike finishStopCause it does not require
     * STOPPED or manual counting mode. Any exception yields false.
     */
    public synchronized boolean endStopByMqtt(JobOrder jobOrderData, Integer jobOrderOperationId) {
        try {
            log.info("StopCauseService | endStopByMqtt | LEVEL-1 | jobOrderOperationId {}", jobOrderOperationId);

            if (jobOrderData == null && jobOrderOperationId == null) {
                log.info("StopCauseService | endStopByMqtt | LEVEL-2 | jobOrderOperationId is null");
                return false;
            }

            if (jobOrderData == null || jobOrderOperationId != null) {
                jobOrderData = JobOrderRegistry.getInstance().getByOperationId(jobOrderOperationId);
            }

            if (jobOrderData == null || !jobOrderData.isLoaded()) {
                log.info("StopCauseService | endStopByMqtt | LEVEL-3 | jobOrderData is null");
                return false;
            }

            this.finishStopCauseOfJob2(jobOrderData, new Date(), true);

            return true;
        } catch (Exception e) {
            log.error("StopCauseService | endStopByMqtt | Exception e {}", e.getMessage(), e);
            return false;
        }
    }

    /**
     * Returns without a stop only when the cause is a master cause, a parent is given, and
     * CollectionUtils.confirmPanelMaster(parent) is false. With a null parent, master causes start
     * without confirmation. For example, the scheduler passes the main frame and so depends on
     * confirmPanelMaster, while MQTT passes null and starts at once.
     */
    public synchronized void startStopCause(JobOrder jobOrder1, ResponseStopCausesFilterListDto selectedStopCause, Date startDate, Component parent, String explanation) throws Exception {

        //Duruş master ise ve parent üzerinden yetki verilmezse duruş başlatılmaz
        if (Boolean.TRUE.equals(selectedStopCause.getStopMaster()) && !(parent == null || CollectionUtils.confirmPanelMaster(parent))) {
            return;
        }

        normalModeStopEntered(jobOrder1, selectedStopCause, startDate, false, explanation);

        // Maintenance is started only after the stop rows and the job's current stop exist.
        // getStopCauseTye() is dereferenced directly, so the cause must carry a type, as every
        // cached cause does.
        if (selectedStopCause.getStopCauseTye().getGroupType() != null && selectedStopCause.getStopCauseTye().getGroupType().equals(MAINTENANCE)) {
            MaintenanceService.getInstance().startMaintenance(selectedStopCause.getStopCauseNo(), selectedStopCause.getStopCauseName(), selectedStopCause.getStopCauseId(), jobOrder1);
        }

    }
    
    /**
     * Aktif duruşa istasyondaki çalışanı ekler.
     *
     * @param employeeDto
     * @param jobOrderData
     * @throws java.sql.SQLException
     */
    public void joinEmployeeToStop(PanelEmployeeDto employeeDto, JobOrder jobOrderData) throws SQLException {

        // Attaches an arriving employee to the job's running stop by giving them their own row
        // with the same cause and flags. A null employee is ignored.
        if (employeeDto == null) {
            return;
        }

        log.info("joinEmployeeToTheStop LEVEL-1 starting...");

        StopDto2 currentStopDto = jobOrderData.getCurrentStopDto();

        String explanation = "";

        // Only an ordinary manual stop can be joined. Nothing happens when there is no current
        // stop, or when it is a maintenance stop, the cause stopMap maps from -1, or an automatic
        // stop. In those cases the employee's fields stay as they were.
        if (currentStopDto != null && !EmployeeGenericGroupTypeEnum.MAINTENANCE.equals(currentStopDto.getStopTypeGroup())
                && currentStopDto.getStopCauseId() != stopMap.get(-1)
                && !currentStopDto.isAutomaticStop()) {

            log.info("joinEmployeeToTheStop LEVEL-2 currentStopDto {}", currentStopDto);

            // The repository may close a single job-level stop that has no employee, for this
            // workstation key and operation. The returned flag says whether it did, and below it
            // decides whether the job's current stop moves to the new row.
            boolean result = stopDao.closeActiveStopIfSingleAndEmployeeIdNull(appState.getWorkStationKey(jobOrderData), jobOrderData.getJobOrderOperationId());
            log.info("joinEmployeeToTheStop LEVEL-3 closeActiveStopIfSingleAndEmployeeIdNull: {}", result);

            Date startDate = new Date();
            // The new row copies the cause, group, performance, job-stop and planned flags, cost
            // rate and currency from the current stop, and links back through
            // getLastOpenStopIdBeforeThis.
            int stopId = stopDao.insertStop(employeeDto.getEmployeeId(),
                    jobOrderData.getJobOrderId(),
                    jobOrderData.getJobOrderOperationId(),
                    appState.getShiftId(),
                    currentStopDto.getStopCauseId(),
                    jobOrderData.getJobOrderOperationDetailDto().getWorkStationId(), jobOrderData.getProducedCycleQuantity(), currentStopDto.getStopTypeGroup(),
                    startDate,
                    currentStopDto.isDecreaseJobPerformance(),
                    currentStopDto.isDecreaseEmpPerformance(),
                    currentStopDto.isJobStop(),
                    currentStopDto.isPlanned(),
                    currentStopDto.getCostRate(), currentStopDto.getCurrency(), jobOrderData.getMachineState(), explanation, null, false, currentStopDto.getLastOpenStopIdBeforeThis());

            log.info("joinEmployeeToTheStop LEVEL-4 insert new stop: {}", stopId);
            
            //önceki tekil duruş kapatıldıysa mevcut duruş yeni kayıtla güncellenir
            if (result) {
                // When the employee-less stop was closed, this employee's row replaces it as the
                // job's stop, so the job's start time moves to now. Otherwise the job keeps its
                // own stop id and start time.
                currentStopDto.setStartTime(startDate);
                currentStopDto.setStopId(stopId);
            }

            // The employee becomes UNKNOWN_STOPPED only when the current stop's cause name exactly
            // equals that enum name; otherwise STOPPED.
            WorkStationStateEnum stateEnum = WorkStationStateEnum.STOPPED;
            if (currentStopDto.getStopCauseName().equals(WorkStationStateEnum.UNKNOWN_STOPPED.name())) {
                stateEnum = WorkStationStateEnum.UNKNOWN_STOPPED;
            }

            employeeDto.setStopCauseId(currentStopDto.getStopCauseId());
            employeeDto.setStopId(stopId);
            employeeDto.setStopReason(currentStopDto.getStopCauseName());
            employeeDto.setStopDecreasePerformance(currentStopDto.isDecreaseEmpPerformance());
            employeeDto.setJobOrderState(stateEnum);            
            employeeDto.setStopStartDate(startDate);
            // The current stop's duration is narrowed to int by the cast.
            employeeDto.setPlannedCurrentStopDuration((int) currentStopDto.getDuration());
            employeeDto.setJobOrderOperationId(jobOrderData.getJobOrderOperationDetailDto().getJobOrderOperationId());

            EmployeeStateService.getInstance().saveEmployeeState(employeeDto);

            log.info("joinEmployeeToTheStop LEVEL-5 Employee joined to current stop {} ", currentStopDto);

            appState.updateProductionState(jobOrderData, stateEnum, "joinEmployeeToTheStop");

        }
    }

    /**
     * Copies one cause into a new in-memory stop, adding the given row id, start date, cost rate
     * and currency, plus the current shift id. Nullable Boolean flags pass through
     * CollectionUtils.isTrue, and a cause with no duration gets a stop limit of 0. The threshold,
     * interrupt, uninterruptible, andon and master fields are copied as they are, nulls included.
     */
    private StopDto2 buildStopDuration(Date startDate, int stopId, ResponseStopCausesFilterListDto selectedStopCause, double costRate, String currency) {
        StopDto2 stopDurationDto = new StopDto2();
        stopDurationDto.setStopId(stopId);
        stopDurationDto.setStopCauseId(selectedStopCause.getStopCauseId());
        stopDurationDto.setStopCauseName(selectedStopCause.getStopCauseName());
        stopDurationDto.setStopCauseNo(selectedStopCause.getStopCauseNo());
        stopDurationDto.setDecreaseEmpPerformance(CollectionUtils.isTrue(selectedStopCause.getDecreaseEmployeePerformance()));
        stopDurationDto.setDecreaseJobPerformance(CollectionUtils.isTrue(selectedStopCause.getDecreaseJobPerformance()));
        stopDurationDto.setStartTime(startDate);
        stopDurationDto.setPlanned(CollectionUtils.isTrue(selectedStopCause.getPlanned()));
        stopDurationDto.setJobStop(CollectionUtils.isTrue(selectedStopCause.getJobStop()));
        stopDurationDto.setStopLimit(selectedStopCause.getDuration() == null ? 0 : selectedStopCause.getDuration());
        stopDurationDto.setStopTypeGroup(selectedStopCause.getStopCauseTye().getGroupType());
        stopDurationDto.setCostRate(costRate);
        stopDurationDto.setCurrency(currency);
        stopDurationDto.setShiftId(appState.getShiftId());

        stopDurationDto.setDowntimeThreshold(selectedStopCause.getDowntimeThreshold());
        stopDurationDto.setInterruptOpenStopCause(selectedStopCause.getInterruptOpenStopCause());
        stopDurationDto.setUninterruptibleStopCause(selectedStopCause.getUninterruptibleStopCause());
        stopDurationDto.setAndon(selectedStopCause.getAndon());
        stopDurationDto.setStopMaster(selectedStopCause.getStopMaster());

        return stopDurationDto;
    }

    /**
     * Starts a stop from a chosen cause after ending whatever stop is open. It first finishes
     * unknown stops, then a normal open stop, then an automatic one. Only then does it insert the
     * new rows and tell AppContext the job is STOPPED.
     */
    private void normalModeStopEntered(JobOrder jobOrder1, ResponseStopCausesFilterListDto selectedStopCause, Date startDate, boolean fromPLC, String explanation) throws Exception {

        Integer lastOpenStopId = null;

        log.info("StopCauseService normalModeStopEntered LEVEL-0.5 selectedStopCause: {}", selectedStopCause);
        // An unknown stop recorded in unknownStopMap for this operation is finished even when the
        // job's state does not show UNKNOWN_STOPPED.
        if (EmployeeStateService.getInstance().unknownStopMap.containsKey(jobOrder1.getJobOrderOperationDetailDto().getJobOrderOperationId())
                && !EmployeeStateService.getInstance().unknownStopMap.get(jobOrder1.getJobOrderOperationDetailDto().getJobOrderOperationId()).isEmpty()) {
            log.info("StopCauseService normalModeStopEntered LEVEL-0.6 unknownStopMap: {}", EmployeeStateService.getInstance().unknownStopMap.values());
            EmployeeStateService.getInstance().finishUnknownStop(jobOrder1);
        }

        // When the job is STOPPED and the new cause is planned, the open stop's id is kept as
        // lastOpenStopId before that stop is finished, and every new row links to it. For example,
        // if stop 120 is open and a planned cause is chosen, the new rows carry 120; an unplanned
        // cause carries null.
        if (jobOrder1.getProductionState().equals(UNKNOWN_STOPPED)) {
            log.info("StopCauseService normalModeStopEntered LEVEL-1 Unknown stop finished before entering stop cause");
            EmployeeStateService.getInstance().finishUnknownStop(jobOrder1);
        } else if (jobOrder1.getProductionState().equals(STOPPED)) {
            log.info("StopCauseService normalModeStopEntered LEVEL-2 finish stop,  new stop entered {}", selectedStopCause.getStopCauseName());

            if (CollectionUtils.isTrue(selectedStopCause.getPlanned())
                    && jobOrder1.getCurrentStopDto() != null && jobOrder1.getCurrentStopDto().getStopId() > 0) {
                lastOpenStopId = jobOrder1.getCurrentStopDto().getStopId();
            }

            // finishStopCause acts only in manual counting mode or for a STOPPED job, and the job
            // is STOPPED in this branch.
            finishStopCause(jobOrder1, null);
        }

        //yani açık stop otomatik bir duruş mu bunu kontrol ediyoruz, o nedenle kritik bir komut bu
        if (jobOrder1.getCurrentStopDto() != null && (jobOrder1.getCurrentStopDto().getStopCauseName().contains("BLOCKED_BY_")
                || jobOrder1.getCurrentStopDto().getStopCauseName().contains("STARVED_BY_")
                || jobOrder1.getCurrentStopDto().getStopCauseName().contains("STOP_BY_")
                || jobOrder1.getCurrentStopDto().getStopCauseName().contains("MAINTENANCE_STARVED_BY_")
                || jobOrder1.getCurrentStopDto().getStopCauseName().contains("WAITING_FOR_WS_COMPONENT_")
                || jobOrder1.getCurrentStopDto().getStopCauseId() == stopMap.get(999998)
                || jobOrder1.getCurrentStopDto().getStopCauseId() == stopMap.get(999996)
                || jobOrder1.getCurrentStopDto().getStopCauseId() == stopMap.get(999995)
                || jobOrder1.getCurrentStopDto().getStopCauseId() == stopMap.get(999585)
                || jobOrder1.getCurrentStopDto().getStopCauseId() == stopMap.get(999586)
                || jobOrder1.getCurrentStopDto().getStopCauseId() == stopMap.get(999997))) {

            // Reached when a current stop is still set and either its name holds one of the listed
            // prefixes or its id matches a stopMap value for the listed keys. It is finished the
            // same way before the new stop opens.
            log.info("StopCauseService normalModeStopEntered LEVEL-3 Automatic stop finished before entering stop cause");

            finishStopCause(jobOrder1, null);
        }

        log.info("StopCauseService normalModeStopEntered LEVEL-4 selectedStopCause: {}, startDate: {}", selectedStopCause, startDate);

        EmployeeGenericGroupTypeEnum stopGroup = selectedStopCause.getStopCauseTye().getGroupType();

        boolean maintenanceStop = stopGroup == EmployeeGenericGroupTypeEnum.MAINTENANCE;

        // The cost rate is the job's stop cost rate times the cause's rate; for example, 1.5 and
        // 2.0 give 3.0. Every row written below carries this same value.
        double costRate = jobOrder1.getStopCostRate() * selectedStopCause.getCostRate();
        // A non-maintenance stop gets one row per working employee, skipping null entries, or a
        // single employee-less row when nobody is working. A maintenance stop gets one
        // employee-less row even when people are working. Each insertStop call replaces the job's
        // current stop, so with several employees the last one's row ends up current.
        if (!maintenanceStop) {
            if (!jobOrder1.getMyWorkingEmployees().isEmpty()) {
                for (PanelEmployeeDto employee : jobOrder1.getMyWorkingEmployees()) {
                    if (employee == null) {
                        continue;
                    }

                    Integer employeeId = employee.getEmployeeId();
                    insertStop(jobOrder1, selectedStopCause, startDate, fromPLC, employeeId, costRate, true, employee, explanation, lastOpenStopId);

                }
            } else {
                insertStop(jobOrder1, selectedStopCause, startDate, fromPLC, null, costRate, true, null, explanation, lastOpenStopId);
            }
        } else {
            //bakım duruşuna çalışan atanmaz
            insertStop(jobOrder1, selectedStopCause, startDate, fromPLC, null, costRate, false, null, explanation, lastOpenStopId);
        }

        log.info("StopCauseService normalModeStopEntered LEVEL-8 stop added successful productionStop: {}", maintenanceStop);
        // AppContext is told STOPPED once, after all rows are written.
        appState.updateProductionState(jobOrder1, STOPPED, "normalModeStopEntered");
    }

    /**
     * Writes one stop row with its source flag, builds the matching in-memory stop, makes it the
     * job's current stop, and updates the given employee if there is one.
     */
    private void insertStop(JobOrder jobOrder1, ResponseStopCausesFilterListDto selectedStopCause, Date startDate, boolean fromPLC, Integer employeeId, double costRate, boolean productionStop, PanelEmployeeDto employeeDto, String explanation, Integer lastOpenStopId) throws SQLException {

        boolean planned = CollectionUtils.isTrue(selectedStopCause.getPlanned());

        log.info("StopCauseService normalModeStopEntered LEVEL-5 selectedStopCause: {}, startDate: {}", selectedStopCause, startDate);

        // insertStopWithSource takes fromPLC on top of the arguments that startAutomaticStop and
        // joinEmployeeToStop pass to insertStop.
        int stopId = stopDao.insertStopWithSource(employeeId, jobOrder1.getJobOrderId(), jobOrder1.getJobOrderOperationId(),
                appState.getShiftId(), selectedStopCause.getStopCauseId(), jobOrder1.getJobOrderOperationDetailDto().getWorkStationId(), jobOrder1.getProducedCycleQuantity(), selectedStopCause.getStopCauseTye().getGroupType(), startDate,
                CollectionUtils.isTrue(selectedStopCause.getDecreaseJobPerformance()),
                CollectionUtils.isTrue(selectedStopCause.getDecreaseEmployeePerformance()),
                CollectionUtils.isTrue(selectedStopCause.getJobStop()),
                planned, fromPLC, costRate, jobOrder1.getCostCurrency(), jobOrder1.getMachineState(), explanation, null, false, lastOpenStopId);

        //sisteme başarılı bir şekilde kaydedildi ise current stopDurationDto nesnesi olşturulacak
        StopDto2 stopDurationDto = buildStopDuration(startDate, stopId, selectedStopCause, costRate, jobOrder1.getCostCurrency());
        // The link to the earlier open stop is set after building, because buildStopDuration does
        // not take it.
        stopDurationDto.setLastOpenStopIdBeforeThis(lastOpenStopId);
        log.info("StopCauseService normalModeStopEntered LEVEL-6 stopDurationDto: {}", stopDurationDto);

        stopDurationDto.setFromPLC(fromPLC);

        // A stop from the PLC is flagged automatic. That flag keeps employees from joining it,
        // makes a shift change clear it instead of recreating it, and counts for
        // isAutomaticStopActive.
        if (fromPLC) {
            stopDurationDto.setAutomaticStop(true);
        }

        stopDurationDto.setEmployeeId(employeeId == null ? 0 : employeeId);

        jobOrder1.setCurrentStopDto(stopDurationDto);

        jobOrder1.setProductionState(STOPPED);

        // In pure manual mode the machine state becomes StandBy; otherwise it is left unchanged.
        if (appState.isPureManuelMode()) {
            jobOrder1.setMachineState(MachineStateEnum.StandBy);
        }

        EmployeeStateService.getInstance().saveJobStopState(jobOrder1);

        //çalışan durduruyor, son yaptığı duruş değerlerini güncelliyoruz
        if (employeeDto != null) {
            // The employee's stop fields mirror the new row. The planned duration is updated only
            // when the cause defines one, so a cause without a duration leaves the previous value
            // in place.
            employeeDto.setStopCauseId(selectedStopCause.getStopCauseId());
            employeeDto.setStopId(stopId);
            employeeDto.setStopReason(selectedStopCause.getStopCauseName());

            employeeDto.setJobOrderState(STOPPED);
            employeeDto.setPlannedStop(planned);
            employeeDto.setStopDecreasePerformance(CollectionUtils.isTrue(selectedStopCause.getDecreaseEmployeePerformance()));
            employeeDto.setStopStartDate(startDate);
            if (selectedStopCause.getDuration() != null) {
                employeeDto.setPlannedCurrentStopDuration(selectedStopCause.getDuration());
            }
            employeeDto.setJobOrderOperationId(jobOrder1.getJobOrderOperationDetailDto().getJobOrderOperationId());

            EmployeeStateService.getInstance().saveEmployeeState(employeeDto);
        }

        log.info("StopCauseService normalModeStopEntered LEVEL-7 employeeDto: {}", employeeDto);

    }

    /**
     * Ten daemon threads run scheduled automatic stops, so pending tasks never keep the JVM alive.
     * Thread names use the creation time in milliseconds modulo 10000, so two threads can share a
     * name.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(10, r -> {
        Thread t = new Thread(r);
        t.setName("ScheduledStopThread-" + System.currentTimeMillis() % 10000);
        t.setDaemon(true);
        return t;
    });
    
    // Logging için scheduler durumunu izleyen metot
    public void logStopTimerStatus() {
        try {
            // The cast holds because Executors.newScheduledThreadPool returns a
            // ScheduledThreadPoolExecutor, a ThreadPoolExecutor subclass. Any failure while
            // logging is caught, so the check that called this continues.
            ThreadPoolExecutor executor = (ThreadPoolExecutor) scheduler;
            log.info("checkAutomaticScheduledStop logStopTimerStatus StopTimer Status - Active Threads: {}, Pool Size: {}, Queue Size: {}, Completed Tasks: {}, Total Tasks: {}",
                    executor.getActiveCount(),
                    executor.getPoolSize(),
                    executor.getQueue().size(),
                    executor.getCompletedTaskCount(),
                    executor.getTaskCount());

            // Bekleyen automatic stop'ları logla
            logPendingAutomaticStops();
        } catch (Exception e) {
            log.error("checkAutomaticScheduledStop logStopTimerStatus Error logging stopTimer status: {}", e.getMessage());
        }
    }

    // Bekleyen automatic stop'ları loglayan metot
    private void logPendingAutomaticStops() {
        // Sums the inner map sizes over all jobs; a job with nothing pending is counted but not
        // logged.
        int totalPendingStops = 0;
        for (Map.Entry<Integer, HashMap<Integer, ScheduledStop>> entry : scheduledStopsByJob.entrySet()) {
            int jobId = entry.getKey();
            int pendingStopsForJob = entry.getValue().size();
            totalPendingStops += pendingStopsForJob;

            if (pendingStopsForJob > 0) {
                log.info("checkAutomaticScheduledStop logStopTimerStatus logPendingAutomaticStops Job {} has {} pending automatic stops", jobId, pendingStopsForJob);
            }
        }
        log.info("checkAutomaticScheduledStop logStopTimerStatus logPendingAutomaticStops Total pending automatic stops across all jobs: {}", totalPendingStops);
    }

    /**
     * Reconciles scheduled automatic stops with the repository. During working time, for every
     * registered job it schedules each cause not yet scheduled, reschedules one whose start time
     * or duration changed, and skips a cause that is already the current stop. Outside working
     * time it cancels the job's pending tasks. Finally it drops jobs that are no longer
     * registered. An error is logged and ends the pass.
     */
    public synchronized void checkAutomaticScheduledStops() {
        try {
            logStopTimerStatus();
            // Work-center causes take precedence; the general list is used only when that one is
            // null or empty.
            List<ResponseStopCausesFilterListDto> autoStops = stopDao.getAutomaticScheduledStopWorkCenter();

            if (autoStops != null && !autoStops.isEmpty()) {
                log.info("checkAutomaticScheduledStop LEVEL-1.1 autoStops {}", autoStops);
            } else {
                autoStops = stopDao.getAutomaticScheduledStop();
                log.info("checkAutomaticScheduledStop LEVEL-1 autoStops {}", autoStops);
            }

            Set<Integer> stopCauseIds = autoStops.stream()
                    .map(ResponseStopCausesFilterListDto::getStopCauseId)
                    .collect(Collectors.toSet());

            Set<Integer> stopCauseIdsTemp = autoStops.stream()
                    .map(ResponseStopCausesFilterListDto::getStopCauseId)
                    .collect(Collectors.toSet());

            for (JobOrder jb : JobOrderRegistry.getInstance().getOperations()) {

                log.info("checkAutomaticScheduledStop LEVEL-2 jobOrderOperationId {}", jb.getJobOrderOperationId());

                // Working time comes from the job's workstation when it is registered, otherwise
                // from the app. In the second case workstationId stays 0 and is used only in logs.
                int workstationId = 0;
                boolean isWorkingTime = appState.isWorkingTime();
                if (jb.getJobOrderOperationDetailDto() != null
                        && AppContext.panelWorkStationList != null
                        && jb.getJobOrderOperationDetailDto().getWorkStation() != null
                        && AppContext.panelWorkStationList.containsKey(jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId())) {
                    isWorkingTime = AppContext.panelWorkStationList.get(jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).isWorkingTime();
                    workstationId = jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
                }

                log.info("checkAutomaticScheduledStop LEVEL-3 workstationId {}, jobOrderOperationId {}, isWorkingTime {}", workstationId, jb.getJobOrderOperationId(), isWorkingTime);
                if (isWorkingTime) {
                    // The causes are sorted by start time and reduced to one per cause id, keeping
                    // the earliest. For example, two entries for one cause starting in 5 and in 2
                    // minutes leave only the 2-minute one.
                    if (!autoStops.isEmpty()) {
                        //aynı stopCauseId için en erken başlayan duruş tutulur
                        autoStops = new ArrayList<>(autoStops.stream().sorted(Comparator.comparing(ResponseStopCausesFilterListDto::getStartTime))
                                .collect(Collectors.toMap(ResponseStopCausesFilterListDto::getStopCauseId, Function.identity(), (existing, replacement) -> existing))
                                .values());

                        Date now = new Date();

                        for (ResponseStopCausesFilterListDto stopDto : autoStops) {
                            ScheduledStop stopObject = null;
                            // The existing schedule is found by job order id and then by cause id,
                            // so the same cause is tracked separately for each job.
                            if (scheduledStopsByJob.containsKey(jb.getJobOrderId())
                                    && !scheduledStopsByJob.get(jb.getJobOrderId()).isEmpty()
                                    && scheduledStopsByJob.get(jb.getJobOrderId()).containsKey(stopDto.getStopCauseId())) {
                                stopObject = scheduledStopsByJob.get(jb.getJobOrderId()).get(stopDto.getStopCauseId());
                            }

                            // The delay is the time left until the cause's start; a start already
                            // past gets 100 ms, so the task fires almost at once. For example, a
                            // start 90 seconds ahead gives 90000, and one 30 seconds ago gives
                            // 100.
                            long delay = stopDto.getStartTime().getTime() - now.getTime();

                            delay = (delay < 0) ? 100 : delay;

                            log.info("checkAutomaticScheduledStop LEVEL-4  workstationId {}, jobOrderOperationId {}, stopObject {}, delay {}, stopDto {}", workstationId, jb.getJobOrderOperationId(), stopObject, delay, stopDto);

                            //daha önceden schedule edilmemişse schedule edilecek
                            if (stopObject == null) {

                                log.info("checkAutomaticScheduledStop LEVEL-5 if stopObject null  workstationId {}, jobOrderOperationId {} ", workstationId, jb.getJobOrderOperationId());

                                // A cause that is already the job's current stop is neither
                                // scheduled nor recorded, so the next pass checks it again.
                                if (isSameStopActive(stopDto, jb)) {
                                    log.info("checkAutomaticScheduledStop LEVEL-5.1 Same stop already active!  workstationId {}, jobOrderOperationId {}, Stop {}", workstationId, jb.getJobOrderOperationId(), stopDto);
                                    continue;
                                }

                                stopObject = new ScheduledStop();

                                // The entry is stored after scheduling; the task removes it in its
                                // finally block when it runs.
                                scheduleStop(stopDto, stopObject, delay, jb);
                                if (scheduledStopsByJob.containsKey(jb.getJobOrderId())) {
                                    scheduledStopsByJob.get(jb.getJobOrderId()).put(stopDto.getStopCauseId(), stopObject);
                                } else {
                                    HashMap<Integer, ScheduledStop> scheduledStopMap = new HashMap<>();
                                    scheduledStopMap.put(stopDto.getStopCauseId(), stopObject);
                                    scheduledStopsByJob.put(jb.getJobOrderId(), scheduledStopMap);
                                }

                                log.info("checkAutomaticScheduledStop LEVEL-5.2 Schedule  created  workstationId {}, jobOrderOperationId {}, Cause {}, delay {}, stopObject {} ", workstationId, jb.getJobOrderOperationId(), stopDto, delay, stopObject);

                            } else if ((stopObject.getStartTime().getTime() != stopDto.getStartTime().getTime()) || (stopObject.duration != stopDto.getDuration())) {

                                // A change in start time or duration cancels the pending task with
                                // interruption and reschedules the same object, which keeps its
                                // map entry.
                                log.info("checkAutomaticScheduledStop LEVEL-6 Scheduled stop time changed. workstationId {}, jobOrderOperationId {}, Before {}, Now {}", workstationId, jb.getJobOrderOperationId(), stopObject.getStartTime(), stopDto.getStartTime());
                                //daha önceden bir job order stop schedule edilmiş, ancak değişmiş
                                stopObject.getFuture().cancel(true);
                                scheduleStop(stopDto, stopObject, delay, jb);

                                log.info("checkAutomaticScheduledStop LEVEL-6.1 Scheduled stop will be cancelled and recreated workstationId {}, jobOrderOperationId {}", workstationId, jb.getJobOrderOperationId());
                            }

                        }
                    }
                } else {
                    // Outside working time every pending future of the job is cancelled, and its
                    // entries are removed so that working time schedules them again.
                    if ((scheduledStopsByJob.containsKey(jb.getJobOrderId())) && (!scheduledStopsByJob.get(jb.getJobOrderId()).isEmpty())) {
                        for (Map.Entry<Integer, ScheduledStop> ent : scheduledStopsByJob.get(jb.getJobOrderId()).entrySet()) {
                            ent.getValue().getFuture().cancel(true);
                        }
                        scheduledStopsByJob.get(jb.getJobOrderId()).clear();
                    }
                }
            }

            // Runs after every job is handled, including when no causes were found.
            cancelInactiveJobStops();

        } catch (Exception e) {
            log.error("checkAutomaticScheduledStop Error occurred while checkAutomaticScheduledStop {}", e.getMessage());
        }
    }

    /**
     * Because && short-circuits, cancelPendingStops runs only for jobs missing from the registry.
     * Since it always returns true, each such entry is removed after its futures are cancelled.
     */
    private void cancelInactiveJobStops() {
        // Aktif iş emri ID'lerini al
        Set<Integer> activeJobIds = JobOrderRegistry.getInstance()
                .getOperations().stream()
                .map(JobOrder::getJobOrderId)
                .collect(Collectors.toSet());

        // Map'e gerek duyulmayan duruşları map'ten çıkarıyoruz.
        scheduledStopsByJob.entrySet().removeIf(entry
                -> !activeJobIds.contains(entry.getKey()) && cancelPendingStops(entry.getKey(), entry.getValue())
        );
    }

    /**
     * Cancels every future that was set, with interruption, and returns true so that removeIf
     * drops the entry.
     */
    private boolean cancelPendingStops(Integer jobId, HashMap<Integer, ScheduledStop> stopObjects) {
        stopObjects.values().forEach(stop -> Optional.ofNullable(stop.getFuture())
                .ifPresent(f -> f.cancel(true)));
        log.info("checkAutomaticScheduledStop cancelPendingAutomaticStopTasks cancelAndLog Removed inactive job {} from automaticStopsMap with {} scheduled stops",
                jobId, stopObjects.size());
        return true;
    }

    /**
     * True when a loaded job's current stop has the same cause id as the scheduled cause. This
     * check runs both when scheduling and again when the task fires.
     */
    private boolean isSameStopActive(ResponseStopCausesFilterListDto st, JobOrder jb) {
        return jb.isLoaded()
                && jb.getCurrentStopDto() != null
                && jb.getCurrentStopDto().getStopCauseId() == st.getStopCauseId();
    }

    // Tekrarlanan kodu fonksiyonlaştırmak
    private void scheduleStop(ResponseStopCausesFilterListDto st, ScheduledStop stopObject, long delay, JobOrder jb) {
        // The start time and duration are stored so the next pass can detect a changed schedule.
        stopObject.setDuration(st.getDuration());
        stopObject.setStartTime(st.getStartTime());
        stopObject.setAutoStop(true);

        // The task runs on a pool thread. Failures are logged, and the finally block always
        // removes this cause from the job's pending map so a later pass can schedule it again.
        ScheduledFuture<?> future = scheduler.schedule(() -> {

            log.info("checkAutomaticScheduledStop fillScheduleObject LEVEL-1 jobOrderId {}", jb.getJobOrderId());
            try {
                stopAllJobThroughAutomaticStop(st, jb);
            } catch (Exception e) {
                log.error("checkAutomaticScheduledStop fillScheduleObject Scheduled stop failed for jobOrderId {}", jb.getJobOrderId(), e);
                e.printStackTrace();
            } finally {
                scheduledStopsByJob.get(jb.getJobOrderId()).remove(st.getStopCauseId());
            }
        }, delay, TimeUnit.MILLISECONDS);

        log.info("checkAutomaticScheduledStop fillScheduleObject LEVEL-2 jobOrderOperationId {}, stopObject {}, delay {}", jb.getJobOrderOperationId(), stopObject.getStartTime(), delay);

        // The future is kept on the same object held in the map, so a later pass can cancel it.
        stopObject.setFuture(future);
    }

    /**
     * Combines three checks for canCreateStop: whether automatic mode is active, whether the new
     * cause interrupts open stops, and whether the current stop is a maintenance stop.
     */
    private boolean shallCreateStop(JobOrder jb, ResponseStopCausesFilterListDto responseStopDto) {
        log.info("checkAutomaticScheduledStop stopAllJobThroughAutomaticStop shallCreateStopForJob LEVEL-3 jobOrderOperationId {}", jb.getJobOrderOperationId());
        boolean isAutomaticStop = isAutomaticStopActive(jb);
        boolean isStopInterruptOthers = isInterruptOpenStop(responseStopDto);
        boolean isCurrentStopIsMaintenance = isCurrentStopMaintenance(jb);
        log.info("checkAutomaticScheduledStop stopAllJobThroughAutomaticStop shallCreateStopForJob LEVEL-4 jobOrderOperationId {}, isAutomaticStop {}, isStopInterruptOthers {}, isCurrentStopIsMaintenance {}", jb.getJobOrderOperationId(), isAutomaticStop, isStopInterruptOthers, isCurrentStopIsMaintenance);
        return canCreateStop(jb, isAutomaticStop, isStopInterruptOthers, isCurrentStopIsMaintenance);
    }

    /**
     * Automatic mode counts as active in two cases. One is when the automatic flag is set on the
     * job's workstation, or on the app for a job without a workstation. The other is when the
     * current stop itself is automatic.
     */
    private boolean isAutomaticStopActive(JobOrder jb) {
        boolean isAutomaticStopFromSettings = false;
        if (hasWorkStation(jb)) {
            isAutomaticStopFromSettings = isWorkStationAutomaticStop(jb);
        } else {
            isAutomaticStopFromSettings = appState.isAutomaticStop();
        }

        boolean isCurrentStopAutomatic = jb.getCurrentStopDto() != null && jb.getCurrentStopDto().isAutomaticStop();

        return isAutomaticStopFromSettings || isCurrentStopAutomatic;
    }

    private boolean hasWorkStation(JobOrder jb) {
        return jb.getJobOrderOperationDetailDto() != null
                && jb.getJobOrderOperationDetailDto().getWorkStation() != null;
    }

    /**
     * An unregistered workstation counts as not automatic.
     */
    private boolean isWorkStationAutomaticStop(JobOrder jb) {
        Integer workStationId = jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
        if (AppContext.panelWorkStationList.containsKey(workStationId)) {
            return AppContext.panelWorkStationList.get(workStationId).isAutomaticStop();
        }
        return false;
    }

    /**
     * A null interrupt flag counts as false.
     */
    private boolean isInterruptOpenStop(ResponseStopCausesFilterListDto responseStopDto) {
        return responseStopDto.getInterruptOpenStopCause() != null && responseStopDto.getInterruptOpenStopCause();
    }

    private boolean isCurrentStopMaintenance(JobOrder jb) {
        return jb.getCurrentStopDto() != null
                && jb.getCurrentStopDto().getStopTypeGroup() != null
                && jb.getCurrentStopDto().getStopTypeGroup().equals(EmployeeGenericGroupTypeEnum.MAINTENANCE);
    }

    /**
     * An unloaded job never gets a stop. Otherwise a stop is allowed when the job is not STOPPED,
     * when automatic mode is active, or when the cause interrupts open stops and the current stop
     * is not maintenance. For example, a STOPPED job with a manual non-maintenance stop accepts
     * only an interrupting cause. With a maintenance stop it accepts none unless automatic mode is
     * active.
     */
    private boolean canCreateStop(JobOrder jb, boolean isAutomaticStop, boolean isStopInterruptOthers, boolean isCurrentStopMaintenance) {
        if (!jb.isLoaded()) {
            return false;
        }
        boolean canStopBasedOnState = isStoppedOrAutomatic(jb, isAutomaticStop);
        boolean canInterruptCurrentStop = isStopInterruptOthers && !isCurrentStopMaintenance;

        return canStopBasedOnState || canInterruptCurrentStop;
    }

    /**
     * Returns true for any state other than STOPPED, UNKNOWN_STOPPED included, or when automatic
     * mode is active.
     */
    private boolean isStoppedOrAutomatic(JobOrder jb, boolean isAutomaticStop) {
        boolean isNotStopped = jb.getProductionState() != WorkStationStateEnum.STOPPED;
        return isNotStopped || isAutomaticStop;
    }

    /**
     * Runs when a scheduled cause fires for one job. Take a planned cause with a positive duration
     * whose start passed more than 10 seconds ago. Its duration, treated here as milliseconds
     * because elapsed seconds are multiplied by 1000, is cut by the elapsed time. If less than 10
     * seconds would remain, no stop is started.
     */
    private void stopAllJobThroughAutomaticStop(ResponseStopCausesFilterListDto stp, JobOrder jb) throws Exception {

        DateTime now = DateTime.now();

        log.info("checkAutomaticScheduledStop stopAllJobThroughAutomaticStop LEVEL-1 jobOrderOperationId {}, stp {}", jb.getJobOrderOperationId(), stp);
        if (stp.getDuration() > 0 && CollectionUtils.isTrue(stp.getPlanned())) {
            DateTime stpTime = new DateTime(stp.getStartTime());
            // For example, a 600000 ms cause that fires 60 seconds late gets 540000. One firing
            // 595 seconds late would have 5000 left and is dropped. A start passed by 10 seconds
            // or less keeps the full duration.
            int actualDuration = Seconds.secondsBetween(stpTime, now).getSeconds();
            if (actualDuration > 10) {
                int currentDur = stp.getDuration() - actualDuration * 1000;
                if (currentDur < 10000) {
                    return;
                }
                // The cause object is shared by every job it is scheduled for, so this job
                // shortens its own copy.
                stp = SerializationUtils.clone(stp);
                stp.setDuration(currentDur);
            }
        }

        String explanation = "";

        log.info("checkAutomaticScheduledStop stopAllJobThroughAutomaticStop LEVEL-2 jobOrderOperationId {}", jb.getJobOrderOperationId());
        // isSameStopActive is checked again at run time, since the job's current stop can change
        // while the task waits.
        if (shallCreateStop(jb, stp) && !isSameStopActive(stp, jb)) {
            log.info("checkAutomaticScheduledStop stopAllJobThroughAutomaticStop LEVEL-3 jobOrderOperationId {}", jb.getJobOrderOperationId());
            // The main frame is passed as parent, so for a stop-master cause startStopCause
            // consults CollectionUtils.confirmPanelMaster before starting.
            startStopCause(jb, stp, now.toDate(), AppContext.getInstance().getMainFrame(), explanation);
            // Only in manual counting mode is the panel refreshed after the stop starts.
            if (appState.isManuelCountingMode()) {
                appState.refreshPanel();
            }
            log.info("checkAutomaticScheduledStop stopAllJobThroughAutomaticStop finish LEVEL-4 jobOrderOperationId {}", jb.getJobOrderOperationId());
        }

    }

    /**
     * Carries open stops across a shift change. Outside manual counting mode only the job from
     * getJobOrder1 is handled, and only when it is STOPPED with a current stop. In manual counting
     * mode every registered job is handled when any employee or job has a stop. All work shares
     * one connection with auto-commit off, and reCreateStopAfterShiftChange2 commits it.
     */
    public void closeStopOfOldShiftAndOpenNew(ShiftInfo newShift) throws SQLException {

        if (!appState.isManuelCountingMode()) {
            if (appState.getJobOrder1().getProductionState() == STOPPED && appState.getJobOrder1().getCurrentStopDto() != null) {
                Connection con = null;
                try {
                    // Exceptions in this branch reach the caller, while the manual branch below
                    // only logs them. In both branches the connection is closed in finally, and
                    // DbUtils.close accepts null.
                    con = ConnectionProvider.getConnection();
                    if (con != null) {
                        con.setAutoCommit(false); // Start of transaction                          

                        reCreateStopAfterShiftChange2(newShift, appState.getJobOrder1(), con);
                    }
                } finally {
                    try {
                        DbUtils.close(con);
                    } catch (Exception ex) {

                    }
                }
            }
        } else {
            // A positive stop id on any employee, or any job with a current stop, is enough to
            // walk every job. Jobs without a current stop pass through
            // reCreateStopAfterShiftChange2 unchanged.
            boolean employeeHasStops = appState.getEmployeeList().stream().anyMatch(item -> item.getStopId() > 0);
            boolean jobHasStop = JobOrderRegistry.getInstance().getOperations().stream().anyMatch(item -> item.getCurrentStopDto() != null);

            if (employeeHasStops || jobHasStop) {
                Connection con = null;
                try {
                    con = ConnectionProvider.getConnection();
                    if (con != null) {
                        con.setAutoCommit(false); // Start of transaction                          

                        for (JobOrder jb : JobOrderRegistry.getInstance().getOperations()) {
                            reCreateStopAfterShiftChange2(newShift, jb, con);
                        }

                        appState.refreshPanel();

                    }
                } catch (Exception e) {
                    log.error("closeStopOfOldShiftAndOpenNew e: {}", e.getMessage());
                } finally {
                    try {
                        DbUtils.close(con);
                    } catch (Exception ex) {
                        log.error("closeStopOfOldShiftAndOpenNew final e: {}", ex.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Ends the job's stop rows at the new shift start and then either reopens the stop in the new
     * shift or clears it. An unknown stop, recognised by cause name or by job state, is finished
     * first. If a current stop remains, its rows are closed inside the transaction.
     */
    private void reCreateStopAfterShiftChange2(ShiftInfo newShift, JobOrder jb, Connection con) throws SQLException {
        
        if ((jb.getCurrentStopDto() != null) && (jb.getCurrentStopDto().getStopCauseName().equals(UNKNOWN_STOPPED.name())
                || jb.getProductionState() == WorkStationStateEnum.UNKNOWN_STOPPED)) {

            EmployeeStateService.getInstance().finishUnknownStop(jb);
        }

        if (jb.getCurrentStopDto() != null) {

            StopDto2 currentStop = jb.getCurrentStopDto();

            stopDao.finishStopsOfOperationInTransaction(jb.getJobOrderOperationId(), newShift.getShiftStartDate().toDate(), con);

            // The workstation must be registered under the job's key, because it is dereferenced
            // directly.
            WorkStationDto2 panelWorkStationDto = AppContext.panelWorkStationList.get(appState.getWorkStationKey(jb));
            boolean isWorkingTime = panelWorkStationDto.isWorkingTime();

            if (isWorkingTime) {
                // During working time a manual stop continues: its rows are recreated from the new
                // shift start under the new shift id. The transaction commits before the
                // notification call below.
                if (currentStop != null && !currentStop.isAutomaticStop()) {

                    List<Integer> stopIds = Collections.singletonList(currentStop.getStopId());

                    //new stop oluşturulur, current stopdto'ya yeni stop bilgileri setlenir
                    List<Integer> newStopIds = stopDao.recreateStopsInTransaction(stopIds, newShift.getShiftStartDate().toDate(), newShift.getShiftId(), con);

                    con.commit(); // End of transaction
                    // For a maintenance stop, the notification is moved from the old stop id to
                    // the new one. The old id is still on currentStop because it is replaced only
                    // afterwards. A failure here is logged and leaves the committed rows in place.
                    if (currentStop.getStopTypeGroup() != null && currentStop.getStopTypeGroup().equals(EmployeeGenericGroupTypeEnum.MAINTENANCE)) {

                        try {
                            log.error("StopCauseService | reCreateStopAfterShiftChange | updateStopIdByStopId currentStopId : {},newStopId {} ", currentStop.getStopId(), newStopIds.get(0));
                            ResponseMaintenanceNotificationDto result = MaintenanceNotificationWebService.getInstance().updateStopId(currentStop.getStopId(), newStopIds.get(0));
                            if (result != null && result.getStop() != null) {
                                log.error("StopCauseService | reCreateStopAfterShiftChange | updateStopIdByStopId newStopId : {} ", result.getStop().getStopId());
                            }
                        } catch (IOException e) {
                            log.error("StopCauseService | reCreateStopAfterShiftChange | updateStopIdByStopId e: {}", e.getMessage());
                        }
                    }

                    // The current stop takes the new id, shift and start time, and its employee id
                    // becomes 0. Employees' own stop fields are kept.
                    currentStop.setStopId(newStopIds.get(0));
                    currentStop.setShiftId(newShift.getShiftId());
                    currentStop.setStartTime(newShift.getShiftStartDate().toDate());
                    currentStop.setEmployeeId(0);
                    //devam edilecek, işçilere dokunulmayacak

                } else if (currentStop != null && currentStop.isAutomaticStop()) {
                    // An automatic stop is not carried over, and neither is any stop outside
                    // working time, handled below. Employees and the job are reset, and the
                    // transaction commits.
                    resetEmployeesStopState(jb);
                    jb.setLastEventChangeTime(new Date());
                    log.info("StopDurationDto setCurrentStopDto(null) -> reCreateStopAfterShiftChange() automatic stop");
                    jb.setCurrentStopDto(null);
                    EmployeeStateService.getInstance().clearJobStopState(jb);
                    resetProductionState(jb, "reCreateStopAfterShiftChange");
                    con.commit(); // End of transaction

                }
            } else {
                resetEmployeesStopState(jb);
                jb.setLastEventChangeTime(new Date());
                log.info("StopDurationDto setCurrentStopDto(null) -> reCreateStopAfterShiftChange()");
                jb.setCurrentStopDto(null);
                EmployeeStateService.getInstance().clearJobStopState(jb);
                resetProductionState(jb, "reCreateStopAfterShiftChange");
                con.commit(); // End of transaction
            }
        }
    }

    /**
     * Returns the job to the state it had before the stop. In working time, a previous STOPPED or
     * UNKNOWN_STOPPED becomes PRODUCTION. For a loaded job, so do the waiting states,
     * WORKING_WITHOUT_JOB_ORDER and CLOSED; any other previous state is restored as it was.
     * Outside working time the job becomes CLOSED.
     */
    private void resetProductionState(JobOrder jb, String comesFrom) {
        WorkStationDto2 panelWorkStationDto = AppContext.panelWorkStationList.get(appState.getWorkStationKey(jb));
        boolean isWorkingTime = panelWorkStationDto.isWorkingTime();

        // For example, a loaded job that was WAITING_FOR_LABOR goes back to PRODUCTION, while an
        // unloaded one stays WAITING_FOR_LABOR. Any job outside working time becomes CLOSED.
        WorkStationStateEnum oldState = jb.getProductionPreviousState();
        if (isWorkingTime) {

            if (oldState == WorkStationStateEnum.UNKNOWN_STOPPED || oldState == WorkStationStateEnum.STOPPED) {
                oldState = PRODUCTION;
            }

            if (jb.isLoaded()
                    && (oldState == WorkStationStateEnum.WAITING_FOR_JOB || oldState == WorkStationStateEnum.WAITING_FOR_LABOR
                    || oldState == WorkStationStateEnum.WAITING_FOR_MAINTENANCE || oldState == WorkStationStateEnum.WAITING_FOR_QUALITY
                    || oldState == WorkStationStateEnum.WORKING_WITHOUT_JOB_ORDER || oldState == WorkStationStateEnum.CLOSED)) {
                oldState = PRODUCTION;
            }

            jb.setProductionState(oldState);
        } else {
            oldState = WorkStationStateEnum.CLOSED;
            jb.setProductionState(oldState);
        }

        // The automatic flag is lowered on the job's workstation, or on the app when the job has
        // no workstation. After that, isAutomaticStopActive no longer reports automatic mode from
        // settings.
        appState.updateProductionState(jb, oldState, comesFrom);
        
        if (jb.getJobOrderOperationDetailDto() != null && jb.getJobOrderOperationDetailDto().getWorkStation() != null) {

            if (AppContext.panelWorkStationList.containsKey(jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId())) {
                AppContext.panelWorkStationList.get(jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).setAutomaticStop(false);
            }
        } else {
            this.appState.setAutomaticStop(false);
        }
    }

    /**
     * The scheduling record kept per job and cause in scheduledStopsByJob. As an inner class, each
     * instance holds a reference to the service.
     */
    class ScheduledStop {

        /**
         * Start time and duration of the cause as scheduled; each pass compares them with the
         * repository to detect a change.
         */
        private Date startTime;
        private long duration;
        /**
         * The pending task. It is cancelled on a schedule change, outside working time, or when
         * the job leaves the registry.
         */
        private ScheduledFuture future;
        private boolean autoStop;

        public ScheduledStop() {
        }

        public Date getStartTime() {
            return startTime;
        }

        public void setStartTime(Date startTime) {
            this.startTime = startTime;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public ScheduledFuture getFuture() {
            return future;
        }

        public void setFuture(ScheduledFuture future) {
            this.future = future;
        }

        public boolean isAutoStop() {
            return autoStop;
        }

        public void setAutoStop(boolean autoStop) {
            this.autoStop = autoStop;
        }
    }

    /**
     * Find stop cause ID by stop cause number
     * @param stopCauseNo Stop cause number
     * @return stop cause ID, or null if not found
     */
    public Integer findStopCauseIdByNo(String stopCauseNo) {
        // Reads the cached map directly, with no reload and without the empty-map check of
        // findStopCauseByNo. A null number throws NullPointerException from ConcurrentHashMap.get.
        ResponseStopCausesFilterListDto cause = StopCauseService.stopCauseMapByNo.get(stopCauseNo);
        return cause != null ? cause.getStopCauseId() : null;
    }
}
