/*
 * Keeps one publisher per device id and connects it lazily. forDevice always returns the same
 * registry object for a given id. publish is synchronized on that object, so each device's client
 * is used by one thread at a time. connectedClient reuses a client that is still connected.
 * Otherwise it reads the workstation's broker setting again, closes the old client, builds a new
 * one with a client id made from the panel id and the device id, and connects it.
 */
package com.bellerel.desktop.listener.mqtt;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.model.WorkStationDto2;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One MQTT connection per device (workstation), to the broker of its mqttBrokerUrl
 * (tcp://localhost:1883 when it has none), opened at the first publish and kept.
 */
public final class MqttClientRegistry {

    private static final Logger logger = LoggerFactory.getLogger(MqttClientRegistry.class);
    private static final String DEFAULT_BROKER_URL = "tcp://localhost:1883";
    /**
     * Keyed by device id; computeIfAbsent in forDevice gives concurrent callers for the same id
     * one shared instance.
     */
    private static final Map<Integer, MqttClientRegistry> clients = new ConcurrentHashMap<>();

    private final int deviceId;
    /**
     * Read and replaced only through connectedClient, which runs inside the synchronized publish.
     */
    private MqttClient client;

    private MqttClientRegistry(int deviceId) {
        this.deviceId = deviceId;
    }

    public static MqttClientRegistry forDevice(int deviceId) {
        return clients.computeIfAbsent(deviceId, MqttClientRegistry::new);
    }

    /**
     * Publishes the UTF-8 payload; a broker that cannot be reached or refuses the message is
     * logged, and the next publish connects again.
     */
    public synchronized void publish(String topic, String payload, int qos, boolean retained) {
        try {
            MqttMessage message = new MqttMessage(payload.getBytes(StandardCharsets.UTF_8));
            message.setQos(qos);
            message.setRetained(retained);
            // A failed connect also throws MqttException into the catch below, leaving an
            // unconnected client that the next call closes and replaces.
            connectedClient().publish(topic, message);
            logger.info("MqttClientRegistry | publish | device {} topic {}", deviceId, topic);
        } catch (MqttException e) {
            logger.error("MqttClientRegistry | publish | device {} topic {} failed: {}", deviceId, topic, e.getMessage(), e);
        }
    }

    private MqttClient connectedClient() throws MqttException {
        if (client != null && client.isConnected()) {
            return client;
        }
        WorkStationDto2 workStation = AppContext.panelWorkStationList.get(deviceId);
        // The URL is read again at each reconnect, so a changed broker setting applies once the
        // old client has dropped; a null or blank URL such as "  " falls back to the default.
        String brokerUrl = workStation != null && workStation.getMqttBrokerUrl() != null && !workStation.getMqttBrokerUrl().isBlank()
                ? workStation.getMqttBrokerUrl() : DEFAULT_BROKER_URL;
        if (client != null) {
            client.close(true);
        }
        // For panel 3 and device 12 the client id is "panel-3-device-12"; MemoryPersistence keeps
        // in-flight message state only in memory.
        client = new MqttClient(brokerUrl, "panel-" + AppContext.getInstance().getPanelId() + "-device-" + deviceId, new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        options.setAutomaticReconnect(true);
        client.connect(options);
        logger.info("MqttClientRegistry | connect | device {} connected to {}", deviceId, brokerUrl);
        return client;
    }
}
