/*
 * Runs the panel's TCP server for IO devices and the consumer of the PLC value queue, and writes
 * command frames back to connected devices. When the legacy setting matches isLegacy, construction
 * starts two daemon threads, listen and consumePlcStream, and listen starts one reader thread per
 * accepted socket. A reader aligns on the start byte and checks the checksum. It passes each
 * datagram to receive, which binds the connection to the datagram's workstation id in connections
 * and, for monitored workstations, decodes the counters, updates WorkStationCounter and notifies
 * the listeners. Commands resolve a workstation id (the argument, else the selected workstation,
 * else the app's own), look up its connection and write one frame. Subclasses can change the
 * datagram layout, packet length and connection lookup through the protected hooks.
 */
package com.bellerel.desktop.device.data;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.EquipmentManager;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.counter.WorkStationCounter;
import com.bellerel.desktop.device.datagram.IoDatagram;
import com.bellerel.desktop.listener.EventObjectListener;
import com.bellerel.desktop.listener.ListenerEventObject;
import com.bellerel.desktop.listener.PlcDataEvent;
import com.bellerel.desktop.listener.PlcDataListener;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.plc.dto.PlcStreamMessage;
import com.bellerel.dto.io.NewIODataDto;
import com.bellerel.enums.HSCEnum;
import com.bellerel.enums.PLCDataTypeEnum;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The panel's side of the IIoT IO devices and the collector of the PLC values.
 * <p>
 * The devices connect over TCP to settings.bindAddress (all addresses when unset) and
 * settings.tcpPort and send fixed-length datagrams of stream.max_packet_lenght bytes (at least
 * 82), big-endian: 0 start byte 0xAA, 1 type, 2-5 workstation id, 6-21 counters HSC1-HSC4
 * (int), 22-37 analog inputs 0-3 (float), 38-45 current sensors 1-2 (float), 46-57 PLC analog
 * 1-3 (float), 58-63 PLC digital 1-3 (unsigned short), 64-69 phase voltages 1-3 (unsigned
 * short, 0.1 V), 70-75 phase currents 1-3 (unsigned short, 0.01 A), 76-79 energy counter
 * (unsigned int, Wh), 80 digital inputs (IO0 the lowest bit), last byte the XOR of all bytes
 * before it. Each datagram goes to the PlcDataListeners, with the good count of the workstation's
 * counting channel and its change since the previous datagram, and then to
 * AppContext.iiotStreamData for the job engine.
 * <p>
 * Commands go to a device as 12-byte frames: 0x02, command code, workstation id (int), argument
 * (int), XOR of the bytes before it, 0x03; each sent frame goes to the EventObjectListeners.
 * <p>
 * The PLC values the OPC UA, Modbus and MQTT readers put into AppContext.plcStreamQueue are kept
 * for the dashboards (AppContext.plcDataMapForDashboard), set the current value of the equipment
 * they belong to, reach the PlcDataListeners as events without a datagram, and then go to
 * AppContext.iprotocolStreamData for the job engine.
 * <p>
 * Only the source that matches iot.device.version.legacy listens and takes the PLC values.
 */
public class DataListenerHub implements DataListenerRegistry {

    private static final Logger logger = LoggerFactory.getLogger(DataListenerHub.class);

    protected static final byte START_BYTE = (byte) 0xAA;
    /**
     * Send interval for START when the workstation's IO settings give no positive auto command
     * rate.
     */
    private static final int DEFAULT_RATE_MS = 1000;
    /**
     * Values kept per key for the dashboards, which take one value per event: only the newest is
     * kept, so they never show an older one.
     */
    private static final int MAX_QUEUED_VALUES = 1;

    /**
     * The commands a device understands, with their codes.
     */
    protected enum Command {
        START(0x01), STOP(0x02), STOP_ALL(0x03), START_SENSOR(0x04), CLEAR_SENSOR(0x05), PANEL_MASTER(0x06),
        RECEIVE(0x08), STATE(0x09), READ(0x0A), OPEN_CHANNELS(0x0B), CLEAR_CHANNELS(0x0C), RESET_COUNTERS(0x0D),
        ANALOG_INPUT_1(0x11), ANALOG_INPUT_2(0x12), ANALOG_INPUT_3(0x13), ANALOG_INPUT_4(0x14),
        HSC1_TIMEOUT(0x21), HSC2_TIMEOUT(0x22), HSC3_TIMEOUT(0x23), HSC4_TIMEOUT(0x24),
        HSC1_COUNT(0x31), HSC2_COUNT(0x32), HSC3_COUNT(0x33), HSC4_COUNT(0x34), OPERATION_COUNT(0x40);

        /**
         * Written as the second byte of every command frame; all codes fit in one byte.
         */
        final int code;

        Command(int code) {
            this.code = code;
        }
    }

    private static DataListenerHub instance;

    /**
     * Copy-on-write lists let the reader and PLC threads iterate while other threads add or remove
     * listeners, without locking.
     */
    private final List<PlcDataListener> dataListeners = new CopyOnWriteArrayList<>();
    private final List<EventObjectListener> sentListeners = new CopyOnWriteArrayList<>();
    /** Devices by the workstation id their datagrams carry. */
    protected final Map<Integer, Connection> connections = new ConcurrentHashMap<>();
    /**
     * Workstations without an entry count as monitored; setMonitoring(false, ...) stores false to
     * stop handling their datagrams and PLC values.
     */
    private final Map<Integer, Boolean> monitoring = new ConcurrentHashMap<>();
    /**
     * Target of commands given a null workstation id, ahead of the app's own workstation; see
     * resolve.
     */
    private volatile Integer selectedWorkstationId;
    /**
     * Shown by getStatus: "-" until the server is bound, then address:port, or "-" followed by the
     * bind error.
     */
    private volatile String listenAddress = "-";

    /**
     * Lazily creates the single instance; synchronized so concurrent first callers cannot start
     * the threads twice.
     */
    public static synchronized DataListenerHub getInstance() {
        if (instance == null) {
            instance = new DataListenerHub();
        }
        return instance;
    }

    protected DataListenerHub() {
        // An instance whose isLegacy differs from the setting starts no threads, so it neither
        // listens nor takes PLC values; its commands only reach connections it already holds.
        if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy() == isLegacy()) {
            startDaemon(this::listen, getClass().getSimpleName() + "-server");
            startDaemon(this::consumePlcStream, getClass().getSimpleName() + "-plc-stream");
        }
    }

    /**
     * The base class answers false; the constructor compares this with the
     * iot.device.version.legacy setting.
     */
    protected boolean isLegacy() {
        return false;
    }

    protected int packetLength() {
        // Never below 82 bytes: decode reads up to offset 80, and the checksum sits in the last
        // byte. A larger configured size leaves bytes between offset 81 and the checksum that only
        // the checksum covers.
        return Math.max(PropertiesUtil.MAX_PACKET_LENGTH_82, PropertiesUtil.getIOMaxPacketSize());
    }

    /**
     * Reads the datagram's values; the counters HSC1-HSC4 go into hsc.
     */
    protected IoDatagram decode(ByteBuffer b, int[] hsc) {
        IoDatagram dg = new IoDatagram();
        // ByteBuffer.wrap defaults to big-endian, matching the device layout; the absolute gets
        // leave the buffer position unchanged.
        dg.setDeviceId(b.getInt(2));
        for (int i = 0; i < 4; i++) {
            hsc[i] = b.getInt(6 + 4 * i);
        }
        dg.setfAnlgIn0(b.getFloat(22));
        dg.setfAnlgIn1(b.getFloat(26));
        dg.setfAnlgIn2(b.getFloat(30));
        dg.setfAnlgIn3(b.getFloat(34));
        dg.setfCurrentSensor1(b.getFloat(38));
        dg.setfCurrentSensor2(b.getFloat(42));
        dg.setPlcAnalog1(b.getFloat(46));
        dg.setPlcAnalog2(b.getFloat(50));
        dg.setPlcAnalog3(b.getFloat(54));
        // Masking with 0xFFFF reads the shorts as unsigned, so the bytes FF FF give 65535 instead
        // of -1.
        dg.setPlcDigital1(b.getShort(58) & 0xFFFF);
        dg.setPlcDigital2(b.getShort(60) & 0xFFFF);
        dg.setPlcDigital3(b.getShort(62) & 0xFFFF);
        // Voltages arrive in tenths of a volt, so a raw 2304 becomes 230.4.
        dg.setPhase1((b.getShort(64) & 0xFFFF) / 10.0);
        dg.setPhase2((b.getShort(66) & 0xFFFF) / 10.0);
        dg.setPhase3((b.getShort(68) & 0xFFFF) / 10.0);
        // Currents arrive in hundredths of an ampere, so a raw 1250 becomes 12.5.
        dg.setCurrent1((b.getShort(70) & 0xFFFF) / 100.0);
        dg.setCurrent2((b.getShort(72) & 0xFFFF) / 100.0);
        dg.setCurrent3((b.getShort(74) & 0xFFFF) / 100.0);
        // The long mask widens without sign extension, so FF FF FF FF reads as 4294967295 Wh
        // rather than -1.
        dg.setEnergyConsumption1(b.getInt(76) & 0xFFFFFFFFL);
        dg.setDigitalInputs(b.get(80) & 0xFF);
        return dg;
    }

    /**
     * The device that takes the workstation's commands.
     */
    protected Connection connectionFor(int workstationId) {
        // Every command goes through this lookup in send, and getStatus uses it to report whether
        // a workstation is connected; subclasses can override it.
        return connections.get(workstationId);
    }

    // ---------------------------------------------------------------- receiving

    private void listen() {
        PropertiesUtil settings = PropertiesUtil.getInstance();
        InetAddress bindAddress = settings.getServerBindIpAddress();
        int port = settings.getTcpPort();
        try (ServerSocket server = new ServerSocket()) {
            // Lets the port be bound again right after an earlier socket on it closed.
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(bindAddress, port));
            // A null bind address binds the wildcard address, shown as "*".
            listenAddress = (bindAddress == null ? "*" : bindAddress.getHostAddress()) + ":" + port;
            logger.info("DataListenerHub | listen | devices are taken on {}", listenAddress);
            // Each device gets its own daemon reader, so a slow device does not hold up the
            // others. An IOException from bind or accept ends this method, and it does not retry.
            while (!server.isClosed()) {
                Socket socket = server.accept();
                startDaemon(() -> read(socket), getClass().getSimpleName() + "-" + socket.getRemoteSocketAddress());
            }
        } catch (IOException e) {
            listenAddress = "- (" + e.getMessage() + ")";
            logger.error("DataListenerHub | listen | cannot take devices on port {}: {}", port, e.getMessage(), e);
        }
    }

    /**
     * Runs on the device's own thread until the stream ends or fails, then closes the socket and
     * unbinds the connection.
     */
    private void read(Socket socket) {
        // The connection stays unbound until its first valid datagram carries a workstation id, so
        // no command can reach the device before then.
        Connection connection = new Connection(socket);
        onConnected(connection);
        logger.info("DataListenerHub | read | device connected from {}", socket.getRemoteSocketAddress());
        // One buffer is reused per connection; receive gets a clone, so listeners and the engine
        // queue never see it overwritten by the next datagram.
        byte[] packet = new byte[packetLength()];
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
            while (true) {
                // Bytes before a start byte are skipped, so a device that was cut mid-datagram
                // is picked up again at its next one.
                if (in.readByte() != START_BYTE) {
                    continue;
                }
                packet[0] = START_BYTE;
                // readFully blocks until the rest of the datagram arrives and throws EOFException
                // if the device closes mid-datagram.
                in.readFully(packet, 1, packet.length - 1);
                // The checksum is the XOR of every byte before the last one. A mismatch drops only
                // this datagram and keeps the connection open.
                if (checksum(packet, packet.length - 1) != packet[packet.length - 1]) {
                    logger.warn("DataListenerHub | read | datagram with a wrong checksum dropped: {}", hex(packet));
                    continue;
                }
                receive(connection, packet.clone());
            }
        } catch (EOFException e) {
            logger.info("DataListenerHub | read | device {} closed the connection", connection.workstationId);
        } catch (IOException e) {
            logger.warn("DataListenerHub | read | device {} lost: {}", connection.workstationId, e.getMessage());
        } finally {
            // The two-argument remove drops the entry only if it still maps to this connection, so
            // a device that already reconnected under the same id keeps its new entry.
            connection.close();
            if (connection.workstationId != null) {
                connections.remove(connection.workstationId, connection);
            }
        }
    }

    /**
     * Hook called on the reader thread before any byte is read; empty here.
     */
    protected void onConnected(Connection connection) {
    }

    private void receive(Connection connection, byte[] packet) {
        int[] hsc = new int[4];
        IoDatagram dg = decode(ByteBuffer.wrap(packet), hsc);
        int workstationId = dg.getDeviceId();
        // The first datagram binds the connection to its id, and a later, different id rebinds it.
        // A second device sending the same id replaces the first one in connections.
        if (!Integer.valueOf(workstationId).equals(connection.workstationId)) {
            if (connection.workstationId != null) {
                connections.remove(connection.workstationId, connection);
            }
            connection.workstationId = workstationId;
            connections.put(workstationId, connection);
        }
        // Unmonitored workstations still get their connection bound above, so commands such as
        // RECEIVE can reach them, but their data goes to no listener or queue.
        if (!isMonitoring(workstationId)) {
            return;
        }
        // fHSC1 always carries HSC1, while goodCount takes whichever channel countingChannel
        // picks.
        dg.setfHSC1(hsc[0]);
        dg.setGoodCount(hsc[countingChannel(workstationId)]);
        // Change since the previous datagram: readings 40 then 45 give 5. It is 0 on the first
        // reading after a clear, and the reading itself when the counter went back.
        dg.setChangedCycleQuantity(WorkStationCounter.update(workstationId, dg.getGoodCount()));
        fire(new PlcDataEvent(this, workstationId, dg.getCreatDate(), hex(packet), dg));
        AppContext.iiotStreamData.offer(dg);
    }

    /**
     * The counter index (0-3) the workstation counts with, chosen as the job engine does: HSC1 or
     * the total first, then HSC2, HSC3, HSC4; HSC1 without IO settings.
     */
    private static int countingChannel(int workstationId) {
        WorkStationDto2 workStation = AppContext.panelWorkStationList.get(workstationId);
        NewIODataDto io = workStation != null ? workStation.getNewIODataDto() : null;
        // HSC1 counts when the workstation or its IO settings are unknown, and when no channel
        // flag is set.
        if (io == null || io.isHsc1() || io.isHscTotal()) {
            return 0;
        }
        if (io.isHsc2()) {
            return 1;
        }
        if (io.isHsc3()) {
            return 2;
        }
        return io.isHsc4() ? 3 : 0;
    }

    private void consumePlcStream() {
        // Runs until interrupted; a failure on one message is logged, and the loop takes the next
        // message.
        while (!Thread.currentThread().isInterrupted()) {
            try {
                handlePlcValues(AppContext.plcStreamQueue.take());
            } catch (InterruptedException e) {
                // Restoring the interrupt flag ends the loop at its next check.
                Thread.currentThread().interrupt();
            } catch (RuntimeException e) {
                logger.error("DataListenerHub | consumePlcStream | {}", e.getMessage(), e);
            }
        }
    }

    private void handlePlcValues(PlcStreamMessage message) {
        int workstationId = message.getDeviceId();
        if (!isMonitoring(workstationId)) {
            return;
        }
        // One map per workstation and one queue per value type, each created on first use.
        ConcurrentHashMap<PLCDataTypeEnum, LinkedBlockingQueue<Object>> typeMap =
                AppContext.plcDataMapForDashboard.computeIfAbsent(workstationId, k -> new ConcurrentHashMap<>());
        StringBuilder text = new StringBuilder();
        for (Map.Entry<PLCDataTypeEnum, PlcStreamMessage.Value> entry : message.getValues().entrySet()) {
            Object value = entry.getValue().getValue();
            LinkedBlockingQueue<Object> queue = typeMap.computeIfAbsent(entry.getKey(), k -> new LinkedBlockingQueue<>());
            // Offers and then polls down to MAX_QUEUED_VALUES, so a dashboard reading the queue
            // finds only the latest value.
            queue.offer(value);
            while (queue.size() > MAX_QUEUED_VALUES) {
                queue.poll();
            }
            Integer equipmentId = entry.getValue().getEquipmentId();
            // Only numeric values with an equipment id update that equipment's current value,
            // which EquipmentMessenger publishes; other values reach only the dashboards, the
            // listeners and the engine queue.
            if (equipmentId != null && value instanceof Number) {
                EquipmentManager.currentEquipmentDoubleValueMap.put(equipmentId, ((Number) value).doubleValue());
            }
            // The event text lists name=value pairs joined by commas, so two values give "X=1.5,
            // Y=3".
            text.append(text.length() == 0 ? "" : ", ").append(entry.getKey().getMessage()).append('=').append(value);
        }
        // PLC events carry no datagram, so listeners get null in its place.
        fire(new PlcDataEvent(this, workstationId, message.getCreateDate(), text.toString(), null));
        AppContext.iprotocolStreamData.offer(message);
    }

    private void fire(PlcDataEvent event) {
        // A listener that throws is logged and skipped, so the remaining listeners still get the
        // event and the data still reaches the engine queue.
        for (PlcDataListener listener : dataListeners) {
            try {
                listener.onPlcDataEvent(event);
            } catch (RuntimeException e) {
                logger.error("DataListenerHub | fire | listener {} failed: {}", listener, e.getMessage(), e);
            }
        }
    }

    private boolean isMonitoring(int workstationId) {
        // Defaults to true, so a workstation counts as monitored until setMonitoring(false, ...)
        // is called for it.
        return monitoring.getOrDefault(workstationId, Boolean.TRUE);
    }

    // ---------------------------------------------------------------- listeners

    @Override
    public void addListener(PlcDataListener listener) {
        // Null and duplicate listeners are ignored, so each listener gets each event once.
        if (listener != null && !dataListeners.contains(listener)) {
            dataListeners.add(listener);
        }
    }

    @Override
    public void addListener(EventObjectListener listener) {
        if (listener != null && !sentListeners.contains(listener)) {
            sentListeners.add(listener);
        }
    }

    @Override
    public void removeListener(PlcDataListener listener) {
        dataListeners.remove(listener);
    }

    @Override
    public void removeListener(EventObjectListener listener) {
        sentListeners.remove(listener);
    }

    @Override
    public String getStatus(Integer workstationId) {
        if (workstationId == null) {
            // With no workstation, the status gives the listen address and the ids of bound
            // devices through the translated format.
            return String.format(AppContext.translate("device-status-listening"), listenAddress, connections.keySet());
        }
        return String.format(AppContext.translate("device-status-workstation"), workstationId,
                AppContext.translate(connectionFor(workstationId) != null ? "device-status-connected" : "device-status-not-connected"),
                AppContext.translate(isMonitoring(workstationId) ? "device-status-receiving" : "device-status-not-receiving"));
    }

    // ---------------------------------------------------------------- commands

    @Override
    public void start(int rateMs) {
        // Goes only to workstations whose device has sent at least one datagram, with each frame
        // carrying that device's own id.
        sendToAll(Command.START, rateMs);
    }

    @Override
    public void startSensor(int rateMs, Integer workstationId) {
        send(Command.START_SENSOR, workstationId, rateMs);
    }

    @Override
    public void clearSensor(Integer workstationId) {
        send(Command.CLEAR_SENSOR, workstationId, 0);
    }

    @Override
    public void stop() {
        sendToAll(Command.STOP, 0);
    }

    @Override
    public void stopAll() {
        sendToAll(Command.STOP_ALL, 0);
    }

    @Override
    public void requestPanelMaster(Integer workstationId) {
        // The argument is this panel's id.
        send(Command.PANEL_MASTER, workstationId, AppContext.getInstance().getPanelId());
    }

    @Override
    public void setAnalogInput1(boolean enabled, Integer workstationId) {
        send(Command.ANALOG_INPUT_1, workstationId, enabled ? 1 : 0);
    }

    @Override
    public void setAnalogInput2(boolean enabled, Integer workstationId) {
        send(Command.ANALOG_INPUT_2, workstationId, enabled ? 1 : 0);
    }

    @Override
    public void setAnalogInput3(boolean enabled, Integer workstationId) {
        send(Command.ANALOG_INPUT_3, workstationId, enabled ? 1 : 0);
    }

    @Override
    public void setAnalogInput4(boolean enabled, Integer workstationId) {
        send(Command.ANALOG_INPUT_4, workstationId, enabled ? 1 : 0);
    }

    @Override
    public void setMonitoring(boolean enabled, Integer workstationId) {
        // The flag is stored under the resolved id even when no device is connected and the
        // command below is not sent.
        monitoring.put(resolve(workstationId), enabled);
        // Enabling sends the panel id as the argument; disabling sends 0, the same frame that
        // unregisterWorkStation sends.
        send(Command.RECEIVE, workstationId, enabled ? AppContext.getInstance().getPanelId() : 0);
    }

    @Override
    public void refreshState() {
        for (Integer workstationId : connections.keySet()) {
            WorkStationDto2 workStation = AppContext.panelWorkStationList.get(workstationId);
            // The state code is the workstation state's ordinal plus 1, so the first state goes as
            // 1 and 0 means no known state.
            int state = workStation != null && workStation.getWorkstationState() != null ? workStation.getWorkstationState().ordinal() + 1 : 0;
            send(Command.STATE, workstationId, state);
        }
    }

    @Override
    public void setHsc2Value(int value, Integer workstationId) {
        send(Command.HSC2_COUNT, workstationId, value);
    }

    @Override
    public void setHsc3Value(int value, Integer workstationId) {
        send(Command.HSC3_COUNT, workstationId, value);
    }

    @Override
    public void sendHsc1Timeout(int timeoutMs, Integer workstationId) {
        send(Command.HSC1_TIMEOUT, workstationId, timeoutMs);
    }

    @Override
    public void sendHsc2Timeout(int timeoutMs, Integer workstationId) {
        send(Command.HSC2_TIMEOUT, workstationId, timeoutMs);
    }

    @Override
    public void sendHsc3Timeout(int timeoutMs, Integer workstationId) {
        send(Command.HSC3_TIMEOUT, workstationId, timeoutMs);
    }

    @Override
    public void sendHsc4Timeout(int timeoutMs, Integer workstationId) {
        send(Command.HSC4_TIMEOUT, workstationId, timeoutMs);
    }

    @Override
    public void selectWorkstation(Integer workstationId) {
        selectedWorkstationId = workstationId;
    }

    @Override
    public void activateChannels(List<HSCEnum> channels) {
        // A null workstation id sends to the selected workstation, or else to the app's own, not
        // to every device.
        send(Command.OPEN_CHANNELS, null, channelMask(channels));
    }

    @Override
    public void clearHscChannels(List<HSCEnum> channels) {
        send(Command.CLEAR_CHANNELS, null, channelMask(channels));
    }

    @Override
    public void activateDevice(Integer workstationId) {
        // Sends the same RESET_COUNTERS frame with argument 0 that resetOperationCount sends to
        // the resolved workstation.
        send(Command.RESET_COUNTERS, workstationId, 0);
    }

    @Override
    public void startDeviceListening(Integer workstationId) {
        // Resolved first so that the monitoring flag, the IO settings and the START command all
        // use the same id.
        int target = resolve(workstationId);
        WorkStationDto2 workStation = AppContext.panelWorkStationList.get(target);
        NewIODataDto io = workStation != null ? workStation.getNewIODataDto() : null;
        setMonitoring(true, target);
        // The device's send rate is the IO settings' auto command rate when it is positive, else
        // 1000 ms.
        send(Command.START, target, io != null && io.getAutoCommandRate() > 0 ? io.getAutoCommandRate() : DEFAULT_RATE_MS);
    }

    @Override
    public void clearWorkStationChannels(Integer workstationId) {
        // 0x0F sets all four channel bits of channelMask, clearing HSC1 through HSC4.
        send(Command.CLEAR_CHANNELS, workstationId, 0x0F);
    }

    @Override
    public void unregisterWorkStation(Integer workstationId) {
        send(Command.RECEIVE, workstationId, 0);
    }

    @Override
    public void setHscOperationCount(double cycleQuantity, HSCEnum channel, Integer workstationId) {
        Command command;
        switch (channel) {
            case HSC_2:
                command = Command.HSC2_COUNT;
                break;
            case HSC_3:
                command = Command.HSC3_COUNT;
                break;
            case HSC_4:
                command = Command.HSC4_COUNT;
                break;
            default:
                // HSC_1 and any other channel value go to HSC1_COUNT.
                command = Command.HSC1_COUNT;
        }
        // The cast drops the fraction, so 12.9 is sent as 12.
        send(command, workstationId, (int) cycleQuantity);
    }

    @Override
    public void setIODeviceOperationCount(int quantity) {
        send(Command.OPERATION_COUNT, null, quantity);
    }

    @Override
    public void resetOperationCount() {
        send(Command.RESET_COUNTERS, null, 0);
    }

    @Override
    public void refreshOperationCount() {
        send(Command.READ, null, 0);
    }

    @Override
    public void requestSensorData(Integer workstationId) {
        send(Command.READ, workstationId, 0);
    }

    private static int channelMask(List<HSCEnum> channels) {
        // HSC1 through HSC4 are bits 0 to 3, so HSC_1 with HSC_3 gives 0b0101 = 5. Repeated
        // channels do not change the mask, and other values are skipped.
        int mask = 0;
        for (HSCEnum channel : channels) {
            switch (channel) {
                case HSC_1:
                    mask |= 1;
                    break;
                case HSC_2:
                    mask |= 2;
                    break;
                case HSC_3:
                    mask |= 4;
                    break;
                case HSC_4:
                    mask |= 8;
                    break;
                default:
                    break;
            }
        }
        return mask;
    }

    protected int resolve(Integer workstationId) {
        if (workstationId != null) {
            return workstationId;
        }
        Integer selected = selectedWorkstationId;
        // Order of choice: the explicit id, then the selected workstation, then the app's own
        // workstation id.
        return selected != null ? selected : AppContext.getInstance().getWorkstationId();
    }

    private void sendToAll(Command command, int argument) {
        // The key set of a ConcurrentHashMap is weakly consistent, so devices connecting or
        // dropping during the loop do not break it.
        Set<Integer> workstationIds = connections.keySet();
        for (Integer workstationId : workstationIds) {
            send(command, workstationId, argument);
        }
    }

    protected void send(Command command, Integer workstationId, int argument) {
        int target = resolve(workstationId);
        Connection connection = connectionFor(target);
        // Unbound or unknown workstations are only logged; no listener hears about the unsent
        // command.
        if (connection == null) {
            logger.warn("DataListenerHub | send | {} not sent: no device of workstation {} connected", command, target);
            return;
        }
        // Fills a 12-byte big-endian frame: 0x02, the code, the id at 2 to 5 and the argument at 6
        // to 9, leaving 10 and 11 for below. START (code 1) to workstation 7 with 1000 gives 02 01
        // 00 00 00 07 00 00 03 E8, then the checksum EF and 03.
        byte[] frame = ByteBuffer.allocate(12).put((byte) 0x02).put((byte) command.code).putInt(target).putInt(argument).array();
        frame[10] = checksum(frame, 10);
        frame[11] = 0x03;
        try {
            connection.write(frame);
        } catch (IOException e) {
            logger.warn("DataListenerHub | send | {} to workstation {} failed: {}", command, target, e.getMessage());
            // Closing the socket makes the reader thread's blocking read fail, and its finally
            // block then removes the connection from connections.
            connection.close();
            return;
        }
        // Listeners get the target id, the command name and the raw frame, and only after a
        // successful write.
        ListenerEventObject sent = new ListenerEventObject(this, target, command.name(), null, frame);
        for (EventObjectListener listener : sentListeners) {
            try {
                listener.handleEvent(sent);
            } catch (RuntimeException e) {
                logger.error("DataListenerHub | send | listener {} failed: {}", listener, e.getMessage(), e);
            }
        }
    }

    protected static byte checksum(byte[] bytes, int length) {
        byte sum = 0;
        for (int i = 0; i < length; i++) {
            // XOR of the first length bytes; a length of 0 gives 0.
            sum ^= bytes[i];
        }
        return sum;
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            // Each byte becomes two uppercase hex digits, space-separated, so the bytes AA 00 1F
            // print as "AA 00 1F".
            text.append(String.format("%02X ", b));
        }
        return text.toString().trim();
    }

    private static void startDaemon(Runnable task, String name) {
        Thread thread = new Thread(task, name);
        // Daemon threads do not keep the JVM alive at exit.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * One connected device.
     */
    protected static final class Connection {

        private final Socket socket;
        /**
         * Null until the first datagram. It is written by the reader thread and read by sending
         * threads, hence volatile.
         */
        volatile Integer workstationId;

        Connection(Socket socket) {
            this.socket = socket;
        }

        /**
         * Synchronized so frames sent from different threads are not interleaved on the stream.
         */
        synchronized void write(byte[] frame) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write(frame);
            out.flush();
        }

        /**
         * A failure while closing is only logged at debug level, so closing from both send and the
         * reader's finally block does no harm.
         */
        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                logger.debug("DataListenerHub | close | {}", e.getMessage());
            }
        }
    }
}
