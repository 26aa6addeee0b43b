/*
 * Holds one OPC UA client for the whole panel. setConnectionSettings stores the settings, and
 * connectAndSubscribe applies them on the single "opc-listener" daemon thread. start sets running
 * and queues the connect on that thread. stop clears running and client and queues the disconnect
 * on the same thread, so the disconnect always runs after any connect queued before it. Watched
 * value changes and ReadService reads both go through publish, which offers one PlcStreamMessage
 * per value to the shared queue.
 */
package com.bellerel.desktop.listener.opc;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.model.PlcValueMapper;
import com.bellerel.desktop.plc.dto.PlcStreamMessage;
import com.bellerel.dto.opcKeySetting.OpcKeySettingDto;
import com.bellerel.enums.NodeIdIdentifierTypeEnum;

import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.milo.opcua.sdk.client.OpcUaClient;
import org.eclipse.milo.opcua.sdk.client.api.config.OpcUaClientConfigBuilder;
import org.eclipse.milo.opcua.sdk.client.api.identity.AnonymousProvider;
import org.eclipse.milo.opcua.sdk.client.api.identity.UsernameProvider;
import org.eclipse.milo.opcua.sdk.client.api.subscriptions.UaMonitoredItem;
import org.eclipse.milo.opcua.sdk.client.api.subscriptions.UaSubscription;
import org.eclipse.milo.opcua.stack.client.DiscoveryClient;
import org.eclipse.milo.opcua.stack.core.AttributeId;
import org.eclipse.milo.opcua.stack.core.security.SecurityPolicy;
import org.eclipse.milo.opcua.stack.core.types.builtin.ByteString;
import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;
import org.eclipse.milo.opcua.stack.core.types.builtin.LocalizedText;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.builtin.QualifiedName;
import org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.Unsigned;
import org.eclipse.milo.opcua.stack.core.types.enumerated.MessageSecurityMode;
import org.eclipse.milo.opcua.stack.core.types.enumerated.MonitoringMode;
import org.eclipse.milo.opcua.stack.core.types.enumerated.TimestampsToReturn;
import org.eclipse.milo.opcua.stack.core.types.structured.EndpointDescription;
import org.eclipse.milo.opcua.stack.core.types.structured.MonitoredItemCreateRequest;
import org.eclipse.milo.opcua.stack.core.types.structured.MonitoringParameters;
import org.eclipse.milo.opcua.stack.core.types.structured.ReadValueId;
import org.eclipse.milo.opcua.stack.core.util.EndpointUtil;
import org.eclipse.milo.opcua.stack.core.util.SelfSignedCertificateBuilder;
import org.eclipse.milo.opcua.stack.core.util.SelfSignedCertificateGenerator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The panel's OPC UA connection as set in the OPC settings dialog: connects to the PLC with the
 * chosen endpoint, security and login, watches the nodes of every active OPC key setting of the
 * panel's workstations, and puts each changed value into AppContext.plcStreamQueue. Its read
 * service reads all readable nodes at once (the job's input variables at a job load).
 */
public class OpcListenerManager {

    private static final Logger logger = LoggerFactory.getLogger(OpcListenerManager.class);
    private static final String APPLICATION_URI = "urn:bellerel:panel:opcua:client";
    /**
     * Used both as the subscription's publishing interval and as each monitored item's sampling
     * interval.
     */
    private static final double PUBLISHING_INTERVAL_MS = 1000.0;

    private static OpcListenerManager instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "opc-listener");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Inner instance; each call reads the outer client field afresh.
     */
    private final ReadService readService = new ReadService();

    /**
     * The fields up to securityMode are written by setConnectionSettings and read by
     * connectAndSubscribe on the listener thread at each start.
     */
    private String endpointUrl;
    private String hostName;
    private int port;
    private String username;
    private String password;
    private SecurityPolicy securityPolicy = SecurityPolicy.None;
    private MessageSecurityMode securityMode = MessageSecurityMode.None;

    /**
     * Null while not connected; set only after connect succeeds and while running is still true.
     */
    private volatile OpcUaClient client;
    /**
     * Also cleared when a connect fails, because the catch in start calls stop, so a later start
     * retries.
     */
    private volatile boolean running;

    private OpcListenerManager() {
    }

    public static synchronized OpcListenerManager getInstance() {
        if (instance == null) {
            instance = new OpcListenerManager();
        }
        return instance;
    }

    public SecurityPolicy[] getAvailableSecurityPolicies() {
        return SecurityPolicy.values();
    }

    public MessageSecurityMode[] getAvailableSecurityModes() {
        // Invalid is not a usable choice, so it is filtered out; the other enum values are offered
        // in their declared order.
        return Arrays.stream(MessageSecurityMode.values()).filter(m -> m != MessageSecurityMode.Invalid).toArray(MessageSecurityMode[]::new);
    }

    /**
     * Taken at the next start. A blank host or a port below 1 keeps the endpoint's own address.
     */
    public synchronized void setConnectionSettings(String endpointUrl, String hostName, int port, String username, String password,
                                                   SecurityPolicy securityPolicy, MessageSecurityMode securityMode) {
        this.endpointUrl = endpointUrl;
        this.hostName = hostName;
        this.port = port;
        this.username = username;
        this.password = password;
        this.securityPolicy = securityPolicy != null ? securityPolicy : SecurityPolicy.None;
        this.securityMode = securityMode != null ? securityMode : MessageSecurityMode.None;
    }

    public boolean isRunning() {
        return running;
    }

    public ReadService getReadService() {
        return readService;
    }

    /**
     * Connects and subscribes on the listener thread; while running, a second start does nothing.
     */
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        executor.submit(() -> {
            try {
                connectAndSubscribe();
            } catch (Exception e) {
                logger.error("PLC-OPC | start | cannot connect to {}: {}", endpointUrl, e.getMessage(), e);
                // If the failure comes after the client was stored, for example while creating the
                // subscription, stop also queues its disconnect.
                stop();
            }
        });
    }

    public synchronized void stop() {
        running = false;
        // Taking and clearing the client under the lock makes ReadService see null at once; the
        // disconnect itself runs later on the listener thread.
        OpcUaClient current = client;
        client = null;
        if (current != null) {
            executor.submit(() -> {
                try {
                    current.disconnect().get();
                    logger.info("PLC-OPC | stop | disconnected");
                } catch (Exception e) {
                    logger.warn("PLC-OPC | stop | {}", e.getMessage());
                }
            });
        }
    }

    private void connectAndSubscribe() throws Exception {
        List<EndpointDescription> endpoints = DiscoveryClient.getEndpoints(endpointUrl).get();
        // Both the policy URI and the mode must match one advertised endpoint, e.g. Basic256Sha256
        // with Sign; otherwise the exception ends the start and the catch calls stop.
        EndpointDescription endpoint = endpoints.stream()
                .filter(e -> securityPolicy.getUri().equals(e.getSecurityPolicyUri()) && e.getSecurityMode() == securityMode)
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("no endpoint with " + securityPolicy + " / " + securityMode));
        if (hostName != null && !hostName.isBlank() && port > 0) {
            // Replaces the host and port of the endpoint's own URL, for servers that advertise an
            // address the panel cannot reach.
            endpoint = EndpointUtil.updateUrl(endpoint, hostName, port);
        }
        OpcUaClientConfigBuilder config = new OpcUaClientConfigBuilder()
                .setEndpoint(endpoint)
                .setApplicationName(LocalizedText.english("Panel OPC UA Client"))
                .setApplicationUri(APPLICATION_URI)
                .setRequestTimeout(Unsigned.uint(5000))
                .setIdentityProvider(username != null && !username.isBlank()
                        ? new UsernameProvider(username, password != null ? password : "") : new AnonymousProvider());
        if (securityPolicy != SecurityPolicy.None) {
            // A new 2048-bit key pair and self-signed certificate are made at every secured start,
            // so the certificate differs each time; with policy None none is made.
            KeyPair keyPair = SelfSignedCertificateGenerator.generateRsaKeyPair(2048);
            config.setKeyPair(keyPair).setCertificate(new SelfSignedCertificateBuilder(keyPair)
                    .setCommonName("Panel OPC UA Client").setApplicationUri(APPLICATION_URI).build());
        }
        OpcUaClient newClient = OpcUaClient.create(config.build());
        newClient.connect().get();
        boolean keep;
        // Checks running under the same lock stop uses; if stop ran during the connect, it found
        // client null and queued nothing, so this task must disconnect newClient itself.
        synchronized (this) {
            keep = running;
            if (keep) {
                client = newClient;
            }
        }
        if (!keep) {
            newClient.disconnect().get();
            logger.info("PLC-OPC | stopped while connecting, disconnected");
            return;
        }
        logger.info("PLC-OPC | connected to {}", endpoint.getEndpointUrl());

        UaSubscription subscription = newClient.getSubscriptionManager().createSubscription(PUBLISHING_INTERVAL_MS).get();
        // Client handles 1, 2, 3 and so on run across all workstations, so they stay unique within
        // the one subscription.
        AtomicInteger handle = new AtomicInteger(1);
        for (Map.Entry<Integer, List<OpcKeySettingDto>> entry : AppContext.opcKeySettingsMapByWorkstation.entrySet()) {
            // Passing false watches every active OPC setting, whether or not it is marked
            // readable.
            List<OpcKeySettingDto> settings = opcSettings(entry.getValue(), false);
            if (settings.isEmpty()) {
                continue;
            }
            int workstationId = entry.getKey();
            List<MonitoredItemCreateRequest> requests = new ArrayList<>();
            for (OpcKeySettingDto setting : settings) {
                requests.add(new MonitoredItemCreateRequest(
                        new ReadValueId(nodeId(setting), AttributeId.Value.uid(), null, QualifiedName.NULL_VALUE),
                        MonitoringMode.Reporting,
                        new MonitoringParameters(Unsigned.uint(handle.getAndIncrement()), PUBLISHING_INTERVAL_MS, null, Unsigned.uint(10), true)));
            }
            List<UaMonitoredItem> items = subscription.createMonitoredItems(TimestampsToReturn.Both, requests,
                    (item, index) -> item.setValueConsumer((monitoredItem, value) -> publish(workstationId, settings.get(index), value))).get();
            for (UaMonitoredItem item : items) {
                // A node the server rejects is only logged; the workstation's other items stay
                // watched.
                if (!item.getStatusCode().isGood()) {
                    logger.warn("PLC-OPC | node {} of workstation {} not watched: {}", item.getReadValueId().getNodeId(), workstationId, item.getStatusCode());
                }
            }
        }
    }

    private static List<OpcKeySettingDto> opcSettings(List<OpcKeySettingDto> settings, boolean readableOnly) {
        List<OpcKeySettingDto> result = new ArrayList<>();
        for (OpcKeySettingDto setting : settings) {
            // forOpc must be exactly TRUE, and only an explicit FALSE makes a setting inactive, so
            // a null active counts as active; readableOnly also requires read to be TRUE.
            if (Boolean.TRUE.equals(setting.getForOpc()) && !Boolean.FALSE.equals(setting.getActive()) && setting.getMsfKey() != null
                    && setting.getOpcNodeId() != null && (!readableOnly || Boolean.TRUE.equals(setting.getRead()))) {
                result.add(setting);
            }
        }
        return result;
    }

    private static NodeId nodeId(OpcKeySettingDto setting) {
        // The namespace defaults to 0 and the identifier type to STRING.
        int namespace = setting.getOpcNameSpaceIndex() != null ? setting.getOpcNameSpaceIndex() : 0;
        String id = setting.getOpcNodeId().trim();
        NodeIdIdentifierTypeEnum type = setting.getIdentifierTypeEnum() != null ? setting.getIdentifierTypeEnum() : NodeIdIdentifierTypeEnum.STRING;
        switch (type) {
            case NUMERIC:
                // Text that is not a number throws NumberFormatException, which aborts the whole
                // start here and propagates to the caller of readVariables.
                return new NodeId(namespace, Unsigned.uint(Long.parseLong(id)));
            case GUID:
                return new NodeId(namespace, UUID.fromString(id));
            case OPAQUE:
                // OPAQUE identifiers are expected as Base64 text.
                return new NodeId(namespace, ByteString.of(Base64.getDecoder().decode(id)));
            default:
                return new NodeId(namespace, id);
        }
    }

    private static void publish(int workstationId, OpcKeySettingDto setting, DataValue value) {
        // Values with no variant, or an empty one, are skipped, such as a read that returned only
        // a bad status.
        if (value.getValue() == null || value.getValue().getValue() == null) {
            return;
        }
        PlcStreamMessage message = new PlcStreamMessage();
        message.setDeviceId(workstationId);
        PlcValueMapper.mapValue(message, setting.getMsfKey(), value.getValue().getValue(), setting.getEquipmentId(), setting.getVariableId());
        // Each value becomes its own message, unlike ModbusMaster, which gathers one poll's values
        // into one message.
        AppContext.plcStreamQueue.offer(message);
    }

    /**
     * Reads values from the PLC on demand.
     */
    public class ReadService {

        /**
         * Reads every readable OPC node of the panel's workstations once and hands the values on;
         * nothing without a connection.
         */
        public void readVariables() throws Exception {
            // The snapshot keeps a concurrent stop from nulling the client in the middle of the
            // loop.
            OpcUaClient current = client;
            if (current == null) {
                logger.warn("PLC-OPC | readVariables | not connected");
                return;
            }
            for (Map.Entry<Integer, List<OpcKeySettingDto>> entry : AppContext.opcKeySettingsMapByWorkstation.entrySet()) {
                List<OpcKeySettingDto> settings = opcSettings(entry.getValue(), true);
                List<NodeId> nodeIds = new ArrayList<>();
                for (OpcKeySettingDto setting : settings) {
                    nodeIds.add(nodeId(setting));
                }
                if (nodeIds.isEmpty()) {
                    continue;
                }
                // A maxAge of 0 asks for fresh values; get() blocks the caller's thread, not the
                // listener thread.
                List<DataValue> values = current.readValues(0.0, TimestampsToReturn.Both, nodeIds).get();
                for (int i = 0; i < values.size(); i++) {
                    // Results come back in nodeIds order, and nodeIds was built from settings one
                    // for one, so index i matches setting i.
                    publish(entry.getKey(), settings.get(i), values.get(i));
                }
            }
        }
    }
}
