package com.bellerel.desktop.service;

import com.bellerel.desktop.maintenance.StockTransferDialog;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.form.ChangeFormEvent;
import com.bellerel.desktop.form.ChangeFormEventListener;
import com.bellerel.desktop.constants.FormType;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.model.ShiftInfo;
import com.bellerel.desktop.service.barcode.BarcodeEventListener;
import com.bellerel.desktop.service.handler.JobOrderEventHandler;
import com.bellerel.dto.PalletTotalSentStockCountDto;
import com.bellerel.dto.pallet.ResponsePalletDto;
import com.bellerel.dto.pallet.log.PalletLogDto;
import com.bellerel.dto.stocktransfer.notification.RequestCreateStockTransferNotificationDetailDto;
import com.bellerel.dto.workstationoperator.RequestEndJOb;
import com.bellerel.enums.PalletPositionEnum;
import com.google.common.base.Strings;
import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobOrderEndService implements Localizable, BarcodeEventListener, JobOrderEventHandler {

    static Logger logger = LoggerFactory.getLogger(JobOrderEndService.class);

    private String lastLocale;

    com.bellerel.desktop.config.AppContext systemSettings = com.bellerel.desktop.config.AppContext.getInstance();


    private RequestEndJOb buildEndJobRequestWithPallets(
            com.bellerel.desktop.config.JobOrder jobOrder
            , int workstationId
            , int plannedQuantity
            , List<ResponsePalletDto> palletList
            , ChangeFormEventListener changeFormEventListener
            , boolean skipForContinuesLine
    ) throws Exception {

        logger.info("endJobFunction endJObWithPallet LEVEL-4.2.1 jobOrderOperationId {}, workstationId {}"
                , jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);

        RequestEndJOb requestEndJOb = new RequestEndJOb();
        Map<Integer, Double> operatorEnteredStockCountMap = new HashMap<>();
        // This defaults to the produced cycle count and is replaced only on the pallet path when
        // good pallets fall short.
        int operatorEnteredProductionQuantity = jobOrder.getProducedCycleQuantity();

        if (palletList != null && !palletList.isEmpty()) {
            logger.info("endJobFunction endJObWithPallet LEVEL-4.2.3 jobOrderOperationId {}, workstationId {}"
                    , jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
            // count() counts log entries rather than summing their quantities, so any FILLING
            // pallet with at least one log entry matches, even if every entry has zero quantity.
            Optional<ResponsePalletDto> notFinishedPallet = palletList.stream().filter(item ->
                            item.getPalletPosition().equals(PalletPositionEnum.FILLING)
                                    && item.getPalletLogList() != null && !item.getPalletLogList().isEmpty()
                                    && item.getPalletLogList().stream().mapToDouble(PalletLogDto::getQuantity).count() > 0)
                    .findFirst();

            if (notFinishedPallet.isPresent()) {
                // With a null listener an unfinished pallet does not block the end job; the check
                // falls through to the quantity checks.
                if (changeFormEventListener != null) {
                    logger.info("endJobFunction endJObWithPallet LEVEL-4.2.4 jobOrderOperationId {}, workstationId {}"
                            , jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
                    // The form switch to NEW_PALLET fires before the exception, so the operator
                    // lands on the pallet form while this end job is aborted.
                    ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.NEW_PALLET);
                    changeFormEventListener.onFormChange(changeFormEvent);
                    String message = "Unfinished pallet found please first send pallet type " + notFinishedPallet.get().getPalletType();
                    throw new RuntimeException(message);
                }
            }

            Map<Integer, PalletTotalSentStockCountDto> palletTotalSentLastMap = sumPalletsPerStock(jobOrder, palletList);
            if (!skipForContinuesLine) {

                // An exception thrown inside this lambda aborts the whole end job, and the first
                // stock that fails stops the loop.
                jobOrder.getStockToProduceList().forEach(material -> {
                    // Never null for a stock in the produce list, because sumPalletsPerStock
                    // pre-fills every such stock with zero totals.
                    PalletTotalSentStockCountDto totalSent = palletTotalSentLastMap.get(material.getStockId());
                    logger.info("endJobFunction endJObWithPallet LEVEL-4.2.5 jobOrderOperationId {}, workstationId {}, material.getQuantity {}, totalSent.getLastTotalGoodQuantity {}"
                            , jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, material.getQuantity(), totalSent.getLastTotalGoodQuantity());
                    if (material.getQuantity() > totalSent.getLastTotalGoodQuantity()) {
                        String message = com.bellerel.desktop.config.AppContext.getInstance().getText("end-job-with-pallet-1");
                        message = String.format(message, material.getStockName(), (material.getQuantity().doubleValue()
                                - totalSent.getLastTotalGoodQuantity()));
                        int value = (Integer) MessageDialogs.showYesNo((Component) systemSettings.getMainFrame(), (Object) message,
                                3, 0);
                        // Only an answer of 1 cancels; any other answer continues with the
                        // shortfall.
                        if (value == 1) {
                            throw new RuntimeException(" End job cancelled");
                        }
                    }

                    // Starts as an empty string so both shortfall messages can be appended and the
                    // emptiness check below works.
                    String scrapReworkMessage = "";
                    // Unlike a good-quantity shortfall, which only asks, a scrap or rework
                    // shortfall is a hard stop with no prompt. Both messages accumulate into one
                    // exception.
                    if (material.getDefectQuantity() > totalSent.getLastTotalScrapQuantity()) {
                        scrapReworkMessage = "You didnt sent scrap material " + material.getStockName() + " with count " + (material.getDefectQuantity() - totalSent.getLastTotalScrapQuantity()) + " via pallet\n";
                    }
                    if (material.getReworkQuantity() > totalSent.getLastTotalReworkQuantity()) {
                        scrapReworkMessage += "You didnt sent rework material " + material.getStockName() + " with count " + (material.getReworkQuantity() - totalSent.getLastTotalReworkQuantity()) + " via pallet\n";
                    }

                    if (!Strings.isNullOrEmpty(scrapReworkMessage)) {
                        scrapReworkMessage += " You may send scrap/rework via pallet or cancel scrap/rework.";
                        throw new RuntimeException("End job Cancelled! \n" + scrapReworkMessage);
                    }
                });
            }


            // Expects at least one stock to produce; an empty list throws here.
            com.bellerel.desktop.config.JobOrderStock firstMaterial = jobOrder.getStockToProduceList().get(0);
            PalletTotalSentStockCountDto palletSentMaterial = palletTotalSentLastMap.get(firstMaterial.getStockId());
            logger.info("endJobFunction endJObWithPallet LEVEL-4.2.6 jobOrderOperationId {}, workstationId {}, firstMaterial.getQuantity {}, palletSentMaterial.getLastTotalGoodQuantity {}"
                    , jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, firstMaterial.getQuantity(), palletSentMaterial.getLastTotalGoodQuantity());
            if (palletSentMaterial.getLastTotalGoodQuantity() < firstMaterial.getQuantity()) {
                double totalQuantity = firstMaterial.getReworkQuantity() + firstMaterial.getDefectQuantity() + palletSentMaterial.getLastTotalGoodQuantity();
                // When fewer good units were sent on pallets than the first stock's quantity, the
                // production count is rebuilt from pallets: (rework + defect + sent good) *
                // planned cycle quantity / needed quantity, truncated toward zero. For example,
                // rework 2, defect 3 and good 45 give 50; with a planned cycle quantity of 4 and a
                // needed quantity of 8 that is 50 * 4 / 8 = 25. The arithmetic is in double, so a
                // needed quantity of zero yields Integer.MAX_VALUE, or 0 when the total is also 0.
                operatorEnteredProductionQuantity = (int) (totalQuantity * jobOrder.getJobOrderOperationDetailDto().getPlannedCycleQuantity().intValue() / firstMaterial.getNeededQuantity());
            }


            // Only good totals from pallets are reported per stock; scrap and rework totals are
            // not included.
            for (Integer item : palletTotalSentLastMap.keySet()) {
                operatorEnteredStockCountMap.put(item, palletTotalSentLastMap.get(item).getLastTotalGoodQuantity());

            }
        } else {
            logger.info("endJobFunction endJObWithPallet LEVEL-4.2.2 jobOrderOperationId {}, workstationId {}"
                    , jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
            jobOrder.getStockToProduceList().forEach(item -> {
                operatorEnteredStockCountMap.put(item.getStockId(), item.getQuantity());
            });
        }

        requestEndJOb.setJobOrderId(jobOrder.getJobOrderId());
        requestEndJOb.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
        requestEndJOb.setOperatorEnteredProductionQuantity(operatorEnteredProductionQuantity);
        requestEndJOb.setPlannedQuantity(plannedQuantity);
        requestEndJOb.setEndJobWithNewJobOrder(com.bellerel.desktop.config.AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isEndJobWithNewJobOrder());
        requestEndJOb.setOperatorEnteredStockCountMap(operatorEnteredStockCountMap);
        logger.info("endJobFunction endJObWithPallet LEVEL-4.2.7 completed jobOrderOperationId {}, workstationId {}, requestEndJOb {}"
                , jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, requestEndJOb);
        return requestEndJOb;
    }


    /**
     * Every stock to produce gets a zeroed entry first, so stocks with no pallets report 0.
     * Pallets whose stock is not in the produce list are ignored.
     */
    private Map<Integer, PalletTotalSentStockCountDto> sumPalletsPerStock(com.bellerel.desktop.config.JobOrder jobOrder, List<ResponsePalletDto> res) {
        Map<Integer, PalletTotalSentStockCountDto> stockMap = new HashMap<>();
        for (com.bellerel.desktop.config.JobOrderStock stock : jobOrder.getStockToProduceList()) {
            PalletTotalSentStockCountDto palletLast = new PalletTotalSentStockCountDto();
            palletLast.setLastTotalGoodQuantity(0.0);
            palletLast.setLastTotalReworkQuantity(0.0);
            palletLast.setLastTotalScrapQuantity(0.0);
            stockMap.put(stock.getStockId(), palletLast);
        }
        for (ResponsePalletDto pallet : res) {
            PalletTotalSentStockCountDto palletLast = stockMap.get(pallet.getStock().getStockId());
            if (palletLast != null) {
                palletLast.setLastTotalGoodQuantity(palletLast.getLastTotalGoodQuantity() + pallet.getGoodQuantity());
                palletLast.setLastTotalReworkQuantity(palletLast.getLastTotalReworkQuantity() + pallet.getReworkQuantity());
                palletLast.setLastTotalScrapQuantity(palletLast.getLastTotalScrapQuantity() + pallet.getScrapQuantity());
            }
        }
        return stockMap;
    }

    private RequestEndJOb buildEndJobRequestWithTransfer(com.bellerel.desktop.config.JobOrder jobOrder, int workstationId, int plannedQuantity, int operatorEnteredProductionQuantity) throws IOException {

        logger.info("endJobFunction endJobWithTransfer LEVEL-4.3.1 jobOrderOperationId {}, workstationId {}"
                , jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
        StockTransferDialog panelEndJob = new StockTransferDialog(false, jobOrder);
        int result = panelEndJob.getValue();
        if (result != 0) {
            // Any non-zero dialog result aborts the end job, with lastLocale as the exception
            // message.
            throw new RuntimeException(lastLocale);
        }

        RequestEndJOb requestEndJOb = new RequestEndJOb();

        requestEndJOb.setJobOrderId(jobOrder.getJobOrderId());
        requestEndJOb.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
        requestEndJOb.setPlannedQuantity(plannedQuantity);

        List<RequestCreateStockTransferNotificationDetailDto> requestCreateStockTransferDetailList =
                panelEndJob.getRequestCreateStockTransferDetailList();

        requestEndJOb.setOperatorEnteredProductionQuantity(operatorEnteredProductionQuantity);
        requestEndJOb.setEndJobWithNewJobOrder(com.bellerel.desktop.config.AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isEndJobWithNewJobOrder());
        // Collectors.toMap throws on duplicate stock ids, so each stock may appear only once in
        // the dialog's list.
        Map<Integer, Double> operatorEnteredStockCountMap = requestCreateStockTransferDetailList.stream().collect(Collectors.toMap(RequestCreateStockTransferNotificationDetailDto::getStockId,
                RequestCreateStockTransferNotificationDetailDto::getQuantity));
        requestEndJOb.setOperatorEnteredStockCountMap(operatorEnteredStockCountMap);

        logger.info("endJobFunction endJobWithTransfer LEVEL-4.3.2 completed jobOrderOperationId {}, workstationId {}, requestEndJOb {}"
                , jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, requestEndJOb);
        return requestEndJOb;
    }

    /**
     * This never throws. It returns null for a null job order or on any exception, so callers must
     * handle null.
     */
    private RequestEndJOb buildEndJobRequestSkipTransfer(com.bellerel.desktop.config.JobOrder jobOrder, int workstationId, int plannedQuantity, int operatorEnteredProductionQuantity) {
        RequestEndJOb requestEndJOb = null;
        List<RequestCreateStockTransferNotificationDetailDto> requestCreateStockTransferDetailList = new ArrayList<>();
        try {

            if (jobOrder != null) {
                RequestCreateStockTransferNotificationDetailDto transferDetailDto = createTransferDetail(jobOrder);
                if (transferDetailDto != null)
                    requestCreateStockTransferDetailList.add(transferDetailDto);


                requestEndJOb = new RequestEndJOb();
                requestEndJOb.setJobOrderId(jobOrder.getJobOrderId());
                requestEndJOb.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
                requestEndJOb.setPlannedQuantity(plannedQuantity);
                requestEndJOb.setOperatorEnteredProductionQuantity(operatorEnteredProductionQuantity);

                // If the workstation is not registered, the new-job-order flag keeps its default
                // instead of failing.
                if (com.bellerel.desktop.config.AppContext.panelWorkStationList.containsKey(workstationId)) {
                    requestEndJOb.setEndJobWithNewJobOrder(com.bellerel.desktop.config.AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isEndJobWithNewJobOrder());
                }

                // The stock count map stays unset when no transfer detail could be built.
                if (!requestCreateStockTransferDetailList.isEmpty()) {
                    Map<Integer, Double> operatorEnteredStockCountMap = requestCreateStockTransferDetailList.stream()
                            .collect(Collectors.toMap(RequestCreateStockTransferNotificationDetailDto::getStockId
                                    , RequestCreateStockTransferNotificationDetailDto::getQuantity));
                    requestEndJOb.setOperatorEnteredStockCountMap(operatorEnteredStockCountMap);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            logger.error("DassService endJobFunctionAutomatically endJobWithTransferSkipForm error {}", e.getMessage());
        }

        return requestEndJOb;
    }

    /**
     * Builds a transfer for the first stock to produce only. It returns null for a missing or
     * empty stock list, a null first entry, or any exception.
     */
    private RequestCreateStockTransferNotificationDetailDto createTransferDetail(com.bellerel.desktop.config.JobOrder jobOrder) {

        RequestCreateStockTransferNotificationDetailDto transferDetailDto = new RequestCreateStockTransferNotificationDetailDto();

        com.bellerel.desktop.config.JobOrderStock currentJobOrderStock = null;

        try {
            if (jobOrder == null || jobOrder.getStockToProduceList() == null || jobOrder.getStockToProduceList().isEmpty()) {
                return null;
            }
            currentJobOrderStock = jobOrder.getStockToProduceList().get(0);

            if (currentJobOrderStock == null) {
                return null;
            }

            transferDetailDto.setItemNo(jobOrder.getJobOrderOperationId());
            transferDetailDto.setWareHouseFromId(com.bellerel.desktop.config.AppContext.getInstance().getWareHouseId());
            transferDetailDto.setWareHouseToId(jobOrder.getProductionOrderDetailDto().getWareHouseId());
            transferDetailDto.setStockId(currentJobOrderStock.getStockId());

            transferDetailDto.setQuantity(currentJobOrderStock.getQuantity());

            // The transfer carries good stock only; defected stays false.
            transferDetailDto.setDefected(false);

            if (jobOrder.getProductionOrderDetailDto() != null) {
                transferDetailDto.setPlantId(jobOrder.getProductionOrderDetailDto().getPlantId());
            }

            if (jobOrder.getJobOrderOperationDetailDto() != null && jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList() != null
                    && !jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList().isEmpty()) {
                // The base unit comes from the first produce entry of the operation detail and is
                // left unset when that list is missing or empty.
                transferDetailDto.setBaseUnit(jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getUnit());
            }

            return transferDetailDto;

        } catch (Exception e) {
            logger.error("DassService endJobFunctionAutomatically endJobWithTransferSkipForm getRequestCreateStockTransferNotificationDetailDto error {}", e.getMessage(), e);
        }
        return null;
    }



    /**
     * All failures, including a null employee list in the log call, are caught and logged, so a
     * shift change is never interrupted by logout errors.
     */
    public void logoutEmployeesOnShiftChange(ShiftInfo oldShift) {
        try {
            logger.info("DassService | initShiftMap | Level-3.1.2.1 | makeChangesForNextShift | employeeLoginLogoutProcess | AutoLogoutAfterShift | logoutAllEmployeesOnShiftChange shiftId {} employeeList {}"
                    , systemSettings.getShiftId(), systemSettings.getEmployeeList().toString());
            logOutAllEmployees(oldShift);
            logger.info("DassService | initShiftMap | Level-3.1.2.2 | makeChangesForNextShift | employeeLoginLogoutProcess | AutoLogoutAfterShift | logoutAllEmployeesOnShiftChange ");
        } catch (Exception e) {
            logger.error("DassService | initShiftMap | Level-3.1.2.2 | makeChangesForNextShift | employeeLoginLogoutProcess | AutoLogoutAfterShift | logoutAllEmployeesOnShiftChange Exception {}", e.getMessage(), e);
        }
    }


}
