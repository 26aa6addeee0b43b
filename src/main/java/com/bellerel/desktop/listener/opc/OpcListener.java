/*
 * Connects to an OPC UA server through an endpoint with no security, subscribes to one
 * array-valued node, and on each data change turns two elements of that array into equipment
 * measurement documents. startListening loops until a client, subscription and monitored item are
 * set up, then blocks its thread for good; startAsync runs it on the single command executor.
 * Value notifications are queued on a single data executor, so processValue runs one notification
 * at a time. It reads elements 8 and 10 of the Float array, records each in
 * EquipmentManager.currentEquipmentDoubleValueMap and fills the documents with equipment, shift,
 * workstation and stock fields. The workstation and the equipment list are read once, when the
 * singleton is created.
 */
package com.bellerel.desktop.listener.opc;

import com.bellerel.desktop.plc.dto.PlcStreamMessage;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.config.EquipmentManager;
import com.bellerel.desktop.service2.EquipmentService;
import com.bellerel.desktop.service2.WorkstationService;
import com.bellerel.dto.EquipmentDto;
import com.bellerel.dto.JobOrderStockDto;
import com.bellerel.dto.RequestEquipmentFilterDto;
import com.bellerel.dto.equipment.document.RequestCreateEquipmentDocumentDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.eclipse.milo.opcua.sdk.client.OpcUaClient;
import org.eclipse.milo.opcua.sdk.client.api.config.OpcUaClientConfig;
import org.eclipse.milo.opcua.sdk.client.api.config.OpcUaClientConfigBuilder;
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
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpcListener {

    private static final Logger log = LoggerFactory.getLogger(OpcListener.class);

    /**
     * Read once at class load; the host name and port used for the real connection are read
     * separately in startListening.
     */
    private static final String endpointUrl = PropertiesUtil.getInstance().getOpcProperties().getProperty("opc.endpoint.url");
    /**
     * Shared client, disconnected and replaced on each retry.
     */
    private static OpcUaClient opcClient;
    private static OpcListener instance;
    /**
     * A single thread processes values in arrival order, one at a time, off the OPC client's
     * notification thread.
     */
    private static final ExecutorService dataExecutor = Executors.newSingleThreadExecutor();
    /**
     * startListening never returns after a successful setup, so this thread stays busy for good
     * and any later task on it waits.
     */
    private static final ExecutorService commandExecutor = Executors.newSingleThreadExecutor();
    private final ConcurrentHashMap<Integer, WorkstationService> monitorServiceMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, LinkedBlockingQueue<PlcStreamMessage>> valueQueueMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, Thread> threadMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, AtomicBoolean> runningFlagMap = new ConcurrentHashMap<>();
    /**
     * Replaced by each notification's array, so its length ends up being whatever the server sends
     * rather than 156.
     */
    Float[] latestValues = new Float[156];
    /**
     * Looked up once when the instance is built; it is null if the current workstation id has no
     * entry, and a later replacement of that map entry is not seen here.
     */
    WorkStationDto2 workStation = AppContext.panelWorkStationList.get(AppContext.getInstance().getWorkstationId());
    /**
     * Field initializers run in order, so equipmentList is still null when getEquipmentList runs;
     * on an IOException that method returns this null and the field stays null.
     */
    private List<EquipmentDto> equipmentList = getEquipmentList();

    private OpcListener() {

    }

    /**
     * The first call runs the field initializers above, which query EquipmentService.
     */
    public static OpcListener getInstance() {
        if (instance == null) {
            instance = new OpcListener();
        }
        return instance;
    }

    public void startListening() {
        log.info("OpcListener.startOpcListener - Searching for endpoints...");

        List<EndpointDescription> endpoints = null;
        boolean connected = false;

        // An InterruptedException, UaException or ExecutionException waits 5 s and restarts from
        // discovery. A RuntimeException, such as the missing-endpoint error or a bad port number,
        // leaves the loop and ends the method.
        while (!connected) {
            try {
                endpoints = DiscoveryClient.getEndpoints(endpointUrl).get();

                // Only endpoints whose security policy and security mode are both None qualify,
                // and the first one is used.
                List<EndpointDescription> none = endpoints.stream()
                        .filter(e -> e.getSecurityPolicyUri().equals(SecurityPolicy.None.getUri()))
                        .filter(e -> e.getSecurityMode() == MessageSecurityMode.None)
                        .collect(Collectors.toList());

                if (none.isEmpty()) {
                    log.error("OpcListener.startOpcListener - No endpoint with Security=None found!");
                    throw new RuntimeException("Security=None endpoint not found!");
                }

                EndpointDescription endpoint = none.get(0);
                log.info("OpcListener.startOpcListener - Selected endpoint: {}", endpoint.getEndpointUrl());

                // The address advertised by the server is replaced with the configured host and
                // port, so the client connects where the properties say even if the server
                // advertises another hostname. A missing or non-numeric port makes parseInt throw
                // a RuntimeException that the retry loop does not catch.
                EndpointDescription fixedEndpoint = EndpointUtil.updateUrl(endpoint, PropertiesUtil.getInstance().getOpcProperties().getProperty("opc.host.name"), Integer.parseInt(PropertiesUtil.getInstance().getOpcProperties().getProperty("opc.port")));

                OpcUaClientConfigBuilder cfgBuilder = new OpcUaClientConfigBuilder();
                cfgBuilder.setEndpoint(fixedEndpoint);
                cfgBuilder.setApplicationName(LocalizedText.english("My Java OPC UA Client"));
                cfgBuilder.setApplicationUri("urn:my:opcua:client");
                cfgBuilder.setRequestTimeout(Unsigned.uint(5000)); // 5 sn timeout

                OpcUaClientConfig config = cfgBuilder.build();

                // On a retry the previous client is disconnected without waiting for it to finish.
                if (opcClient != null) {
                    opcClient.disconnect();
                }
                opcClient = OpcUaClient.create(config);
                log.info("OpcListener.startOpcListener - OPC UA client created, connecting...");

                opcClient.connect().get();
                log.info("OpcListener.startOpcListener - Connection successful!");

                // The requested publishing interval is 5000 ms, so notifications arrive in batches
                // at most that often, while sampling below runs every 1000 ms.
                UaSubscription subscription = opcClient.getSubscriptionManager()
                        .createSubscription(5000.0).get();

                // Attribute id 13 is the OPC UA Value attribute; a null index range reads the
                // whole array.
                ReadValueId readValueId = new ReadValueId(
                        new NodeId(6, "S71500ET200MP station_1.PLC_LINEA_PINTURA.PM_QUALITY.VALORES_ANALOGICAS_PINTURA"),
                        Unsigned.uint(13), null, null);

                // Client handle 1, a sampling interval of 1000 ms, no filter, a queue size of 1
                // and discard-oldest true, so only the newest sample is kept between publishes.
                MonitoringParameters parameters = new MonitoringParameters(
                        Unsigned.uint(1),
                        1000.0,
                        null,
                        Unsigned.uint(1),
                        true
                );

                MonitoredItemCreateRequest request = new MonitoredItemCreateRequest(
                        readValueId, MonitoringMode.Reporting, parameters);

                List<MonitoredItemCreateRequest> requests = Arrays.asList(request);

                // Each value is wrapped in a task on the data executor; a RuntimeException from
                // processValue, such as a failed cast or index, is logged and the next value is
                // still processed.
                List<UaMonitoredItem> items = subscription.createMonitoredItems(
                        TimestampsToReturn.Both, requests,
                        (item, id) -> item.setValueConsumer((monItem, dataValue) -> {

                            dataExecutor.submit(() -> {
                                try {
                                    processValue(monItem, dataValue);
                                } catch (RuntimeException e) {
                                    log.error("OpcListener.startOpcListener - Value could not be processed", e);
                                }
                            });

                        })
                ).get();
                // A bad status is only logged; connected is still set below, so no retry follows.
                for (UaMonitoredItem item : items) {
                    if (item.getStatusCode().isGood()) {
                        log.info("OpcListener.startOpcListener - MonitoredItem created: {}", item.getMonitoredItemId());
                    } else {
                        log.error("OpcListener.startOpcListener - MonitoredItem error: {}", item.getStatusCode());
                    }
                }

                connected = true;
                // A thread joining itself waits until it is interrupted. An interrupt lands in the
                // catch below, and because connected is already true the loop then ends and the
                // method returns after the 5 s sleep.
                Thread.currentThread().join();

            } catch (InterruptedException | UaException | ExecutionException e) {
                log.error("OpcListener.startOpcListener - An error occurred while trying to connect, retrying...", e);
                try {
                    // If this sleep is interrupted, the interrupt is only logged and the loop
                    // retries at once.
                    Thread.sleep(5000);
                } catch (InterruptedException ex) {
                    log.error("OpcListener.startOpcListener - Retry sleep interrupted", ex);
                }
            }
        }
    }

    private void processValue(UaMonitoredItem monItem, DataValue dataValue) {

        // The node's value must be a Float array; any other type throws ClassCastException, which
        // the data executor's wrapper logs.
        latestValues = (Float[]) dataValue.getValue().getValue();
        int machineIndex = 0;

        // Each machine spans 12 elements: with machineIndex 0 the offset is 0 and elements 8 and
        // 10 are read, while index 2 would read 32 and 34. An array shorter than 11 or a null
        // element throws here.
        int offset = machineIndex * 12;
        float valueAtIndex8 = latestValues[offset + 8];
        float valueAtIndex10 = latestValues[offset + 10];

        if (workStation != null) {
            if (workStation.getNewIODataDto() != null) {
                // Only the first equipment and measuring point ids are checked; the second pair
                // may still be null when buildDocuments uses it.
                if (workStation.getNewIODataDto().getInputCnlEquipmentId1() != null && workStation.getNewIODataDto().getInputCnlMeasurementPointId1() != null) {
                    // Element 8 goes to equipment and measuring point 1, element 10 to equipment
                    // and measuring point 2.
                    List<RequestCreateEquipmentDocumentDto> equipmentDocumentDtoList = buildDocuments(valueAtIndex8, valueAtIndex10, workStation);
                    for (RequestCreateEquipmentDocumentDto equipmentDocumentDto : equipmentDocumentDtoList) {
                        if (equipmentList != null && !equipmentList.isEmpty()) {
                            // Copies the name, number, feature flags and error-count limits from
                            // the first equipment with the same id; a document with no match keeps
                            // those fields unset.
                            Optional<EquipmentDto> equipmentDto = equipmentList.stream().filter(k -> k.getEquipmentId().equals(equipmentDocumentDto.getEquipmentId())).findFirst();
                            if (equipmentDto.isPresent()) {
                                equipmentDocumentDto.setEquipmentName(equipmentDto.get().getEquipmentName());
                                equipmentDocumentDto.setEquipmentNo(equipmentDto.get().getEquipmentNo());
                                equipmentDocumentDto.setTrendCalculationActive(equipmentDto.get().getTrendCalculationActive());
                                equipmentDocumentDto.setAnomalyDetectionActive(equipmentDto.get().getAnomalyDetectionActive());
                                equipmentDocumentDto.setCreateAutoMaintenanceOrderNotification(equipmentDto.get().getCreateAutoMaintenanceOrderNotification());
                                equipmentDocumentDto.setMaxErrorCountInHour(equipmentDto.get().getMaxErrorCountInHour());
                                equipmentDocumentDto.setMaxErrorCountInMin(equipmentDto.get().getMaxErrorCountInMin());
                                equipmentDocumentDto.setMaxErrorCountInShift(equipmentDto.get().getMaxErrorCountInShift());
                            }
                        }
                        // Workstation fields set here overwrite the plant and workstation ids that
                        // addDocument took from AppContext.
                        equipmentDocumentDto.setShiftStartTime(new Date(AppContext.getInstance().getShiftStartDate()));
                        equipmentDocumentDto.setShiftFinishTime(new Date(AppContext.getInstance().getShiftEndDate()));
                        // Year and month are plain numbers without padding, so March gives "3-"
                        // followed by the year.
                        equipmentDocumentDto.setYear(DateTime.now().getYear() + "");
                        equipmentDocumentDto.setMonthYear(DateTime.now().getMonthOfYear() + "-" + DateTime.now().getYear());
                        equipmentDocumentDto.setPlantId(AppContext.getInstance().getPlantId());
                        if (workStation != null) {
                            equipmentDocumentDto.setWorkCenterName(workStation.getWorkCenterName());
                            equipmentDocumentDto.setWorkStationId(workStation.getWorkStationId());
                            equipmentDocumentDto.setWorkCenterNo(workStation.getWorkCenterNo());
                            equipmentDocumentDto.setWorkStationName(workStation.getWorkStationName());
                            equipmentDocumentDto.setWorkStationNo(workStation.getWorkStationNo());
                            equipmentDocumentDto.setWorkCenterId(workStation.getWorkCenterId());
                            equipmentDocumentDto.setPlantName(workStation.getPlantName());
                            equipmentDocumentDto.setPlantId(workStation.getPlantId());
                        }
                        if (workStation != null) {
                            // The produced stock comes from the first entry of the job order's
                            // produce list, and only when that list is non-empty.
                            if (workStation.getJobOrderOrder() != null) {
                                if (workStation.getJobOrderOrder() != null && workStation.getJobOrderOrder().getJobOrderOperationDetailDto() != null && workStation.getJobOrderOrder().getJobOrderOperationDetailDto().getJobOrderStockProduceList() != null
                                        && !workStation.getJobOrderOrder().getJobOrderOperationDetailDto().getJobOrderStockProduceList().isEmpty()) {
                                    JobOrderStockDto stock = workStation.getJobOrderOrder().getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0);
                                    equipmentDocumentDto.setProducedStockId(stock.getStockId());
                                    equipmentDocumentDto.setProducedStockName(stock.getStockName());
                                    equipmentDocumentDto.setProducedStockNo(stock.getStockNo());
                                }
                            }
                        }
                    }
                }
            }
        }
        // Printed to the console in addition to the log line below.
        System.out.println("Makine " + machineIndex + " - 8. indeks değeri: " + valueAtIndex8);
        System.out.println("Makine " + machineIndex + " - 10. indeks değeri: " + valueAtIndex10);
        log.info("OpcListener.processQoutValue - New QOUT value: {}", dataValue.getValue());
    }

    /**
     * Synchronized on the instance and always returns two documents, the first for valueTemp and
     * the second for valueHum.
     */
    private synchronized List<RequestCreateEquipmentDocumentDto> buildDocuments(float valueTemp, float valueHum, WorkStationDto2 workStationDto) {
        List<RequestCreateEquipmentDocumentDto> list = new ArrayList<>();
        addDocument(list, valueTemp, workStationDto.getNewIODataDto().getInputCnlEquipmentId1(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId1());
        addDocument(list, valueHum, workStationDto.getNewIODataDto().getInputCnlEquipmentId2(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId2());
        return list;
    }

    /**
     * The float is widened to double, so 21.3f is stored as about 21.299999237. The value is also
     * written to currentEquipmentDoubleValueMap under the equipment id, replacing any earlier
     * value for that id.
     */
    private void addDocument(List<RequestCreateEquipmentDocumentDto> list, double value, Integer equipmentId, Integer measurePointId) {
        RequestCreateEquipmentDocumentDto equipmentDocumentDto = createDocument();
        equipmentDocumentDto.setCounterReading(value);
        equipmentDocumentDto.setEquipmentId(equipmentId);
        equipmentDocumentDto.setEquipmentMeasuringPointId(measurePointId);
        equipmentDocumentDto.setPlantId(AppContext.getInstance().getPlantId());
        equipmentDocumentDto.setWorkStationId(AppContext.getInstance().getWorkstationId());
        equipmentDocumentDto.setMeasurementDate(new Date());
        EquipmentManager.currentEquipmentDoubleValueMap.put(equipmentId, value);
        list.add(equipmentDocumentDto);
    }

    /**
     * Starts each document with code group header 0, then adds job order, stock, machine state and
     * workstation state from AppContext's entry for the current workstation.
     */
    private RequestCreateEquipmentDocumentDto createDocument() {
        RequestCreateEquipmentDocumentDto equipmentDocumentDto = new RequestCreateEquipmentDocumentDto();
        equipmentDocumentDto.setEquipmentCodeGroupHeaderId(0);

        int deviceId = AppContext.getInstance().getWorkstationId();

        // These fields are filled only for a positive workstation id that has an entry in
        // panelWorkStationList; otherwise they stay unset.
        if (deviceId > 0) {
            if (AppContext.panelWorkStationList.containsKey(deviceId)) {
                if (AppContext.panelWorkStationList.get(deviceId).getJobOrderOrder() != null) {
                    equipmentDocumentDto.setJobOrderOperationId(AppContext.panelWorkStationList.get(deviceId).getJobOrderOrder().getJobOrderOperationId());
                    if (AppContext.panelWorkStationList.get(deviceId).getJobOrderOrder().getJobOrderOperationDetailDto() != null) {
                        if (AppContext.panelWorkStationList.get(deviceId).getJobOrderOrder().getJobOrderOperationDetailDto().getJobOrderStockProduceList() != null
                                && !AppContext.panelWorkStationList.get(deviceId).getJobOrderOrder().getJobOrderOperationDetailDto().getJobOrderStockProduceList().isEmpty()) {
                            equipmentDocumentDto.setStockId(AppContext.panelWorkStationList.get(deviceId).getJobOrderOrder().getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getStockId());
                        }
                    }
                }
                equipmentDocumentDto.setMachineState(AppContext.panelWorkStationList.get(deviceId).getMachineState().name());
                equipmentDocumentDto.setWorkstationState(AppContext.panelWorkStationList.get(deviceId).getWorkstationState().getMessage());
            }
        }
        return equipmentDocumentDto;
    }

    /**
     * Assigns the field itself and returns it; the filter selects equipment by the current panel
     * id.
     */
    private List<EquipmentDto> getEquipmentList() {
        try {
            RequestEquipmentFilterDto filter = new RequestEquipmentFilterDto();
            filter.setPanelId(AppContext.getInstance().getPanelId());
            equipmentList = EquipmentService.getInstance().findEquipments(filter);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return equipmentList;

    }

    /**
     * Returns at once; a RuntimeException from startListening is logged, and a second call waits
     * behind the first, which blocks once connected.
     */
    public void startAsync() {
        commandExecutor.submit(() -> {
            try {
                OpcListener.getInstance().startListening();
            } catch (RuntimeException e) {
                log.error("OpcListener.startAsync - Listener stopped", e);
            }
        });
    }

    // test etmek istersen:
    public static void main(String[] args) {
        // Unlike startAsync, an exception here is only held in the discarded Future; the
        // executor's non-daemon thread keeps the JVM running.
        commandExecutor.submit(() -> {
            OpcListener.getInstance().startListening();
        });
    }
}
