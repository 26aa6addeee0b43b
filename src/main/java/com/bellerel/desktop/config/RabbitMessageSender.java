/*
 * Connects to a RabbitMQ broker, declares a durable topic exchange named after the customer, and
 * binds one server-named queue to each of four routing keys, each with an auto-ack consumer that
 * decodes the UTF-8 body and hands it to a handler. The publish methods serialize DTOs with Gson
 * and publish on the same shared channel under fixed routing keys; they log instead of throwing
 * when the channel is closed or publishing fails. Incoming JSON is parsed with Jackson. Job
 * schedule messages are stored in the current job order's maps, while panel and ERP messages are
 * filtered by target workstation or panel id and then dispatched by message type to services. A
 * single instance is created lazily through getInstance, and a scheduled task reports the channel
 * state to the main frame every 30 seconds.
 */
package com.bellerel.desktop.config;

import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.desktop.service.PanelActionService;
import com.bellerel.desktop.service.PanelInternalCommunicationService;
import com.bellerel.desktop.service.StopCauseService;
import com.bellerel.domain.EquipmentDataStream;
import com.bellerel.domain.JobSch;
import com.bellerel.domain.JobSchPanel;
import com.bellerel.domain.NotificationMessageDto;
import com.bellerel.dto.panel.communication.PanelCommunicationDto;
import com.bellerel.dto.panel.communication.PanelCommunicationMessageType;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.Consumer;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds one connection and one channel shared by every publish method, all four consumers and the
 * status task, so these run against the same channel from caller threads, consumer threads and the
 * scheduler thread.
 */
public class RabbitMessageSender {
    protected static final Logger LOGGER = LoggerFactory.getLogger(RabbitMessageSender.class);

    /**
     * The only channel used for declarations, consumers and publishes; publish methods check
     * nothing but isOpen() on it before sending.
     */
    private Channel channel = null;
    private Connection connection = null;
    /**
     * Assigned by getInstance; it is set back to null when construction fails, so the next call
     * tries again.
     */
    private static RabbitMessageSender instance = null;

    /**
     * Used only for outgoing JSON; DateTypeAdapter decides how Date fields are written.
     */
    private Gson gson;
    /**
     * Used only for incoming JSON; unknown fields are skipped so extra properties in a message do
     * not fail parsing.
     */
    private ObjectMapper objectMapper;

    /**
     * Captured once at construction and used for panel id, workstation id and job order lookups in
     * the handlers.
     */
    AppContext appContext = AppContext.getInstance();
    PanelInternalCommunicationService panelCommunicationService = PanelInternalCommunicationService.getInstance();

    /**
     * Suffix of every exchange name, built as "dass-" + customerName; for example, customerName
     * "acme" gives exchange "dass-acme".
     */
    private String customerName;

    protected RabbitMessageSender() throws IOException, TimeoutException {
        // Must run first because every declare, bind and publish below concatenates customerName;
        // if the field were still unset, those names would become "dass-null".
        this.initCustomerName();

        gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .create();

        objectMapper = new ObjectMapper();
        // Lets messages carry fields that PanelCommunicationDto or JobSch lack without readValue
        // throwing.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        // The connection is opened before the try, so a failure here leaves nothing to clean up; a
        // failure inside the try aborts this connection and stops the scheduler.
        connection = RabbitConfig.getFactory().newConnection();
        // Declared outside the try so the catch block can shut it down if setup fails after it
        // starts.
        ScheduledExecutorService checkRabbit = null;
        try {
        channel = connection.createChannel();

        // *** Rabbitmq yenidne başlatıldığında açıldıysa panele rabbitin geri geldiğini
        // 30 saniyede bir bildirelim
        checkRabbit = Executors.newSingleThreadScheduledExecutor();

        // Initial delay 0 shows the state at once, then refreshes every 30 seconds; it only
        // reports channel.isOpen() and does not reopen anything.
        checkRabbit.scheduleAtFixedRate(() -> {
            AppContext.getInstance().getMainFrame().setRabbitActive(channel.isOpen());
        }, 0, 30, TimeUnit.SECONDS);

        /**
         * *** publish olarak gelen mesajları işleyeceğimiz kanala aldık
         */
        channel.exchangeDeclare("dass-" + customerName, "topic", true);

        // The no-argument queueDeclare creates a server-named, exclusive, auto-delete, non-durable
        // queue, so each start gets a fresh queue and messages published while this panel is
        // offline are not kept for it.
        String queueName = channel.queueDeclare().getQueue();
        // The binding key has no wildcards, so only messages whose routing key is exactly
        // PANEL_REQUEST_QUEUE reach this queue.
        channel.queueBind(queueName, "dass-" + customerName, "PANEL_REQUEST_QUEUE");

        Consumer consumer = new DefaultConsumer(channel) {
            @Override
            public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties,
                    byte[] body) {
                try {
                    String routingKey = envelope.getRoutingKey();
                    String contentType = properties.getContentType();
                    long deliveryTag = envelope.getDeliveryTag();
                    String message = new String(body, "UTF-8");

                } catch (Exception e) {
                    LOGGER.error("RabbitFactoryMonitoringMessageSender.handleDelivery() for Request {}",
                            e.getMessage(), e);
                }
            }
        };
        // autoAck true: the broker counts a message as handled once it is delivered, so a message
        // whose handler fails is not redelivered.
        channel.basicConsume(queueName, true, consumer);

        // A separate queue per routing key keeps each consumer receiving only its own message
        // kind.
        String queueNamePanelInternalCommunication = channel.queueDeclare().getQueue();

        channel.queueBind(queueNamePanelInternalCommunication, "dass-" + customerName,
                "PANEL_COMMUNICATION_TOPIC");

        // Catching everything inside handleDelivery means no exception leaves the callback, so one
        // malformed message is only logged and consumption continues.
        Consumer panelInternalConsumer = new DefaultConsumer(channel) {
            @Override
            public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties,
                    byte[] body) {
                try {
                    String message = new String(body, "UTF-8");
                    processPanelInternalCommunication(message, properties);
                } catch (Exception e) {
                    LOGGER.error("RabbitFactoryMonitoringMessageSender.handleDelivery() for PanelInternalCommunication {}",
                            e.getMessage(), e);
                }
            }
        };
        channel.basicConsume(queueNamePanelInternalCommunication, true, panelInternalConsumer);

        // Messages this instance publishes through sendJobSchList use the same routing key, so
        // they also arrive here.
        String queueNamePanelJobschCommunication = channel.queueDeclare().getQueue();

        channel.queueBind(queueNamePanelJobschCommunication, "dass-" + customerName,
                "queue.multimachine.simple");

        // Decodes job schedule lists and passes them to processJobSchMessage, which updates the
        // current job order's maps.
        Consumer panelJobschConsumer = new DefaultConsumer(channel) {
            @Override
            public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties,
                    byte[] body) {
                try {
                    String message = new String(body, "UTF-8");
                    processJobSchMessage(message, properties);
                } catch (Exception e) {
                    LOGGER.error("RabbitFactoryMonitoringMessageSender.handleDelivery() for JobSchMessageReceive {}",
                            e.getMessage(), e);
                }
            }
        };
        channel.basicConsume(queueNamePanelJobschCommunication, true, panelJobschConsumer);

        // The routing key is spelled exactly as sendPanelErpCommunicationMessage spells it; the
        // two must match for the binding to receive those messages.
        String queueNamePanelErpCommunication = channel.queueDeclare().getQueue();
        channel.queueBind(queueNamePanelErpCommunication, "dass-" + customerName, "PANEL_ERP_COMMINICATION_TOPIC");

        // ERP messages go to processPanelErpCommunication, which also reports failures in a
        // dialog.
        Consumer panelErpConsumer = new DefaultConsumer(channel) {
            @Override
            public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties,
                    byte[] body) {
                try {
                    String message = new String(body, "UTF-8");
                    processPanelErpCommunication(message, properties);
                } catch (Exception e) {
                    LOGGER.error("RabbitFactoryMonitoringMessageSender.handleDelivery() for PanelErpCommunication {}",
                            e.getMessage(), e);
                }
            }
        };
        // All four consumers share one channel, so the client delivers their callbacks in order on
        // it and a slow handler delays the others.
        channel.basicConsume(queueNamePanelErpCommunication, true, panelErpConsumer);
        } catch (IOException | RuntimeException e) {
            // The scheduler is stopped first so its task does not keep polling a channel on an
            // aborted connection.
            if (checkRabbit != null) {
                checkRabbit.shutdownNow();
            }
            // abort closes the connection and ignores errors while closing, so the original
            // exception below is the one that propagates.
            connection.abort();
            // The rethrow reaches getInstance, which logs it and leaves instance null.
            throw e;
        }
    }

    /**
     * Creates the instance on first use after a 5-second sleep, so every call made while no
     * instance exists blocks at least 5 seconds. On any construction failure it logs and returns
     * null, so callers must handle null, and the next call tries again.
     */
    public static RabbitMessageSender getInstance() {
        if (instance == null) {
            try {
                Thread.sleep(5000);
                instance = new RabbitMessageSender();
            } catch (Exception e) {
                LOGGER.error("RabbitMessageSender.getInstance() {}", e.getMessage(), e);
                instance = null;
            }
        }
        return instance;
    }

    /**
     * Serializes the list to UTF-8 JSON and publishes it without properties under
     * queue.multimachine.simple; this instance's own binding on that key delivers the list back to
     * processJobSchMessage as well.
     */
    public void sendJobSchList(CopyOnWriteArrayList<JobSchPanel> schList) {
        try {
            LOGGER.trace("RabbitMessageSender.sendJobSchList  {}", schList);

            // Serialization happens before the channel check, so the trace log shows the size even
            // when the channel is closed.
            byte[] messageBytes = gson.toJson(schList).getBytes(StandardCharsets.UTF_8);

            LOGGER.trace("RabbitMessageSender.sendJobSchList Message size: {} bytes", messageBytes.length);

            if (channel.isOpen()) {
                channel.basicPublish("dass-" + customerName, "queue.multimachine.simple", null,
                        messageBytes);
            } else {
                LOGGER.error("RabbitMessageSender.sendJobSchList() Channel is closed!");
            }
        } catch (Exception e) {
            LOGGER.error("RabbitMessageSender.sendJobSchList error {}", e.getMessage(), e);
        }
    }

    /**
     * Checks the channel before serializing, so nothing is built when it is closed; every
     * successful send logs its byte size at info level.
     */
    public void sendEquipmentDataStream(EquipmentDataStream equipmentDataStream) {
        try {
            if (channel.isOpen()) {
                LOGGER.trace("RabbitMessageSender.sendEquipmentDataStream  {}", equipmentDataStream);
                byte[] messageBytes = gson.toJson(equipmentDataStream).getBytes(StandardCharsets.UTF_8);

                LOGGER.info("RabbitMessageSender.sendEquipmentDataStream Message size: {} bytes", messageBytes.length);

                channel.basicPublish("dass-" + customerName, "EQUIPMENT_DATA_QUEUE", null, messageBytes);
            } else {
                LOGGER.error("RabbitMessageSender.sendEquipmentDataStream() Channel is closed!");
            }
        } catch (Exception e) {
            LOGGER.error("RabbitMessageSender.sendEquipmentDataStream() {}", e.getMessage(), e);
        }
    }

    /**
     * Uses the DTO's hashCode as the AMQP messageId, for example hashCode -42 becomes "-42", and
     * returns that same string whether the publish happened, the channel was closed or publishing
     * threw. It also sets a JSON content type and the current time. Receivers on this topic,
     * including this instance, get these properties, and processPanelInternalCommunication passes
     * them on to the service.
     */
    public String sendPanelCommunicationMessage(PanelCommunicationDto panelCommunication) {
        LOGGER.info("RabbitMessageSender sendPanelCommunicationMessage panelCommunication {}", panelCommunication);
        Integer hashId = panelCommunication.hashCode();
        try {

            if (channel.isOpen()) {
                AMQP.BasicProperties props = new AMQP.BasicProperties.Builder().messageId(String.valueOf(hashId))
                        .timestamp(new Date()).contentType("application/json").build();
                channel.basicPublish("dass-" + customerName, "PANEL_COMMUNICATION_TOPIC", props,
                        gson.toJson(panelCommunication).getBytes(StandardCharsets.UTF_8));
                LOGGER.info("RabbitMessageSender sendPanelCommunicationMessage completed panelCommunication {} hashId {}",
                        panelCommunication, hashId);
            } else {
                LOGGER.info("RabbitMessageSender.sendPanelCommunicationMessage() panelCommunication {} ,Channel is closed!",
                        panelCommunication);
            }
        } catch (Exception e) {
            LOGGER.error("RabbitMessageSender.sendPanelCommunicationMessage() {}", e.getMessage(), e);
        }
        return String.valueOf(hashId);
    }

    /**
     * Published without properties under the ERP key that this instance also consumes, so the
     * local panel handles the message too when its target matches.
     */
    public void sendPanelErpCommunicationMessage(PanelCommunicationDto panelCommunication) {
        try {
            if (channel.isOpen()) {
                channel.basicPublish("dass-" + customerName, "PANEL_ERP_COMMINICATION_TOPIC", null,
                        gson.toJson(panelCommunication).getBytes(StandardCharsets.UTF_8));
            } else {
                LOGGER.error("RabbitMessageSender.sendPanelCommunicationMessage() {}", "Channel is closed!");
            }
        } catch (Exception e) {
            LOGGER.error("RabbitMessageSender.sendPanelCommunicationMessage() {}", e.getMessage(), e);
        }
    }

    /**
     * This class does not bind any queue to queue.notification, so this instance never receives
     * these messages back.
     */
    public void sendNotificationMessage(NotificationMessageDto notificationMessageDto) {
        try {
            if (channel.isOpen()) {
                channel.basicPublish("dass-" + customerName, "queue.notification", null,
                        gson.toJson(notificationMessageDto).getBytes(StandardCharsets.UTF_8));
            } else {
                LOGGER.error("RabbitMessageSender.sendAlertMessage() {}", "Channel is closed!");
            }
        } catch (Exception e) {
            LOGGER.error("RabbitMessageSender.sendAlertMessage() {}", e.getMessage(), e);
        }
    }

    /**
     * Parses a JSON list of JobSch and uses only its first element; an empty list is ignored. The
     * element's workstation id decides the target map: the child set is checked first, so an id in
     * both sets goes only to componentProviderJobMap. An id in neither set is dropped, and put
     * replaces any earlier entry for the same workstation.
     */
    private void processJobSchMessage(String message, AMQP.BasicProperties properties) {
        try {
            List<JobSch> jobListForSingleWs = objectMapper.readValue(message, new TypeReference<List<JobSch>>() {
            });
            // A JSON null body makes readValue return null, so size() throws here and the
            // exception is logged by the catch below.
            if (jobListForSingleWs.size() == 0)
                return;

            JobSch aJobSch = jobListForSingleWs.get(0);

            int workstationId = aJobSch.getWorkStationId();
            JobOrder jobOrder = appContext.getJobOrder1();
            if (jobOrder.getFirstLevelChildWsSet().contains(workstationId)) {
                jobOrder.getComponentProviderJobMap().put(workstationId, aJobSch);
            } else if (jobOrder.getFirstLevelParentWsSet().contains(workstationId)) {
                jobOrder.getMaterialDemanderJobMap().put(workstationId, aJobSch);
            }

        } catch (Exception e) {
            LOGGER.error("RabbitFactoryMonitoringMessageSender.jobSchMessageProcess() {}", e);
        }
    }

    /**
     * Accepts a message when its target workstation is a key of panelWorkStationList or its panel
     * id equals this panel's id; any other message is ignored without logging.
     */
    private void processPanelInternalCommunication(String message, AMQP.BasicProperties properties) {

        try {
            PanelCommunicationDto messageDto = objectMapper.readValue(message,
                    new TypeReference<PanelCommunicationDto>() {
                    });

            /**
             * TargetWorkstationta verilen wsidye göre küme yada tekil panel ise kendi wsidsini kontrol ediyoruz.
             */
            if (AppContext.panelWorkStationList.containsKey(messageDto.getTargetWorkstation()) ||
                    (messageDto.getPanelId() != null && messageDto.getPanelId().equals(appContext.getPanelId()))) {

                LOGGER.info(
                        "RabbitFactoryMonitoringMessageSender | processPanelInternalCommunicationMessage | LEVEL-1 | {} | messageDto {}",
                        messageDto.getMessageType(), messageDto);
                // A zero timestamp is replaced with the current time, so handlers always receive a
                // non-zero timestamp.
                if (messageDto.getTimestamp() == 0)
                    messageDto.setTimestamp(System.currentTimeMillis());

                // A message without a type makes the switch throw, and the catch below logs it.
                switch (messageDto.getMessageType()) {
                    case END_SETUP:
                        panelCommunicationService.endSetup(messageDto, properties);
                        break;
                    // END_JOB proceeds only when a job is loaded and its production order id
                    // equals the one in the message; otherwise it logs the reason and stops.
                    case END_JOB:

                        JobOrder jobOrder = appContext.getJobOrder1();
                        if (!jobOrder.isLoaded()) {
                            LOGGER.info("LEVEL-1.1 Job is not Loaded");
                            // yükleme emri olmadığında
                            break;
                        }

                        if (jobOrder.getProdOrderId() != messageDto.getProdOrderId()) {
                            LOGGER.info("LEVEL-1.2 job prod order {} and messageDto prod order  {} is not match",
                                    jobOrder.getProdOrderId(), messageDto.getProdOrderId());
                            break;
                        }

                        panelCommunicationService.endJob(appContext.getJobOrder1());
                        break;
                    case LOGIN_USER:
                        panelCommunicationService.login(messageDto, properties);
                        break;
                    case LOGOUT_USER:
                        panelCommunicationService.logout(messageDto, properties);
                        break;
                    // The workstation check is repeated because the outer test can pass on panel
                    // id alone; the update runs only for a known workstation whose IIoT card flag
                    // is false.
                    case UPDATE_JOB_ORDER_QUANTITY_IN_PANEL:
                        if (AppContext.panelWorkStationList.containsKey(messageDto.getTargetWorkstation())) {
                            if (AppContext.panelWorkStationList.get(messageDto.getTargetWorkstation())
                                    .getIiotCardAvailable() == false) {
                                panelCommunicationService.updateJobOrderQuantity(messageDto, properties);
                            }
                        }
                        break;
                    case LOAD_JOB_FOR_CONTINUES_LINES:
                        panelCommunicationService.loadJobForContinuesLines(messageDto, properties);
                        break;
                    case END_JOB_FOR_CONTINUES_LINES:
                        panelCommunicationService.endJobForContinuesLines(messageDto, properties);
                        break;
                    // Both stop types finish the stop cause of every panel workstation whose id
                    // equals the target, passing null as the second argument.
                    case STOP_ADDED:
                    case STOP_REMOVED:
                        for (WorkStationDto2 panelWorkStationDto : AppContext.panelWorkStationList.values()) {
                            if (panelWorkStationDto.getWorkStationId() == messageDto.getTargetWorkstation()) {
                                StopCauseService.getInstance().finishStopCause(
                                        panelWorkStationDto.getJobOrderOrder(),
                                        null);
                            }
                        }
                        break;
                    case STK_TRS_NOTIFICATION_DETAIL_CONFIRMED:
                        panelCommunicationService.updateWorkstationComponent(messageDto, properties);
                        break;
                    // Message types not listed are accepted but do nothing.
                    default:
                }
            }
        } catch (Exception e) {
            LOGGER.error("RabbitFactoryMonitoringMessageSender.processPanelInternalCommunicationMessage() {}", e);
        }
    }

    /**
     * The first four branches are remote panel actions: each needs a panel id equal to this
     * panel's and the matching type, and is tested before any workstation match, so those types
     * never reach the switch when the panel id matches. Other messages are accepted when the
     * target equals this panel's workstation id, is a key of panelWorkStationList, or the panel id
     * matches. Failures are logged and also shown in an error dialog on the main frame.
     */
    private void processPanelErpCommunication(String message, AMQP.BasicProperties properties) {

        try {
            PanelCommunicationDto messageDto = objectMapper.readValue(message,
                    new TypeReference<PanelCommunicationDto>() {
                    });

            if (messageDto.getPanelId() != null &&
                    messageDto.getPanelId().equals(appContext.getPanelId()) &&
                    messageDto.getMessageType().equals(PanelCommunicationMessageType.PANEL_UPDATE)) {
                PanelActionService.getInstance().updatePanel();
            } else if (messageDto.getPanelId() != null &&
                    messageDto.getPanelId().equals(appContext.getPanelId()) &&
                    messageDto.getMessageType().equals(PanelCommunicationMessageType.RESTART_PANEL)) {
                PanelActionService.restartPanel();
            } else if (messageDto.getPanelId() != null &&
                    messageDto.getPanelId().equals(appContext.getPanelId()) &&
                    messageDto.getMessageType().equals(PanelCommunicationMessageType.RESTART_APPLICATION)) {
                PanelActionService.restartApplication();
            } else if (messageDto.getPanelId() != null &&
                    messageDto.getPanelId().equals(appContext.getPanelId()) &&
                    messageDto.getMessageType().equals(PanelCommunicationMessageType.START_RUSTDESK)) {
                PanelActionService.startRustDesk();
            } else if (messageDto.getTargetWorkstation() == appContext.getWorkstationId() ||
                    AppContext.panelWorkStationList.containsKey(messageDto.getTargetWorkstation()) ||
                    (messageDto.getPanelId() != null && messageDto.getPanelId().equals(appContext.getPanelId()))) {

                LOGGER.info(
                        "RabbitFactoryMonitoringMessageSender | processPanelErpCommunicationMessage | LEVEL-1 | {} | messageDto {}",
                        messageDto.getMessageType(), messageDto);
                // As in the internal handler, a zero timestamp is replaced with the current time
                // before dispatch.
                if (messageDto.getTimestamp() == 0)
                    messageDto.setTimestamp(System.currentTimeMillis());

                switch (messageDto.getMessageType()) {
                    // Job loading from the ERP topic goes through loadJobFromErp; the internal
                    // topic has no LOAD_JOB case.
                    case LOAD_JOB:
                        panelCommunicationService.loadJobFromErp(messageDto, properties);
                        break;
                    case END_JOB:
                        JobOrder jobOrder = appContext.getJobOrder1();
                        if (!jobOrder.isLoaded()) {
                            LOGGER.info("LEVEL-1.1 Job is not Loaded");
                            // yükleme emri olmadığında
                            break;
                        }

                        // Compares the loaded job's job order id with the production order id
                        // carried in the message; on a mismatch it logs both values and stops.
                        if (appContext.getJobOrder1().getJobOrderId() != messageDto.getProdOrderId()) {
                            LOGGER.info(
                                    "LEVEL-1.2 Job order Id came from rabbit {} is not matched with panel job order {} ",
                                    messageDto.getProdOrderId(), jobOrder.getJobOrderId());
                            break;
                        }
                        panelCommunicationService.endJob(appContext.getJobOrder1());
                        break;
                    case LOGIN_USER:
                        // The employee is logged in through JobOrderEndService first, and the
                        // login notification follows; both calls pass false.
                        int employeeId = messageDto.getEmployeeId();
                        JobOrderEndService.getInstance().loginEmployee(employeeId, false);
                        PanelInternalCommunicationService.getInstance().notifyEmployeeLogin(employeeId, false);
                        break;
                    case LOGOUT_USER:
                        PanelInternalCommunicationService.getInstance().logOutEmployee(false, messageDto.getEmployeeId());
                        break;
                    case STOP_ADDED:
                    case STOP_REMOVED:
                        for (WorkStationDto2 panelWorkStationDto : AppContext.panelWorkStationList.values()) {
                            if (panelWorkStationDto.getWorkStationId() == messageDto.getTargetWorkstation()) {
                                StopCauseService.getInstance().finishStopCause(
                                        panelWorkStationDto.getJobOrderOrder(),
                                        null);
                            }
                        }
                        break;
                    case STK_TRS_NOTIFICATION_DETAIL_CONFIRMED:
                        panelCommunicationService.updateWorkstationComponent(messageDto, properties);
                        break;
                    case PANEL_SETTING_ITEM:
                        panelCommunicationService.setPanelSettingItem(messageDto, properties);
                        break;
                    case PANEL_SETTING_ITEM_VALUE:
                        panelCommunicationService.setPanelSettingItemValue(messageDto, properties);
                        break;
                    case UPDATE_STATUS_FOR_END_JOB_ORDER:
                        panelCommunicationService.updateJobOrderStatusForEndJobFromWeb(messageDto);
                        break;
                    case UPDATE_STATUS_FOR_LOAD_JOB_ORDER:
                        panelCommunicationService.updateJobOrderStatusForLoadJobFromWeb(messageDto);
                        break;
                    case ADD_MANUEL_NEW_STOP:
                        panelCommunicationService.addManuelNewStop(messageDto);
                        break;
                    case END_MANUEL_NEW_STOP:
                        panelCommunicationService.endManuelNewStop(messageDto);
                        break;
                    // Unlisted types, including the four remote action types when the panel id
                    // does not match, fall through with no action.
                    default:
                }

            }

        } catch (Exception e) {
            LOGGER.error("RabbitFactoryMonitoringMessageSender.processPanelErpCommunicationMessage() {}",
                    e.getMessage(), e);
            // A failure in any handler above, or in parsing, ends in this dialog, unlike the
            // internal handler, which only logs.
            MessageDialogs.showMessageWithReport(AppContext.getInstance().getMainFrame(), e.getMessage(),
                    JOptionPane.ERROR_MESSAGE,
                    ErrorInfo.fromException(e));
        }
    }

    /**
     * Reads customerName from system properties; when it is absent, "dass" is used, giving
     * exchange "dass-dass", and is written back so later starts read it. An IOException from
     * writing propagates out of the constructor, and getInstance then returns null.
     */
    private void initCustomerName() throws IOException {
        this.customerName = PropertiesUtil.getInstance().getSystemProperty("customerName");
        if (this.customerName == null) {
            // default değerini ata
            customerName = "dass";
            PropertiesUtil.getInstance().setSystemProperty("customerName", customerName);
        }
    }
}
