/*
 * Records finished goods onto pallets for running job order operations and prints or publishes
 * their labels. processAutoPallet, driven by produced quantities, and newPalletByMqtt, driven by
 * an MQTT message, both turn a quantity into a pallet log through addPalletLog. That log consumes
 * workstation components in proportion and attaches to the open pallet for the operation; the run
 * then closes the cached pallet with a completed save. Three maps hold state between calls:
 * jobOrderPalletMap keeps the open pallet per job order operation id, stockPalletSettingMap keeps
 * the chosen pallet setting per stock id, and autoPalletInProcess keeps a flag per operation.
 * Labels either print on the local default printer through printWithLibrary, or go out as MQTT
 * print messages from AppContext.unprintedPalletQueue, which loadUnprintedPallets must fill before
 * publishUnprintedPallets drains it.
 */
package com.bellerel.desktop.service;

import com.bellerel.core.DassCommonUtils;
import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.maintenance.TransferNotificationListForm2;
import com.bellerel.desktop.listener.mqtt.MqttClientRegistry;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.model.WorkStationSettings;
import com.bellerel.desktop.service2.PalletWebService;
import com.bellerel.desktop.service2.PrintWebService;
import com.bellerel.desktop.service2.WorkstationService;
import com.bellerel.desktop.service.printHtml.EditorPanePrintService;
import com.bellerel.desktop.service.printHtml.HtmlPrintService;
import com.bellerel.dto.mqtt.MqttPalletDto;
import com.bellerel.dto.mqtt.MqttPrintDto;
import com.bellerel.dto.mqtt.MqttTemplateDto;
import com.bellerel.dto.pallet.RequestCreatePalletDto;
import com.bellerel.dto.pallet.RequestPalletFilterDto;
import com.bellerel.dto.pallet.ResponsePalletDto;
import com.bellerel.dto.pallet.log.RequestCreatePalletLogDto;
import com.bellerel.dto.pallet.log.component.RequestCreatePalletLogComponentDto;
import com.bellerel.dto.pallet.stockpallet.RequestStockPalletFilterDto;
import com.bellerel.dto.pallet.stockpallet.ResponseStockPalletDto;
import com.bellerel.dto.plant.PlantDto;
import com.bellerel.dto.print.RequestPrintDto;
import com.bellerel.dto.print.ResponsePrintDto;
import com.bellerel.dto.workstation.component.WorkStationComponentDto;
import com.bellerel.enums.CommonTemplateTypeEnum;
import com.bellerel.enums.JobOrderPositionStatusEnum;
import com.bellerel.enums.MqttSourceTypeEnum;
import com.bellerel.enums.PLCDataTypeEnum;
import com.bellerel.enums.PalletPositionEnum;
import com.bellerel.enums.PalletStatusEnum;
import com.bellerel.enums.PalletType;
import com.bellerel.enums.PrintLibSourceEnum;
import com.bellerel.enums.ProductionTypeEnum;
import com.bellerel.enums.WorkStationComponentStatusEnum;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Stopwatch;

import java.awt.print.PrinterException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One shared instance, reached through getInstance. Both synchronized entry points read and write
 * the public maps below, so their contents carry over from one pallet run to the next.
 */
public final class PalletService {

    private static final Logger LOGGER = LoggerFactory.getLogger(PalletService.class);

    /**
     * Remote calls for pallets, pallet logs and stock pallet settings all go through this web
     * service.
     */
    private final PalletWebService palletRestService = PalletWebService.getInstance();
    /**
     * Filled lazily by findStockPalletSetting and keyed by stock id. Within this class entries are
     * only added, so the first setting chosen for a stock is reused for every later run.
     */
    public ConcurrentHashMap<Integer, ResponseStockPalletDto> stockPalletSettingMap = new ConcurrentHashMap<>();
    /**
     * The open pallet per job order operation id. addPalletLogToOpenPallet fills it and raises its
     * good quantity locally as logs are added. An entry is dropped after a successful completed
     * save, or when saveFullPallet cancels the pallet.
     */
    public final ConcurrentHashMap<Integer, ResponsePalletDto> jobOrderPalletMap = new ConcurrentHashMap<>();
    /**
     * A flag per job order operation id. It is set to true when a run starts and back to false
     * when a run ends or is rejected.
     */
    public final ConcurrentHashMap<Integer, Boolean> autoPalletInProcess = new ConcurrentHashMap<>();
    /**
     * Read once, when the singleton is built. It decides whether several logs may go on one
     * pallet, which print library renders labels, and whether saved MQTT pallets are pushed for
     * confirmation. Every use allows for it being null.
     */
    private final PlantDto plantDetail = AppContext.getInstance().getPlantDetail();
    /**
     * Serializes the MQTT print messages in publishUnprintedPallets.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();
    private static PalletService instance;

    private PalletService() {
        // The mapper is static, but it is configured here, so null fields are left out of every
        // JSON payload it writes once the first instance exists.
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    public static PalletService getInstance() {
        // The instance is created on the first call and returned on every later call.
        if (instance == null) {
            instance = new PalletService();
        }
        return instance;
    }

    /**
     * Logs at most one pallet's worth of goods per call, then closes the cached pallet if it is
     * full or the job is being force-ended. Example: material quantity 1200, sent 0, max 500 gives
     * a ratio of 2.4, so 500 is logged. With 1200 produced and 1000 sent, 200 remains and the
     * ratio is 0.4, so nothing is logged unless forceEndJob is true, in which case the 200 is
     * logged. Both autoPallet and autoPalletLog must be true, or the run only logs a warning.
     */
    public synchronized void processAutoPallet(final JobOrderStock material, final JobOrder jobOrder, boolean autoPallet, boolean autoPalletLog, boolean forceEndJob,Integer workstationId) {

        // This id keys the three maps, so every lookup in this run is scoped to one job order
        // operation.
        final int JobOrderOperationId = jobOrder.getJobOrderOperationId();
        LOGGER.info("autoPallet-STEP1: Starting autoPallet process for JobOrderOperationId: {}, autoPallet: {}, autoPalletLog: {}, forceEndJob {}", JobOrderOperationId, autoPallet, autoPalletLog, forceEndJob);

        // The flag marks that a run is active. The finally block below sets it to false on every
        // exit, including the early return when the run is blocked.
        if (!autoPalletInProcess.containsKey(JobOrderOperationId)) {
            autoPalletInProcess.put(jobOrder.getJobOrderOperationId(), true);
        } else {
            LOGGER.warn("autoPallet-STEP2: Process already in progress for JobOrderOperationId: {}", JobOrderOperationId);
        }

        // The stopwatch spans the whole run, and its elapsed time is logged in the finally block.
        Stopwatch stopwatch = CollectionUtils.startStopwatch();

        try {
            double totalPalletisedGoodQuantity = material.getTotalPalletSentQuantity();
            LOGGER.info("autoPallet-STEP3: Retrieved totalPalletisedGoodQuantity: {}, Material Quantity: {}", totalPalletisedGoodQuantity, material.getQuantity());

            // This is what is produced but not yet logged to a pallet. Example: 1200 produced
            // minus 1000 already sent leaves 200. addPalletLogToOpenPallet raises the sent amount
            // after every log, so the same goods are not counted twice.
            double quantityToBePallet = material.getQuantity() - material.getTotalPalletSentQuantity();
            LOGGER.info("autoPallet-STEP4:  Calculated quantityToBePallet: {} (Material Quantity: {} - Total Palletised Good Quantity: {})", quantityToBePallet, material.getQuantity(), totalPalletisedGoodQuantity);

            // The setting comes from the cache or from the server. Without one, the run only logs
            // an error and no pallet log or pallet save happens.
            ResponseStockPalletDto selectedStockPalletSetting = findStockPalletSetting(material);
            LOGGER.info("autoPallet-STEP5:  Retrieved stock pallet settings: {}", selectedStockPalletSetting);

            if (selectedStockPalletSetting != null) {
                LOGGER.info("autoPallet-STEP6: Stock pallet settings: Min Quantity: {}, Max Quantity: {}, Max Quantity Inside Box: {}",
                        selectedStockPalletSetting.getMinQuantity(),
                        selectedStockPalletSetting.getMaxQuantity(),
                        selectedStockPalletSetting.getMaxQuantityInsideBox());

                if (autoPallet && autoPalletLog) {
                    LOGGER.info("autoPallet-STEP7: Auto pallet and log are enabled. Proceeding with quantityToBePallet: {}", quantityToBePallet);

                    // Validate pallet log quantities
                    if (quantityToBePallet > 0) {
                        LOGGER.info("autoPallet-STEP8: quantityToBePallet={}", quantityToBePallet);
                        // The pallet's max quantity is the size of one pallet, and it is what the
                        // remaining quantity is compared against.
                        Double maxQuantity = selectedStockPalletSetting.getMaxQuantity();
                        // A null or zero max makes both ratio flags false. Even with forceEndJob
                        // the block is then entered, but neither addPalletLog branch fires.
                        boolean hasValidQuantity = maxQuantity != null && maxQuantity > 0;
                        // The two flags split on a ratio of 1. Example: 499/500 is about 0.998,
                        // which is not sufficient; 500/500 is exactly 1, which is sufficient.
                        boolean isQuantityNotSufficient = hasValidQuantity && (quantityToBePallet / maxQuantity) < 1;
                        boolean isQuantitySufficient = hasValidQuantity && (quantityToBePallet / maxQuantity) >= 1;

                        LOGGER.info("autoPallet-STEP9: quantityToBePallet = {}, hasValidQuantity = {}, isQuantityNotSufficient = {}, isQuantitySufficient = {}", quantityToBePallet, hasValidQuantity, isQuantityNotSufficient, isQuantitySufficient);

                        if (isQuantitySufficient || forceEndJob) {
                            // A blocked standard job order ends the run here, so neither a pallet
                            // log nor a full-pallet save happens.
                            if (isAutoPalletBlocked(jobOrder)) {
                                return;
                            }
                            // A forced end with less than a full pallet logs exactly the
                            // remainder. In every other case exactly maxQuantity is logged, even
                            // when the remainder is several pallets. Example: with 1200 remaining,
                            // 500 is logged now, and the next call sees 700.
                            if (forceEndJob && hasValidQuantity && isQuantityNotSufficient) {
                                addPalletLog(material, jobOrder, quantityToBePallet);
                            } else if (hasValidQuantity) {
                                addPalletLog(material, jobOrder, maxQuantity);
                            }
                        }
                    }

                    // Handle pallet processing
                    ResponsePalletDto currentPallet = jobOrderPalletMap.getOrDefault(JobOrderOperationId, null);
                    // The pallet found here may have been created or topped up moments ago by
                    // addPalletLog, whose local good-quantity update is what the full check reads.
                    if (currentPallet != null) {
                        LOGGER.info("autoPallet-STEP10: Current pallet details - Good Quantity: {}, Max Quantity: {}", currentPallet.getGoodQuantity(), selectedStockPalletSetting.getMaxQuantity());

                        // The pallet is closed when its cached good quantity has reached the max.
                        // A forced end closes a partial pallet too. Example: good quantity 200 and
                        // max 500 with forceEndJob true is closed; without forceEndJob it stays
                        // open.
                        if (currentPallet.getGoodQuantity() >= selectedStockPalletSetting.getMaxQuantity() ||
                                (forceEndJob && currentPallet.getGoodQuantity() < selectedStockPalletSetting.getMaxQuantity())) {
                            LOGGER.info("autoPallet-STEP11: Pallet is full. Saving pallet data for JobOrderOperationId: {}", JobOrderOperationId);


                            // A null result means the save failed. The pallet then stays cached,
                            // unless saveFullPallet cancelled it, so a later run tries to close it
                            // again.
                            final ResponsePalletDto palletDto = saveFullPallet(material, jobOrder, selectedStockPalletSetting, currentPallet);
                            if (palletDto != null) {
                                // With the entry gone, the next addPalletLog looks for a requested
                                // pallet on the server or creates a fresh one.
                                jobOrderPalletMap.remove(JobOrderOperationId);
                            }
                            LOGGER.info("autoPallet-STEP12 | palletId {} ", palletDto != null ? palletDto.getPalletId() : null);
                            // Labels print only for a pallet the server accepted, and only when
                            // the printAutomatically property is on.
                            if(palletDto != null && PropertiesUtil.getInstance().isPrintAutomatically()) {
                                printAutoPallet(palletDto, selectedStockPalletSetting, workstationId);
                            }
                            LOGGER.info("autoPallet-STEP13: Pallet data saved and removed from jobOrderPalletMap for JobOrderOperationId: {}", JobOrderOperationId);
                        }
                    } else {
                        LOGGER.warn("autoPallet-STEP14: No current pallet found for JobOrderOperationId: {}", JobOrderOperationId);
                    }
                } else {
                    LOGGER.warn("autoPallet-STEP15: Auto pallet or log is disabled. Skipping pallet process.");
                }
            } else {
                LOGGER.error("autoPallet-STEP16: No stock pallet settings found for material: {}", material);
            }
        } catch (Exception e) {
            // Exceptions are logged and not rethrown, so the caller sees a normal return whether
            // or not a log or pallet was saved.
            LOGGER.error("autoPallet-STEP17: Error in autoPallet for JobOrderOperationId: {}: {}", JobOrderOperationId, e.getMessage(), e);
        } finally {
            CollectionUtils.logElapsed(stopwatch, "autoPallet");
            // Resetting the flag here covers normal completion, the blocked return and every
            // caught exception.
            autoPalletInProcess.put(JobOrderOperationId, false);
            LOGGER.info("autoPallet-STEP17: autoPallet process completed for JobOrderOperationId: {}", JobOrderOperationId);
        }
    }

    /**
     * Returns the cached setting for the stock, or fetches all settings for it and prefers the one
     * whose pallet setting is marked as the default stock pallet, falling back to the first. When
     * the server returns none, null is returned and nothing is cached, so the next call queries
     * again.
     */
    private ResponseStockPalletDto findStockPalletSetting(JobOrderStock material) {
        if (stockPalletSettingMap.containsKey(material.getStockId())) {
            return stockPalletSettingMap.get(material.getStockId());
        } else {
            final RequestStockPalletFilterDto stockSettingFilter = new RequestStockPalletFilterDto();
            stockSettingFilter.setStockId(material.getStockId());
            stockSettingFilter.setPageNumber(1);
            // One page of up to 10000 rows is requested, so all settings for the stock come back
            // in a single call.
            stockSettingFilter.setPageSize(10000);

            final List<ResponseStockPalletDto> stockPalletSettings = new ArrayList<>(palletRestService.filterStockPallets(stockSettingFilter));
            if (!stockPalletSettings.isEmpty()) {
                // An explicit default wins wherever it sits in the list. Example: if the settings
                // come back as [A, B(default)], B is chosen; if none is marked, A is chosen.
                final ResponseStockPalletDto selectedStockPalletSetting = stockPalletSettings.stream()
                        .filter(p -> p.getPalletSetting().getDefaultStockPallet()).findFirst()
                        .orElse(stockPalletSettings.get(0));
                if (selectedStockPalletSetting != null) {
                    // Cached per stock id, so later runs for the same stock skip the remote filter
                    // call.
                    stockPalletSettingMap.put(material.getStockId(), selectedStockPalletSetting);
                    return stockPalletSettingMap.get(material.getStockId());
                }
            }
        }
        return null;
    }

    /**
     * Only job orders whose position status is STANDARD can be blocked. They are blocked when the
     * stock-to-use list is null or empty, or when a required stock has no workstation components.
     * The null and empty tests come first so hasEmptyWorkstationComponents, which iterates the
     * list, never sees a null list.
     */
    private static boolean isAutoPalletBlocked(JobOrder jobOrder) {
        return jobOrder.getPositionStatus().equals(JobOrderPositionStatusEnum.STANDARD)
                && (jobOrder.getStockToUseList() == null
                || jobOrder.getStockToUseList().isEmpty()
                || hasEmptyWorkstationComponents(jobOrder));
    }

    /**
     * Sends the cached pallet to the server as a completed, sent GOOD pallet and returns the saved
     * copy. On failure it returns null. If the plant explicitly forbids multiple pallet logs, it
     * also cancels the pallet and drops it from the cache, so the next log starts a new pallet.
     */
    private ResponsePalletDto saveFullPallet(JobOrderStock material, JobOrder jobOrder, ResponseStockPalletDto selectedStockPalletSetting, ResponsePalletDto currentPallet) throws IOException {
        try {
            RequestCreatePalletDto requestCreatePalletDto = new RequestCreatePalletDto();
            if (currentPallet != null) {
                requestCreatePalletDto.setPalletId(currentPallet.getPalletId());
                LOGGER.info("autoPallet-STEP11.1 | saveAutoPallet | palletId {}", currentPallet.getPalletId());
            }
            // The use-previous-barcode choice comes from the application context and is passed
            // through to the server unchanged.
            requestCreatePalletDto.setUsePreviousPalletLogBarcode(AppContext.getInstance().isUsePreviousPalletLogBarcode());
            requestCreatePalletDto.setStockId(material.getStockId());
            if (selectedStockPalletSetting != null && selectedStockPalletSetting.getMaxBoxQuantity() != null) {
                // The max box quantity is truncated to a whole number before being stored as a
                // double. Example: 12.7 becomes 12.0.
                requestCreatePalletDto.setBoxQuantity((double) selectedStockPalletSetting.getMaxBoxQuantity().intValue());
            }
            if (currentPallet != null) {
                // The good quantity sent is the locally accumulated total, including logs that
                // were only counted and not saved while multiple logs are disallowed.
                requestCreatePalletDto.setGoodQuantity(currentPallet.getGoodQuantity());
                requestCreatePalletDto.setReportedBy(currentPallet.getReportedBy());
                requestCreatePalletDto.setJobOrderOperationId(currentPallet.getJobOrderOperationId());
            }
            requestCreatePalletDto.setPalletType(PalletType.GOOD);
            requestCreatePalletDto.setPalletStatus(PalletStatusEnum.COMPLETED);
            requestCreatePalletDto.setPalletPosition(PalletPositionEnum.SENT);
            // Cycle quantity is the job order's produced cycle count at the moment of saving, not
            // the count for this pallet alone.
            requestCreatePalletDto.setCycleQuantity(jobOrder.getProducedCycleQuantity());
            requestCreatePalletDto.setJobOrderId(jobOrder.getJobOrderId());
            LOGGER.info("autoPallet-STEP11.2 | saveAutoPallet ");

            // When an employee is working on the job order, the first one replaces the reporter
            // copied from the cached pallet above.
            jobOrder.getMyWorkingEmployees().stream().findFirst()
                    .ifPresent(employeeDto -> requestCreatePalletDto.setReportedBy(employeeDto.getEmployeeId()));
            requestCreatePalletDto.setShiftId(AppContext.getInstance().getShiftId());
            requestCreatePalletDto.setPlantId(AppContext.getInstance().getPlantId());
            LOGGER.info("autoPallet-STEP11.3 | saveAutoPallet ");

            // The warehouse is chosen in this order: the workstation's output warehouse, then the
            // production order's warehouse, then the workstation's own warehouse.
            // buildNewPalletRequest and saveMqttPallet use the same order.
            if (jobOrder.getJobOrderOperationDetailDto().getWorkStation().getOutputWarehouseId() != null) {
                requestCreatePalletDto.setWareHouseId(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getOutputWarehouseId());
            } else if (jobOrder.getProductionOrderDetailDto().getWareHouseId() != null) {
                requestCreatePalletDto.setWareHouseId(jobOrder.getProductionOrderDetailDto().getWareHouseId());
            } else {
                requestCreatePalletDto.setWareHouseId(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWarehouseId());
            }
            LOGGER.info("autoPallet-STEP11.4 | saveAutoPallet ");

            final ResponsePalletDto pallet =  palletRestService.savePallet(requestCreatePalletDto, 30000);
            LOGGER.info("autoPallet-STEP11.5 | saveAutoPallet ");
            return pallet;
        } catch (Exception e) {

            LOGGER.error("autoPallet-STEP11.5 | saveAutoPallet | error {}",e.getMessage(), e);
            try {
                if (currentPallet != null) {
                    // The pallet is cancelled only when the plant flag is present and false. When
                    // the flag is null or true, the pallet stays cached for another attempt.
                    if (plantDetail != null && plantDetail.getAllowMultiplePalletLog() != null && !plantDetail.getAllowMultiplePalletLog()) {
                        palletRestService.cancelPallet(currentPallet.getPalletId());
                        jobOrderPalletMap.remove(jobOrder.getJobOrderOperationId());
                    }
                }
            } catch (Exception ex) {
                // A failed cancel is only logged, so the pallet may remain cached.
                LOGGER.error("autoPallet-STEP11.6 | saveAutoPallet | error on cancel {}",ex.getMessage(), ex);
            }
        }
        return null;
    }

    /**
     * Builds the log first, which also consumes workstation components and pushes their updates to
     * the server, then attaches the log to the open pallet for the operation.
     */
    private void addPalletLog(final JobOrderStock material, final JobOrder jobOrder, double quantityToBePallet) throws Exception {

        RequestCreatePalletLogDto palletLog = createPalletLog(material, jobOrder, quantityToBePallet);
        addPalletLogToOpenPallet(material, jobOrder, palletLog);
    }

    /**
     * Resolves the open pallet from the cache, else from the server's first REQUESTED pallet for
     * the operation, else by creating a new one. It then either saves the log against that pallet
     * or only counts its quantity. If nothing is cached and the job order is not loaded, it
     * returns without a lookup or a save.
     */
    private void addPalletLogToOpenPallet(final JobOrderStock material, final JobOrder jobOrder, RequestCreatePalletLogDto palletLog) throws Exception {
        ResponsePalletDto currentPallet = null;

        if (jobOrderPalletMap.containsKey(jobOrder.getJobOrderOperationId())) {
            currentPallet = jobOrderPalletMap.get(jobOrder.getJobOrderOperationId());
        }
        if (currentPallet == null) {
            if (!jobOrder.isLoaded()) {
                return;
            }

            List<ResponsePalletDto> palletDtoList = palletRestService.findPalletsByJobOrderOperation(jobOrder.getJobOrderOperationId());
            if (palletDtoList != null && !palletDtoList.isEmpty()) {
                // Only a pallet in REQUESTED status can be reused. Completed or other pallets for
                // the operation are ignored.
                currentPallet = palletDtoList.stream().filter(p -> p.getPalletStatus().equals(PalletStatusEnum.REQUESTED)).findFirst().orElse(null);
            }
            if (currentPallet != null) {
                jobOrderPalletMap.put(jobOrder.getJobOrderOperationId(), currentPallet);
            } else {
                RequestCreatePalletDto createPallet = buildNewPalletRequest(material, jobOrder);
                // The newly created pallet is REQUESTED and FILLING with zero good quantity. It is
                // cached at once, so following logs reuse it.
                currentPallet = palletRestService.savePallet(createPallet, null);
                jobOrderPalletMap.put(jobOrder.getJobOrderOperationId(), currentPallet);
            }
        }

        // The log is saved when the pallet has no logs yet, when plant detail or its flag is
        // missing, or when multiple logs are allowed. Example: with the flag false and one log
        // already present, the next log goes to the else branch.
        if (currentPallet.getPalletLogList().isEmpty() || plantDetail == null || plantDetail.getAllowMultiplePalletLog() == null || plantDetail.getAllowMultiplePalletLog()) {
            palletLog.setPalletId(currentPallet.getPalletId());
            palletRestService.savePalletLog(palletLog);
            // The good quantity is raised locally, so processAutoPallet can test for a full pallet
            // without fetching it again.
            currentPallet.setGoodQuantity(currentPallet.getGoodQuantity() + palletLog.getQuantity());

            // The log advances the material's sent quantity, which the next processAutoPallet
            // subtracts from the material quantity.
            material.setTotalPalletSentQuantity(material.getTotalPalletSentQuantity() + palletLog.getQuantity());
            LOGGER.info("autoPallet-STEP9.3 addPalletLogToOpenCurrentPallet currentPallet {} ", currentPallet);
        } else {
            // No log is saved here. The cached pallet's good quantity still grows, so the later
            // full-pallet save reports it, and the material's sent quantity advances with it, so
            // the next run does not pallet the same quantity again. Example: with the limit on
            // and one log of 250 already on the pallet, another 250 brings the cached good
            // quantity to 500.
            currentPallet.setGoodQuantity(currentPallet.getGoodQuantity() + palletLog.getQuantity());
            material.setTotalPalletSentQuantity(material.getTotalPalletSentQuantity() + palletLog.getQuantity());
            LOGGER.info("autoPallet-STEP9.2 addPalletLogToOpenCurrentPallet jobOrderId {} currentPalletId {} palletLogList size {}", jobOrder.getJobOrderId(), currentPallet.getPalletId(), currentPallet.getPalletLogList().size());
        }
    }

    /**
     * Builds an active log for the given quantity in the material's unit, with the first working
     * employee when there is one. Its component list starts empty and is filled by
     * addPalletLogComponents.
     */
    private RequestCreatePalletLogDto createPalletLog(final JobOrderStock material, final JobOrder jobOrder, final double quantityToBePallet) throws IOException {

        final RequestCreatePalletLogDto palletLog = new RequestCreatePalletLogDto();
        if (!jobOrder.getMyWorkingEmployees().isEmpty()) {
            final int employeeId = jobOrder.getMyWorkingEmployees().get(0).getEmployeeId();
            palletLog.setEmployeeId(employeeId);
        }
        palletLog.setQuantityUnit(material.getUnit());
        // Component labels are switched off for logs created here.
        palletLog.setPrintComponentLabel(false);
        palletLog.setActive(true);
        palletLog.setQuantity(quantityToBePallet);
        palletLog.setPalletLogComponentDtoList(new ArrayList<>());

        addPalletLogComponents(material, jobOrder, quantityToBePallet, palletLog);

        LOGGER.info("autoPallet-STEP9.1 createPalletLogDto palletLog {} ", palletLog);
        return palletLog;
    }

    /**
     * For STANDARD job orders, charges each consumed stock with its share of the palleted
     * quantity. It takes that share from the stock's PROCESSING components, oldest first, and
     * pushes all updated components in one call. Stocks whose type id is 9 are skipped. Other
     * position statuses add no components and make no remote call.
     */
    private static void addPalletLogComponents(JobOrderStock material, JobOrder jobOrder, double quantityToBePallet, RequestCreatePalletLogDto palletLog) throws IOException {
        if (jobOrder.getPositionStatus().equals(JobOrderPositionStatusEnum.STANDARD)) {
            List<WorkStationComponentDto> updateList = new ArrayList<>();
            final List<JobOrderStock> stockToUseList = jobOrder.getStockToUseList();
            LOGGER.info("autoPallet-STEP1 addPalletLogComponent jobOrderId {} ", jobOrder.getJobOrderId());
            // The same conditions as isAutoPalletBlocked, so a job order that passed that check
            // gets its components charged here.
            if (stockToUseList != null && !stockToUseList.isEmpty() && !hasEmptyWorkstationComponents(jobOrder)) {
                LOGGER.info("autoPallet-STEP2 addPalletLogComponent jobOrderId {}", jobOrder.getJobOrderId());
                for (final JobOrderStock stock : stockToUseList) {
                    if (stock.getStockTypeId() != 9) {
                        // Components are sorted by create date, so the oldest processing component
                        // is drained before newer ones.
                        List<WorkStationComponentDto> currentWorkStationStock = stock.getWorkStationComponentList().stream().filter(k -> k.getUsedStatus().equals(WorkStationComponentStatusEnum.PROCESSING)).sorted(Comparator.comparing(WorkStationComponentDto::getCreateDate)).collect(Collectors.toList());
                        // Consumption is the number of cycles in this quantity times the stock's
                        // rate per cycle. Example: material rate 2, quantity 500 gives 250 cycles;
                        // at a stock rate of 0.5 that is 125 units.
                        double consumption = stock.getCycleProducedRate() * (quantityToBePallet / material.getCycleProducedRate());
                        LOGGER.info("autoPallet-STEP3 addPalletLogComponent jobOrderId {} stockId {}, currentWorkStationStock List {}, consumption {}", jobOrder.getJobOrderId(), stock.getStockId(), currentWorkStationStock, consumption);
                        for (final WorkStationComponentDto currentComponentDto : currentWorkStationStock) {

                            LOGGER.info("autoPallet-STEP3.1 addPalletLogComponent jobOrderId {} stockId {}, currentComponentDto {}, consumption {}", jobOrder.getJobOrderId(), stock.getStockId(), currentComponentDto, consumption);
                            // Once the whole consumption has been placed, the remaining components
                            // of this stock are left untouched.
                            if (consumption <= 0) {
                                break;
                            }

                            // The copy is what goes to the server. The original is changed in
                            // step, so its totals match until it is swapped out below.
                            final WorkStationComponentDto newComponentDto = new WorkStationComponentDto();
                            copyComponentFields(currentComponentDto, newComponentDto);

                            final double usedQuantity = currentComponentDto.getUserTotalEnteredAmount();
                            // This is what would be left after taking the full consumption from
                            // this component, passed through double2Scale with 6. Example:
                            // quantity 100, already used 30, consumption 125 gives -55.
                            double remainingQuantity = DassCommonUtils.double2Scale(BigDecimal.valueOf(currentComponentDto.getQuantity())
                                    .subtract(BigDecimal.valueOf(usedQuantity)).subtract(BigDecimal.valueOf(consumption)).doubleValue(), 6);
                            RequestCreatePalletLogComponentDto palletLogComponent;
                            // Zero or more left means this component covers everything. It is
                            // charged the full consumption and reports what is left; consumption
                            // becomes 0, which ends the loop on the next component.
                            if (remainingQuantity >= 0) {
                                currentComponentDto.setUserEnteredValue(consumption);
                                newComponentDto.setUserEnteredValue(currentComponentDto.getUserEnteredValue());

                                currentComponentDto.setUserTotalEnteredAmount(BigDecimal.valueOf(currentComponentDto.getUserTotalEnteredAmount()).add(BigDecimal.valueOf(consumption)).doubleValue());
                                newComponentDto.setUserTotalEnteredAmount(currentComponentDto.getUserTotalEnteredAmount());

                                palletLogComponent = buildPalletLogComponent(consumption, stock, newComponentDto, remainingQuantity);
                                consumption = 0.0;
                            } else {
                                // A negative remainder means this component can only give
                                // consumption plus remainder. Example: 125 + (-55) = 70 is taken
                                // here, and 125 - 70 = 55 carries over to the next component.
                                final double remainingConsumption = BigDecimal.valueOf(consumption).add(BigDecimal.valueOf(remainingQuantity)).doubleValue();
                                consumption -= remainingConsumption;
                                currentComponentDto.setUserEnteredValue(remainingConsumption);
                                newComponentDto.setUserEnteredValue(currentComponentDto.getUserEnteredValue());

                                currentComponentDto.setUserTotalEnteredAmount(BigDecimal.valueOf(currentComponentDto.getUserTotalEnteredAmount()).add(BigDecimal.valueOf(remainingConsumption)).doubleValue());
                                newComponentDto.setUserTotalEnteredAmount(currentComponentDto.getUserTotalEnteredAmount());

                                // Continuing the example, the total entered rises from 30 to 100,
                                // which reaches the quantity of 100, so the component is marked
                                // COMPLETED.
                                if (newComponentDto.getQuantity() <= newComponentDto.getUserTotalEnteredAmount()) {
                                    newComponentDto.setUsedStatus(WorkStationComponentStatusEnum.COMPLETED);
                                }

                                // The original takes the copy's status, so a drained component
                                // drops out of the PROCESSING filter on later runs.
                                currentComponentDto.setUsedStatus(newComponentDto.getUsedStatus());
                                // A drained component reports zero stock left on the log.
                                palletLogComponent = buildPalletLogComponent(remainingConsumption, stock, newComponentDto, 0);
                            }

                            LOGGER.info("autoPallet-STEP4 addPalletLogComponent jobOrderId {} stockId {}, consumption {}, remainingQuantity {}, componentId {}",
                                    jobOrder.getJobOrderId(), stock.getStockId(), consumption, remainingQuantity, currentComponentDto.getWorkstationComponentId());

                            palletLog.getPalletLogComponentDtoList().add(palletLogComponent);
                            updateList.add(newComponentDto);
                        }
                    }
                }
            }
            // After the push, each component in a stock's list is replaced by its updated copy.
            // Components not touched in this run, and stocks with none touched, stay as they are.
            if (!updateList.isEmpty()) {
                // The update is pushed before the local lists are rebuilt. If it throws, the lists
                // are not replaced, and the exception rises through createPalletLog before any log
                // is saved.
                WorkstationService.getInstance().updateWorkstationComponents(updateList);
                // Keyed by component id. If the same id was updated twice, the later copy wins.
                // Example: two updates for component 7 leave the second in the map.
                final Map<Integer, WorkStationComponentDto> updatedComponentMap = updateList.stream().collect(Collectors.toMap(WorkStationComponentDto::getWorkstationComponentId, Function.identity(), (first, second) -> second));
                for (final JobOrderStock stockData : jobOrder.getStockToUseList()) {
                    if (stockData.getWorkStationComponentList() != null) {
                        stockData.setWorkStationComponentList(stockData.getWorkStationComponentList().stream().map(component -> updatedComponentMap.getOrDefault(component.getWorkstationComponentId(), component)).collect(Collectors.toList()));
                    }
                }
            }
        }
    }

    /**
     * Copies component fields one by one onto the fresh instance. The caller then sets the entered
     * value, the entered total and any status change. The pushed-on-pallet-log count is added to
     * the target's own value rather than overwritten.
     */
    private static void copyComponentFields(WorkStationComponentDto currentComponentDto, WorkStationComponentDto newComponentDto) {
        newComponentDto.setWorkstationComponentId(currentComponentDto.getWorkstationComponentId());
        newComponentDto.setDirection(currentComponentDto.getDirection());
        newComponentDto.setQuantity(currentComponentDto.getQuantity());
        newComponentDto.setQuantityUnit(currentComponentDto.getQuantityUnit());
        newComponentDto.setHeight(currentComponentDto.getHeight());
        newComponentDto.setWidth(currentComponentDto.getWidth());
        newComponentDto.setDimensionUnit(currentComponentDto.getDimensionUnit());
        newComponentDto.setBatch(currentComponentDto.getBatch());
        newComponentDto.setTotalUsedQuantity(currentComponentDto.getTotalUsedQuantity());
        newComponentDto.setUsedHeight(currentComponentDto.getUsedHeight());
        newComponentDto.setUsedWidth(currentComponentDto.getUsedWidth());
        newComponentDto.setUsedStatus(currentComponentDto.getUsedStatus());
        newComponentDto.setActive(currentComponentDto.isActive());
        newComponentDto.setUpdateDate(currentComponentDto.getUpdateDate());
        newComponentDto.setCreateDate(currentComponentDto.getCreateDate());
        newComponentDto.setStockId(currentComponentDto.getStockId());
        newComponentDto.setJobOrderId(currentComponentDto.getJobOrderId());
        newComponentDto.setWorkStationId(currentComponentDto.getWorkStationId());
        newComponentDto.setNotificationDetailId(currentComponentDto.getNotificationDetailId());
        newComponentDto.setPushedOnPalletLogCount(newComponentDto.getPushedOnPalletLogCount() + currentComponentDto.getPushedOnPalletLogCount());
        newComponentDto.setPushedToPalletLogHeight(currentComponentDto.getPushedToPalletLogHeight());
        newComponentDto.setPushedToPalletLogWidth(currentComponentDto.getPushedToPalletLogWidth());
        newComponentDto.setBuy(currentComponentDto.isBuy());
        newComponentDto.setStockReservationId(currentComponentDto.getStockReservationId());
        newComponentDto.setStockName(currentComponentDto.getStockName());
        newComponentDto.setLocationNo(currentComponentDto.getLocationNo());
        newComponentDto.setBarcode(currentComponentDto.getBarcode());
        newComponentDto.setJobOrderOperationId(currentComponentDto.getJobOrderOperationId());
        newComponentDto.setStockNo(currentComponentDto.getStockNo());
    }

    /**
     * Returns true at the first stock whose workstation component list is empty by
     * CollectionUtils.isEmpty, and false when every checked stock has components. For
     * CONTINUES_LINE production, stocks with type id 9 are not checked. Callers must make sure the
     * stock-to-use list is not null.
     */
    private static boolean hasEmptyWorkstationComponents(final JobOrder jobOrder) {
        LOGGER.info("autoPallet-STEP1 checkWorkstationComponentList ");
        for (final JobOrderStock stockData : jobOrder.getStockToUseList()) {
            if (jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE)) {
                if (stockData.getStockTypeId() == 9) {
                    continue;
                }
            }
            final boolean wsCompEmpty = CollectionUtils.isEmpty(stockData.getWorkStationComponentList());
            if (wsCompEmpty) {
                LOGGER.error("PalletService autoPallet checkWorkstationComponentList is empty for stockData: {}", stockData);
                return true;
            }
        }
        LOGGER.info("autoPallet-STEP2 checkWorkstationComponentList ");
        return false;
    }

    /**
     * Maps one component charge onto a log component: the quantity taken, the stock left on the
     * component, and identifying data copied from the component copy. It is always active, and its
     * direction is always -1.
     */
    private static RequestCreatePalletLogComponentDto buildPalletLogComponent(double consumption, JobOrderStock stock, WorkStationComponentDto workStationComponentDto, double remainingQuantity) {
        RequestCreatePalletLogComponentDto palletLogComponent = new RequestCreatePalletLogComponentDto();
        palletLogComponent.setQuantity(consumption);
        palletLogComponent.setStockId(stock.getStockId());
        palletLogComponent.setBarcode(workStationComponentDto.getBarcode());
        palletLogComponent.setBatch(workStationComponentDto.getBatch());
        palletLogComponent.setWorkstationComponentId(workStationComponentDto.getWorkstationComponentId());
        palletLogComponent.setActive(true);
        palletLogComponent.setDimensionUnit(workStationComponentDto.getDimensionUnit());
        palletLogComponent.setDirection(-1);
        palletLogComponent.setStockReservationId(workStationComponentDto.getStockReservationId());
        palletLogComponent.setQuantityUnit(workStationComponentDto.getQuantityUnit());
        palletLogComponent.setLocationNo(workStationComponentDto.getLocationNo());
        palletLogComponent.setLeftStockAmount(remainingQuantity);
        return palletLogComponent;
    }

    /**
     * Builds a request for a new REQUESTED pallet in FILLING position with zero good quantity,
     * tied to the job order, its batch and the current shift and plant. The pallet setting is
     * attached only when a stock pallet setting with a setting id is found.
     */
    private RequestCreatePalletDto buildNewPalletRequest(JobOrderStock material, JobOrder jobOrder) throws Exception {
        RequestCreatePalletDto requestCreatePalletDto = new RequestCreatePalletDto();
        final ResponseStockPalletDto selectedStockPalletSetting = findStockPalletSetting(material);

        // Both the setting id and the full setting object are sent, so the server receives the
        // chosen pallet setting with the new pallet.
        if (selectedStockPalletSetting != null && selectedStockPalletSetting.getPalletSetting().getPalletSettingId() != null) {
            requestCreatePalletDto.setPalletSettingId(selectedStockPalletSetting.getPalletSetting().getPalletSettingId());
            requestCreatePalletDto.setSelectedPalletSetting(selectedStockPalletSetting.getPalletSetting());
        }
        requestCreatePalletDto.setStockId(material.getStockId());
        requestCreatePalletDto.setPalletType(PalletType.GOOD);
        requestCreatePalletDto.setBatch(jobOrder.getBatch());
        requestCreatePalletDto.setCycleQuantity(jobOrder.getProducedCycleQuantity());
        requestCreatePalletDto.setJobOrderId(jobOrder.getJobOrderId());
        requestCreatePalletDto.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
        requestCreatePalletDto.setGoodQuantity(0d);
        requestCreatePalletDto.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
        requestCreatePalletDto.setJobOrderId(jobOrder.getJobOrderId());
        requestCreatePalletDto.setShiftId(AppContext.getInstance().getShiftId());
        requestCreatePalletDto.setPlantId(AppContext.getInstance().getPlantId());
        requestCreatePalletDto.setPalletStatus(PalletStatusEnum.REQUESTED);
        requestCreatePalletDto.setPalletPosition(PalletPositionEnum.FILLING);

        if (jobOrder.getJobOrderOperationDetailDto().getWorkStation().getOutputWarehouseId() != null) {
            requestCreatePalletDto.setWareHouseId(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getOutputWarehouseId());
        } else if (jobOrder.getProductionOrderDetailDto().getWareHouseId() != null) {
            requestCreatePalletDto.setWareHouseId(jobOrder.getProductionOrderDetailDto().getWareHouseId());
        } else {
            requestCreatePalletDto.setWareHouseId(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWarehouseId());
        }
        LOGGER.info("autoPallet-STEPXX requestCreatePalletDto {}",requestCreatePalletDto);
        return requestCreatePalletDto;
    }

    /**
     * Asks javax.print for the platform default print service and writes the result to standard
     * output. The pallet and auto-print paths call it before each print.
     */
    public boolean isDefaultPrinterAvailable() {
        PrintService defaultPrintService = PrintServiceLookup.lookupDefaultPrintService();
        if (defaultPrintService != null) {
            System.out.println("Default Printer: " + defaultPrintService.getName());
            return true;
        }
        System.out.println("No default printer available.");
        return false;
    }

    /**
     * Picks the renderer from the plant's print library source. Missing plant detail, a null
     * source or a blank source message falls back to the editor pane service. LOBO, JAVAFX and
     * JASPER return without printing anything, OPEN_HTML uses the HTML service, and JAVA_BASIC
     * uses the editor pane.
     */
    private void printWithLibrary(ResponsePrintDto printDto, Integer orientation) throws PrinterException {
        if(plantDetail == null || plantDetail.getPrintLibSource() == null || plantDetail.getPrintLibSource().getMessage().isBlank()) {
            EditorPanePrintService.getInstance().printContent(printDto, orientation);
            return;
        }
        PrintLibSourceEnum source = plantDetail.getPrintLibSource();
        switch (source) {
            case LOBO -> {
                // No printing for this source
                return;
            }

            case JAVAFX -> {
                // No printing for this source
                return;
            }
            case OPEN_HTML -> {
                HtmlPrintService.getInstance().printHtml(printDto, orientation);
                return;
            }
            case JAVA_BASIC -> {
                EditorPanePrintService.getInstance().printContent(printDto, orientation);
                return;
            }
            case JASPER -> {
                // No printing for this source
                return;
            }
            // Default case for any unhandled enum values
            default -> {
            }
        }
        // Only the default branch of the switch reaches this line, because every named case
        // returns.
        EditorPanePrintService.getInstance().printContent(printDto, orientation);
    }

    /**
     * An IOException is logged and turned into null, so callers must check for null as well as for
     * an empty list.
     */
    public List<ResponsePalletDto> getPalletsByJobOrderOperation(int joopId) {
        try {
            return palletRestService.findPalletsByJobOrderOperation(joopId);
        } catch (IOException e) {
            LOGGER.error("PalletService | getPalletList | e {}",e.getMessage(),e);
        }
        return null;
    }

    /**
     * Requests the first page of up to 1000 pallets for the plant, filtered by printed status. A
     * null result or an IOException yields an empty list, so callers never get null.
     */
    public List<ResponsePalletDto> getPallets(int plantId,Boolean printed) {
        RequestPalletFilterDto filterDto = new RequestPalletFilterDto();
        filterDto.setPlantId(plantId);
        filterDto.setPrinted(printed);
        filterDto.setPageSize(1000);
        filterDto.setPageNumber(1);
        try {
            RestListMessage<ResponsePalletDto> result = palletRestService.filterPallets(filterDto);
            if(result == null){
                result = new RestListMessage<>(0,0,0, List.of());
            }
            return result.getContent();
        } catch (IOException e) {
            return new ArrayList<>();
        }

    }

    /**
     * Drains the shared unprinted queue oldest first. For each pallet it publishes a PRINT_PALLET
     * message with a PalletLabel template to the device's subscription topic plus "/print", then
     * marks the pallet printed on the server. A pallet whose JSON fails to build is already
     * polled, so it is dropped without being published or marked.
     */
    public void publishUnprintedPallets(final Integer deviceId) {
        if (AppContext.unprintedPalletQueue == null || AppContext.unprintedPalletQueue.isEmpty()) {
            return;
        }
        LOGGER.info("PalletService | createPrintTemplateAndPublish | Level-1 | deviceId={}, queueSize={}", deviceId, AppContext.unprintedPalletQueue.size());
        // The loop runs until the queue is empty, so one call sends every pallet that
        // loadUnprintedPallets queued.
        while (!AppContext.unprintedPalletQueue.isEmpty()) {
            ResponsePalletDto nextPallet = AppContext.unprintedPalletQueue.poll();
            LOGGER.info("PalletService | createPrintTemplateAndPublish | Level-2 | palletId={}", nextPallet.getPalletId());
            MqttPrintDto mqttPrintDto = new MqttPrintDto();
            mqttPrintDto.setWsId(deviceId);
            mqttPrintDto.setSrc(MqttSourceTypeEnum.DESKTOP);
            mqttPrintDto.setCmd(PLCDataTypeEnum.PRINT_PALLET);
            mqttPrintDto.setPalletId(nextPallet.getPalletId());
            MqttTemplateDto templateDto = new MqttTemplateDto();
            templateDto.setBarcode(nextPallet.getBarcode());
            // The box quantity on the label is the good quantity truncated to an int. Example:
            // 499.9 becomes 499.
            templateDto.setBoxQuantity((int) nextPallet.getGoodQuantity());
            templateDto.setCreateDate(nextPallet.getCreateDate());
            templateDto.setShiftName(nextPallet.getShift().getName());
            templateDto.setStockName(nextPallet.getStock().getStockName());
            templateDto.setStockNo(nextPallet.getStock().getStockNo());
            // The device id must have an entry in panelWorkStationList; the topic name below comes
            // from the same entry.
            templateDto.setWorkcenterName(AppContext.panelWorkStationList.get(deviceId).getWorkCenterName());
            templateDto.setPlantCode(AppContext.getInstance().getPlantDetail().getPlantCode());
            templateDto.setTemplateName("PalletLabel");
            mqttPrintDto.setMqttTemplateDto(templateDto);
            String mqttPrintDtoJson = null;
            try {
                mqttPrintDtoJson = objectMapper.writeValueAsString(mqttPrintDto);
            } catch (JsonProcessingException e) {
                LOGGER.error("PalletService | createPrintTemplateAndPublish | Level-3 | mqttResetDtoJson error",e);
                continue;
            }
            MqttClientRegistry.forDevice(deviceId)
                    .publish(AppContext.panelWorkStationList.get(deviceId).getMqttSubTopicName() + "/print", mqttPrintDtoJson, 1, false);
            LOGGER.info("PalletService | createPrintTemplateAndPublish | Level-4 | published palletId={}", nextPallet.getPalletId());
            RequestCreatePalletDto dto = new RequestCreatePalletDto();
            dto.setPalletId(nextPallet.getPalletId());
            dto.setPrinted(true);
            try {
                // A failed printed-status update is only logged. The label has already been
                // published, and the pallet is no longer in the queue.
                PalletWebService.getInstance().updatePrintedStatus(dto);
                LOGGER.info("PalletService | createPrintTemplateAndPublish | Level-5 | updated printed status palletId={}", nextPallet.getPalletId());
            } catch (IOException e) {
                LOGGER.error("PalletService | createPrintTemplateAndPublish | Level-6 | updatePrintedStatus error palletId={}", nextPallet.getPalletId(), e);
            }
        }
    }

    /**
     * Fetches pallets for the job order operation, or for the whole plant when no job order is
     * given. It then replaces the shared queue with those explicitly marked unprinted, oldest
     * first. A null or empty fetch leaves the previous queue in place.
     */
    public void loadUnprintedPallets(final JobOrder jobOrderData, final Integer deviceId) {
        List<ResponsePalletDto> palletList = null;
        if(jobOrderData != null)
        {
            palletList = getPalletsByJobOrderOperation(jobOrderData.getJobOrderOperationId());
        }else{
            palletList = getPallets(AppContext.getInstance().getPlantId(),false);
        }
        if(palletList != null && !palletList.isEmpty())
        {
            // A pallet whose printed status is null is excluded; only an explicit false is queued.
            AppContext.unprintedPalletQueue =  palletList.stream().filter(k -> k.getPrinted() != null && k.getPrinted().equals(false))
                    .sorted(Comparator.comparing(ResponsePalletDto::getCreateDate))
                    .collect(Collectors.toCollection(LinkedBlockingQueue::new));
            LOGGER.info("PalletService | getUnPrintedPallets | Level-1 deviceId {} unprintedPalletQueue size {}",deviceId,AppContext.unprintedPalletQueue.size());
        }
    }

    public void showPalletDialog(){
        // Opens the transfer notification list over the main frame, with a null second argument
        // and the two flags false and true.
        TransferNotificationListForm2.show(AppContext.getInstance().getMainFrame(), null, false, true);
    }

    /* Mqtt Palletization */
    public synchronized void newPalletByMqtt(final JobOrderStock material, final JobOrder jobOrder,Integer workstationId,final MqttPalletDto mqttPalletDto) {
        // Handles a pallet message from MQTT. It converts the message's cycle count into a
        // quantity, logs it when it fits what has been produced but not yet palleted, then saves
        // the cached pallet as completed. Optionally it pushes the pallet to the ERP and publishes
        // labels. A message naming a different job order operation is ignored.
        LOGGER.info("PalletService | newPalletByMqtt | LEVEL 1 mqttPalletDto = {} ",mqttPalletDto);
        if(mqttPalletDto.getJobOrderOperationId() != null)
        {
            // A message carrying another operation's id returns here, before any flag or pallet is
            // touched.
            if(jobOrder.getJobOrderOperationId() != mqttPalletDto.getJobOrderOperationId())
            {
                return;
            }
        }
        // The message's operation id is used when present; otherwise the job order's own id is
        // used.
        final int jobOrderOperationId = mqttPalletDto.getJobOrderOperationId() != null ? mqttPalletDto.getJobOrderOperationId(): jobOrder.getJobOrderOperationId();

        if (!autoPalletInProcess.containsKey(jobOrderOperationId)) {
            autoPalletInProcess.put(jobOrderOperationId, true);
        } else {
            LOGGER.warn("PalletService | newPalletByMqtt | Process already in progress for JobOrderOperationId: {}", jobOrderOperationId);
        }

        try {
            Double palletCycleQuantity = mqttPalletDto.getQuantity();
            // The message quantity is in cycles. Example: 50 cycles at a rate of 10 per cycle
            // gives 500.
            Double quantityToBePallet = BigDecimal.valueOf(palletCycleQuantity)
                    .multiply(BigDecimal.valueOf(material.getCycleProducedRate()))
                    .doubleValue();

            double producedQuantity = BigDecimal.valueOf(jobOrder.getProducedCycleQuantity())
                    .multiply(BigDecimal.valueOf(material.getCycleProducedRate()))
                    .doubleValue();

            // Example: 120 produced cycles at rate 10 is 1200; minus 700 already sent leaves 500.
            // A request for 500 is accepted, and one for 600 is rejected.
            double availableQuantity = producedQuantity - material.getTotalPalletSentQuantity();

            final ResponseStockPalletDto selectedStockPalletSetting = findStockPalletSetting(material);
            // Zero, negative or excess quantities add no log. The run still goes on to save any
            // pallet already cached for the operation.
            if(quantityToBePallet != null && quantityToBePallet > 0 && quantityToBePallet <= availableQuantity) {
                if (isAutoPalletBlocked(jobOrder)) {
                    return;
                }
                LOGGER.info("PalletService | newPalletByMqtt | LEVEL 2 adding PalletLog: jobOrderOperationId={}, mqttPalletDto = {} ",jobOrderOperationId,mqttPalletDto);
                addPalletLog(material, jobOrder, quantityToBePallet);
            }else {
                LOGGER.warn("PalletService | newPalletByMqtt | WARN invalid quantity ");
                autoPalletInProcess.put(jobOrderOperationId, false);
            }
            // The pallet read here may have been created or topped up by the addPalletLog call
            // above.
            final ResponsePalletDto currentPallet = jobOrderPalletMap.getOrDefault(jobOrderOperationId, null);
            LOGGER.info("PalletService | newPalletByMqtt | LEVEL 3 jobOrderOperationId={}, ResponsePalletDto = {}",jobOrderOperationId,currentPallet);
            if(currentPallet != null){
                final ResponsePalletDto palletDto = saveMqttPallet(material, jobOrder, selectedStockPalletSetting, currentPallet,mqttPalletDto);
                // Pushing to the ERP needs a saved pallet, push confirmation turned on for the
                // plant, and AppContext.palletSending being false.
                if(palletDto != null && plantDetail != null && Boolean.TRUE.equals(plantDetail.getEnablePalletPushConfirmation()) && !AppContext.palletSending){
                    try {
                        int statusCode =  PalletWebService.getInstance().pushPalletToErp(palletDto.getPalletId());
                        LOGGER.info("PalletService | newPalletByMqtt | LEVEL 4 statusCode = {}",statusCode);
                        // Labels are published only when the push returns status 200 and the
                        // message asks for auto print. The queue is reloaded plant-wide, because
                        // null is passed for the job order.
                        if(statusCode == 200 && mqttPalletDto.getAutoPrint()!= null && mqttPalletDto.getAutoPrint()) {
                            LOGGER.info("PalletService | newPalletByMqtt | LEVEL 5 autoPrint = {}",mqttPalletDto.getAutoPrint());
                            loadUnprintedPallets(null,workstationId);
                            publishUnprintedPallets(workstationId);
                        }
                    }catch (Exception e){
                        LOGGER.error("PanelNewPallet | erpConfirm | Exception : {}", e.getMessage(), e);
                        // The wrapped exception is caught by the outer catch below, so the cache
                        // removal is skipped and the pallet stays cached.
                        throw new RuntimeException(e);
                    }
                }
                // After a failed save the pallet stays cached with its good quantity.
                if (palletDto != null) {
                    jobOrderPalletMap.remove(jobOrderOperationId);
                }
            }else{
                LOGGER.warn("PalletService | newPalletByMqtt | WARN pallet not found");
                autoPalletInProcess.put(jobOrderOperationId, false);
            }
        } catch (Exception e) {
            autoPalletInProcess.put(jobOrderOperationId, false);
            // Only the operation id is logged here; the exception itself is not.
            LOGGER.error("PalletService | newPalletByMqtt | ERROR exception occured: jobOrderOperationId={}",jobOrderOperationId);
        }
    }

    /**
     * Works like saveFullPallet, with three differences. The pallet type comes from the message,
     * falling back to GOOD. The pallet is saved as unprinted. No cancel happens on failure: the
     * exception's stack trace is printed and null is returned, so the pallet stays cached.
     */
    private ResponsePalletDto saveMqttPallet(JobOrderStock material, JobOrder jobOrder, ResponseStockPalletDto selectedStockPalletSetting, ResponsePalletDto currentPallet,final MqttPalletDto mqttPalletDto) throws IOException {
        try {
            RequestCreatePalletDto requestCreatePalletDto = new RequestCreatePalletDto();
            if (currentPallet != null) {
                requestCreatePalletDto.setPalletId(currentPallet.getPalletId());
            }
            requestCreatePalletDto.setUsePreviousPalletLogBarcode(AppContext.getInstance().isUsePreviousPalletLogBarcode());
            requestCreatePalletDto.setStockId(material.getStockId());
            if (selectedStockPalletSetting != null && selectedStockPalletSetting.getMaxBoxQuantity() != null) {
                requestCreatePalletDto.setBoxQuantity((double) selectedStockPalletSetting.getMaxBoxQuantity().intValue());
            }
            if (currentPallet != null) {
                requestCreatePalletDto.setGoodQuantity(currentPallet.getGoodQuantity());
                requestCreatePalletDto.setReportedBy(currentPallet.getReportedBy());
                requestCreatePalletDto.setJobOrderOperationId(currentPallet.getJobOrderOperationId());
            }
            requestCreatePalletDto.setPalletType((mqttPalletDto.getPalletType() != null)? mqttPalletDto.getPalletType() : PalletType.GOOD);
            requestCreatePalletDto.setPalletStatus(PalletStatusEnum.COMPLETED);
            requestCreatePalletDto.setPalletPosition(PalletPositionEnum.SENT);
            requestCreatePalletDto.setCycleQuantity(jobOrder.getProducedCycleQuantity());
            requestCreatePalletDto.setJobOrderId(jobOrder.getJobOrderId());
            LOGGER.info("PalletService AA1");
            jobOrder.getMyWorkingEmployees().stream().findFirst()
                    .ifPresent(employeeDto -> requestCreatePalletDto.setReportedBy(employeeDto.getEmployeeId()));
            requestCreatePalletDto.setShiftId(AppContext.getInstance().getShiftId());
            requestCreatePalletDto.setPlantId(AppContext.getInstance().getPlantId());
            LOGGER.info("PalletService AA2");
            if (jobOrder.getJobOrderOperationDetailDto().getWorkStation().getOutputWarehouseId() != null) {
                requestCreatePalletDto.setWareHouseId(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getOutputWarehouseId());
            } else if (jobOrder.getProductionOrderDetailDto().getWareHouseId() != null) {
                requestCreatePalletDto.setWareHouseId(jobOrder.getProductionOrderDetailDto().getWareHouseId());
            } else {
                requestCreatePalletDto.setWareHouseId(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWarehouseId());
            }
            LOGGER.info("PalletService AA3");
            // Saving the pallet as unprinted is what lets loadUnprintedPallets queue it for the
            // MQTT label flow.
            requestCreatePalletDto.setPrinted(false);
            final ResponsePalletDto pallet =  palletRestService.savePallet(requestCreatePalletDto,null);
            LOGGER.info("PalletService AA4");
            return pallet;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prints the pallet label when the message carries a positive pallet id, then the pallet log
     * label when it carries a positive log id and the pallet log template property is on. Here
     * copyCount is always 1 and orientation is null. Any exception is logged and swallowed.
     */
    public void printPalletByMqtt(final JobOrder jobOrderData, MqttPrintDto mqttPrintDto, Integer workstationId) {
        // The counter numbers the log lines of this run in order, and keyLog prefixes each of
        // them.
        AtomicInteger counter = new AtomicInteger(1);
        final String keyLog = "MqttPrint | printPalletByMqtt | LEVEL-";

        if (mqttPrintDto == null) {
            LOGGER.warn("autoPallet | mqttPrintDto is null -> abort");
            return;
        }

        int copyCount = 1;
        Integer orientation = null;

        try {
            LOGGER.info("{}{} | ENTRY | wsId={}, palletId={}, palletLogId={}, jobOrderId={}",
                    keyLog, counter.getAndIncrement(),
                    workstationId,
                    mqttPrintDto != null ? mqttPrintDto.getPalletId() : null,
                    mqttPrintDto != null ? mqttPrintDto.getPalletLogId() : null,
                    jobOrderData != null ? jobOrderData.getJobOrderId() : null
            );

            if (mqttPrintDto == null) {
                LOGGER.warn("{}{} | ABORT | mqttPrintDto is null", keyLog, counter.getAndIncrement());
                return;
            }

            RequestPrintDto requestPrintDto = new RequestPrintDto();

            // A null or non-positive pallet id skips the pallet label but still allows the pallet
            // log label below.
            if (mqttPrintDto.getPalletId() != null && mqttPrintDto.getPalletId() > 0) {
                LOGGER.info("{}{} | PALLET | Requested | wsId={}, palletId={}",
                        keyLog, counter.getAndIncrement(),
                        workstationId,
                        mqttPrintDto.getPalletId());

                requestPrintDto.setItemId(mqttPrintDto.getPalletId());
                requestPrintDto.setPlantId(AppContext.getInstance().getPlantId());
                requestPrintDto.setPanelId(AppContext.getInstance().getPanelId());
                requestPrintDto.setTemplateTypeCode(CommonTemplateTypeEnum.PALLET);
                requestPrintDto.setPalletSerialNo(null);

                ResponsePrintDto printDto = PrintWebService.getInstance().getPrintContent(requestPrintDto);

                if (printDto != null) {
                    printDto.setAutoPrint(true);
                    LOGGER.info("{}{} | PALLET | ContentReady | wsId={}, copyCount={}, orientation={}",
                            keyLog, counter.getAndIncrement(),
                            workstationId,
                            copyCount,
                            orientation);

                    // The pallet label needs a default printer, and without one only a warning is
                    // logged. The pallet log branch below prints without checking for one.
                    if (isDefaultPrinterAvailable()) {
                        for (int i = 0; i < copyCount; i++) {
                            printWithLibrary(printDto, orientation);
                        }

                        LOGGER.info("{}{} | PALLET | Printed | wsId={}, palletId={}",
                                keyLog, counter.getAndIncrement(),
                                workstationId,
                                mqttPrintDto.getPalletId());
                    } else {
                        LOGGER.warn("{}{} | PALLET | WARN - Default printer not available | wsId={}, palletId={}",
                                keyLog, counter.getAndIncrement(),
                                workstationId,
                                mqttPrintDto.getPalletId());
                    }

                } else {
                    LOGGER.warn("{}{} | PALLET | WARN - printDto is null | wsId={}, palletId={}",
                            keyLog, counter.getAndIncrement(),
                            workstationId,
                            mqttPrintDto.getPalletId());
                }
            }

            if (mqttPrintDto.getPalletLogId() != null && mqttPrintDto.getPalletLogId() > 0 && PropertiesUtil.getInstance().isPrintTemplatePalletLog()) {

                LOGGER.info("{}{} | PALLET_LOG | Requested | wsId={}, palletLogId={}",
                        keyLog, counter.getAndIncrement(),
                        workstationId,
                        mqttPrintDto.getPalletLogId());

                requestPrintDto = new RequestPrintDto();
                requestPrintDto.setItemId(mqttPrintDto.getPalletLogId());
                requestPrintDto.setPlantId(AppContext.getInstance().getPlantId());
                requestPrintDto.setPanelId(AppContext.getInstance().getPanelId());
                requestPrintDto.setTemplateTypeCode(CommonTemplateTypeEnum.PALLET_LOG);
                requestPrintDto.setPalletSerialNo(null);

                ResponsePrintDto printDto = PrintWebService.getInstance().getPrintContent(requestPrintDto);

                if (printDto != null) {
                    // Pallet log labels requested over MQTT always carry a print count of 1.
                    int printCount = 1;

                    printDto.setPrintCount(printCount);
                    printDto.setAutoPrint(true);
                    LOGGER.info("MqttprintAutoPallet-printAutoPallet-STEP4: printCount {}", printCount);

                    for (int i = 0; i < copyCount; i++) {
                        printWithLibrary(printDto, orientation);
                    }

                    LOGGER.info("MqttprintAutoPallet-printAutoPallet-STEP5: PALLET_LOG printed");

                } else {
                    LOGGER.warn("MqttprintAutoPallet | default printer not available (PALLET_LOG)");
                }
            } else {
                LOGGER.warn("MqttprintAutoPallet | PALLET_LOG printDto is null, palletLogId={}", mqttPrintDto.getPalletLogId());
            }

        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.error("MqttprintAutoPallet | unexpected error", e);
        }
    }


    /**
     * Prints labels for a saved auto pallet. Copies and orientation come from the workstation's
     * settings, or from the panel settings when the id is not in the map. A null or non-positive
     * workstation id keeps 1 copy and a null orientation. Any exception is logged and not
     * rethrown.
     */
    private void printAutoPallet(final ResponsePalletDto palletDto, final ResponseStockPalletDto selectedStockPalletSetting, Integer workstationId) throws IOException {
        WorkStationSettings settingsDto = null;
        int copyCount = 1;
        Integer orientation = null;

        if (workstationId != null && workstationId > 0) {
            if(AppContext.getWorkStationSettingMap() != null && AppContext.workStationSettingMap.containsKey(workstationId)) {
                settingsDto = AppContext.workStationSettingMap.get(workstationId);
                if(settingsDto != null) {
                    // The copy count drives every print loop below, so a count of 0 prints
                    // nothing.
                    copyCount = settingsDto.getAutoPrintCopyCount();
                    orientation = settingsDto.getDefaultOrientation();
                }
            } else if(AppContext.getPanelWorkStationSettings() != null) {
                settingsDto = AppContext.panelWorkStationSettings;
                copyCount = settingsDto.getAutoPrintCopyCount();
                orientation = settingsDto.getDefaultOrientation();
            }
        }
        try {

            LOGGER.info("PalletService | printAutoPallet | Level-1");

            Double maxQuantity = selectedStockPalletSetting.getMaxQuantity();
            Double minQuantityInsideBox = selectedStockPalletSetting.getMinQuantityInsideBox();
            Double maxQuantityInsideBox = selectedStockPalletSetting.getMaxQuantityInsideBox();
            // When the min and max inside a box add up exactly to the pallet max, two labels are
            // fetched. Example: max 500, min 200, max inside 300 gives labels for 200 and 300. The
            // comparison is exact equality on doubles.
            final boolean shouldPrintSeparately = (maxQuantity != null && minQuantityInsideBox != null && maxQuantityInsideBox != null) &&
                    (minQuantityInsideBox + maxQuantityInsideBox == maxQuantity);

            // One request object serves both the pallet and the pallet log labels; each section
            // overwrites the fields it needs.
            RequestPrintDto requestPrintDto = new RequestPrintDto();
            if (PropertiesUtil.getInstance().isPrintTemplatePallet()) {

                LOGGER.info("PalletService | printAutoPallet | Level-2");
                requestPrintDto.setItemId(palletDto.getPalletId());
                requestPrintDto.setPlantId(AppContext.getInstance().getPlantId());
                requestPrintDto.setPanelId(AppContext.getInstance().getPanelId());
                requestPrintDto.setTemplateTypeCode(CommonTemplateTypeEnum.PALLET);
                requestPrintDto.setPalletSerialNo(selectedStockPalletSetting.getPalletSerialNo());
                if (shouldPrintSeparately) {
                    LOGGER.info("PalletService | printAutoPallet | Level-3 | minQty={}, maxQty={}",
                            minQuantityInsideBox, maxQuantityInsideBox);
                    requestPrintDto.setPrintQuantity(minQuantityInsideBox);
                    ResponsePrintDto printDto = PrintWebService.getInstance().getPrintContent(requestPrintDto);
                    // The printer is checked again before each fetched pallet label is printed.
                    if (printDto != null && isDefaultPrinterAvailable()) {
                        printDto.setAutoPrint(true);
                        for (int i = 0; i < copyCount; i++) {
                            printWithLibrary(printDto, orientation);
                        }
                    }
                    requestPrintDto.setPrintQuantity(maxQuantityInsideBox);
                    printDto = PrintWebService.getInstance().getPrintContent(requestPrintDto);
                    if (printDto != null && isDefaultPrinterAvailable()) {
                        printDto.setAutoPrint(true);
                        for (int i = 0; i < copyCount; i++) {
                            printWithLibrary(printDto, orientation);
                        }
                    }
                } else {
                    LOGGER.info("PalletService | printAutoPallet | Level-4");
                    ResponsePrintDto printDto = PrintWebService.getInstance().getPrintContent(requestPrintDto);
                    if (printDto != null && isDefaultPrinterAvailable()) {
                        printDto.setAutoPrint(true);
                        for (int i = 0; i < copyCount; i++) {
                            printWithLibrary(printDto, orientation);
                        }
                    }
                }
            }

            // Pallet log labels need at least one log on the saved pallet and the pallet log
            // template property. Only the first log in the list is printed.
            if (!palletDto.getPalletLogList().isEmpty() && PropertiesUtil.getInstance().isPrintTemplatePalletLog()) {
                LOGGER.info("autoPallet-printAutoPallet-STEP3: ");

                requestPrintDto.setItemId(palletDto.getPalletLogList().get(0).getPalletLogId());
                requestPrintDto.setPlantId(AppContext.getInstance().getPlantId());
                requestPrintDto.setPanelId(AppContext.getInstance().getPanelId());
                requestPrintDto.setTemplateTypeCode(CommonTemplateTypeEnum.PALLET_LOG);
                requestPrintDto.setPalletSerialNo(selectedStockPalletSetting.getPalletSerialNo());
                if (shouldPrintSeparately) {

                    LOGGER.info("PalletService | printAutoPallet | Level-6 | minQty={}, maxQty={}",
                            minQuantityInsideBox, maxQuantityInsideBox);
                    requestPrintDto.setPrintQuantity(minQuantityInsideBox);
                    ResponsePrintDto printDto = PrintWebService.getInstance().getPrintContent(requestPrintDto);
                    if (printDto != null) {
                        printDto.setAutoPrint(true);
                        for (int i = 0; i < copyCount; i++) {
                            printWithLibrary(printDto, orientation);
                        }
                    }
                    requestPrintDto.setPrintQuantity(maxQuantityInsideBox);
                    printDto = PrintWebService.getInstance().getPrintContent(requestPrintDto);
                    if (printDto != null) {
                        printDto.setAutoPrint(true);
                        for (int i = 0; i < copyCount; i++) {
                            printWithLibrary(printDto, orientation);
                        }
                    }
                } else {
                    LOGGER.info("PalletService | printAutoPallet | Level-7");
                    final ResponsePrintDto printDto = PrintWebService.getInstance().getPrintContent(requestPrintDto);
                    if (printDto != null && maxQuantity != null && maxQuantityInsideBox != null && maxQuantityInsideBox > 0) {
                        // The print count is how many full boxes fit on the pallet, truncated.
                        // Example: 500 / 120 is about 4.17, which gives 4.
                        int printCount = (int) (maxQuantity / maxQuantityInsideBox);
                        printDto.setPrintCount(printCount);
                        printDto.setAutoPrint(true);
                        LOGGER.info("PalletService | printAutoPallet | Level-8 | printCount={}", printCount);

                        for (int i = 0; i < copyCount; i++) {
                            printWithLibrary(printDto, orientation);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The method declares IOException, but exceptions from the print section are caught
            // here; only the settings lookup above runs outside this try.
            LOGGER.error("PalletService | printAutoPallet | Level-9 | error={}", e.getMessage(), e);
        }
    }

}
