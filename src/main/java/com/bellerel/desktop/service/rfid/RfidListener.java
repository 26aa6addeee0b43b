package com.bellerel.desktop.service.rfid;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.serial.ParityEnum;
import com.bellerel.desktop.serial.StopBitsEnum;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.dto.EquipmentDto;
import com.bellerel.enums.CommunicationProtocolEnum;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;
import jssc.SerialPortException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listens to the serial port on which the RFID reader is connected.
 * And register and notify the event listeners registered to listen
 * the RFID reading event.
 */
class RfidListener implements SerialPortEventListener {

    // region [:: Fields ::]

    private static final Logger LOGGER = LoggerFactory.getLogger(RfidListener.class);
    /**
     * One instance per key, shared by panel-based and equipment-based lookups. An instance from
     * here is not started until start() is called.
     */
    private static final Map<Integer, RfidListener> listeners = new ConcurrentHashMap<>();
    private final int instanceKey;
    /**
     * Copy-on-write lets serialEvent iterate on the serial event thread while listeners are added
     * or removed, without ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<RfidEventListener> rfidListeners;
    // 8 data bits, parity: none, 1 stop bit (8N1)
    private static final int DEFAULT_BAUD_RATE = 9600, DEFAULT_DATA_BITS = 8;
    private static final int DEFAULT_PARITY = ParityEnum.None.getParityCode();
    private static final int DEFAULT_STOP_BITS = StopBitsEnum.One.getStopBitsCode();

    private SerialPort serialPort;
    private int parity, stopBits, baudRate, dataBits;
    private String portName;
    private EquipmentDto equipment;
    private boolean portOpen = false;
    /**
     * Volatile because stop() writes it while the monitor thread and the serial event thread read
     * it.
     */
    private volatile boolean running = false;
    private Thread monitorThread;

    // Constants
    private static final int RECONNECT_DELAY_MS = 5000;
    private static final int NO_ATTEMPT = -1;

    // Double requet prevention
    private String lastRfid = null;
    private long lastRfidTime = 0;

    private static final long DUPLICATE_WINDOW_MS = 1500;

    /**
     * While this is set, serialEvent returns without reading. It is set on the first data event
     * and cleared 300 ms after the last handled one.
     */
    private volatile boolean eventIgnored = false;
    private static final long DEBOUNCE_MS = 300;
    // A tag arrives in parts; bytes that follow within this gap belong to the same tag.
    private static final long FRAGMENT_GAP_MS = 50;

    private ScheduledExecutorService debounceScheduler;
    private ScheduledFuture<?> debounceFuture;

    // endregion

    // region [:: Singleton Management ::]

    /**
     * To Trigger peripheral devices monitor & listeners from main app. If exists return existing instance.
     *
     * @return instance of class if exists else create one
     */
    static RfidListener getInstance() {
        int panelId = AppContext.getInstance().getPanelId();
        LOGGER.info("RFIDListener | getInstance | Level - 1 | panelId: {}", panelId);
        // applyDefaults runs inside computeIfAbsent, so no other thread can obtain this instance
        // before its serial parameters are set.
        return listeners.computeIfAbsent(panelId, key -> {
            LOGGER.info("RFIDListener | getInstance | Level - 2 | creating new instance for panelId: {}", key);
            RfidListener listener = new RfidListener(key);
            // Iniciar con valores por defecto.
            listener.applyDefaults();
            return listener;
        });
    }

    /**
     * Factory method with equipment DTO. The instance is keyed by equipmentId.
     * When the equipment changes (e.g., virtual to physical COM), the user must
     * call {@link #removeInstance(int)} before requesting a new one.
     *
     * @param equipmentDto Equipment configuration
     * @return RfidListener instance keyed by equipmentId
     */
    static RfidListener getInstanceForEquipment(EquipmentDto equipmentDto) {
        int key = equipmentDto.getEquipmentId();
        LOGGER.info("RFIDListener | getInstance | Level - 1 | equipmentId: {}", key);
        // If an instance already exists for this key, the given DTO is ignored and the existing
        // configuration is kept.
        return listeners.computeIfAbsent(key, k -> {
            LOGGER.info("RFIDListener | getInstance | Level - 2 | creating new instance for equipmentId: {}", k);
            return new RfidListener(k, equipmentDto);
        });
    }

    /**
     * To remove/destroy the existing listener instance
     *
     * @param instanceKey panel id or equipment id
     */
    static void removeInstance(int instanceKey) {
        LOGGER.info("RFIDListener | removeInstance | Level - 1 | instanceKey: {}", instanceKey);
        // The instance leaves the map before stop runs, so a concurrent getInstance builds a new
        // instance instead of returning the one being stopped.
        RfidListener listener = listeners.remove(instanceKey);
        if (listener != null) {
            listener.stop();
            LOGGER.info("RFIDListener | removeInstance | Level - 2 | instance removed and closed");
        }
    }

    /**
     * To check whether a listener instance exists.
     *
     * @param instanceKey panel id or equipment id
     * @return true if listener instance is available for panel id or equipment id
     */
    static boolean hasInstance(int instanceKey) {
        return listeners.containsKey(instanceKey);
    }

    /**
     * Listener Constructor (Panel-based)
     *
     * @param panelId panel id
     */
    private RfidListener(int panelId) {
        this.rfidListeners = new CopyOnWriteArrayList<>();
        this.instanceKey = panelId;
        this.portName = PropertiesUtil.getInstance().getSystemPropertyOrDefault("comport.rfid.portname", "/dev/msfrfid"); // Puerto COM por defecto para Linux
        LOGGER.info("RFIDListener | constructor | Level - 1 | panelId: {}, portName: {}", panelId, portName);
    }

    /**
     * Listener constructor (Equipment-based)
     * If equipment requires COM port config, it MUST match COM Port device / physical port and params.
     *
     * @param equipmentId   equipment id
     * @param equipmentDto equipment DTO object
     */
    private RfidListener(int equipmentId, EquipmentDto equipmentDto) {
        this.rfidListeners = new CopyOnWriteArrayList<>();
        this.instanceKey = equipmentId;
        this.equipment = equipmentDto;

        // If equipment requires COM port config, it MUST match COM port device and params
        if ((equipmentDto.getProtocolType() != null) && (CommunicationProtocolEnum.SERIAL.equals(equipmentDto.getProtocolType()))) {
            String virtualPort = equipmentDto.getSerialPortPath();
            // A null or empty path falls back to the property, then to /dev/msfrfid.
            this.portName = StringUtils.isNotEmpty(virtualPort) ? virtualPort
                    : PropertiesUtil.getInstance().getSystemPropertyOrDefault("comport.rfid.portname", "/dev/msfrfid"); // Puerto COM por defecto para Linux;
            // Solo aplica baudRate   parity     databits  stopbits si es COM.
            configure(portName,
                    equipmentDto.getSerialBaudRate() != null ? equipmentDto.getSerialBaudRate() : DEFAULT_BAUD_RATE, // Baud rate por defecto (9600)
                    equipmentDto.getSerialParity()   != null ? equipmentDto.getSerialParity()   : DEFAULT_PARITY, // Paridad por defecto (None)
                    equipmentDto.getSerialDataBits() != null ? equipmentDto.getSerialDataBits() : DEFAULT_DATA_BITS, // Bits de datos por defecto (8)
                    equipmentDto.getSerialStopBits() != null ? equipmentDto.getSerialStopBits() : DEFAULT_STOP_BITS); // Bits de parada por defecto (1)
            LOGGER.info("RFIDListener | constructor | Level - 1 | equipmentId: {}, virtualPort: {}", equipmentId, virtualPort);
        }
    }

    /**
     * To initialize serial port properties with default values.
     */
    private void applyDefaults() {
        this.baudRate = DEFAULT_BAUD_RATE;
        this.dataBits = DEFAULT_DATA_BITS;
        this.parity = DEFAULT_PARITY;
        this.stopBits = DEFAULT_STOP_BITS;
        LOGGER.info("RFIDListener | initValuesWithDefaults | Level - 1 | defaults applied");
    }

    /**
     * To initialize serial port properties from parameters.
     *
     * @param portName base com port value e.g. "COM3", "/dev/ttyUSB0", "/dev/msfrfid"
     * @param baudRate baud rate e.g. 9600
     * @param parity   parity e.g. SerialPort.PARITY_NONE
     * @param dataBits data bits: e.g. 8
     * @param stopBits stop bits: e.g. SerialPort.STOPBITS_1
     */
    public void configure(String portName, int baudRate, int parity, int dataBits, int stopBits) {
        this.portName = portName;
        this.baudRate = baudRate;
        this.parity = parity;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        LOGGER.info("RFIDListener | initValues | Level - 1 | portName: {}, baudRate: {}", portName, baudRate);
    }

    /**
     * To get instance key
     *
     * @return instance key
     */
    public int getInstanceKey() {
        return instanceKey;
    }

    // endregion

    // region [:: Lifecycle Methods ::]

    /**
     * Start the instance listener to openPort port and proxy events
     */
    public void start() {
        // The flag must be true before the thread starts, or the monitor loop would exit at once.
        running = true;
        // A stop inside the debounce window dropped the pending reset, so a restart clears it.
        eventIgnored = false;
        monitorThread = new Thread(this::monitorAndReconnect);
        monitorThread.setName("RFIDReconnect-" + instanceKey);
        monitorThread.setDaemon(true);
        monitorThread.start();
        LOGGER.info("RFIDListener | startWithReconnection | Level - 1 | monitor started for key: {}", instanceKey);
        // Until this scheduler exists, scheduleDebounceReset clears eventIgnored immediately, so
        // there is no debounce.
        debounceScheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r);
            t.setName("RFIDDebounce-" + instanceKey);
            t.setDaemon(true);
            return t;
        });
        LOGGER.info("RFIDListener | startWithReconnection | Level - 2 | debounce scheduler created");
    }

    /**
     * Stop the instance listener and close the serial port
     */
    public void stop() {
        LOGGER.info("RFIDListener | stopWithReconnection | Level - 1 | stopping");
        // The flag is cleared first so the monitor loop and serialEvent stop acting before the
        // port is closed.
        running = false;
        if (monitorThread != null) {
            monitorThread.interrupt();
            try {
                // Wait for the monitor to leave any reconnect in progress before the port is closed.
                monitorThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (debounceScheduler != null && !debounceScheduler.isShutdown()) {
            // shutdownNow drops any pending reset of eventIgnored. The wait is bounded at 1 s.
            debounceScheduler.shutdownNow();
            try {
                if (!debounceScheduler.awaitTermination(1, TimeUnit.SECONDS)) {
                    LOGGER.warn("RFIDListener | stopWithReconnection | Level - 2 | scheduler force shutdown");
                }
            } catch (InterruptedException e) {
                LOGGER.error("RFIDListener | stopWithReconnection | Level - 3 | shutdown interrupted");
                Thread.currentThread().interrupt();
            }
        }
        closePort();
    }

    // endregion

    // region [:: Reconnection Logic ::]

    /**
     * Monitor thread, to check port health and reopen port when needed.
     */
    private void monitorAndReconnect() {
        // attemptCount is used only for logging. It rises on each failed open and returns to 0
        // after a successful one.
        int attemptCount = 0;
        while (running) {
            try {
                if (!isPortHealthy()) {
                    
                    LOGGER.info("RFIDListener | monitorAndReconnect | Level - 1 | attempting reconnection, attempt: {}", attemptCount + 1);
                    
                    setPortOpen(false);
                    grantPortPermissions(portName);
                    openPort();
                    attemptCount = 0;
                }
                // The port is checked every 5000 ms.
                Thread.sleep(RECONNECT_DELAY_MS);
            } catch (InterruptedException e) {
                LOGGER.info("RFIDListener | monitorAndReconnect | Level - 2 | interrupted");
                Thread.currentThread().interrupt();
                // The interrupt sent by stop() ends the loop here.
                reportEnabled(false);
                break;
            } catch (SerialPortException e) {
                LOGGER.error("RFIDListener | monitorAndReconnect | Level - 3 | reconnect failed: {}", e.getMessage());
                setPortOpen(false);
                reportEnabled(false);
                attemptCount++;
                // On failure, the sleep at the end of the try block is skipped, so attempts are
                // still spaced 5000 ms apart.
                try {
                    Thread.sleep(RECONNECT_DELAY_MS);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        
        LOGGER.info("RFIDListener | monitorAndReconnect | Level - 4 | monitor stopped");
        
    }

    /**
     * To check if port is opened.
     *
     * @return true if port is opened
     */
    private boolean isPortHealthy() {
        try {
            // The port is healthy only when the handle exists and is open, the flag is true, and
            // the input buffer count is not -1.
            if (serialPort == null || !serialPort.isOpened()) {
                LOGGER.warn("RFIDListener | isPortHealthy | Level - 1 | port not open");
                return false;
            }
            if (!portOpen) {
                LOGGER.warn("RFIDListener | isPortHealthy | Level - 2 | flag false");
                return false;
            }
            if (serialPort.getInputBufferBytesCount() == -1) {
                // Throwing reuses the catch below, which logs and reports unhealthy.
                throw new RuntimeException(); // To trigger catch due to port in broken state.
            }
            return true;
        } catch (Exception e) {
            LOGGER.error("RFIDListener | isPortHealthy | Level - 3 | check failed: {}", e.getMessage());
            return false;
        }
    }

    // endregion

    // region [:: Port Handling ::]

    /**
     * To openPort port connection
     *
     * @throws SerialPortException errore
     */
    public void openPort() throws SerialPortException {
        LOGGER.info("RFIDListener | openCOMPort | Level - 1 | portName: {}", portName);
        try {
            // closePort also nulls serialPort. When a port was open it waits 1000 ms before the
            // new handle is created.
            closePort();
            LOGGER.debug("RFIDListener | openCOMPort | Level - 2 | waiting for port to close");

            serialPort = new SerialPort(portName);
            LOGGER.debug("RFIDListener | openCOMPort | Level - 3 | attempting to open");
            
            grantPortPermissions(portName);
            // The order is open, flow control, params, purge, then register the listener. Stale
            // bytes are cleared before any RXCHAR event can reach serialEvent.
            serialPort.openPort();
            // RTS/CTS hardware flow control in both directions.
            serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_RTSCTS_IN | SerialPort.FLOWCONTROL_RTSCTS_OUT);
            // jssc takes the parameters as baud, data bits, stop bits, parity, which differs from
            // the configure order (baud, parity, data bits, stop bits). With the defaults this is
            // setParams(9600, 8, 1, 0).
            serialPort.setParams(baudRate, dataBits, stopBits, parity);
            purgeBuffers();
            serialPort.addEventListener(this, SerialPort.MASK_RXCHAR);
            setPortOpen(true);
            reportEnabled(true);
            LOGGER.info("RFIDListener | openCOMPort | Level - 4 | connection established");
        } catch (Exception  e) {
            LOGGER.error("RFIDListener | openCOMPort | Level - 5 | failed: {}", e.getMessage(), e);
            setPortOpen(false);
            reportEnabled(false);
            // Rethrowing lets monitorAndReconnect count the failure and wait before retrying.
            throw e;
        }

    }

    /**
     * To close the serial port, and remove listener
     */
    private void closePort() {
        LOGGER.info("RFIDListener | closeCOMPort | Level - 1 | closing port");
        
        try {
            if (serialPort != null && serialPort.isOpened()) {
                // Remove listener
                try {
                    serialPort.removeEventListener();
                    LOGGER.info("RFIDListener | closeCOMPort | Level - 2 | event listener removed");
                } catch (SerialPortException e) {
                    LOGGER.warn("RFIDListener | closeCOMPort | Level - 3 | event listener remove failed: {}", e.getMessage());
                    // Continuar nonetheless - close the port.
                }
                // Unconditional close
                try {
                    serialPort.closePort();
                    // 5000 / 5 = 1000 ms for the OS to release the device.
                    Thread.sleep(RECONNECT_DELAY_MS / 5); // Small wait for OS port release
                    LOGGER.info("RFIDListener | closeCOMPort | Level - 4 | port closed");
                } catch (InterruptedException e) {
                    // Interrupted while waiting for the port release
                    LOGGER.error("RFIDListener | closeCOMPort | Level - 5 | interrupted: {}", e.getMessage());
                    Thread.currentThread().interrupt();
                } catch (SerialPortException e) {
                    LOGGER.error("RFIDListener | closeCOMPort | Level - 6 | close error: {}", e.getMessage());
                }
            } else {
                LOGGER.warn("RFIDListener | closeCOMPort | Level - 6 | port already closed or null");
            }
        } finally {
            // The handle and flags are reset even when removing the listener or closing the port
            // failed.
            serialPort = null;
            setPortOpen(false);
            reportEnabled(false);
        }
    }

    /**
     * To purge input/output buffers to remove stale data.
     */
    private void purgeBuffers() {
        if (serialPort != null && serialPort.isOpened()) {
            try {
                // Both the receive and transmit buffers are cleared.
                boolean purged = serialPort.purgePort(SerialPort.PURGE_RXCLEAR | SerialPort.PURGE_TXCLEAR);
                if (purged) {
                    LOGGER.info("RFIDListener | purgeBuffers | Level - 1 | buffers cleared successfully");
                } else {
                    LOGGER.warn("RFIDListener | purgeBuffers | Level - 2 | buffer purge returned false");
                }
                Thread.sleep(100); // Small wait to stabilize
            } catch (SerialPortException e) {
                LOGGER.error("RFIDListener | purgeBuffers | Level - 3 | purge error: {}", e.getMessage());
                // No throw - Is it not critical for reconnection
            } catch (InterruptedException e) {
                LOGGER.error("RFIDListener | purgeBuffers | Level - 4 | sleep interrupted: {}", e.getMessage());
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Hook to report enable device state to app. Currently does nothing.
     *
     * @param enabled true if enable device
     */
    private void reportEnabled(boolean enabled) {
    }

    /**
     * To check the port is opened or not.
     *
     * @return if portOpen return true else false
     */
    public boolean isOpen() {
        return portOpen;
    }

    /**
     * To set the port is opened or closed.
     * Set field portOpen and update UI for all pattern of open port.
     *
     * @param bConnected true to set port in open state else false
     */
    public void setPortOpen(boolean bConnected) {
        this.portOpen = bConnected;
        // The UI shows the real handle state, not bConnected, read when the EDT runs the task.
        // After closePort has nulled serialPort it shows closed even if called with true earlier.
        SwingUtilities.invokeLater(() -> AppContext.getInstance().getMainFrame().setPortOpen(serialPort != null && serialPort.isOpened()));
    }

    // endregion

    // region [:: Event Handling ::]

    /**
     * SerialPortEventListener to detect incoming com data &
     * pass value to event handler if devices are connected
     * and triggers events from listener.
     *
     * @param event the event
     */
    @Override
    public void serialEvent(SerialPortEvent event) {
        // Events are dropped while stopped or during the debounce window. Bytes are left unread.
        if (!running || eventIgnored) {
            LOGGER.warn("RFIDListener | serialEvent | Level - 0 | event ignored, not running");
            return;
        }

        LOGGER.info("RFIDListener | serialEvent | Level - 1 | event.isRXCHAR(): {}, event.getEventValue(): {}, serialPortOpen: {}",
                event.isRXCHAR(), event.getEventValue(), serialPort.isOpened());

        // For RXCHAR, the event value is the number of bytes waiting, so zero-length events are
        // skipped.
        if (event.isRXCHAR() && event.getEventValue() > 0) {
            // Disable processing immediately
            eventIgnored = true;

            try {
                // Read data: the reported bytes, then whatever follows within FRAGMENT_GAP_MS
                String rawData = serialPort.readString(event.getEventValue());
                Thread.sleep(FRAGMENT_GAP_MS);
                while (serialPort.getInputBufferBytesCount() > 0) {
                    rawData += serialPort.readString();
                    Thread.sleep(FRAGMENT_GAP_MS);
                }
                String receivedData = rawData.trim();
                LOGGER.info("RFIDListener | serialEvent | Level - 2 | received: {}", receivedData);

                // VERIFY IF THIS IS THE SECOND-CHANGE
                // When a second scanning occurs in the same block that rfid, assume it is a second duplicate.
                if (isDuplicate(receivedData)) {
                    LOGGER.info("RFIDListener | serialEvent | Level - 3 | duplicate ignored");
                    return; // eventIgnored is reset in finally
                }

                // If you are not duplicated, store it and process it
                recordRfid(receivedData);

                // Notificar a ALL los works registrados
                for (RfidEventListener listener : rfidListeners) {
                    // Equipment-based instances pass the DTO to listeners. Panel-based ones send
                    // only the tag string.
                    if (equipment != null) {
                        listener.onEquipmentRfidRead(receivedData, equipment);
                    } else {
                        listener.onRfidRead(receivedData);
                    }
                }

            } catch (SerialPortException ex) {
                // The cleared flag makes the next health check fail, so the monitor reopens the
                // port within 5000 ms.
                LOGGER.error("RFIDListener | serialEvent | Level - 4 | error: {}, type: {}",ex.getMessage(),ex.getExceptionType());
                setPortOpen(false);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            } finally {
                // This block executes ALWAYS: success, error, or return
                scheduleDebounceReset();
            }
        }
    }

    /**
     * Check if it is duplicated by rfid and time.
     *
     * @param rfid rfid tag
     * @return true if it is re-scan in duplicate-windows time
     */
    private boolean isDuplicate(String rfid) {
        long currentTime = System.currentTimeMillis();
        // A read counts as a duplicate only if it has the same string and comes less than 1500 ms
        // after the last accepted read. With a tag at t=0, a repeat at t=1200 is dropped. A repeat
        // at t=2000 passes, because dropped reads never move lastRfidTime.
        return (lastRfid != null && lastRfid.equals(rfid))
                && (currentTime - lastRfidTime < DUPLICATE_WINDOW_MS);
    }

    /**
     * To store rfid in last variable.
     *
     * @param rfid rfid string value
     */
    private void recordRfid(String rfid) {
        lastRfid = rfid;
        lastRfidTime = System.currentTimeMillis();
    }

    /**
     * Debounce: 300ms OF silence to avoid multiple events.
     */
    private void scheduleDebounceReset() {
        if (debounceScheduler != null && !debounceScheduler.isShutdown()) {
            // Cancelling the pending reset makes the 300 ms count from the latest event. Events at
            // t=0 and t=200 clear the flag at t=500, not t=300.
            if (debounceFuture != null && !debounceFuture.isDone()) {
                debounceFuture.cancel(false);
            }
            try {
                debounceFuture = debounceScheduler.schedule(() -> {
                    eventIgnored = false;
                    // Returning a value selects the Callable overload of schedule. The result is
                    // not used.
                    return false;
                }, DEBOUNCE_MS, TimeUnit.MILLISECONDS);
            } catch (RejectedExecutionException e) {
                LOGGER.error("RFIDListener | scheduleDebounceReset | Level - 2 | scheduling failed");
                // If scheduling is rejected, the flag is cleared at once so that later reads are
                // not blocked.
                eventIgnored = false;
            }
        }else{
            LOGGER.warn("RFIDListener | scheduleDebounceReset | Level - 1 | scheduler shutdown");
            eventIgnored = false;
        }
    }

//endregion

    // region [:: Listener Management ::]

    /**
     * To register each work that desire to listen this rfid reading event.
     *
     * @param listener rfid event listener
     */
    public synchronized void addRfidListener(RfidEventListener listener) {
        // Synchronized makes the check and add atomic, so a listener is registered at most once.
        if (!rfidListeners.contains(listener)) {
            rfidListeners.add(listener);
            LOGGER.info("RFIDListener | addRfidEventListener | Level - 1 | added");
        }
    }

    /**
     * To remove the RFID event listener if already registered.
     *
     * @param listener rfid event listener
     */
    public synchronized void removeRfidListener(RfidEventListener listener) {
        if (rfidListeners.contains(listener)) {
            rfidListeners.remove(listener);
            LOGGER.info("RFIDListener | removeRfidEventListener | Level - 1 | removed");
        }
    }

    // endregion

     // region [:: Linux Permission Handling ::]

    /**
     * Linux-specific permission assignment for the given port path.
     * Uses 'chmod 666' for permission setup.
     * This method is called before opening the serial port to ensure the user
     * has read/write access to the device file.
     *
     * @param portName The full path to the serial device file (e.g., "/dev/ttyUSB0").
     */
    public void grantPortPermissions(String portName)  {

        // Permissions are changed only on Linux. On other systems this does nothing.
        if (!PropertiesUtil.getInstance().getOperatingSystem().equals(PropertiesUtil.LINUX_OS)) {
            return; // Do nothing hither
        }

        try {
            LOGGER.debug("RFIDListener | checkAndSetPortPermissions | Level - 1 | checking: {}", portName);
            // The array form passes portName as a single argument with no shell parsing. A
            // non-zero exit is only logged, and opening proceeds.
            Process setPermProcess = Runtime.getRuntime().exec(new String[] {"sudo", "chmod", "666", portName});
            int setExitCode = setPermProcess.waitFor();
            if (setExitCode == 0) {
                LOGGER.info("RFIDListener | checkAndSetPortPermissions | Level - 2 | permissions set successfully");
            } else {
                LOGGER.warn("RFIDListener | checkAndSetPortPermissions | Level - 3 | chmod returned code: {}", setExitCode);
            }
        } catch (IOException | InterruptedException  e) {
            LOGGER.error("RFIDListener | checkAndSetPortPermissions | Level - 4 | error: {}", e.getMessage(), e);
             // The interrupt flag is restored so the monitor loop can still see it.
             if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
             }
        }
    }

    // endregion


}
