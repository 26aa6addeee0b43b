package com.bellerel.desktop.service;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.config.RabbitMessageSender;
import com.bellerel.desktop.service2.MessageService;
import com.bellerel.desktop.service2.NewIoDataService;
import com.bellerel.desktop.device.listener.DataListenerRegistry;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.service.barcode.BarcodeEventListener;
import com.bellerel.desktop.service.event.JobOrderEventHandler;
import com.bellerel.dto.JobOrderOperationDto;
import com.bellerel.dto.io.NewIODataDto;
import com.bellerel.dto.joborder.ResponseJobOrderDto;
import com.bellerel.dto.panel.communication.PanelCommunicationDto;
import com.bellerel.dto.panel.communication.PanelCommunicationMessageType;
import com.bellerel.enums.JobOrderOperationFeedDirectionEnum;
import com.bellerel.enums.JobOrderStatusEnum;
import com.bellerel.enums.ProductionTypeEnum;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobOrderEndService implements Localizable, BarcodeEventListener, JobOrderEventHandler {

    static Logger logger = LoggerFactory.getLogger(JobOrderEndService.class);

    MessageService messageService = MessageService.getInstance();

    private DataListenerRegistry deviceController;


    /**
     * Sets the device-side cycle timeout for the job's workstation from its single-cycle duration.
     * It does nothing unless the job order, its operation detail and that detail's workstation are
     * all non-null.
     */
    private void setCycleTimeoutAccordingToCycleDuration(JobOrder jobOrder) {
        logger.info("loadJobFunction setCycleTimeoutAccordingToCycleDuration LEVEL-4.1 starting...");
        try {
            if (jobOrder != null && jobOrder.getJobOrderOperationDetailDto() != null &&
                    jobOrder.getJobOrderOperationDetailDto().getWorkStation() != null) {
                logger.info("loadJobFunction setCycleTimeoutAccordingToCycleDuration LEVEL-4.2 ");
                int deviceId = jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
                long singleCycleDuration = jobOrder.getSingleCycleDuration();

                // The configured percentage is used as a direct multiplier, not divided by 100,
                // and the result is narrowed to int. For example, a duration of 2000 with a factor
                // of 2 gives 4000.
                int cycleTimeout = (int)(singleCycleDuration * PropertiesUtil.getInstance().getCycleTimeoutPercentage());
                logger.info("loadJobFunction setCycleTimeoutAccordingToCycleDuration LEVEL-4.3 deviceId: {}, singleCycleDuration: {}, cycleTimeout: {}", deviceId, singleCycleDuration, cycleTimeout);

                // Only workstations registered in panelWorkStationList get a timeout. Any other
                // workstation is skipped without a log entry.
                if(AppContext.panelWorkStationList.containsKey(deviceId)) {
                    NewIODataDto newIODataDto = AppContext.panelWorkStationList.get(deviceId).getNewIODataDto();
                    String hscChannel = getHscChannel(newIODataDto);
                    logger.info("loadJobFunction setCycleTimeoutAccordingToCycleDuration LEVEL-4.4 hscChannel: {}", hscChannel);
                    // With no enabled counter channel, nothing is sent or stored.
                    if(hscChannel != null) {
                        // The timeout is sent to the device three times, 150 ms apart, then stored.
                        switch (hscChannel) {
                            case "hsc1":
                                deviceController.sendHsc1Timeout(cycleTimeout, deviceId);
                                Thread.sleep(150);
                                deviceController.sendHsc1Timeout(cycleTimeout, deviceId);
                                Thread.sleep(150);
                                deviceController.sendHsc1Timeout(cycleTimeout, deviceId);
                                Thread.sleep(150);
                                // Counter hsc1 is stored in C0, hsc2 in C1, and so on. The value
                                // is stored only after all three sends complete.
                                newIODataDto.setC0Timeout(cycleTimeout);
                                NewIoDataService.getInstance().update(AppContext.panelWorkStationList.get(deviceId).getNewIODataDto());
                                break;
                            case "hsc2":
                                deviceController.sendHsc2Timeout(cycleTimeout, deviceId);
                                Thread.sleep(150);
                                deviceController.sendHsc2Timeout(cycleTimeout, deviceId);
                                Thread.sleep(150);
                                deviceController.sendHsc2Timeout(cycleTimeout, deviceId);
                                Thread.sleep(150);
                                newIODataDto.setC1Timeout(cycleTimeout);
                                NewIoDataService.getInstance().update(AppContext.panelWorkStationList.get(deviceId).getNewIODataDto());
                                break;
                            case "hsc3":
                                deviceController.sendHsc3Timeout(cycleTimeout, deviceId);
                                Thread.sleep(150);
                                deviceController.sendHsc3Timeout(cycleTimeout, deviceId);
                                Thread.sleep(150);
                                deviceController.sendHsc3Timeout(cycleTimeout, deviceId);
                                Thread.sleep(150);
                                newIODataDto.setC2Timeout(cycleTimeout);
                                NewIoDataService.getInstance().update(AppContext.panelWorkStationList.get(deviceId).getNewIODataDto());
                                break;
                            case "hsc4":
                                deviceController.sendHsc4Timeout(cycleTimeout, deviceId);
                                Thread.sleep(150);
                                deviceController.sendHsc4Timeout(cycleTimeout, deviceId);
                                Thread.sleep(150);
                                deviceController.sendHsc4Timeout(cycleTimeout, deviceId);
                                Thread.sleep(150);
                                newIODataDto.setC3Timeout(cycleTimeout);
                                NewIoDataService.getInstance().update(AppContext.panelWorkStationList.get(deviceId).getNewIODataDto());
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including an interrupted sleep or a failed send, is logged and
            // swallowed. The method then returns normally, and a failure mid-sequence skips the
            // later sends and the stored update.
            logger.error("loadJobFunction setCycleTimeoutAccordingToCycleDuration error {}", e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Sends a load-job message for other continuous-line job orders of the same production order,
     * chosen by the operation's feed direction. Orders that are cancelled, completed, processing
     * or modified are left out.
     */
    private void sendLoadingJobs(JobOrder jobOrder, JobOrderOperationDto jobOrderDetailDto, int workstationId) {
        List<ResponseJobOrderDto> prodOrderDetailJobOrderList = new ArrayList<>();

        String jobOrderOrderNo = jobOrder.getProductionOrderDetailDto().getJobOrderList().stream()
                .filter(j -> j.getJobOrderId() == jobOrder.getJobOrderId())
                .map(ResponseJobOrderDto::getOrderNo)
                .findFirst().orElse(null);

        logger.info("loadJobFunction LEVEL-7.1 sendRabbitMessageForLoadingJobs jobOrderOrderNo {}", jobOrderOrderNo);

        // If the current job order is not in its production order's list, nothing is sent.
        if (jobOrderOrderNo == null) {
            return;
        }

        // Order numbers are compared as strings, so "JO-10" sorts before "JO-9". A feed direction
        // outside FORWARD, BACKWARD and BOTH leaves the list empty and sends nothing.
        if (jobOrderDetailDto.getFeedDirection().equals(JobOrderOperationFeedDirectionEnum.FORWARD)) {
            prodOrderDetailJobOrderList = jobOrder.getProductionOrderDetailDto().getJobOrderList().stream()
                    .filter(k -> k.getOrderNo().compareTo(jobOrderOrderNo) < 0 &&
                        !k.getJobOrderStatus().equals(JobOrderStatusEnum.CANCELLED) &&
                        !k.getJobOrderStatus().equals(JobOrderStatusEnum.COMPLETED) &&
                        !k.getJobOrderStatus().equals(JobOrderStatusEnum.PROCESSING) &&
                        !k.getJobOrderStatus().equals(JobOrderStatusEnum.MODIFIED) &&
                        k.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE.getMessage()))
                    .collect(Collectors.toList());

            // For a divided quantity, only earlier orders whose number prefixes the current one
            // are kept. Current "A-2-1" keeps "A-2" and drops "A-1". Only FORWARD applies this
            // narrowing.
            if(jobOrderDetailDto.getDividedQuantity() != null && jobOrderDetailDto.getDividedQuantity() > 0) {
                prodOrderDetailJobOrderList = prodOrderDetailJobOrderList.stream()
                        .filter(k -> jobOrderOrderNo.startsWith(k.getOrderNo())).collect(Collectors.toList());
            }
            logger.info("loadJobFunction LEVEL-7.2 sendRabbitMessageForLoadingJobs FORWARD prodOrderDetailJobOrderList {}", prodOrderDetailJobOrderList);
        } else if (jobOrderDetailDto.getFeedDirection().equals(JobOrderOperationFeedDirectionEnum.BACKWARD)) {
            prodOrderDetailJobOrderList = jobOrder.getProductionOrderDetailDto().getJobOrderList().stream()
                    .filter(k -> k.getOrderNo().compareTo(jobOrderOrderNo) > 0 &&
                            !k.getJobOrderStatus().equals(JobOrderStatusEnum.CANCELLED) &&
                            !k.getJobOrderStatus().equals(JobOrderStatusEnum.COMPLETED) &&
                            !k.getJobOrderStatus().equals(JobOrderStatusEnum.PROCESSING) &&
                            !k.getJobOrderStatus().equals(JobOrderStatusEnum.MODIFIED) &&
                            k.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE.getMessage()))
                    .collect(Collectors.toList());

            logger.info("loadJobFunction LEVEL-7.3 sendRabbitMessageForLoadingJobs BACKWARD prodOrderDetailJobOrderList {}", prodOrderDetailJobOrderList);
        } else if (jobOrderDetailDto.getFeedDirection().equals(JobOrderOperationFeedDirectionEnum.BOTH)) {
            prodOrderDetailJobOrderList = jobOrder.getProductionOrderDetailDto().getJobOrderList().stream()
                    .filter(k -> k.getOrderNo().compareTo(jobOrderOrderNo) != 0 &&
                            !k.getJobOrderStatus().equals(JobOrderStatusEnum.CANCELLED) &&
                            !k.getJobOrderStatus().equals(JobOrderStatusEnum.COMPLETED) &&
                            !k.getJobOrderStatus().equals(JobOrderStatusEnum.PROCESSING) &&
                            !k.getJobOrderStatus().equals(JobOrderStatusEnum.MODIFIED) &&
                            k.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE.getMessage()))
                    .collect(Collectors.toList());

            logger.info("loadJobFunction LEVEL-7.5 sendRabbitMessageForLoadingJobs BOTH prodOrderDetailJobOrderList {}", prodOrderDetailJobOrderList);
        }

        if (!prodOrderDetailJobOrderList.isEmpty()) {
            for (ResponseJobOrderDto prodOrderDetailJobOrder : prodOrderDetailJobOrderList) {
                // Each message targets the workstation of the order's first operation. An order
                // with no operations throws here and stops the remaining sends.
                PanelCommunicationDto panelCommunicationDto = buildLoadJobMessage(prodOrderDetailJobOrder.getJobOrderOperations().get(0));
                logger.info("loadJobFunction LEVEL-7.6 sendRabbitMessageForLoadingJobs message target {} operation Id {}", panelCommunicationDto.getTargetWorkstation(), panelCommunicationDto.getJobOrderOperationId());
                // The message is published first, and the returned hash id is then passed along
                // when the sent message is recorded.
                String msgHashId = RabbitMessageSender.getInstance().sendPanelCommunicationMessage(panelCommunicationDto);
                messageService.sendLoadingJobMessage(jobOrder, panelCommunicationDto, workstationId, msgHashId);
            }
        }
    }

    /**
     * Builds a LOAD_JOB_FOR_CONTINUES_LINES message addressed to the operation's workstation.
     */
    private static PanelCommunicationDto buildLoadJobMessage(JobOrderOperationDto jobOrderOperation) {
        PanelCommunicationDto panelCommunicationDto = new PanelCommunicationDto();
        panelCommunicationDto.setTargetWorkstation(jobOrderOperation.getWorkStation().getWorkStationId());
        panelCommunicationDto.setJobOrderOperationId(jobOrderOperation.getJobOrderOperationId());
        panelCommunicationDto.setMessageType(PanelCommunicationMessageType.LOAD_JOB_FOR_CONTINUES_LINES);
        // The timestamp is in epoch milliseconds.
        panelCommunicationDto.setTimestamp(new Date().getTime());
        return panelCommunicationDto;
    }

    // Returns the first enabled high-speed counter channel, or null if none is enabled.
    private String getHscChannel(NewIODataDto newIODataDto) {
        // The check order gives hsc1 priority over the other channels when several are enabled.
        if (newIODataDto.isHsc1()) {
            return "hsc1";
        } else if (newIODataDto.isHsc2()) {
            return "hsc2";
        } else if (newIODataDto.isHsc3()) {
            return "hsc3";
        } else if (newIODataDto.isHsc4()) {
            return "hsc4";
        } else {
            return null;
        }
    }

}
