package com.bellerel.desktop.service;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.config.RabbitMessageSender;
import com.bellerel.desktop.maintenance.ConfirmationQuantityListForm;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.joborderhourlyplan.MediaService;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.service.barcode.BarcodeEventListener;
import com.bellerel.desktop.service.checklist.ChecklistService;
import com.bellerel.desktop.service.handler.JobOrderEventHandler;
import com.bellerel.desktop.service2.MessageService;
import com.bellerel.desktop.service2.PalletWebService;
import com.bellerel.desktop.service2.ProductionOrderService;
import com.bellerel.desktop.service2.WorkstationService;
import com.bellerel.dto.JobOrderOperationDto;
import com.bellerel.dto.joborder.ResponseJobOrderDto;
import com.bellerel.dto.pallet.ResponsePalletDto;
import com.bellerel.dto.panel.communication.PanelCommunicationDto;
import com.bellerel.dto.panel.communication.PanelCommunicationMessageType;
import com.bellerel.dto.plant.PlantDto;
import com.bellerel.enums.JobOrderOperationFeedDirectionEnum;
import com.bellerel.enums.JobOrderStatusEnum;
import com.bellerel.enums.PalletStatusEnum;
import com.bellerel.enums.PalletType;
import com.bellerel.enums.ProductionTypeEnum;
import java.awt.Component;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import javax.swing.JOptionPane;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Job order end service: the checks and dialogs that run before a job order is ended,
// the completion of automatic pallets, and the building of end-job messages for linked job orders.
public class JobOrderEndService implements Localizable, BarcodeEventListener, JobOrderEventHandler{
	
	static Logger logger = LoggerFactory.getLogger(JobOrderEndService.class);
	
	
	MediaService palletRepository = MediaService.getInstance();
	AppContext systemSettings = AppContext.getInstance();	
	MessageService messageService = MessageService.getInstance();  


	/**
	 * Completes automatic pallets for all materials of the given job order, based on the quantities produced.
	 * It calculates the remaining quantity to pallet after considering the quantities used and scrapped in the provided pallet list.
	 * If the remaining quantity is less than the previous check, the function recurses
	 * to complete the remaining pallets automatically.
	 *
	 * @param jobOrder             The JobOrder object for which the pallets are being completed.
	 * @param workstationId        The identifier of the workstation where the job order is being processed.
	 * @param usedpalletList       The list of pallets that have already been used or processed.
	 * @param previousQuantityToPallet The previously calculated quantity to pallet, used to check if recursion should continue.
	 * @return The updated list of used pallets after completing the automatic palleting process.
	 */
	private static List<ResponsePalletDto> completeAutoPallets(JobOrder jobOrder, int workstationId, List<ResponsePalletDto> usedpalletList, double previousQuantityToPallet) {		
		logger.info("endJobFunction LEVEL-2.2 completePalletsIfAutoPalletActive");
		// Auto palleting runs only when the workstation panel has both auto pallet and auto pallet
		// log enabled. Otherwise the given list is returned unchanged.
		if (AppContext.panelWorkStationList.containsKey(workstationId)
				&& AppContext.panelWorkStationList.get(workstationId).getNewIODataDto() != null
				&& AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isAutoPallet()
				&& AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isAutoPalletLog()) {

			BigDecimal usedPalletTotalQuantity = BigDecimal.ZERO;
			if (!CollectionUtils.isNullOrEmpty(usedpalletList)) {
				// Each pallet counts good plus scrap plus rework. BigDecimal.valueOf(double) goes
				// through the shortest decimal string of each double, so 0.1 + 0.2 sums to exactly
				// 0.3.
				usedPalletTotalQuantity = usedpalletList.stream().map(k -> BigDecimal.valueOf(k.getGoodQuantity()).add(BigDecimal.valueOf(k.getScrapQuantity())).add(BigDecimal.valueOf(k.getReworkQuantity())))
		                .reduce(BigDecimal.ZERO, BigDecimal::add);
			}
			BigDecimal jobOrderTotalQuantity = jobOrder.getStockToProduceList().stream().map(k -> BigDecimal.valueOf(k.getQuantity().doubleValue()).add(BigDecimal.valueOf(k.getDefectQuantity().doubleValue())).add(BigDecimal.valueOf(k.getReworkQuantity().doubleValue())))
                    .reduce(BigDecimal.ZERO, BigDecimal::add);

			double quantityToPallet = jobOrderTotalQuantity.subtract(usedPalletTotalQuantity).doubleValue();
			logger.info("endJobFunction LEVEL-2.3 completePalletsIfAutoPalletActive quantityToPallet: {}", quantityToPallet);

			// Recursion goes on only while the remaining quantity strictly shrinks, so a round
			// that pallets nothing ends it. For example, job total 100 and pallets 60 gives 40; if
			// the next round still gives 40, the current list is returned. A zero or negative
			// remainder also returns the list unchanged.
			if (quantityToPallet >= previousQuantityToPallet) {
				return usedpalletList;
			} else if (quantityToPallet > 0) {
				// Every round asks for auto pallets for every produced material, not only for the
				// missing quantity.
				for (JobOrderStock material : jobOrder.getStockToProduceList()) {
					PalletService.getInstance().processAutoPallet(material, jobOrder, true, true, true, workstationId);
				}

				try {
					List<ResponsePalletDto> palletList = PalletWebService.getInstance().findPalletsByJobOrderOperation(jobOrder.getJobOrderOperationId());
					// When the server returns no pallets, recursion stops with the previous list.
					if (palletList == null || palletList.isEmpty()) {						
						return usedpalletList;
					} else {
						// Cancelled pallets are dropped so they do not count toward the used total
						// in the next round.
						usedpalletList = palletList.stream().filter(k -> !k.getPalletStatus().equals(PalletStatusEnum.CANCELLED)).collect(Collectors.toList());						
						logger.info("endJobFunction LEVEL-2.4 completePalletsIfAutoPalletActive quantityToPallet: {}", quantityToPallet);
						return completeAutoPallets(jobOrder, workstationId, usedpalletList, quantityToPallet);
					}
				} catch (IOException e) {
					// On a lookup failure, the pallets known so far are returned and the end job
					// flow goes on.
					logger.error("endJobFunction completePalletsIfAutoPalletActive Error {}", e.getMessage());
					e.printStackTrace();					
					return usedpalletList;
				}
			}
		}
		return usedpalletList;
	}
	
	/**
	 * Opens the end job dialog for the given job order.
	 * @param jobOrder
	 */
	private void openEndJobDialog(final JobOrder jobOrder) {
		try {
			int jobOrderOperationId = jobOrder.getJobOrderOperationId();

			// The checklist is keyed by the product tree operation when one exists. Otherwise it
			// is keyed by the first produced stock, which needs a non-empty produce list.
			if (jobOrder.getJobOrderOperationDetailDto().getProductTreeOperationId() != null) {
				ChecklistService.getInstance()
						.createBuilder()
						.withParent(systemSettings.getMainFrame())
						.withJobOrder(jobOrder)
						.withJobOrderOperationId(jobOrderOperationId)
						.withProductTreeOperationId(jobOrder.getJobOrderOperationDetailDto().getProductTreeOperationId())
						.withEndJob(true)
						.withTargetJobOrderOperationId(jobOrderOperationId)
						.build()
						.prepare()
						.open();
			} else {
				ChecklistService.getInstance()
						.createBuilder()
						.withParent(systemSettings.getMainFrame())
						.withJobOrder(jobOrder)
						.withStockId(jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getStockId())
						.withEndJob(true)
						.withTargetJobOrderOperationId(jobOrderOperationId)
						.build()
						.prepare()
						.open();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * checks the extra quantity of the previous job and shows dialog if it exceeds the limit
	 * @param jobOrder
	 * @param plantDetail
	 * @return true if ending the job is not allowed
	 */
	private boolean checkPreviousJobQuantity(JobOrder jobOrder, PlantDto plantDetail) {
		// A null setting counts as disabled.
		if (plantDetail.getControlPreviousJobExtraQuantityBeforeEndJob() != null
				&& plantDetail.getControlPreviousJobExtraQuantityBeforeEndJob()) {
			double result = palletRepository.getPreviousJobExtraQuantity(jobOrder.getProdOrderId());

			// Only a value strictly above 10 blocks ending; exactly 10 passes. A return value of
			// true means ending is not allowed.
			if (result > 10) {
				MessageDialogs.showYesNo((Component) null, (Object) "YOU DONT HAVE PERMISSION TO END JOB! EXCEED QUANTITY",
						JOptionPane.WARNING_MESSAGE, 0);
				return true;
			}
		}
		return false;
	}
	

	
	/**
	 * checks panel master permission and shows dialog if user doesn't have permission
	 * @param jobOrder
	 * @param plantDetail
	 * @return
	 * @throws IOException
	 */
	private static boolean checkPanelMasterPermission(JobOrder jobOrder,  PlantDto plantDetail) throws IOException {
		if (plantDetail.getOnlyPanelMasterEndJobFromPanel()) {
			boolean panelMaster = WorkstationService.getInstance().isPanelMaster(jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId());
			if (!panelMaster) {
				MessageDialogs.showYesNo((Component) null, (Object) "YOU DONT HAVE PERMISSION TO END JOB! PLEASE CALL PANEL MASTER", JOptionPane.WARNING_MESSAGE, 0);
				// A return value of true means ending is not allowed.
				return true;
			}
		}
		return false;
	}
	
	/**
	 * if pallets doesn't exist in the system, opens confirmation quantity list form
	 * so that user can send pallet quantity to the system before ending job
	 * @param jobOrder
	 * @param usedpalletList
	 * @param workstationId
	 * @param stockToUseList
	 */
	private void showConfirmationQuantityList(JobOrder jobOrder, List<ResponsePalletDto> usedpalletList, int workstationId, List<JobOrderStock> stockToUseList) {
		if (jobOrder.getJobOrderOperationDetailDto().getOperation().getPlant().isCreateAutoPalletForEndJob()) {
			// Material processing is skipped only for continuous-line jobs when plant detail
			// exists and its ERP-update skip flag is false.
			boolean skipProcessMaterial = jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) 
					&& (systemSettings.getPlantDetail() != null && !systemSettings.getPlantDetail().getSkipUpdateProdOrderErpIntegrationUntilStatusChange());
			
			// The form opens only when there are no pallets at all. It does not open when pallets
			// exist but their quantities differ from the job.
			if ( CollectionUtils.isNullOrEmpty(usedpalletList)) {
				logger.info("No pallets found, opening confirmation quantity list form jobOrderOperationId {}, workstationId {}" ,jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
				ConfirmationQuantityListForm confirmationQuantityListForm = new ConfirmationQuantityListForm(
						AppContext.getInstance().getMainFrame(), stockToUseList, PalletType.GOOD, null, jobOrder, skipProcessMaterial, null);
				confirmationQuantityListForm.requestFocus();
				confirmationQuantityListForm.setVisible(true);
			}
		}
	}
	
	/**
	 *  this function checks if all pallets are sent to the system
	 *  and shows dialog to user if not all pallets are sent
	 * @param jobOrder
	 * @param usedpalletList
	 * @param workstationId
	 * @return
	 */
	private static boolean checkPalletsSent(JobOrder jobOrder, List<ResponsePalletDto> usedpalletList, int workstationId) {
		// For continuous-line jobs whose order number is above 100, the pallet check is skipped
		// and ending is allowed.
		if (jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) && jobOrder.getJobOrderOperationDetailDto().getJobOrder().getOrderNo().compareTo(BigDecimal.valueOf(100)) > 0) {
			return false;
		}
	
		BigDecimal usedPalletTotalQuantity = BigDecimal.ZERO;
		if (!CollectionUtils.isNullOrEmpty(usedpalletList)) {
			usedPalletTotalQuantity = usedpalletList.stream().map(k -> BigDecimal.valueOf(k.getGoodQuantity()).add(BigDecimal.valueOf(k.getScrapQuantity())).add(BigDecimal.valueOf(k.getReworkQuantity())))
			        .reduce(BigDecimal.ZERO, BigDecimal::add);
		} 
		BigDecimal jobOrderTotalQuantity = jobOrder.getStockToProduceList().stream().map(k -> BigDecimal.valueOf(k.getQuantity().doubleValue()).add(BigDecimal.valueOf(k.getDefectQuantity().doubleValue())).add(BigDecimal.valueOf(k.getReworkQuantity().doubleValue())))
				        .reduce(BigDecimal.ZERO, BigDecimal::add);
		
		// Ending is blocked when no pallet quantity exists but the job has produced something. If
		// the job total is zero, both checks pass and false is returned.
		if (usedPalletTotalQuantity.compareTo(BigDecimal.ZERO) == 0 && jobOrderTotalQuantity.compareTo(BigDecimal.ZERO) > 0) {
			logger.warn("No pallets available, showing prompt to send first pallet jobOrderOperationId {}, workstationId {} ", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
			String message1 = AppContext.getInstance().getLocalizedMessage("end-job-first-send-pallet");
			MessageDialogs.showYesNo((Component) null, (Object) message1, JOptionPane.WARNING_MESSAGE,
		            2);
		    return true;
		}
		logger.info("Produced pallet total quantity: {}, Job order total quantity: {}, jobOrderOperationId {}, workstationId {} ", usedPalletTotalQuantity, jobOrderTotalQuantity, jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
		// The check needs an exact match, so any difference blocks ending the job, whether it is
		// above or below. With decimal sums, pallets of 0.1 and 0.2 match a job quantity of 0.3.
		// Plain double addition would give 0.30000000000000004 and would not match.
		if (usedPalletTotalQuantity.compareTo(jobOrderTotalQuantity) != 0
				&& jobOrderTotalQuantity.compareTo(BigDecimal.ZERO) > 0) {
			logger.warn("Not all pallets have been sent, showing prompt, jobOrderOperationId {}, workstationId {}, usedPalletTotalQuantity {}, jobOrderTotalQuantity {}", 
					 jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), 
					 workstationId,
					 usedPalletTotalQuantity,
					 jobOrderTotalQuantity);
			String message1 = AppContext.getInstance().getLocalizedMessage("end-job-first-send-pallet");
			String message2 = AppContext.getInstance().getLocalizedMessage("total-pallet-quantity");
			String message3 = AppContext.getInstance().getLocalizedMessage("job-order-quantity");
			MessageDialogs.showYesNo((Component) null, (Object) (message1 + "\n" + message2 + ": " + usedPalletTotalQuantity + "\n" + message3 + ": " + jobOrderTotalQuantity), JOptionPane.WARNING_MESSAGE,
		            2);
		    return true;
		}
		return false;
	}
	
	public void finishJobOrder(JobOrder jobOrder) throws IOException {
		setWorkstationComponents(jobOrder.getStockToUseList(), jobOrder.getStockAuxList(), jobOrder, null);
		// The cycle quantities are set before the current quantity is updated.
		jobOrder.setCycleQuantities(jobOrder.getProducedCycleQuantity(), 0.0); 
		
		JobOrderEndService2.getInstance().updateJobOrderCurrentQuantity2(jobOrder);
	}
	
	private void sendEndJobMessages(JobOrder jobOrder, JobOrderOperationDto jobOrderDetailDto, int workstationId) {
		logger.info(
				"endJobFunction sendRabbitMessageForEndJobs LEVEL-1 sendRabbitMessageForEndJobs jobOrderOperationId {}, workstationId {}, feedDirection {}",
				jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId,
				jobOrderDetailDto.getFeedDirection());

		List<ResponseJobOrderDto> prodOrderDetailJobOrderList = new ArrayList<>();
		// The order number comes from the production order detail already held. If this job is not
		// in it, the method returns and no message is sent.
		String jobOrderOrderNo = jobOrder.getProductionOrderDetailDto().getJobOrderList().stream().filter(j -> j.getJobOrderId() == jobOrder.getJobOrderId()).map(ResponseJobOrderDto::getOrderNo).findFirst().orElse(null);
		if(jobOrderOrderNo == null) return;

		try {
			// The detail is refreshed before filtering. On IOException the previously held detail
			// is used instead.
			jobOrder.setProductionOrderDetailDto(ProductionOrderService.getInstance().getProductionOrderDetail(jobOrder.getProdOrderId()));
		} catch (IOException e) {
			logger.error("endJobFunction sendRabbitMessageForEndJobs LEVEL-1.5 getProductionOrderDetail error {}", e.getMessage());
			e.printStackTrace();
		}

		// For any other feed direction the list stays empty and nothing is sent.
		if(jobOrderDetailDto.getFeedDirection().equals(JobOrderOperationFeedDirectionEnum.FORWARD)) {
			prodOrderDetailJobOrderList = jobOrder.getProductionOrderDetailDto().getJobOrderList().stream()
					.filter(k -> k.getOrderNo().compareTo(jobOrderOrderNo) < 0
							&& k.getJobOrderStatus().equals(JobOrderStatusEnum.PROCESSING)
							&& k.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE.getMessage()))
					.collect(Collectors.toList());

			// For divided operations, only jobs whose order number is a prefix of this one are
			// kept. For example, "12" is kept for "12-1".
			if(jobOrderDetailDto.getDividedQuantity() != null && jobOrderDetailDto.getDividedQuantity() > 0) {
				prodOrderDetailJobOrderList = prodOrderDetailJobOrderList.stream().filter(k -> jobOrderOrderNo.startsWith(k.getOrderNo())).collect(Collectors.toList());
			}

		} else if(jobOrderDetailDto.getFeedDirection().equals(JobOrderOperationFeedDirectionEnum.BACKWARD)) {				
			prodOrderDetailJobOrderList = jobOrder.getProductionOrderDetailDto().getJobOrderList().stream()
					.filter(k -> k.getOrderNo().compareTo(jobOrderOrderNo) > 0
							&& k.getJobOrderStatus().equals(JobOrderStatusEnum.PROCESSING)
							&& k.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE.getMessage()))
					.collect(Collectors.toList());

		} else if(jobOrderDetailDto.getFeedDirection().equals(JobOrderOperationFeedDirectionEnum.BOTH)) {				
			prodOrderDetailJobOrderList = jobOrder.getProductionOrderDetailDto().getJobOrderList().stream()
					.filter(k -> k.getOrderNo().compareTo(jobOrderOrderNo) != 0
							&& k.getJobOrderStatus().equals(JobOrderStatusEnum.PROCESSING)
							&& k.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE.getMessage()))
					.collect(Collectors.toList());

		}

		logger.info(
				"endJobFunction sendRabbitMessageForEndJobs LEVEL-2 sendRabbitMessageForEndJobs jobOrderOperationId {}, workstationId {}, prodOrderDetailJobOrderList {}",
				jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId,
				prodOrderDetailJobOrderList);
		if (!prodOrderDetailJobOrderList.isEmpty()) {
			for (ResponseJobOrderDto prodOrderDetailJobOrder : prodOrderDetailJobOrderList) {
				// Each message targets the first operation of the linked job order and that
				// operation's workstation.
				PanelCommunicationDto panelCommunicationDto = buildEndJobMessage((JobOrderOperationDto) prodOrderDetailJobOrder.getJobOrderOperations().get(0), ((JobOrderOperationDto) prodOrderDetailJobOrder.getJobOrderOperations().get(0)).getWorkStation().getWorkStationId().intValue());
				// The end quantity is the first produced stock's quantity of this job. It is set
				// only when this workstation's panel enables end-job target quantity; a null flag
				// counts as off.
				if (jobOrder.getStockToProduceList() != null && !jobOrder.getStockToProduceList().isEmpty() 
						&& AppContext.panelWorkStationList.containsKey(workstationId)
				        && AppContext.panelWorkStationList.get(workstationId).getEnableEndJobTargetQuantity() != null
				        && AppContext.panelWorkStationList.get(workstationId).getEnableEndJobTargetQuantity()) {
					panelCommunicationDto.setQuantityForEndJobOrder(((JobOrderStock) jobOrder.getStockToProduceList().get(0)).getQuantity());    
					logger.info("endJobFunction sendRabbitMessageForEndJobs LEVEL-3 sendRabbitMessageForEndJobs jobOrderOperationId {}, workstationId {}, prodOrderDetailJobOrderList {}, QuantityForEndJobOrder {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, prodOrderDetailJobOrderList, panelCommunicationDto.getQuantityForEndJobOrder());
				}
				String msgHashId =  RabbitMessageSender.getInstance().sendPanelCommunicationMessage(panelCommunicationDto);
				// The hash returned by the sender is stored with the sent message record.
				messageService.saveSentMessage(jobOrder, panelCommunicationDto, workstationId, msgHashId);     	
			}
		}
		
	}		

	/**
	 * builds end job message to send to rabbit queue
	 */
	private PanelCommunicationDto buildEndJobMessage(JobOrderOperationDto jobOrderOperation , int workstationId) {
		logger.info(
				"endJobFunction sendRabbitMessageForEndJobs LEVEL-1 sendRabbitMessageForEndJobs jobOrderOperationId {}, workstationId {}",
				jobOrderOperation.getJobOrderOperationId(), workstationId);
		PanelCommunicationDto panelCommunicationDto = new PanelCommunicationDto();
		panelCommunicationDto.setTargetWorkstation(jobOrderOperation.getWorkStation().getWorkStationId());
		panelCommunicationDto.setJobOrderOperationId(jobOrderOperation.getJobOrderOperationId());
		panelCommunicationDto.setJobOrderId(jobOrderOperation.getJobOrderId());    
		panelCommunicationDto.setMessageType(PanelCommunicationMessageType.END_JOB_FOR_CONTINUES_LINES);
		// The timestamp is in epoch milliseconds.
		panelCommunicationDto.setTimestamp(new Date().getTime());
		return panelCommunicationDto;
	}
}
