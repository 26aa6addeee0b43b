package com.bellerel.desktop.service2;

import com.bellerel.desktop.config.JobOrder;
import com.bellerel.dto.message.ResponseMessageAuditLogDto;
import com.bellerel.dto.panel.communication.PanelCommunicationDto;
import com.bellerel.enums.MessageTypeEnum;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client for the message audit log: the backend's record of the messages panels send each other on
 * continuous lines, and of what the target panel did with each (processed, skipped, failed,
 * cancelled, or sent again).
 */
public class MessageService {
    Logger log = LoggerFactory.getLogger(MessageService.class);
    HttpService client = HttpService.getInstance();
    private static MessageService instance;
    private ObjectMapper mapper = new ObjectMapper();

    public static MessageService getInstance() {
        if (instance == null) {
            instance = new MessageService();
        }
        return instance;
    }

    private MessageService() {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Records a message this panel published for the job order on the given workstation, under the
     * hash id it was published with. It is logged as sent until its target reports on it. The
     * message is already out, so a failure to record it is only logged.
     */
    public void saveSentMessage(JobOrder jobOrder, PanelCommunicationDto message, int workstationId, String msgHashId) {
        ObjectNode body = mapper.createObjectNode();
        body.put("messageHashId", msgHashId);
        body.put("messageType", message.getMessageType().name());
        body.put("sourceWorkstationId", workstationId);
        body.put("sourceJobOrderOperationId", jobOrder.getJobOrderOperationId());
        body.put("targetWorkstationId", message.getTargetWorkstation());
        body.put("targetJobOrderOperationId", message.getJobOrderOperationId());
        body.put("messageStatus", "SENT");
        log.info("saveSentMessage {}", body);
        try {
            client.post("panel/messageAuditLog/save", body.toString());
        } catch (IOException e) {
            log.error("saveSentMessage {}", body, e);
        }
    }

    /**
     * The job order's messages of this type are processed.
     */
    public void updateProcessedMessageStatusProcessed(JobOrder jobOrder, MessageTypeEnum messageType) throws IOException {
        changeStatus(jobOrder.getJobOrderOperationId(), messageType, null, "PROCESSED");
    }

    public void updateProcessedMessageStatusToSkipped(int jobOrderOperationId, MessageTypeEnum messageType, int workstationId) throws IOException {
        changeStatus(jobOrderOperationId, messageType, workstationId, "SKIPPED");
    }

    public void updateProcessedMessageStatusToFailed(int jobOrderOperationId, MessageTypeEnum messageType, int workstationId) throws IOException {
        changeStatus(jobOrderOperationId, messageType, workstationId, "FAILED");
    }

    public void updateProcessedMessageStatusToCancelled(int jobOrderOperationId, MessageTypeEnum messageType, int workstationId) throws IOException {
        changeStatus(jobOrderOperationId, messageType, workstationId, "CANCELLED");
    }

    /**
     * Puts the messages back to sent, so they are taken up again.
     */
    public void revertProcessedMessageStatus(int jobOrderOperationId, MessageTypeEnum messageType, int workstationId) throws IOException {
        changeStatus(jobOrderOperationId, messageType, workstationId, "SENT");
    }

    /**
     * The oldest load-job message for the workstation that is still waiting to be taken up, or null
     * when there is none.
     */
    public ResponseMessageAuditLogDto findPendingLoadJobMessage(int workstationId) throws IOException {
        String response = client.get("panel/messageAuditLog/pendingLoadJob/" + workstationId);
        if (response != null && !response.isBlank()) {
            return mapper.readValue(response, ResponseMessageAuditLogDto.class);
        }
        return null;
    }

    /**
     * Tells the log which job order and status the messages aimed at this job order's operation now
     * belong to, once the job order is loaded.
     */
    public void updateJobOrderMessage(JobOrder jobOrder) throws IOException {
        ObjectNode body = mapper.createObjectNode();
        body.put("targetJobOrderOperationId", jobOrder.getJobOrderOperationId());
        body.put("jobOrderId", jobOrder.getJobOrderId());
        body.put("prodOrderId", jobOrder.getProdOrderId());
        client.post("panel/messageAuditLog/updateJobOrder", body.toString());
    }

    private void changeStatus(int jobOrderOperationId, MessageTypeEnum messageType, Integer workstationId, String status) throws IOException {
        ObjectNode body = mapper.createObjectNode();
        body.put("targetJobOrderOperationId", jobOrderOperationId);
        body.put("messageType", messageType.name());
        if (workstationId != null) {
            body.put("targetWorkstationId", workstationId);
        }
        body.put("messageStatus", status);
        log.info("changeStatus {}", body);
        client.post("panel/messageAuditLog/changeStatus", body.toString());
    }
}
