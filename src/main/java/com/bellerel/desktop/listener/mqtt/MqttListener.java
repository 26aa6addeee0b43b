/*
 * Subscribes to every topic on a local MQTT broker and turns each incoming message into a
 * PlcStreamMessage that it puts on AppContext.plcStreamQueue. Connecting runs on a single-thread
 * connect executor, which retries every 5 s until the first connect and subscribe succeed; after
 * that Paho's automatic reconnect takes over and connectComplete resubscribes. Each arriving
 * message goes to a cached pool. There the topic yields a workstation id and a sensor key, the key
 * selects an OpcKeySettingDto from that workstation's settings, and the setting's data type
 * decides how the payload is converted before PlcValueMapper fills the DTO. The singleton does
 * nothing until start is called.
 */
package com.bellerel.desktop.listener.mqtt;

import com.bellerel.desktop.model.PlcValueMapper;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.plc.dto.PlcStreamMessage;
import com.bellerel.dto.opcKeySetting.OpcKeySettingDto;
import com.bellerel.enums.PLCDataTypeEnum;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MqttListener {

    private static final Logger log = LoggerFactory.getLogger(MqttListener.class);

    private static final String brokerUrl = "tcp://localhost:1883";
    private static final String clientId = "BelleRelMqttClient";
    private MqttClient client;
    private static MqttListener instance;

    /**
     * One connect thread runs connect attempts and resubscribes one after another, so a retry
     * never overlaps a running attempt; messages use a cached pool, so several can be processed at
     * once and in no fixed order.
     */
    private static final ExecutorService connectExecutor = Executors.newSingleThreadExecutor();
    private static final ExecutorService messageExecutor = Executors.newCachedThreadPool();

    private MqttListener() {
    }

    /**
     * Lazily creates the single instance on first call.
     */
    public static MqttListener getInstance() {
        if (instance == null) {
            instance = new MqttListener();
        }
        return instance;
    }

    /**
     * Returns at once; the connection is made later on the connect thread.
     */
    public void start() {
        connectExecutor.submit(this::connect);
    }

    private void connect() {
        try {
            // On a retry the client from the failed attempt is still set, so it is torn down
            // before being replaced; its exceptions are ignored because it may already be
            // disconnected or closed.
            if (client != null) {
                try {
                    client.disconnectForcibly();
                } catch (MqttException ignored) {
                }
                try {
                    client.close();
                } catch (MqttException ignored) {
                }
            }
            client = new MqttClient(brokerUrl, clientId, new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            // A clean session means the broker keeps no subscriptions across connections, which is
            // why connectComplete must subscribe again after an automatic reconnect.
            options.setCleanSession(true);
            options.setAutomaticReconnect(true);

            client.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    // Only reconnects resubscribe here, because the first connect subscribes right
                    // after client.connect below.
                    if (reconnect) {
                        connectExecutor.submit(() -> {
                            try {
                                // The "#" wildcard matches every topic, so all broker traffic
                                // reaches messageArrived.
                                client.subscribe("#");
                                log.info("MQTT | Resubscribed to all topics.");
                            } catch (MqttException e) {
                                log.error("MQTT | Error resubscribing.", e);
                            }
                        });
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                    // Only logs; recovery relies on the automatic reconnect set in the options.
                    log.error("MQTT | Connection lost. Will retry.", cause);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    // Processing is handed off so Paho's callback thread returns immediately.
                    messageExecutor.submit(() -> handleMessage(topic, message));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });

            log.info("MQTT | Connecting to broker: {}", brokerUrl);
            client.connect(options);
            log.info("MQTT | Connected.");

            // If subscribing throws, the catch below treats the whole attempt as failed and the
            // next attempt rebuilds the client.
            client.subscribe("#");
            log.info("MQTT | Subscribed to all topics.");

        } catch (MqttException e) {
            // On failure this waits 5 s and queues another attempt on the connect thread. An
            // interrupt restores the flag and stops retrying.
            log.error("MQTT | Error connecting/subscribing. Retrying...", e);
            try {
                Thread.sleep(5000);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                return;
            }
            // Resubmitting instead of calling connect directly keeps the stack from growing; with
            // one connect thread the new attempt starts only after this one returns.
            connectExecutor.submit(this::connect);
        }
    }

    private void handleMessage(String topic, MqttMessage message) {
        // Decodes the bytes with the platform default charset.
        String payload = new String(message.getPayload());
        log.info("MQTT | Topic: {} | Message: {}", topic, payload);
        processMessage(topic, payload);
    }

    /**
     * Any exception while parsing, matching, mapping or queueing is logged and that message is
     * dropped.
     */
    private void processMessage(String topic, String payload) {
        try {
            int workstationId = parseWorkstationId(topic);
            String sensorKey = parseSensorKey(topic);

            // For "plant/ws_12/temperature" the id is 12 and the key is "temperature"; a topic
            // without "ws_" digits gives -1 and is dropped.
            if (workstationId == -1 || sensorKey == null) {
                log.warn("MQTT | Invalid topic format: {}", topic);
                return;
            }

            List<OpcKeySettingDto> settings = AppContext.opcKeySettingsMapByWorkstation.get(workstationId);
            if (settings == null || settings.isEmpty()) {
                log.warn("MQTT | No settings found for wsId: {}", workstationId);
                return;
            }

            // The key is compared case-insensitively with each setting's msfKey message, and the
            // first match wins if several settings share a key.
            Optional<OpcKeySettingDto> match = settings.stream()
                    .filter(s -> s.getMsfKey() != null && s.getMsfKey().getMessage().equalsIgnoreCase(sensorKey))
                    .findFirst();

            if (match.isEmpty()) {
                log.warn("MQTT | No setting matched for msfKey: {} in wsId: {}", sensorKey, workstationId);
                return;
            }

            OpcKeySettingDto setting = match.get();
            // A setting without a data type yields a null value, because convertPayload returns
            // null when the type is null.
            Object typedValue = convertPayload(payload, setting.getDataType() != null ? setting.getDataType().getMessage() : null);

            PlcStreamMessage dto = new PlcStreamMessage();
            dto.setDeviceId(workstationId);

            // The setting's key is already the data type the value feeds.
            PLCDataTypeEnum plcType = setting.getMsfKey();
            PlcValueMapper.mapValue(
                    dto,
                    plcType,
                    typedValue,
                    setting.getEquipmentId(),
                    setting.getVariableId()
            );

            AppContext.plcStreamQueue.put(dto);
            log.info("MQTT | Mapped → wsId: {} type: {} value: {}", workstationId, plcType, typedValue);

        } catch (Exception e) {
            log.error("MQTT | Error processing topic: {} payload: {}", topic, payload, e);
        }
    }

    /**
     * The branch order matters: a type containing "INT" anywhere, such as "UINT64", becomes an
     * Integer before the LONG branch is tried. Boolean.parseBoolean never throws and gives false
     * for anything but "true". A failed number parse, such as "12 " with a trailing space, returns
     * the raw String.
     */
    private Object convertPayload(String payload, String plcKeyType) {
        if (payload == null || plcKeyType == null) {
            log.warn("MQTT | Payload or type is null → payload: {}, type: {}", payload, plcKeyType);
            return null;
        }

        try {
            String type = plcKeyType.trim().toUpperCase();
            if (type.matches(".*BOOLEAN.*")) {
                return Boolean.parseBoolean(payload);
            } else if (type.matches(".*(INTEGER|INT|INT32).*")) {
                return Integer.parseInt(payload);
            } else if (type.matches(".*(DOUBLE|FLOAT|FLOAT64).*")) {
                return Double.parseDouble(payload);
            } else if (type.matches(".*LONG.*")) {
                return Long.parseLong(payload);
            } else {
                log.info("MQTT | No type match for '{}', using raw string.", type);
                return payload;
            }
        } catch (Exception e) {
            log.error("MQTT | Failed to convert payload: {} to type: {}", payload, plcKeyType, e);
            return payload; // fallback
        }
    }


    private int parseWorkstationId(String topic) {
        try {
            // Takes the digits after the first "ws_" in any letter case, so "WS_7" gives 7; digits
            // too large for an int make parseInt throw, and that also yields -1.
            Pattern pattern = Pattern.compile("ws_(\\d+)", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(topic);
            if (matcher.find()) {
                return Integer.parseInt(matcher.group(1));
            }
            return -1;
        } catch (Exception e) {
            log.warn("MQTT | Failed to extract workstationId from topic: {}", topic, e);
            return -1;
        }
    }

    private String parseSensorKey(String topic) {
        if (topic == null || topic.isEmpty()) return null;
        // String.split drops trailing empty parts, so "a/ws_1/" gives key "ws_1" and "/" gives an
        // empty array and therefore null.
        String[] parts = topic.split("/");
        return parts.length > 0 ? parts[parts.length - 1] : null;
    }

    // Test için main metodu
    public static void main(String[] args) {
        // start returns at once; the connect executor's non-daemon thread keeps the JVM running.
        MqttListener.getInstance().start();
    }
}
