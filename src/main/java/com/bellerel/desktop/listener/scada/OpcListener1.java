/*
 * Connects each configured workstation to an OPC UA server and feeds its PLC values into the
 * shared AppContext.plcStreamQueue. start runs runListener for every workstation on its own pooled
 * thread. runListener discovers endpoints, picks the unsecured one, points it at the workstation's
 * own host and port, reads every configured node once, and then subscribes to changes. Each change
 * is mapped into one PlcStreamMessage per connection on a single shared update thread and queued
 * again. A fault listener clears a shared flag, which ends the wait loop and makes runListener
 * connect again.
 */
package com.bellerel.desktop.listener.scada;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.model.PlcValueMapper;
import com.bellerel.desktop.plc.dto.PlcStreamMessage;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.service2.WorkstationService;
import com.bellerel.dto.opcKeySetting.OpcKeySettingDto;
import com.bellerel.enums.PLCDataTypeEnum;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.eclipse.milo.opcua.sdk.client.OpcUaClient;
import org.eclipse.milo.opcua.sdk.client.api.config.OpcUaClientConfig;
import org.eclipse.milo.opcua.sdk.client.api.config.OpcUaClientConfigBuilder;
import org.eclipse.milo.opcua.sdk.client.api.identity.UsernameProvider;
import org.eclipse.milo.opcua.sdk.client.api.subscriptions.UaMonitoredItem;
import org.eclipse.milo.opcua.sdk.client.api.subscriptions.UaSubscription;
import org.eclipse.milo.opcua.stack.client.DiscoveryClient;
import org.eclipse.milo.opcua.stack.core.UaException;
import org.eclipse.milo.opcua.stack.core.security.SecurityPolicy;
import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;
import org.eclipse.milo.opcua.stack.core.types.builtin.LocalizedText;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.Unsigned;
import org.eclipse.milo.opcua.stack.core.types.enumerated.MessageSecurityMode;
import org.eclipse.milo.opcua.stack.core.types.enumerated.MonitoringMode;
import org.eclipse.milo.opcua.stack.core.types.enumerated.TimestampsToReturn;
import org.eclipse.milo.opcua.stack.core.types.structured.EndpointDescription;
import org.eclipse.milo.opcua.stack.core.types.structured.MonitoredItemCreateRequest;
import org.eclipse.milo.opcua.stack.core.types.structured.MonitoringParameters;
import org.eclipse.milo.opcua.stack.core.types.structured.ReadValueId;
import org.eclipse.milo.opcua.stack.core.util.EndpointUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpcListener1 {

    private static final Logger logger = LoggerFactory.getLogger(OpcListener1.class);
    private static final String opcEndpointUrl = PropertiesUtil.getInstance().getOpcProperties().getProperty("opc.endpoint.url");
    private static OpcUaClient opcClient;
    private static OpcListener1 instance;
    /**
     * One thread for all workstations, so value mappings and queue puts from subscription
     * callbacks run one at a time, in the order they were submitted.
     */
    private static final ExecutorService updateExecutor = Executors.newSingleThreadExecutor();
    /**
     * A cached pool gives each workstation's runListener its own thread, since each call blocks
     * inside its reconnect loop.
     */
    private static final ExecutorService workstationExecutor = Executors.newCachedThreadPool();
    private final ConcurrentHashMap<Integer, WorkstationService> workstationServices = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, LinkedBlockingQueue<PlcStreamMessage>> streamQueues = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, Thread> listenerThreads = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, AtomicBoolean> reconnectFlags = new ConcurrentHashMap<>();
    Float[] floatBuffer = new Float[156];
    WorkStationDto2 panelWorkStation = AppContext.panelWorkStationList.get(AppContext.getInstance()
            .getWorkstationId());

    private OpcListener1() {
    }

    /**
     * Lazily creates the single instance on first call; the constructor is private, so this is the
     * only way to get one.
     */
    public static OpcListener1 getInstance() {
        if (instance == null) {
            instance = new OpcListener1();
        }
        return instance;
    }

    public void startAllListeners() {
        // Submits one listener task per entry of panelWorkStationList; the tasks run
        // independently, so one workstation's connection failures do not delay the others.
        AppContext.getInstance().panelWorkStationList.forEach((workstationId, panelWorkStationDto) -> workstationExecutor.submit(() -> {
            runListener(panelWorkStationDto);
        }));
    }

    public void runListener(WorkStationDto2 panelWorkStationDto) {
        logger.info("PLC-OPC | Starting listener for workstationId: {}",
                panelWorkStationDto.getWorkStationId());

        List<EndpointDescription> endpoints = null;
        // Shared between this loop and the client's fault listener; true means the subscription is
        // live, and the fault listener sets it back to false to trigger a reconnect.
        AtomicBoolean connected = new AtomicBoolean(false);
        OpcUaClient client = null;

        while (!connected.get()) { // Reconnect döngüsü
            try {
                // 1. Endpoints discover
                logger.info("PLC-OPC | Discovering OPC UA endpoints...");
                // Discovery always uses the single endpoint URL from the properties file; the
                // workstation's own host and port are applied afterwards.
                endpoints = DiscoveryClient.getEndpoints(opcEndpointUrl).get();

                // 2. Extract the Security=None endpoint
                List<EndpointDescription> noneEndpoints = endpoints.stream()
                        .filter(e -> e.getSecurityPolicyUri().equals(SecurityPolicy.None.getUri()))
                        .filter(e -> e.getSecurityMode() == MessageSecurityMode.None)
                        .collect(Collectors.toList());

                // With no unsecured endpoint the thrown exception is caught below, so discovery is
                // retried every 5 seconds with no limit.
                if (noneEndpoints.isEmpty()) {
                    logger.error("PLC-OPC | No endpoint with Security=None found!");
                    throw new RuntimeException("Security=None endpoint not found!");
                }

                // 3. Update the endpoint URL
                EndpointDescription endpoint = noneEndpoints.get(0);
                // Keeps the discovered endpoint's description but replaces its host and port with
                // the workstation's; a non-numeric opcPort makes parseInt throw
                // NumberFormatException, which is caught below and retried like any other failure.
                EndpointDescription fixedEndpoint = EndpointUtil.updateUrl(
                        endpoint,
                        panelWorkStationDto.getOpcHost(),
                        Integer.parseInt(panelWorkStationDto.getOpcPort())
                );

                // 4. Create OPC UA client configuration
                OpcUaClientConfigBuilder cfgBuilder = new OpcUaClientConfigBuilder()
                        .setEndpoint(fixedEndpoint)
                        .setApplicationName(LocalizedText.english("My Java OPC UA Client"))
                        .setApplicationUri(panelWorkStationDto.getOpcAppplicationUri())
                        .setRequestTimeout(Unsigned.uint(5000));

                // The username identity is set only when both username and password are non-null;
                // otherwise the builder keeps its default identity.
                if (panelWorkStationDto.getOpcUsername() != null && panelWorkStationDto.getOpcPassword() != null) {
                    cfgBuilder.setIdentityProvider(
                            new UsernameProvider(
                                    panelWorkStationDto.getOpcUsername(),
                                    panelWorkStationDto.getOpcPassword()
                            )
                    );
                }

                OpcUaClientConfig config = cfgBuilder.build();
                // On a retry the previous client is disconnected before a new one replaces it, so
                // only the latest client stays referenced here.
                if (client != null) {
                    client.disconnect();
                }
                client = OpcUaClient.create(config);

                // Check for connection loss
                client.addFaultListener(ex -> {
                    logger.error("PLC-OPC | Connection lost for workstationId: {}, will reconnect...",
                            panelWorkStationDto.getWorkStationId(), ex);
                    // Runs on the client's own thread; clearing the flag ends the one-second wait
                    // loop, and the outer loop then builds a new client.
                    connected.set(false);
                });

                logger.info("PLC-OPC | Connecting to OPC UA server...");
                // Blocks until the session is open; a failure arrives as ExecutionException and
                // goes to the retry path.
                client.connect().get();
                logger.info("PLC-OPC | Connected successfully!");

                // Create a subscription
                UaSubscription subscription = client.getSubscriptionManager().createSubscription(5000.0).get();

                // Key settings are fetched again on every connection attempt, so any change to
                // them takes effect on the next reconnect.
                List<OpcKeySettingDto> opcKeySettings = WorkstationDao.getInstance().getOpcKeySettingsByWorkstationId(panelWorkStationDto.getWorkStationId(), null, null, null, null, null);
                if (!opcKeySettings.isEmpty()) {
                    List<ReadValueId> readValueIdList = opcKeySettings.stream().map(s -> new ReadValueId(
                            new NodeId(s.getOpcNameSpaceIndex(), s.getOpcNodeId()),
                            Unsigned.uint(13),
                            null,
                            null
                    )).collect(Collectors.toList());

                    // Client handles are numbered from 1 in list order, so three keys get handles
                    // 1, 2 and 3.
                    AtomicInteger clientHandle = new AtomicInteger(1);
                    List<MonitoredItemCreateRequest> requests = readValueIdList.stream().map(readValueId ->
                            new MonitoredItemCreateRequest(readValueId,
                                    MonitoringMode.Reporting,
                                    new MonitoringParameters(
                                            Unsigned.uint(clientHandle.getAndIncrement()),
                                            1000.0,
                                            null,
                                            Unsigned.uint(10),
                                            true
                                    ))).collect(Collectors.toList());

                    // One message per connection: the initial snapshot and every later update
                    // write into this same object, and it is put on the queue again each time.
                    PlcStreamMessage message = new PlcStreamMessage();
                    message.setDeviceId(panelWorkStationDto.getWorkStationId());

                    // Read initial snapshot
                    for (OpcKeySettingDto setting : opcKeySettings) {
                        NodeId nodeId = new NodeId(setting.getOpcNameSpaceIndex(), setting.getOpcNodeId());
                        // A maxAge of 0 asks the server for a current value rather than a cached
                        // one; each node is read one at a time and blocks until it answers.
                        DataValue value = client.readValue(
                                0.0,
                                TimestampsToReturn.Both,
                                nodeId
                        ).get();
                        mapValue(nodeId, value, opcKeySettings, message);
                        logger.info("PLC-OPC | Initial read → key: {} value: {}",
                                setting.getMsfKey(), value.getValue().getValue());
                    }
                    try {
                        // The snapshot is queued only after every configured node has been read
                        // and mapped.
                        AppContext.getInstance().plcStreamQueue.put(message);
                    } catch (InterruptedException e) {
                        logger.error("PLC-OPC | Interrupted while adding to plcStreamQueue", e);
                        // Restores the interrupt flag after it was consumed by the caught
                        // exception, so later blocking calls in this thread still see the
                        // interrupt.
                        Thread.currentThread().interrupt();
                    }
                    logger.info("PLC-OPC | Initial snapshot loaded and pushed to queue");

                    // For each created item the callback installs a value consumer; every
                    // notification is handed to updateExecutor, so mapping and queueing never run
                    // on the client's notification thread.
                    List<UaMonitoredItem> items = subscription.createMonitoredItems(
                            TimestampsToReturn.Both,
                            requests,
                            (item, id) -> item.setValueConsumer((monItem, dataValue) ->
                                    updateExecutor.submit(() -> {
                                        mapValue(monItem.getReadValueId().getNodeId(), dataValue, opcKeySettings, message);
                                        try {
                                            AppContext.getInstance().plcStreamQueue.put(message);
                                        } catch (InterruptedException e) {
                                            logger.error("PLC-OPC | Interrupted while adding to plcStreamQueue", e);
                                            Thread.currentThread().interrupt();
                                        }
                                        logger.info("PLC-OPC | Update received → nodeId: {}, value: {}",
                                                monItem.getReadValueId().getNodeId(),
                                                dataValue.getValue().getValue());
                                    })
                            )
                    ).get();

                    // Items that failed to be created are only logged; the listener still goes on
                    // with the items that were created.
                    items.forEach(item -> {
                        if (item.getStatusCode().isGood()) {
                            logger.info("PLC-OPC | MonitoredItem created: {}", item.getReadValueId().getNodeId());
                        } else {
                            logger.error("PLC-OPC | MonitoredItem error: {}", item.getStatusCode());
                        }
                    });

                    connected.set(true); // Connected successfully
                    // Keeps the listener running until the fault listener reports the connection
                    // lost; the loop then connects again.
                    while (connected.get()) {
                        // Polls the flag once a second; this thread does no other work while the
                        // subscription is live.
                        Thread.sleep(1000);
                    }

                } else {
                    logger.warn("PLC-OPC | No OPC keys configured for workstationId: {}",
                            panelWorkStationDto.getWorkStationId());
                    // Returning here stops this workstation's listener for good; it is not
                    // retried.
                    return;
                }

            } catch (InterruptedException | UaException | ExecutionException | RuntimeException e) {
                // The outer loop repeats only while connected is false, so errors raised before
                // the subscription is marked live lead to a new attempt after the wait.
                logger.error("PLC-OPC | Error for workstationId: {}, retrying...",
                        panelWorkStationDto.getWorkStationId(), e);
                try {
                    Thread.sleep(5000); // Wait before retrying
                } catch (InterruptedException ex) {
                    logger.error("PLC-OPC | Retry sleep interrupted", ex);
                }
            }
        }
    }

    // Writes the value of the node into the message, using the PLC type configured for its key
    private void mapValue(NodeId nodeId, DataValue dataValue, List<OpcKeySettingDto> opcKeySettings, PlcStreamMessage message) {
        // Takes the raw value out of the Variant; the node lookup below uses only the identifier,
        // not the namespace index.
        final Object value = dataValue.getValue().getValue();
        final String nodeIdentifier = nodeId.getIdentifier().toString();

        // Compares the string form of the node identifier with each setting's opcNodeId and takes
        // the first match; if two settings share an identifier in different namespaces, the first
        // one in the list wins.
        Optional<OpcKeySettingDto> settingOpt = opcKeySettings.stream()
                .filter(s -> nodeIdentifier.equals(s.getOpcNodeId()))
                .findFirst();

        if (!settingOpt.isPresent()) {
            logger.warn("No OpcKeySettingDto found for msfKey: {}", nodeIdentifier);
            return;
        }

        OpcKeySettingDto setting = settingOpt.get();
        // Checks that the setting's workstation is still in panelWorkStationList; the workstation
        // DTO itself is not used for mapping.
        WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(setting.getWorkstationId());

        if (workStationDto == null) {
            logger.warn("No WorkStationDto found for workstationId: {}", setting.getWorkstationId());
            return;
        }

        try {
            PLCDataTypeEnum plcType = setting.getMsfKey();
            // PlcValueMapper writes the value into the message under the setting's PLC data type,
            // equipment and variable ids.
            PlcValueMapper.mapValue(message, plcType, value, setting.getEquipmentId(), setting.getVariableId());
            logger.info("Mapped → wsId: {} plcType: {} value: {}",
                    setting.getWorkstationId(), plcType, value);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the mapping is logged with the setting's plcKey and
            // skipped, so one bad key does not stop the update.
            logger.warn("Unknown PLCDataTypeEnum for key: {}", setting.getPlcKey());
        }
    }

    public void start() {
        startAllListeners();
    }

    public static void main(String[] args) {
    }
}
