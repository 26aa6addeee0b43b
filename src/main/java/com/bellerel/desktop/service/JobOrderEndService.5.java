package com.bellerel.desktop.service;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.datamanager.WebSocketDataManager;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.io.IxOService;
import com.bellerel.desktop.joborderhourlyplan.CycleStatisticsService;
import com.bellerel.desktop.joborderhourlyplan.MediaService;
import com.bellerel.desktop.listener.DeviceListener;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.JobOrderDto2;
import com.bellerel.desktop.service.barcode.BarcodeEventListener;
import com.bellerel.desktop.service.handler.JobOrderEventHandler;
import com.bellerel.desktop.service2.EndJobApiService;
import com.bellerel.desktop.service2.ScrapWebService;
import com.bellerel.desktop.service2.StockService;
import com.bellerel.desktop.service2.WorkstationService;
import com.bellerel.dto.JobOrderOperationDto;
import com.bellerel.dto.JobOrderStockDto;
import com.bellerel.dto.ResponseStockDetailDto;
import com.bellerel.dto.workstation.component.RequestWorkStationComponentFilterDto;
import com.bellerel.dto.workstation.component.WorkStationComponentDto;
import com.bellerel.enums.WorkStationComponentStatusEnum;
import com.bellerel.enums.WorkStationStateEnum;
import java.awt.Component;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import javax.swing.JOptionPane;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Restores running job orders for this panel and builds their stock lists and workstation
 * components from the operation data on the server.
 */
public class JobOrderEndService implements Localizable, BarcodeEventListener, JobOrderEventHandler {

    static Logger logger = LoggerFactory.getLogger(JobOrderEndService.class);
    CycleStatisticsService cycleStatisticsService = CycleStatisticsService.getInstance();
    MediaService palletRepository = MediaService.getInstance();
    AppContext systemSettings = AppContext.getInstance();
    EndJobApiService jobOrderOperationService = EndJobApiService.getInstance();

    StockService apiClient = StockService.getInstance();

    /**
     * Converts the operation's use, auxiliary and produce lists into JobOrderStock entries and
     * appends them to the given lists. The name and id strings join entries in list order with ",
     * ". For example, stocks 12 "A" and 15 "B" give "A, B", "12, 15" and a first id of 12. With an
     * empty list the strings stay "" and the first id stays 0.
     */
    private void fillStockLists(JobOrder jobOrderData, JobOrderOperationDto jobOrderOperationDetail,
            CopyOnWriteArrayList<JobOrderStock> stockToUseList, CopyOnWriteArrayList<JobOrderStock> stockAuxList,
            CopyOnWriteArrayList<JobOrderStock> stockToProduceList) throws IOException {
        String stockToUseNameList = "";
        String stockToProduceNameList = "";
        String stockToUseIdList = "";
        String stockToProduceIdList = "";
        int stockToUseIdFirst = 0;
        int stockToProduceIdFirst = 0;
        JobOrderStock jobOrderStockData;
        List<JobOrderStockDto> stockList = jobOrderOperationDetail.getJobOrderStockUseList();
        for (int i = 0; i < stockList.size(); i++) {
            JobOrderStockDto stockDto = stockList.get(i);
            if (stockToUseNameList.equals("")) {
                stockToUseNameList = stockDto.getStockName();
                stockToUseIdList = "" + stockDto.getStockId();
                stockToUseIdFirst = stockDto.getStockId();
            } else {
                stockToUseNameList = stockToUseNameList + ", " + stockDto.getStockName();
                stockToUseIdList = stockToUseIdList + ", " + stockDto.getStockId();
            }
            jobOrderStockData = toJobOrderStockData(stockDto);

            stockToUseList.add(jobOrderStockData);
        }

        stockList = jobOrderOperationDetail.getJobOrderStockAuxList();
        for (int i = 0; i < stockList.size(); i++) {
            JobOrderStockDto stockDto = stockList.get(i);
            jobOrderStockData = toJobOrderStockData(stockDto);

            stockAuxList.add(jobOrderStockData);
        }

        stockList = jobOrderOperationDetail.getJobOrderStockProduceList();
        for (int i = 0; i < stockList.size(); i++) {
            JobOrderStockDto stockDto = stockList.get(i);
            if (stockToProduceNameList.equals("")) {
                stockToProduceNameList = stockDto.getStockName();
                stockToProduceIdList = "" + stockDto.getStockId();
                stockToProduceIdFirst = stockDto.getStockId();
            } else {
                stockToProduceNameList = stockToProduceNameList + ", " + stockDto.getStockName();
                stockToProduceIdList = stockToProduceIdList + ", " + stockDto.getStockId();
            }

            jobOrderStockData = toJobOrderStockData(stockDto);

            // Scrap percentages from the stock detail
            ResponseStockDetailDto stockDetail = apiClient.getStockDetail(jobOrderStockData.getStockId());
            if (stockDetail != null) {
                if (stockDetail.getYtdScrapPercentage() == null) {
                    stockDetail.setYtdScrapPercentage(0D);
                }
                if (stockDetail.getTechScrapPercentage() == null) {
                    stockDetail.setTechScrapPercentage(0D);
                }
                jobOrderStockData.setYtdScrapPercentage(stockDetail.getYtdScrapPercentage());
                jobOrderStockData.setTechScrapPercentage(stockDetail.getTechScrapPercentage());
            }

            stockToProduceList.add(jobOrderStockData);
        }
        jobOrderData.setStockToProduceName(stockToProduceNameList);
        jobOrderData.setStockToUseName(stockToUseNameList);
        jobOrderData.setStockToProduceIdList(stockToProduceIdList);
        jobOrderData.setStockToUseIdList(stockToUseIdList);
        jobOrderData.setStockToProduceIdFirst(stockToProduceIdFirst);
        jobOrderData.setStockToUseIdFirst(stockToUseIdFirst);
        jobOrderData.setStockToUseList(stockToUseList);
        jobOrderData.setStockAuxList(stockAuxList);
        jobOrderData.setStockToProduceList(stockToProduceList);
    }

    public JobOrderStock toJobOrderStockData(JobOrderStockDto stockDto) {
        // A null quantity is written back into the DTO as 0, so the caller's DTO changes too.
        if (stockDto.getQuantity() == null)
            stockDto.setQuantity(0d);
        JobOrderStock jobOrderStockData = new JobOrderStock();
        jobOrderStockData.setJobOrderStockId(stockDto.getJobOrderStockId());
        jobOrderStockData.setJobOrderId(stockDto.getJobOrderId());
        jobOrderStockData.setStockId(stockDto.getStockId());
        jobOrderStockData.setStockNo(stockDto.getStockNo());
        jobOrderStockData.setStockName(stockDto.getStockName());
        jobOrderStockData.setUseStock(stockDto.isUseStock());
        jobOrderStockData.setQuantity(stockDto.getQuantity());
        jobOrderStockData.setCycleProducedRate(stockDto.getCycleProducedRate());
        jobOrderStockData.setErpRemaningQuantity(stockDto.getErpRemaningQuantity());
        jobOrderStockData.setRoundingDecimalValue(stockDto.getRoundingDecimalValue());
        // Pallet totals are looked up per stock and operation, so each conversion makes this call
        // as well as the two scrap-service calls below.
        jobOrderStockData.setTotalPalletSentQuantity(this.palletRepository.getTotalPalletSentQuantity(stockDto.getStockId(),
                stockDto.getJobOrderOperationId()));
        // Needed quantities with direction 1 are rounded to 4 decimals, half-up. For example,
        // 2.34565 becomes 2.3457. Other directions are copied unchanged.
        if (stockDto.getDirection() == 1) {
            BigDecimal neededQuantity = BigDecimal.valueOf(stockDto.getNeededQuantity())
                    .setScale(4, RoundingMode.HALF_UP);
            jobOrderStockData.setNeededQuantity(neededQuantity.doubleValue());
        } else {
            jobOrderStockData.setNeededQuantity(stockDto.getNeededQuantity());
        }
        jobOrderStockData.setOrderQuantityConversionRatio(stockDto.getOrderQuantityConversionRatio());
        jobOrderStockData.setUnit(stockDto.getUnit());
        jobOrderStockData.setCurrentStockQuantity(stockDto.getCurrentStockQuantity());
        jobOrderStockData.setCurrentStockReservedQuantity(stockDto.getCurrentStockReservedQuantity());
        jobOrderStockData.setDefectName(stockDto.getDefectName());
        double tempScrap = ScrapWebService.getInstance().getNonWastageQuantity(stockDto.getJobOrderOperationId(),
                stockDto.getStockId(), true);
        // A defect quantity from the DTO wins unless it is null or exactly 0.0. In that case the
        // non-wastage scrap total for this operation and stock is used. Both service calls run for
        // every stock either way.
        if (stockDto.getDefectQuantity() == null || stockDto.getDefectQuantity().equals(0.0)) {
            jobOrderStockData.setDefectQuantity(tempScrap);
        } else {
            jobOrderStockData.setDefectQuantity(stockDto.getDefectQuantity());
        }
        double tempRework = ScrapWebService.getInstance().getNonWastageQuantity(stockDto.getJobOrderOperationId(),
                stockDto.getStockId(), false);
        if (stockDto.getReworkQuantity() == null || stockDto.getReworkQuantity().equals(0.0)) {
            jobOrderStockData.setReworkQuantity(tempRework);
        } else {
            jobOrderStockData.setReworkQuantity(stockDto.getReworkQuantity());
        }

        jobOrderStockData.setDirection(stockDto.getDirection());
        jobOrderStockData.setTotalSetupQuantity(stockDto.getTotalSetupQuantity());

        jobOrderStockData.setHeight(stockDto.getHeight());
        jobOrderStockData.setWidth(stockDto.getWidth());
        jobOrderStockData.setPlannedHeight(stockDto.getPlannedHeight());
        jobOrderStockData.setPlannedWidth(stockDto.getPlannedWidth());
        jobOrderStockData.setStockTypeId(stockDto.getStockTypeId());

        jobOrderStockData.setRequestJobOrderComponentFeatureList(stockDto.getRequestJobOrderComponentFeatureList());
        jobOrderStockData.setResponseComponentFeature(stockDto.getResponseComponentFeature());

        jobOrderStockData.setStock(stockDto.getStock());

        jobOrderStockData.setOrderUnit(stockDto.getOrderUnit());
        jobOrderStockData.setOrderQuantityConversionRatio(stockDto.getOrderQuantityConversionRatio());

        jobOrderStockData.setPlcLastCounterValue(stockDto.getPlcLastCounterValue());

        return jobOrderStockData;
    }

    /**
     * Synchronized so that concurrent calls do not interleave status promotion and list filling on
     * the same stock lists.
     */
    public synchronized void setWorkstationComponents(CopyOnWriteArrayList<JobOrderStock> stockToUseList,
            CopyOnWriteArrayList<JobOrderStock> stockAuxList, JobOrder jobOrderData,
            RestListMessage<WorkStationComponentDto> workStationComponentDto) throws IOException {

        // A missing or empty list passed in triggers a fetch by job order id. If the fetch also
        // returns null, the stock lists are left exactly as they were.
        if (workStationComponentDto == null || workStationComponentDto.getContent().isEmpty()) {
            workStationComponentDto = fetchWorkstationComponents(jobOrderData.getJobOrderId());
        }

        if (workStationComponentDto != null) {
            List<WorkStationComponentDto> workStationComponentList = workStationComponentDto.getContent();

            if (workStationComponentList != null && !workStationComponentList.isEmpty()) {
                // Components without a stock id are left out of this grouping, so they are never
                // promoted to PROCESSING.
                Map<Integer, List<WorkStationComponentDto>> componentsByStockId = workStationComponentList.stream()
                        .filter(item -> item.getStockId() != null)
                        .collect(Collectors.groupingBy(WorkStationComponentDto::getStockId));

                // A stock qualifies only when none of its components is PROCESSING. Stocks that
                // already have one keep their statuses as they are.
                Set<Integer> stockIdsWithoutProcessing = componentsByStockId.entrySet().stream()
                        .filter(entry -> entry.getValue().stream()
                                .noneMatch(item -> item.getUsedStatus().equals(WorkStationComponentStatusEnum.PROCESSING)))
                        .map(Map.Entry::getKey)
                        .collect(Collectors.toSet());

                if (!stockIdsWithoutProcessing.isEmpty()) {
                    for (Integer stockId : stockIdsWithoutProcessing) {
                        List<WorkStationComponentDto> stockComponents = componentsByStockId.get(stockId).stream()
                                .sorted(Comparator.comparing(WorkStationComponentDto::getWorkstationComponentId))
                                .toList();

                        // After sorting by workstation component id, only the lowest-id component
                        // of such a stock is set to PROCESSING, and only if it is not COMPLETED. A
                        // stock whose first component is COMPLETED gets no PROCESSING component,
                        // even when later ones are unused. The change is made on the same objects
                        // held in workStationComponentList, so it shows in the lists attached
                        // below.
                        if (!stockComponents.isEmpty() && !stockComponents.get(0).getUsedStatus()
                                .equals(WorkStationComponentStatusEnum.COMPLETED)) {
                            stockComponents.get(0).setUsedStatus(WorkStationComponentStatusEnum.PROCESSING);
                        }
                    }
                }

                // Direction 0 marks auxiliary stock, -1 stock to use
                fillWorkstationComponent(workStationComponentList, stockAuxList, 0,
                        jobOrderData);
                fillWorkstationComponent(workStationComponentList, stockToUseList, -1,
                        jobOrderData);
            } else if (workStationComponentList != null) { // List is empty
                logger.info("getAndSetWorkstationComponent | workStationComponentList is empty");
                if (stockToUseList != null && !stockToUseList.isEmpty()) {
                    stockToUseList.forEach(stockData -> {
                        if (stockData.getWorkStationComponentList() != null
                                && !stockData.getWorkStationComponentList().isEmpty()) {
                            stockData.getWorkStationComponentList().clear();
                        }
                    });
                }
            }
        }
    }

    /**
     * Only the first page is requested, so at most 1000 components are returned for a job order.
     */
    public RestListMessage<WorkStationComponentDto> fetchWorkstationComponents(int jobOrderId) throws IOException {
        RequestWorkStationComponentFilterDto filterDto = new RequestWorkStationComponentFilterDto();
        filterDto.setJobOrderId(jobOrderId);
        filterDto.setPageNumber(1);
        filterDto.setPageSize(1000);

        RestListMessage<WorkStationComponentDto> wsComponentList = WorkstationService.getInstance()
                .filterWorkstationComponents(filterDto);

        return wsComponentList;
    }

    /**
     * This method matches StockToUse and StockAux data of JobOrderDto with
     * workstationComponentDtoList
     */
    private void fillWorkstationComponent(List<WorkStationComponentDto> workStationComponentDtoList,
            CopyOnWriteArrayList<JobOrderStock> stockToUseList, int direction, JobOrder jobOrderData) {
        logger.info("fillWorkstationComponent LEVEL-1 called for direction {}", direction);
        List<WorkStationComponentDto> usedComp = workStationComponentDtoList.stream()
                .filter(item -> item.getDirection() == direction)
                .collect(Collectors.toList());

        Map<Integer, List<WorkStationComponentDto>> usedStockIdMap = usedComp.stream()
                .collect(Collectors.groupingBy(WorkStationComponentDto::getStockId));

        logger.info("fillWorkstationComponent LEVEL-2 usedComp {}", usedComp);
        logger.info("fillWorkstationComponent LEVEL-3 usedStockIdMap {}", usedStockIdMap);
        logger.info("fillWorkstationComponent LEVEL-4 stockToUseList {}", stockToUseList);

        // Every existing component list is cleared first. A stock with no matching components
        // therefore ends with an empty list rather than old ones.
        stockToUseList.forEach(stockData -> {
            if (stockData.getWorkStationComponentList() != null
                    && !stockData.getWorkStationComponentList().isEmpty()) {
                stockData.getWorkStationComponentList().clear();
            }
        });

        // A component stock missing from the list is looked up in a freshly fetched operation
        // detail and appended together with its components. If that fetch fails or returns null,
        // those components are not attached anywhere, and only the failure is logged.
        usedStockIdMap.forEach((stockId, components) -> {
            Optional<JobOrderStock> stockDataOpt = stockToUseList.stream()
                    .filter(stockData -> stockData.getStockId() == stockId).findFirst();

            if (stockDataOpt.isPresent()) {
                logger.info("fillWorkstationComponent LEVEL-5 components {}", components);
                stockDataOpt.get().setWorkStationComponentList(components);
            } else {
                JobOrderOperationDto detail = null;
                try {
                    detail = EndJobApiService.getInstance()
                            .getJobOrderOperation(jobOrderData.getJobOrderOperationId());
                } catch (IOException e) {
                    logger.error("DassService fillWorkstationComponent error {}", e.getMessage(), e);
                }
                if (detail != null) {

                    List<JobOrderStockDto> stockList;
                    stockList = detail.getJobOrderStockUseList();
                    // Only the detail's use list is searched, for direction 0 as well as -1.
                    stockList.stream().filter(stockDto -> stockDto.getStockId() == stockId).findFirst()
                            .ifPresent(stockDto -> {
                                JobOrderStock jobOrderStockData = toJobOrderStockData(stockDto);
                                jobOrderStockData.setWorkStationComponentList(components);
                                // Re-checks the list so that a stock with this id is never
                                // appended twice.
                                if (stockToUseList.stream().noneMatch(item -> item.getStockId() == stockId)) {
                                    logger.info(
                                            "fillWorkstationComponent LEVEL-5.1 stockToUseList {}, jobOrderStockData {}, components {}",
                                            stockToUseList, jobOrderStockData, components);
                                    stockToUseList.add(jobOrderStockData);
                                }
                            });

                }
            }
            logger.info("fillWorkstationComponent LEVEL-6 completed");
        });

    }

    /**
     * Scales the material's needed quantity by how many units the loaded components of the stock
     * to use can cover. Example: components total 100, stock to use needs 4, material needs 2, so
     * 2 * 100 / 4 = 50. A needed quantity of 0 on stockUse gives Infinity or NaN, not an
     * exception. The stock to use must carry a component list.
     */
    public double calculateMaxProducibleQuantity(JobOrderStock stockUse, JobOrderStock material) {
        double totalQuantity = stockUse.getWorkStationComponentList().stream()
                .mapToDouble(WorkStationComponentDto::getQuantity)
                .sum();

        double maXProducableMaterial = (material.getNeededQuantity() * totalQuantity) / stockUse.getNeededQuantity();

        return maXProducableMaterial;
    }

    public void checkLastJobOrder() throws Exception {
        JobOrder jobOrderData = null;
        try {
            // The ready flag is taken before the job order is restored. The finally block restores
            // it on every path, including failures.
            WebSocketDataManager.getInstance().consumeReadyFlag();
            logger.info("LEVEL-1 checkLastJobOrder systemSettings {}", systemSettings.toString());
            jobOrderData = systemSettings.getJobOrder1();

            logger.info("jobOrderId {} workstationId {}", jobOrderData.getJobOrderOperationId(),
                    systemSettings.getWorkstationId());

            if (systemSettings.isPureManuelMode()) {
                // Both modes load the panel's job orders oldest first by actual start and differ
                // only in how the list is applied.
                List<JobOrderDto2> jobOrderList = cycleStatisticsService
                        .getJobOrdersByPanelId(systemSettings.getPanelId())
                        .stream().sorted(Comparator.comparing(JobOrderDto2::getActualStart))
                        .collect(Collectors.toList());
                setManualModeLastJobValues(jobOrderList);
            } else {
                List<JobOrderDto2> jobOrderList = cycleStatisticsService
                        .getJobOrdersByPanelId(systemSettings.getPanelId())
                        .stream().sorted(Comparator.comparing(JobOrderDto2::getActualStart))
                        .collect(Collectors.toList());
                normalModeSetLastJobOrder(jobOrderList);
            }
        } catch (Exception e) {
            // Any failure is shown to the user with an error report, and the current JobOrder1 is
            // then reset.
            e.printStackTrace();
            logger.info("LEVEL-2 systemSettings {}", systemSettings.toString());
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            logger.error("Exception e: {}", message);
            String msg = CollectionUtils.formatText(systemSettings.getText("ERROR_OCCURRED_WHILE_INITIALIZING_JOB_ORDER"));
            MessageDialogs.showMessageWithReport((Component) null, (Object) msg, JOptionPane.ERROR_MESSAGE,
                    ErrorInfo.of(e));
            jobOrderData.reset();
        } finally {
            WebSocketDataManager.getInstance().markReady();
        }
    }

    /**
     * Every listed job order gets a new registry entry, even an inactive one, which is added in
     * its reset state. Idle workstations are loaded afterwards even when the list is null or
     * empty.
     */
    public void normalModeSetLastJobOrder(List<JobOrderDto2> jobOrderList) throws Exception {

        if (jobOrderList != null && !jobOrderList.isEmpty()) {

            for (JobOrderDto2 jobOrderOperationDto : jobOrderList) {
                JobOrder jobOrderData = JobOrderRegistry.getInstance().newJobOrder();
                jobOrderData.reset();
                JobOrderOperationDto jobOrderDetailDto = null;

                logger.info("normalModeSetLastJobOrder Found processing job order: jobOrderId {}",
                        jobOrderOperationDto.getJobOrderId());

                jobOrderDetailDto = jobOrderOperationService.getJobOrderOperation(jobOrderOperationDto.getJobOrderOperationId());

                int jobOrderOperationId = 0;

                if (jobOrderDetailDto != null && jobOrderDetailDto.getPanelActive()) {
                    jobOrderOperationId = jobOrderDetailDto.getJobOrderOperationId();
                    logger.info("normalModeSetLastJobOrder LEVEL-1.1.1 jobOrderOperationId {}", jobOrderOperationId);

                    // Outside multiple source mode each active order replaces JobOrder1, so the
                    // last active order in start order is left as JobOrder1.
                    if (!systemSettings.isMultipleSourceMode()) {
                        // JobOrder1 is assigned before initJobOrderData runs, so it refers to the
                        // order while it is being filled.
                        systemSettings.setJobOrder1(jobOrderData);
                    }

                    initJobOrderData(jobOrderData, jobOrderDetailDto);

                    int producedQuantity = jobOrderData.getProducedCycleQuantity();

                    // The IO product counter is set from each active order in turn. With several
                    // active orders, the last one's count remains.
                    IxOService.getInstance().setProductCount(producedQuantity);

                    logger.info("normalModeSetLastJobOrder LEVEL-1.1.2 jobOrderData {}", jobOrderData.toString());

                    jobOrderData.setProductionState(WorkStationStateEnum.PRODUCTION);

                    initializeEmployeeValuesByLastProdOrder(jobOrderData);

                    jobOrderData.setNetworkingTimeAcquired(true);

                    applyOpenStopsToJobOrder(jobOrderData);
                } else {
                    logger.info("normalModeSetLastJobOrder LEVEL-1.1.3 jobOrderId {}", jobOrderOperationId);
                    jobOrderData.reset();
                    logger.info("normalModeSetLastJobOrder jobOrderData {}", jobOrderData.toString());
                }
                JobOrderRegistry.getInstance().add(jobOrderData);
            }
        }
        loadLastJobOrderForIdleWorkStations();
    }

    /**
     * Unlike the startup path, a failure here is logged and rethrown. In that case nothing is
     * added to the registry and idle workstations are not loaded.
     */
    public JobOrder initializeJobOrderByOperationId(int jobOrderOperationId, int workstationId) throws Exception {
        logger.info("DassService | initializeJobOrderByOperationId | Level - 1 | jobOrderOperationId: {}",
                jobOrderOperationId);
        JobOrder jobOrderData = JobOrderRegistry.getInstance().newJobOrder();
        jobOrderData.reset();
        try {

            JobOrderOperationDto jobOrderDetailDto = jobOrderOperationService.getJobOrderOperation(jobOrderOperationId);

            if (jobOrderDetailDto != null && jobOrderDetailDto.getPanelActive()) {
                logger.info("DassService | initializeJobOrderByOperationId | Level - 2 | jobOrderOperationId: {}",
                        jobOrderOperationId);

                if (!systemSettings.isMultipleSourceMode()) {
                    systemSettings.setJobOrder1(jobOrderData);
                }

                initJobOrderData(jobOrderData, jobOrderDetailDto);

                logger.info("DassService | initializeJobOrderByOperationId | Level - 3 | jobOrderData: {}",
                        jobOrderData.toString());

                jobOrderData.setProductionState(WorkStationStateEnum.PRODUCTION);

                initializeEmployeeValuesByLastProdOrder(jobOrderData);

                jobOrderData.setNetworkingTimeAcquired(true);

                applyOpenStopsToJobOrder(jobOrderData);
                // The device id is set and the workstation selected only for an active operation.
                // An inactive one is registered reset and without a device id.
                jobOrderData.setDeviceId(workstationId);
                DeviceListener.getIODevice().selectWorkstation(workstationId);
            } else {
                logger.info("DassService | initializeJobOrderByOperationId | Level - 4 | inactive or null jobOrderOperationId: {}",
                        jobOrderOperationId);
                jobOrderData.reset();
                logger.info("DassService | initializeJobOrderByOperationId | Level - 5 | jobOrderData: {}",
                        jobOrderData.toString());
            }
            JobOrderRegistry.getInstance().add(jobOrderData);
        } catch (Exception e) {
            logger.error("DassService | initializeJobOrderByOperationId | Level - 6 | Error jobOrderOperationId: {}", jobOrderOperationId, e);
            throw e;
        }
        loadLastJobOrderForIdleWorkStations();
        return jobOrderData;
    }

}
