package com.bellerel.desktop.service;

import com.bellerel.desktop.service2.EndJobApiService;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.joborderhourlyplan.MediaService;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.listener.ChangeFormEventListener;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.model.JobOrderDto2;
import com.bellerel.desktop.model.ProdOrderQuantityDto;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.protocol.datagram.IoDatagram;
import com.bellerel.desktop.service.barcode.BarcodeEventListener;
import com.bellerel.desktop.service.joborder.JobOrderEventHandler;
import com.bellerel.dto.JobOrderOperationDto;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.io.NewIODataDto;
import com.bellerel.enums.HSCEnum;
import com.bellerel.enums.WorkStationStateEnum;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Restores job orders and employee counters from the last saved production order quantities, and
 * switches the active job order when a batch, material code or reference arrives.
 */
public class JobOrderEndService implements Localizable, BarcodeEventListener, JobOrderEventHandler {
    static Logger logger = LoggerFactory.getLogger(JobOrderEndService.class);
    MediaService palletRepository = MediaService.getInstance();
    AppContext systemSettings = AppContext.getInstance();
    EndJobApiService jobOrderOperationService = EndJobApiService.getInstance();

    /**
     * For each workstation without a job order, checks the last message to load a job automatically.
     */
    private void loadLastJobOrderForIdleWorkStations() {
        // A null or empty workstation list means there is nothing to load.
        if (AppContext.panelWorkStationList == null || AppContext.panelWorkStationList.isEmpty()) {
            return;
        }

        // Null entries and workstations that already have a job order are skipped.
        List<WorkStationDto2> wsListWithoutJobOrder = AppContext.panelWorkStationList.values().stream()
                .filter(x -> x != null && x.getJobOrderOrder() == null).toList();

        if (!wsListWithoutJobOrder.isEmpty()) {
            for (WorkStationDto2 panelWorkStationDto : wsListWithoutJobOrder) {
                try {
                    // Only positive workstation ids are looked up.
                    if (panelWorkStationDto.getWorkStationId() > 0) {
                        loadPendingMessageJob(panelWorkStationDto.getWorkStationId(), systemSettings.getPlantDetail());
                    }
                } catch (Exception ex) {
                    logger.error("normalModeSetLastJobOrder checkLastMessageForLoadJobAutomatically {}", ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * Restores manual-mode job order values from the last persisted production quantities.
     * Operations without a detail or no longer panel-active are removed from the registry.
     */
    public void setManualModeLastJobValues(List<JobOrderDto2> jobOrderList) throws Exception {

        if (jobOrderList != null && !jobOrderList.isEmpty()) {
            // Only the first entry is used, and only for the log line.
            JobOrderDto2 jobOrderOperation = jobOrderList.get(0);
            logger.info("manuelModeSetLastJobValues Found processing job order: jobOrderId {}", jobOrderOperation.getJobOrderId());
            for (JobOrderDto2 jobOrderOperationDto :jobOrderList) {
                var jb = JobOrderRegistry.getInstance().createJobOrder();
                jb.initialize();
                jb.setJobOrderOperationId(jobOrderOperationDto.getJobOrderOperationId());
                // The planned quantity is truncated to int for the cycle count.
                jb.setPlannedCycleQuantity((int) jobOrderOperationDto.getPlannedQuantity());
                jb.setTotalCycleDuration(jobOrderOperationDto.getSingleTotalDuration());
                jb.setStockToProduceName(jobOrderOperationDto.getStockToProduceName());
                jb.setOperationName(jobOrderOperationDto.getOperationName());
                jb.setJobOrderId(jobOrderOperationDto.getJobOrderId());
                jb.setProdOrderRefId(jobOrderOperationDto.getProdOrderRefId());
                // The cast truncates the fraction. For example, 12.5 × 8 = 100, and with a setup
                // of 30 the planned duration becomes 130.
                long plannedDuration = (long) (jobOrderOperationDto.getSingleDuration() * jobOrderOperationDto.getPlannedQuantity());
                jb.setPlannedTotalCycleDuration(plannedDuration);
                jb.setPlannedDuration(plannedDuration + jobOrderOperationDto.getSingleSetupDuration());
                jb.setNetworkingTimeAcquired(true);
                JobOrderRegistry.getInstance().addOperation(jb);
            }
        }
        // job order operations without a detail or no longer panel-active are removed from the registry
        for (JobOrder jb : JobOrderRegistry.getInstance().getOperations()) {
            JobOrderOperationDto detail = jobOrderOperationService.getJobOrderOperation(jb.getJobOrderOperationId());
            if (detail == null || !detail.getPanelActive()) {
                JobOrderRegistry.getInstance().removeOperation(jb);
                continue;
            }
            // Quantities are restored first, then employee stops are applied on top of them.
            initJobOrderData(jb, detail);
            initializeManualEmployeeValues(jb);
            applyEmployeeStopsToJobOrder(jb);
        }
    }

    /**
     * Rebuilds runtime counters and statuses from the latest saved production order quantity.
     * A record without an employee is applied to every working employee (or to the dummy employee);
     * otherwise only employees logged in before the record receive its values.
     */
    private void initializeEmployeeValuesByLastProdOrder(JobOrder jobOrderData) throws Exception {

        // With no saved record, only the acquired flag is set. Counters, states and HSC values
        // stay as they are.
        ProdOrderQuantityDto lastProdOrderQuantity = palletRepository.getLastProdOrderQuantity(jobOrderData.getJobOrderOperationId());
        logger.info("initializeEmployeeValuesByLastProdOrderValues-STEP1 {} for job order{}", lastProdOrderQuantity, jobOrderData.getJobOrderOperationId());


        if (lastProdOrderQuantity != null) {
            initializeJobValuesFromProdOrder(jobOrderData, lastProdOrderQuantity);

            // Employee id 0 marks a record not tied to one employee. Its values go to every
            // working employee, or to the dummy employee when nobody is working.
            if (lastProdOrderQuantity.getEmployeeId() == 0) {
                if (!CollectionUtils.isEmpty(jobOrderData.getMyWorkingEmployees())) {
                    for (PanelEmployeeDto employeeDto : jobOrderData.getMyWorkingEmployees()) {
                        prepareEmployeeForJobOrder(jobOrderData, employeeDto);
                        copyLastQuantitiesToEmployee(lastProdOrderQuantity, employeeDto);
                        // Overwrites the work duration copied just above. For example, 40 cycles ×
                        // 30 = 1200.
                        employeeDto.setWorkDuration(employeeDto.getCycleQuantity() * jobOrderData.getSingleCycleDuration());
                        // Overwrites the copied planned duration with the remaining cycles. For
                        // example, (100 planned − 40 produced) × 30 = 1800.
                        employeeDto.setPlannedDuration((jobOrderData.getPlannedCycleQuantity() - jobOrderData.getProducedCycleQuantity()) * jobOrderData.getSingleCycleDuration());
                        // The job's good quantity is the sum of every employee's restored good
                        // quantity.
                        jobOrderData.addGoodQuantity(employeeDto.getGoodQuantity());
                        logger.info("initializeEmployeeValuesByLastProdOrderValues-STEP2 employeeDto {}", employeeDto);
                    }
                } else {
                    // With no working employees, the dummy employee holds the record's quantities
                    // so the job's good quantity still includes them.
                    copyLastQuantitiesToEmployee(lastProdOrderQuantity, jobOrderData.getDummyEmployee());
                    jobOrderData.addGoodQuantity(jobOrderData.getDummyEmployee().getGoodQuantity());
                    logger.info("initializeEmployeeValuesByLastProdOrderValues-STEP3 lastProdOrderQuantity.getEmployeeId() == 0, jobOrderData {}", jobOrderData);
                }
            } else if (!CollectionUtils.isEmpty(jobOrderData.getMyWorkingEmployees())) {
                for (PanelEmployeeDto employeeDto : jobOrderData.getMyWorkingEmployees()) {
                    // Null entries in the working list are skipped.
                    if (employeeDto != null) {
                        prepareEmployeeForJobOrder(jobOrderData, employeeDto);

                        // compareTo(...) < 1 means the login is at or before the record date. An
                        // employee who logged in after the record was written gets none of its
                        // values.
                        if (employeeDto.getLoginDate().compareTo(lastProdOrderQuantity.getRecordDate()) < 1) {
                            copyLastQuantitiesToEmployee(lastProdOrderQuantity, employeeDto);
                            jobOrderData.addGoodQuantity(employeeDto.getGoodQuantity());
                        }
                        logger.info("initializeEmployeeValuesByLastProdOrderValues-STEP4 employeeDto {}", employeeDto);
                    }
                }
            }
        }

        // Set even when no record exists, so callers treat the employee data as acquired either
        // way.
        jobOrderData.setEmployeeWorkingTimeAcquired(true);

        // HSC2 and HSC3 are restored as rework or scrap according to the counter flags. Rework
        // wins if both flags are set. Non-legacy devices read the flags from the workstation's IO
        // data, and legacy devices read them from the global DCD settings.
        if (lastProdOrderQuantity != null) {
            if (!PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                // If the job's workstation is not in the panel list, no rework or scrap counter is
                // restored.
                if (jobOrderData.getJobOrderOperationDetailDto() != null && jobOrderData.getJobOrderOperationDetailDto().getWorkStation() != null && AppContext.panelWorkStationList.containsKey(jobOrderData.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId())) {
                    WorkStationDto2 panelWorkStationDto = AppContext.panelWorkStationList.get(jobOrderData.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId());
                    NewIODataDto newIODataDto = panelWorkStationDto.getNewIODataDto();
                    if (newIODataDto != null) {
                        if (newIODataDto.isHsc2ReworkCount()) jobOrderData.setReworkHSC2CycleQuantity(lastProdOrderQuantity.getHsc2Value());
                        else if (newIODataDto.isHsc2ScrapCount()) jobOrderData.setScrapHSC2CycleQuantity(lastProdOrderQuantity.getHsc2Value());
                        if (newIODataDto.isHsc3ReworkCount()) jobOrderData.setReworkHSC3CycleQuantity(lastProdOrderQuantity.getHsc3Value());
                        else if (newIODataDto.isHsc3ScrapCount()) jobOrderData.setScrapHSC3CycleQuantity(lastProdOrderQuantity.getHsc3Value());
                    }
                }
            } else {
                if (systemSettings.getDcdSettings().isHsc2ReworkCount()) jobOrderData.setReworkHSC2CycleQuantity(lastProdOrderQuantity.getHsc2Value());
                else if (systemSettings.getDcdSettings().isHsc2ScrapCount()) jobOrderData.setScrapHSC2CycleQuantity(lastProdOrderQuantity.getHsc2Value());
                if (systemSettings.getDcdSettings().isHsc3ReworkCount()) jobOrderData.setReworkHSC3CycleQuantity(lastProdOrderQuantity.getHsc3Value());
                else if (systemSettings.getDcdSettings().isHsc3ScrapCount()) jobOrderData.setScrapHSC3CycleQuantity(lastProdOrderQuantity.getHsc3Value());
            }
        }
    }

    /**
     * Copies job-level counters, durations and HSC values from the record. It also derives a
     * resumable production state and writes it to the workstation store and the settings.
     */
    private void initializeJobValuesFromProdOrder(JobOrder jobOrderData, ProdOrderQuantityDto lastProdOrderQuantity) {
        jobOrderData.setInitialQuantity(lastProdOrderQuantity.getCycleQuantity());
        jobOrderData.setMachine2CycleQuantity(lastProdOrderQuantity.getMachine2CycleQuantity());
        jobOrderData.setJobOrderCurrentDuration(lastProdOrderQuantity.getJobWorkDuration());
        jobOrderData.setSetupDuration(lastProdOrderQuantity.getJobSetupDuration());

        jobOrderData.setJobOnSchedule(lastProdOrderQuantity.getOnScheduleValue());
        jobOrderData.setLoadFromPLC(lastProdOrderQuantity.isLoadJobFromPLC());
        jobOrderData.setSetupCycleQuantity(lastProdOrderQuantity.getSetupCycleQuantity());

        jobOrderData.setHscValue(HSCEnum.HSC_1, lastProdOrderQuantity.getHsc1Value());
        jobOrderData.setHscValue(HSCEnum.HSC_2, lastProdOrderQuantity.getHsc2Value());
        jobOrderData.setHscValue(HSCEnum.HSC_3, lastProdOrderQuantity.getHsc3Value());
        jobOrderData.setHscValue(HSCEnum.HSC_4, lastProdOrderQuantity.getHsc4Value());

        WorkStationStateEnum productionState = lastProdOrderQuantity.getProductionState();
        WorkStationStateEnum previousProductionState = lastProdOrderQuantity.getPreviousProductionState();
        //eğer production state boş gelirse işlemlere production ila devam edileceksiniz
        if (productionState == null) productionState = WorkStationStateEnum.PRODUCTION;
        //eğer production state stop de gelirse eğer previous production state seuplarda ise setup ile devam edilecek değilse prodcution ile devam edilecek
        if (productionState == WorkStationStateEnum.STOPPED || productionState == WorkStationStateEnum.UNKNOWN_STOPPED) {
            if (previousProductionState == WorkStationStateEnum.SETUP || previousProductionState == WorkStationStateEnum.SETUP_OVERTIME) productionState = previousProductionState;
            else productionState = WorkStationStateEnum.PRODUCTION;
        }
        //eğer production state havuz durumlarında ise prodcution ila devam edilecek
        if (productionState == WorkStationStateEnum.WAITING_FOR_JOB || productionState == WorkStationStateEnum.WAITING_FOR_LABOR || productionState == WorkStationStateEnum.WAITING_FOR_MAINTENANCE || productionState == WorkStationStateEnum.WAITING_FOR_QUALITY || productionState == WorkStationStateEnum.WORKING_WITHOUT_JOB_ORDER || productionState == WorkStationStateEnum.CLOSED)
            productionState = WorkStationStateEnum.PRODUCTION;
        // After the mapping above, stopped and pool states never reach the job order. A record
        // stopped during setup resumes in its setup state.
        jobOrderData.setProductionState(productionState);
        try {
            // The settings default is replaced in both branches. It is the detail's workstation
            // when one is present, otherwise the one found for this job.
            int workstationId = systemSettings.getWorkstationId();
            if (jobOrderData.getJobOrderOperationDetailDto() != null && jobOrderData.getJobOrderOperationDetailDto().getWorkStation() != null) {
                workstationId = jobOrderData.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
            } else {
                workstationId = systemSettings.findWorkstationId(jobOrderData);
            }
            WorkstationDao.getInstance().updateWorkStationState(workstationId, productionState,"STEP4");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Defaulted only after the mapping above, which compared the raw value. A null previous
        // state was already treated there as "not setup".
        if (previousProductionState == null) previousProductionState = WorkStationStateEnum.PRODUCTION;
        jobOrderData.setProductionPreviousState(previousProductionState);
        jobOrderData.setPlannedStopDuration(lastProdOrderQuantity.getJobPlannedStopDuration());
        jobOrderData.setJobOrderStopDuration(lastProdOrderQuantity.getJobTotalStopDuration());
        jobOrderData.setMaintenanceStopDuration(lastProdOrderQuantity.getMaintenanceStopDuration());
        jobOrderData.setIndirectStopDuration(lastProdOrderQuantity.getIndirectStopDuration());
        // The shift stop duration is restored only for the same shift id and the exact same shift
        // start time. A record from an earlier occurrence of that shift leaves the current value
        // unchanged.
        if (systemSettings.getShiftId() == lastProdOrderQuantity.getShiftId()) {
            if (lastProdOrderQuantity.getShiftStartTime() != null && systemSettings.getShiftStartDate() == lastProdOrderQuantity.getShiftStartTime().getTime()) {
                systemSettings.setShiftStopDuration(lastProdOrderQuantity.getShiftStopDuration());
            }
        }
        // Runs last, so listeners see the job with all restored durations.
        systemSettings.updateProductionState(jobOrderData, productionState, "initializeJobValuesFromProdOrderQuantities");
    }

// --------------------------------------------------------------------------------

    private void initializeManualEmployeeValues(JobOrder jobOrderData) throws Exception {

        // Manual-mode variant. The record's own employee takes the record values. Every other
        // working employee is loaded from its own records since login.
        ProdOrderQuantityDto lastProdOrderQuantity = palletRepository.getLastProdOrderQuantity(jobOrderData.getJobOrderOperationId());
        logger.info("lastProdOrderQuantities {} for job order{}", lastProdOrderQuantity, jobOrderData.getJobOrderOperationId());

        if (lastProdOrderQuantity != null) {

            initializeJobValuesFromProdOrder(jobOrderData, lastProdOrderQuantity);

            logger.info("initializeEmployeeValuesByLastProdOrderValuesManuel-STEP1 lastProdOrderQuantity {},jobOrderData {}", lastProdOrderQuantity, jobOrderData);

            // Nothing is done per employee when the record has no employee or nobody is working.
            // The job-level values above are still applied.
            if (lastProdOrderQuantity.getEmployeeId() != 0 && !CollectionUtils.isEmpty(jobOrderData.getMyWorkingEmployees())) {
                List<PanelEmployeeDto> employeeList = jobOrderData.getMyWorkingEmployees();
                // The first working employee with the record's id is taken.
                PanelEmployeeDto employeeDto = jobOrderData.getMyWorkingEmployees().stream().filter(item -> item.getEmployeeId() == lastProdOrderQuantity.getEmployeeId()).findFirst().orElse(null);

                // the record's own employee takes its values directly; the others are loaded from their own records
                if (employeeDto != null) {
                    // The record's employee is dropped from the list only when its login precedes
                    // the record. Otherwise it is reloaded below like the others.
                    if (employeeDto.getLoginDate().compareTo(lastProdOrderQuantity.getRecordDate()) < 1) {
                        copyLastQuantitiesToEmployee(lastProdOrderQuantity, employeeDto);
                        employeeList = jobOrderData.getMyWorkingEmployees().stream().filter(item -> item.getEmployeeId() != lastProdOrderQuantity.getEmployeeId()).collect(Collectors.toList());
                    }
                }

                if (!employeeList.isEmpty()) {
                    // One connection serves all per-employee lookups and is closed in the finally
                    // block.
                    Connection con = ConnectionProvider.getConnection();
                    try {
                        for (PanelEmployeeDto emp : employeeList) {
                            if (emp == null)
                                continue;
                            ProdOrderQuantityDto employeeLastQuantities = palletRepository.getEmployeeLastQuantitiesSinceLogin(jobOrderData.getJobOrderOperationId(), emp.getEmployeeId(), emp.getLoginDate(), con);
                            if (lastProdOrderQuantity.getEmployeeId() > 0)
                                copyLastQuantitiesToEmployee(employeeLastQuantities, emp);
                        }
                        logger.info("initializeEmployeeValuesByLastProdOrderValuesManuel-STEP2 employeeList {}", employeeList);
                    } catch (Exception e) {
                    } finally {
                        try {
                            DbUtils.close(con);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }

        jobOrderData.setEmployeeWorkingTimeAcquired(true);
    }

    // --------------------------------------------------------------------------------

    public void loadEmployeeLastQuantities(JobOrder jobOrderData, PanelEmployeeDto employeeDto) throws IOException {
        // A null employee is ignored.
        if (employeeDto == null) {
            return;
        }
        ProdOrderQuantityDto employeeLastQuantities = palletRepository.getEmployeeLastQuantities(jobOrderData.getJobOrderOperationId(), employeeDto.getEmployeeId());
        // Copied only when a record exists and belongs to an employee. Otherwise the employee
        // keeps its current values.
        if (employeeLastQuantities != null && employeeLastQuantities.getEmployeeId() > 0) {
            copyLastQuantitiesToEmployee(employeeLastQuantities, employeeDto);
        }
    }

    // --------------------------------------------------------------------------------

    private void copyLastQuantitiesToEmployee(ProdOrderQuantityDto lastProdOrderQuantity, PanelEmployeeDto employeeDto) {
        // A null employee is ignored. The source record must not be null.
        if (employeeDto != null) {
            employeeDto.setOnSchedule(lastProdOrderQuantity.getEmployeeOnScheduleValue());
            employeeDto.setPlannedDuration(lastProdOrderQuantity.getPlannedDuration());
            employeeDto.setGoodQuantity(lastProdOrderQuantity.getEmployeeTotalGoodQuantityInLogin());
            employeeDto.setScrapQuantity(lastProdOrderQuantity.getEmployeeScrap());
            employeeDto.setReworkQuantity(lastProdOrderQuantity.getEmployeeRework());
            employeeDto.setCycleQuantity(lastProdOrderQuantity.getEmployeeProductionCycle());
            employeeDto.setSetupCycleQuantity(lastProdOrderQuantity.getEmployeeSetupCycleQuantity());
            employeeDto.setWorkDuration(lastProdOrderQuantity.getEmployeeWorkDuration());
            employeeDto.setPlannedStopDuration(lastProdOrderQuantity.getEmployeePlannedStopDuration());
            employeeDto.setTotalStopDuration(lastProdOrderQuantity.getEmployeeTotalStopDuration());
        }
    }

    // --------------------------------------------------------------------------------

    public JobOrder loadOrGetJobOrder(String materialCode, int workstationId, ChangeFormEventListener changeFormEventListener) {
        // An existing registry job for this material and workstation is reused. Otherwise a new
        // one is created and loaded. If loading throws, the error is logged and the initialized
        // but unloaded job is still returned.
        JobOrder jobOrder = JobOrderRegistry.getInstance().findByMaterialCode(materialCode, workstationId);
        if (jobOrder == null) {
            jobOrder = JobOrderRegistry.getInstance().createJobOrder();
            jobOrder.initialize();
            try {
                loadJobByMaterialCode(materialCode, null, null, null, jobOrder, workstationId, changeFormEventListener, null);
            } catch (Exception e) {
                logger.error("loadOrGetJobOrder-error", e);
            }
        }
        return jobOrder;
    }

    /**
     * Switches to the job order matching the incoming identifiers. Returns true when the current
     * job is closed or a new job is loaded, and false when no identifier is present.
     */
    public boolean closeOldAndLoadOrGetJobOrder(
            String materialCode,
            String materialCode2,
            List<String> materialList,
            String batch,
            String referenceId,
            String materialNoFromBulk,
            int workstationId,
            IoDatagram datagramDto,
            JobOrder currentJobOrder,
            ChangeFormEventListener changeFormEventListener,
            String erpReferenceNo) {
        JobOrder newJobOrder;
        boolean isJobWillChange = false;
        // Lookup priority is batch, then both material codes, then a single material code, then
        // reference id. A batch lookup uses the bulk material number, not materialCode.
        if (StringUtils.isNotEmpty(batch)) {
            logger.info("ProtocolDataProcessService | isJobWillChange | closeOldAndLoadOrGetJobOrder | LEVEL-0 materialCode {} workstationId {} batch {} materialNoFromBulk {}",materialCode,workstationId,batch,materialNoFromBulk);
            newJobOrder = JobOrderRegistry.getInstance().findByBatch(materialNoFromBulk, batch, workstationId);
        } else if(StringUtils.isNotEmpty(materialCode2) && StringUtils.isNotEmpty(materialCode)) {
            newJobOrder = JobOrderRegistry.getInstance().findByMaterialCodes(materialCode, materialCode2, workstationId);
        } else if (StringUtils.isNotEmpty(materialCode)) {
            logger.info("ProtocolDataProcessService | isJobWillChange | closeOldAndLoadOrGetJobOrder | LEVEL-0.1 materialCode {} workstationId {} batch {} materialNoFromBulk {}",materialCode,workstationId,batch,materialNoFromBulk);
            newJobOrder = JobOrderRegistry.getInstance().findByMaterialCode(materialCode, workstationId);
        } else if (StringUtils.isNotEmpty(referenceId)) {
            logger.info("ProtocolDataProcessService | isJobWillChange | closeOldAndLoadOrGetJobOrder | workstationId {}, referenceId {}", workstationId, referenceId);
            newJobOrder = JobOrderRegistry.getInstance().findByReferenceId(referenceId, workstationId);
        } else {
            // With no usable identifier the current job order is left untouched.
            return false;
        }
        boolean isResetJobValues = shouldResetJobValues(datagramDto, currentJobOrder, newJobOrder);
        // The current job is closed when no registry entry matches or when a reset is required,
        // even if the match is the same job.
        if (currentJobOrder != null && (newJobOrder == null || isResetJobValues)) {
            logger.info("ProtocolDataProcessService | isJobWillChange | closeOldAndLoadOrGetJobOrder LEVEL-1 deviceId = {}, isResetJobValues = {}", workstationId, isResetJobValues);
            getJobOrderEventService().openJobOrderDialog(currentJobOrder, false, true, null);
            isJobWillChange = true;
        }

        if (newJobOrder == null) {
            newJobOrder = JobOrderRegistry.getInstance().createJobOrder();
            newJobOrder.initialize();
            logger.info("ProtocolDataProcessService | isJobWillChange | closeOldAndLoadOrGetJobOrder LEVEL-2 deviceId = {}", workstationId);
            try {
                if (StringUtils.isNotEmpty(batch)) {
                    // A batch load passes only the bulk material number and the batch. The
                    // material list, reference id and ERP number are not used.
                    loadJobByMaterialCode(materialNoFromBulk, null, batch, null, newJobOrder, workstationId, changeFormEventListener, null);
                } else {
                    loadJobByMaterialCode(materialCode, materialList, batch, referenceId, newJobOrder, workstationId, changeFormEventListener, erpReferenceNo);
                }
                // Set only after the load returns normally. If loading throws, the result depends
                // only on whether the old job was closed above.
                isJobWillChange = true;
            } catch (Exception e) {
                logger.error("closeOldAndLoadOrGetJobOrder | isJobWillChange | closeOldAndLoadOrGetJobOrder e {} ", e.getMessage(), e);
            }
        }
        return isJobWillChange;
    }


}
