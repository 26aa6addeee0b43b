package com.bellerel.desktop.service;
import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.maintenance.PalletListForm;
import com.bellerel.desktop.maintenance.ScrapCauseForm;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.listener.ChangeFormEventListener;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.service.barcode.BarcodeEventListener;
import com.bellerel.desktop.service.form.JobOrderFormService;
import com.bellerel.desktop.service.handler.JobOrderEventHandler;
import com.bellerel.desktop.service2.EndJobApiService;
import com.bellerel.desktop.service2.PalletWebService;
import com.bellerel.desktop.service2.WorkstationService;
import com.bellerel.desktop.state.erp.ErpPushState;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.pallet.ResponsePalletDto;
import com.bellerel.dto.panel.joborder.RequestPanelUpdateJobOrderDto;
import com.bellerel.dto.plant.PlantDto;
import com.bellerel.dto.workstation.component.RequestWorkStationComponentFilterDto;
import com.bellerel.dto.workstation.component.WorkStationComponentDto;
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.WorkStationStateEnum;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobOrderEndService implements Localizable, BarcodeEventListener, JobOrderEventHandler {


    static Logger logger = LoggerFactory.getLogger(JobOrderEndService.class);

    AppContext systemSettings = AppContext.getInstance();
    EndJobApiService jobOrderOperationService = EndJobApiService.getInstance();
    JobOrderRecordService jobOrderRecordService = JobOrderRecordService.getInstance();
    
    private String confirmMessage;

    public RestListMessage<WorkStationComponentDto> getWorkStationComponents(int pageSize, int pageNumber, String orderBy, boolean isDesc) {
        RequestWorkStationComponentFilterDto filterDto = new RequestWorkStationComponentFilterDto();
        JobOrder jobOrder = AppContext.getInstance().getJobOrder1();
        PanelEmployeeDto emp = AppContext.getInstance().getCurrentModeEmployee();
        int workstationId = AppContext.getInstance().getWorkstationId();
        if (emp != null && jobOrder != null) {
            // With an active employee mode, the operation matching the employee's
            // jobOrderOperationId replaces the primary job order. If none matches, the primary job
            // order is kept.
            jobOrder = JobOrderRegistry.getInstance().getOperations().stream().filter(k -> k.getJobOrderOperationId() == emp.getJobOrderOperationId()).findFirst().orElse(jobOrder);
            workstationId = emp.getWorkStationId();
            // The operation's own workstation wins over the employee's whenever the operation
            // detail is present and the two differ.
            if (jobOrder.getJobOrderOperationDetailDto() != null &&
                !jobOrder.getJobOrderOperationDetailDto().getWorkStationId().equals(workstationId)) {
                workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStationId();
            }
        }


        // With no job order at all, the caller gets an empty page with zero counts rather than
        // null.
        if (jobOrder == null) {
            return new RestListMessage(0, 0, 0, Arrays.asList());
        }
        filterDto.setJobOrderId(jobOrder.getJobOrderId());
        filterDto.setWorkStationId(workstationId);
        filterDto.setPageNumber(pageNumber);
        filterDto.setPageSize(pageSize);
        filterDto.setOrderByProperty(orderBy);
        String dir = isDesc ? "DESC" : "ASC";
        filterDto.setOrderByDirection(dir);
        // ErpPushState.erpPushedSuccessful acts as a one-shot filter. It is consumed here and
        // cleared on both the success and the IOException path, so it applies to exactly one
        // query.
        filterDto.setErpPushedSuccessfully(ErpPushState.erpPushedSuccessful);
        try {
            RestListMessage<WorkStationComponentDto> workstationComponents = WorkstationService.getInstance().findComponents(filterDto);
            // A null reply is turned into an empty page so callers can read getContent() without a
            // null check.
            if (workstationComponents == null) {
                workstationComponents = new RestListMessage(0, 0, 0, Arrays.asList());
            }

            // A failure while merging stock lists only prints the trace. The fetched components
            // are still returned.
            try {
                setWorkstationComponents(jobOrder.getStockToUseList(), jobOrder.getStockAuxList(), jobOrder, workstationComponents);
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            ErpPushState.erpPushedSuccessful = null;
            return workstationComponents;

        } catch (IOException e) {
            ErpPushState.erpPushedSuccessful = null;
            return new RestListMessage(0, 0, 0, Arrays.asList());
        }
    }


    /**
     * The order matters: confirm, check pallet totals, record scrap, save, close the stop cause,
     * update the server, then switch to PRODUCTION. Every early return happens before anything is
     * saved or changed.
     */
    public void endSetup(JobOrder jobOrder, ChangeFormEventListener changeFormEventListener) {


        // Kept so that any exception below puts the in-memory production state back. Calls already
        // made to save or to the server are not undone.
        WorkStationStateEnum oldState = jobOrder.getProductionState();
        try {
            logger.info("LEVEL-1 endSetupFunction jobOrderData {} systemSettings {}", jobOrder.toString(), systemSettings.toString());


            // Ask for confirmation unless the workstation is set to skip it
            if (!AppContext.panelWorkStationList.containsKey(AppContext.getInstance().getPanelWorkStationKey(jobOrder)) ||
                !AppContext.panelWorkStationList.get(AppContext.getInstance().getPanelWorkStationKey(jobOrder)).getSkipEndSetupConfirmationModal()) {


                // Anything other than YES, including closing the dialog, aborts the whole
                // end-setup.
                int value = (Integer) MessageDialogs.showYesNo(null, confirmMessage, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_OPTION);
                if (value != JOptionPane.YES_OPTION) {

                    return;
                }
            }

            if (jobOrder.isLoaded()) {
                PlantDto plantDetail = AppContext.getInstance().getPlantDetail();
                openJobOrderDialog(jobOrder, true, false, false);
                // A minimum of zero or less turns the pallet check off. The check also applies
                // only when the first page (10 rows) of workstation components is non-empty.
                if (plantDetail.getMinSetupPalletReportQuantity() > 0) {
                    RestListMessage<WorkStationComponentDto> components = getWorkStationComponents(10, 0, null, true);
                    if (components != null && components.getContent() != null && !components.getContent().isEmpty()) {
                        List<ResponsePalletDto> palletDtoList = PalletWebService.getInstance().findPalletsByJobOrderOperation(jobOrder.getJobOrderOperationId());
                        if (palletDtoList == null || palletDtoList.isEmpty()) {
                            MessageDialogs.showYesNo(null, AppContext.getInstance().translate("pallet-error-12"), JOptionPane.WARNING_MESSAGE, JOptionPane.OK_OPTION);
                            return;
                        } else {
                            // Good, scrap and rework are summed over all pallets of the operation.
                            // For example, pallets of 5+1+0 and 3+0+1 give 10, which blocks ending
                            // setup when the minimum is 12.
                            double total = 0;
                            for (ResponsePalletDto responsePalletDto : palletDtoList) {
                                total += responsePalletDto.getGoodQuantity() + responsePalletDto.getScrapQuantity() + responsePalletDto.getReworkQuantity();
                            }
                            if (total < plantDetail.getMinSetupPalletReportQuantity()) {
                                MessageDialogs.showYesNo(null, AppContext.getInstance().translate("pallet-error-13") +
                                                               "=" + plantDetail.getMinSetupPalletReportQuantity() + ", reported_quantity=" + total, JOptionPane.WARNING_MESSAGE, JOptionPane.OK_OPTION);
                                return;
                            }
                        }
                    }
                }

            }
            // Shows the modal scrap form and waits until it is closed, so scrap causes are entered
            // before the job order is saved.
            if (jobOrder.getScrapCycleQuantity() > 0) {
                onUSBPortEvent(changeFormEventListener);
            }

            jobOrderRecordService.save(jobOrder);

            logger.info(" finis stop because of end setup ");

            StopCauseService.getInstance().finishStopCause(jobOrder, (Date) null);

            logger.info("LEVEL-2 jobOrderId {} totalSetupDuration {}", jobOrder.getJobOrderId(), jobOrder.getSetupDuration());


            RequestPanelUpdateJobOrderDto dto = new RequestPanelUpdateJobOrderDto();
            dto.setJobOrderId(jobOrder.getJobOrderId());
            dto.setActualSetupDuration(jobOrder.getSetupDuration());
            dto.setActualSetupFinishTime(new Date());
            dto.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
            jobOrderOperationService.updateJobOrders(new RequestPanelUpdateJobOrderDto[]{dto});


            // In pure manual mode, no machine signal reports running, so the machine state is set
            // by hand.
            jobOrder.setProductionState(WorkStationStateEnum.PRODUCTION);
            if (systemSettings.isPureManuelMode()) {
                jobOrder.setMachineState(MachineStateEnum.Running);
            }


            // This reads the id from the nested workstation object, not from getWorkStationId() as
            // used elsewhere.
            int workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
            WorkstationDao.getInstance().updateWorkStationState(workstationId, WorkStationStateEnum.PRODUCTION, "STEP6");

            PanelEmployeeDto emp = AppContext.getInstance().getCurrentModeEmployee();
            if (emp != null) {
                emp.setJobOrderState(WorkStationStateEnum.PRODUCTION);
            }

            logger.info("LEVEL-4");
            PanelInternalCommunicationService.getInstance().sendEndSetupToChildren(jobOrder, new Date());
        } catch (Exception e) {
            logger.error("Exception", e);
            try {
                jobOrder.setProductionState(oldState);
                logger.info("LEVEL-6 jobOrderData {}", jobOrder.toString());
            } catch (Exception ex) {
                logger.error("Exception", ex);
            }

            // Some exceptions carry no message, so the exception's toString is shown instead.
            String message = e.getMessage();
            if (message==null) {
               message = e.toString();
            }

            MessageDialogs.showMessageWithReport(null,message,
                                                 JOptionPane.ERROR_MESSAGE,ErrorInfo.of(e));
        }

    }


    /**
     * Branch priority is: the forced-show flag with a workstation, then the product tree
     * operation, then the workstation, then the first produced stock. Any exception, including an
     * empty produce list on the last branch, is printed and swallowed, so endSetup carries on.
     */
    private void openJobOrderDialog(JobOrder jobOrder, Boolean endSetup, Boolean jobStartCondition, Boolean showAlwaysWhenJobLoadNoStockControl) {
        try {
            int jobOrderOperationId = jobOrder.getJobOrderOperationId();
            if (showAlwaysWhenJobLoadNoStockControl != null && showAlwaysWhenJobLoadNoStockControl.equals(true) && jobOrder.getJobOrderOperationDetailDto()!=null && jobOrder.getJobOrderOperationDetailDto().getWorkStationId() != null) {
                JobOrderFormService.getInstance().builder().parent(systemSettings.getMainFrame()).jobOrder(jobOrder).showAlwaysWhenJobLoadNoStockControl(true).workStationId( jobOrder.getJobOrderOperationDetailDto().getWorkStationId()).endSetup(endSetup).
                        jobOrderOperationId(jobOrderOperationId).build().createForm().show();
            } else if (jobOrder.getJobOrderOperationDetailDto().getProductTreeOperationId() != null) {
                JobOrderFormService.getInstance().builder().parent(systemSettings.getMainFrame()).jobOrder(jobOrder).operationId(jobOrderOperationId).productTreeOperationId(jobOrder.getJobOrderOperationDetailDto().getProductTreeOperationId()).
                        endSetup(endSetup).jobOrderOperationId(jobOrderOperationId).build().createForm().show();
            } else if (jobOrder.getJobOrderOperationDetailDto().getWorkStationId() != null) {
                JobOrderFormService.getInstance().builder().parent(systemSettings.getMainFrame()).jobOrder(jobOrder).workStationId(jobOrder.getJobOrderOperationDetailDto().getWorkStationId()).
                        jobStartCondition(jobStartCondition).endSetup(endSetup).jobOrderOperationId(jobOrderOperationId).build().createForm().show();
            } else {
                JobOrderFormService.getInstance().builder().parent(systemSettings.getMainFrame()).jobOrder(jobOrder).stockId(jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getStockId()).endSetup(endSetup).
                        jobOrderOperationId(jobOrderOperationId).build().createForm().show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The dialog takes the form's 1280x700 size. Modality is set before setVisible, so
     * setVisible(true) blocks the caller until the dialog is closed.
     */
    private void onUSBPortEvent(ChangeFormEventListener changeFormEventListener) {
        JDialog dialog = new JDialog(systemSettings.getMainFrame());
        ScrapCauseForm ScrapCauseForm = new ScrapCauseForm(changeFormEventListener, true, dialog, null, null);
        ScrapCauseForm.setVisible(true);
        ScrapCauseForm.setSize(new Dimension(1280, 700));
        ScrapCauseForm.resetView();
        dialog.setLayout(new BorderLayout());
        dialog.add(ScrapCauseForm, BorderLayout.CENTER);
        dialog.setSize(ScrapCauseForm.getSize());
        dialog.setModal(true);
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);

    }


    /**
     * Waits one second before pushing the completed job to the ERP. An IOException is shown to the
     * user prefixed with the log info. An interruption skips the push and only prints the trace.
     */
    public void pauseAndReport(String jobOrderOperationRefId, int plantId) throws Exception{

        String logInfo = AppContext.getInstance().getLogInfo();
        try {
            Thread.sleep(1000);
            PalletWebService.getInstance().pushCompletedJobToErp(jobOrderOperationRefId, plantId);
        } catch (IOException ex) {
            java.util.logging.Logger.getLogger(PalletListForm.class.getName()).log(Level.SEVERE, null, ex);
            MessageDialogs.showMessage(null, logInfo + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
        }catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

}
