package com.bellerel.domain;

import com.bellerel.enums.notification.AlertMessageTypeEnum;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An alert for the backend's mailer, published on queue.notification: its type and the values for
 * the template's placeholders.
 */
public class NotificationMessageDto implements Serializable {

    private AlertMessageTypeEnum messageType;
    private Map<String, String> mailContentValueMap = new HashMap<>();

    public AlertMessageTypeEnum getMessageType() {
        return messageType;
    }

    public void setMessageType(AlertMessageTypeEnum messageType) {
        this.messageType = messageType;
    }

    public Map<String, String> getMailContentValueMap() {
        return mailContentValueMap;
    }
}
