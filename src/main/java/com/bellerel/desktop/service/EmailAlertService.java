package com.bellerel.desktop.service;

import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.config.RabbitConfig;
import com.bellerel.domain.NotificationMessageDto;
import com.bellerel.enums.notification.AlertMessageTypeEnum;
import com.bellerel.enums.notification.MailTemplateKeyEnum;
import com.google.gson.Gson;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands e-mail alerts to the backend's mailer by publishing them on the notification queue of the
 * customer's exchange.
 */
public class EmailAlertService {

    private static final Logger LOGGER = LoggerFactory.getLogger(EmailAlertService.class);
    private static EmailAlertService instance;

    private EmailAlertService() {
    }

    public static synchronized EmailAlertService getInstance() {
        if (instance == null) {
            instance = new EmailAlertService();
        }
        return instance;
    }

    /**
     * An alert type is on unless conf/system.ini sets alert.TYPE.enabled (e.g.
     * alert.CYCLE_TIME_INCREASED.enabled) to false.
     */
    public boolean isAlertEnabled(AlertMessageTypeEnum type) {
        return Boolean.parseBoolean(PropertiesUtil.getInstance().getSystemPropertyOrDefault("alert." + type.name() + ".enabled", "true"));
    }

    /**
     * Sends an alert about a job order (the content names the alert, the job order and its
     * operation) and marks it sent on the job order.
     */
    public void sendAlert(JobOrder jobOrder, AlertMessageTypeEnum type) throws IOException {
        sendAlert(type + ": job order " + jobOrder.getJobOrderId() + ", operation " + jobOrder.getJobOrderOperationId(), type);
        jobOrder.markAlertSent(type);
    }

    /**
     * Throws when the broker cannot be reached or refuses the message.
     */
    public void sendAlert(String content, AlertMessageTypeEnum type) throws IOException {
        NotificationMessageDto dto = new NotificationMessageDto();
        dto.setMessageType(type);
        dto.getMailContentValueMap().put(MailTemplateKeyEnum.CONTENT.template, content);
        String exchange = "dass-" + PropertiesUtil.getInstance().getSystemPropertyOrDefault("customerName", "dass");
        try (Connection connection = RabbitConfig.getFactory().newConnection();
             Channel channel = connection.createChannel()) {
            channel.exchangeDeclare(exchange, "topic", true);
            channel.basicPublish(exchange, "queue.notification", null,
                    new Gson().toJson(dto).getBytes(StandardCharsets.UTF_8));
            LOGGER.info("EmailAlertService | sendAlert | {} published to {}", type, exchange);
        } catch (TimeoutException e) {
            throw new IOException(e);
        }
    }
}
