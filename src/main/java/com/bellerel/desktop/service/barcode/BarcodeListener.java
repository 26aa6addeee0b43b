/*
 * Keeps one serial-port barcode reader per integer key in a static concurrent map and passes each
 * scan to registered listeners. A caller gets an instance from getInstance, keyed by the panel id
 * with default line settings, or from getOrCreateForEquipment, keyed by the equipment id with that
 * equipment's serial settings. The caller then adds listeners and calls start. start launches a
 * daemon monitor thread, which opens the port whenever it finds it unhealthy and checks again
 * every 20 s, and a single-thread scheduler used for debouncing. serialEvent gathers the scan
 * fragments, drops a repeat of the last code within 1.5 s, and blocks further events until the
 * debounce reset runs; stop or removeInstance ends the monitor, shuts the scheduler and closes the
 * port.
 */
package com.bellerel.desktop.service.barcode;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.serial.ParityEnum;
import com.bellerel.desktop.serial.StopBitsEnum;
import com.bellerel.dto.EquipmentDto;
import com.bellerel.enums.CommunicationProtocolEnum;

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

// ============================================================================
// SINGLETON BARCODE LISTENER - 1 INSTANCE PER panelId / equipmentId
// ============================================================================
/**
 * Singleton barcode listener. Only ONE instance per panelId or equipmentId.
 * Thread-safe with concurrent map storage.
 * <p>
 * Features: - Auto-reconnection monitoring every 20 seconds - Duplicate event
 * filtering (1.5s window) - Event debouncing (300ms delay) - EDT-safe
 * connection state updates via SwingUtilities.invokeLater()
 */
public class BarcodeListener implements SerialPortEventListener {

	private static final Logger logger = LoggerFactory.getLogger(BarcodeListener.class);

	/**
	 * Panel ids and equipment ids share this map, so a panel id equal to an equipment id returns
	 * the same instance from either lookup.
	 */
	private static final Map<Integer, BarcodeListener> instances = new ConcurrentHashMap<>();
	private final int instanceKey; // panelId or equipmentId
	/**
	 * Copy-on-write lets serialEvent iterate without locking while screens add or remove
	 * listeners; the add and remove methods also synchronize, so each contains check and its
	 * change happen together.
	 */
	private final CopyOnWriteArrayList<BarcodeEventListener> listeners = new CopyOnWriteArrayList<BarcodeEventListener>();

	private static final int DEFAULT_BAUD_RATE = 9600;
	private static final int DEFAULT_DATA_BITS = 8;
	/**
	 * Parity and stop-bit codes come from the enums and are passed unchanged to setParams.
	 */
	private static final int DEFAULT_PARITY = ParityEnum.None.getParityCode();
	private static final int DEFAULT_STOP_BITS = StopBitsEnum.One.getStopBitsCode();

	// Connection settings
	private volatile SerialPort serialPort;

	/**
	 * These four fields are filled by initDefaults or configurePort and read by openComPort, so a
	 * change takes effect only on the next open.
	 */
	private int parity;
	private int stopBits;
	private int baudRate;
	private int dataBits;
	private String portName;
	private EquipmentDto equipment;

	/**
	 * This flag is written by the monitor thread, the serial event thread and closeComPort.
	 * isPortHealthy treats false as unhealthy even while the port is open.
	 */
	private boolean connected = false;
	/**
	 * The monitor loop checks this on every pass, and serialEvent checks it on every event; stop
	 * clears it before interrupting the monitor.
	 */
	private volatile boolean running = false;
	private Thread reconnectThread;

	private static final int MONITOR_INTERVAL_MS = 20000; // 20 seconds
	/**
	 * isPortHealthy treats a buffer count of -1 as a failed query of the port.
	 */
	private static final int NO_BYTES_AVAILABLE = -1;

	// Duplicate event filtering
	private String lastBarcode = null;
	/**
	 * Wall-clock time of the last accepted code, compared with the current time in isDuplicate.
	 */
	private long lastReceivedTime = 0;
	private static final long DUPLICATE_WINDOW_MS = 1500; // 1.5 seconds

	// Debounce settings
	private volatile boolean eventInProgress = false;
	/**
	 * eventInProgress is set while a scan is read; the scheduled reset clears it this long after
	 * the scan finishes, and events in between are dropped.
	 */
	private static final long DEBOUNCE_DELAY_MS = 300;
	// A scan arrives in parts; bytes that follow within this gap belong to the same scan.
	private static final long FRAGMENT_GAP_MS = 50;
	/**
	 * start creates a new scheduler and stop shuts it down. debounceFuture holds the last
	 * scheduled reset so that a newer one can replace it.
	 */
	private ScheduledExecutorService debounceScheduler;
	private ScheduledFuture<?> debounceFuture;

	// ============================================================================
	// SINGLETON ACCESS
	// ============================================================================

	/** Get or create singleton listener for default panel configuration */
	static BarcodeListener getInstance() {
		// The panel id comes from the application context, so all callers on one panel share a
		// listener. computeIfAbsent runs the factory at most once per key, so initDefaults runs
		// only when the instance is created.
		int panelId = AppContext.getInstance().getPanelId();
		logger.info("BarcodeListener | getInstance | Level - 1 | panelId: {}", panelId);
		return instances.computeIfAbsent(panelId, key -> {
			logger.info("BarcodeListener | getInstance | Level - 2 | creating new instance for panelId: {}", key);
			BarcodeListener listener = new BarcodeListener(key);
			listener.initDefaults();
			return listener;
		});
	}

	/** Get or create singleton listener for specific equipment */
	static BarcodeListener getOrCreateForEquipment(EquipmentDto equipmentDto) {
		// An existing instance for this id is returned unchanged, so a later DTO with different
		// serial settings does not reconfigure it.
		int key = equipmentDto.getEquipmentId();
		logger.info("BarcodeListener | getInstance | Level - 1 | equipmentId: {}", key);
		return instances.computeIfAbsent(key, k -> {
			logger.info("BarcodeListener | getInstance | Level - 2 | creating new instance for equipmentId: {}", k);
			return new BarcodeListener(k, equipmentDto);
		});
	}

	/** Remove instance and stop it */
	static void removeInstance(int instanceKey) {
		logger.info("BarcodeListener | removeInstance | Level - 1 | instanceKey: {}", instanceKey);
		// The instance leaves the map before it is stopped, so a concurrent lookup for the same
		// key creates a fresh instance instead of receiving the one being shut down.
		BarcodeListener listener = instances.remove(instanceKey);
		if (listener != null) {
			listener.stop();
			logger.info("BarcodeListener | removeInstance | Level - 2 | instance removed and closed");
		}
	}

	/** Check if instance exists */
	static boolean hasInstance(int instanceKey) {
		return instances.containsKey(instanceKey);
	}

	// ============================================================================
	// CONSTRUCTOR & INITIALIZATION
	// ============================================================================

	private BarcodeListener(int panelId) {
		this.instanceKey = panelId;
		// The port name comes from the system property, with a fixed device path as fallback; the
		// line settings stay unset until initDefaults runs.
		this.portName = PropertiesUtil.getInstance().getSystemPropertyOrDefault("comport.barcode.portname",
				"/dev/msfbarcode");
		logger.info("BarcodeListener | constructor | Level - 1 | panelId: {}, portName: {}", panelId, portName);
	}

	private BarcodeListener(int equipmentId, EquipmentDto equipmentDto) {
		this.instanceKey = equipmentId;
		this.equipment = equipmentDto;
		// Only SERIAL equipment gets its port name and line settings configured here.
		if (equipmentDto.getProtocolType() != null
				&& CommunicationProtocolEnum.SERIAL.equals(equipmentDto.getProtocolType())) {
			String virtualPort = equipmentDto.getSerialPortPath();
			// A non-empty serial path on the equipment wins; a null or empty path falls back to
			// the same property the panel constructor uses.
			this.portName = StringUtils.isNotEmpty(virtualPort) ? virtualPort
					: PropertiesUtil.getInstance().getSystemPropertyOrDefault("comport.barcode.portname",
							"/dev/msfbarcode");
			// Each null setting falls back to its default on its own. For example, a DTO with baud
			// 19200 and no parity opens at 19200 with the None parity code.
			configurePort(portName,
					equipmentDto.getSerialBaudRate() != null ? equipmentDto.getSerialBaudRate().intValue()
							: DEFAULT_BAUD_RATE,
					equipmentDto.getSerialParity() != null ? equipmentDto.getSerialParity().intValue()
							: DEFAULT_PARITY,
					equipmentDto.getSerialDataBits() != null ? equipmentDto.getSerialDataBits().intValue()
							: DEFAULT_DATA_BITS,
					equipmentDto.getSerialStopBits() != null ? equipmentDto.getSerialStopBits().intValue()
							: DEFAULT_STOP_BITS);
			logger.info("BarcodeListener | constructor | Level - 1 | equipmentId: {}, virtualPort: {}", equipmentId,
					virtualPort);
		}
	}

	private void initDefaults() {
		this.baudRate = DEFAULT_BAUD_RATE;
		this.dataBits = DEFAULT_DATA_BITS;
		this.parity = DEFAULT_PARITY;
		this.stopBits = DEFAULT_STOP_BITS;
		logger.info("BarcodeListener | initValuesWithDefaults | Level - 1 | defaults applied");
	}

	/**
	 * Only stores the values; an open port keeps its old settings until openComPort runs again.
	 */
	public void configurePort(String portName, int baudRate, int parity, int dataBits, int stopBits) {
		this.portName = portName;
		this.baudRate = baudRate;
		this.parity = parity;
		this.dataBits = dataBits;
		this.stopBits = stopBits;
		logger.info("BarcodeListener | initValues | Level - 1 | portName: {}, baudRate: {}", portName, baudRate);
	}

	public int getInstanceKey() {
		return instanceKey;
	}

	// ============================================================================
	// LIFECYCLE MANAGEMENT
	// ============================================================================

	/** Start listener with automatic reconnection monitoring */
	public void start() {
		// running is set before the monitor thread starts, so the loop's first check passes.
		running = true;
		// A stop inside the debounce window dropped the pending reset, so a restart clears it.
		eventInProgress = false;
		// Each call creates a new monitor thread and a new scheduler and overwrites the references
		// to the previous ones.
		reconnectThread = new Thread(this::monitorAndReconnect);
		reconnectThread.setName("BarcodeReconnect-" + instanceKey);
		reconnectThread.setDaemon(true);
		reconnectThread.start();
		logger.info("BarcodeListener | startWithReconnection | Level - 1 | monitor started for key: {}", instanceKey);

		// The scheduler is created after the monitor thread starts. Until then
		// scheduleDebounceReset finds it null and clears eventInProgress at once.
		debounceScheduler = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r);
			t.setName("BarcodeDebounce-" + instanceKey);
			t.setDaemon(true);
			return t;
		});
		logger.info("BarcodeListener | startWithReconnection | Level - 2 | debounce scheduler created");
	}

	/** Stop listener and cleanup resources */
	public void stop() {
		logger.info("BarcodeListener | stopWithReconnection | Level - 1 | stopping");
		// Clearing running first makes the monitor loop exit after its interrupt and makes
		// serialEvent ignore further events.
		running = false;

		if (reconnectThread != null) {
			// The interrupt wakes the monitor from its 20 s sleep, or from the 3 s wait inside
			// openComPort, so it ends promptly.
			reconnectThread.interrupt();
		}

		if (debounceScheduler != null && !debounceScheduler.isShutdown()) {
			// shutdownNow drops any pending reset, and the wait for termination is capped at one
			// second.
			debounceScheduler.shutdownNow();
			try {
				if (!debounceScheduler.awaitTermination(1, TimeUnit.SECONDS)) {
					logger.warn("BarcodeListener | stopWithReconnection | Level - 2 | scheduler force shutdown");
				}
			} catch (InterruptedException e) {
				logger.error("BarcodeListener | stopWithReconnection | Level - 3 | shutdown interrupted");
				Thread.currentThread().interrupt();
			}
		}
		// Closing also calls setConnected(false), which posts the closed state to the main frame.
		closeComPort();
	}

	// ============================================================================
	// AUTO-RECONNECTION MONITORING
	// ============================================================================

	/** Background thread: monitors connection health and reconnects if needed */
	private void monitorAndReconnect() {
		// attemptCount only numbers the log lines: it grows on each failed open and returns to 0
		// after a successful one.
		int attemptCount = 0;

		while (running) {
			try {
				// An unhealthy port is reopened from scratch, because openComPort closes any old
				// handle first.
				if (!isPortHealthy()) {
					logger.info("BarcodeListener | monitorAndReconnect | Level - 1 | attempting reconnection, attempt: {}",
							attemptCount + 1);
					setConnected(false);

					openComPort();
					attemptCount = 0;
				}

				// Every pass ends with this sleep, so a freshly opened port is next checked 20 s
				// later.
				Thread.sleep(MONITOR_INTERVAL_MS);

			} catch (InterruptedException e) {
				logger.info("BarcodeListener | monitorAndReconnect | Level - 2 | interrupted");
				Thread.currentThread().interrupt();
				break;
			} catch (SerialPortException e) {
				logger.error("BarcodeListener | monitorAndReconnect | Level - 3 | reconnect failed: {}", e.getMessage());
				setConnected(false);
				attemptCount++;

				try {
					Thread.sleep(MONITOR_INTERVAL_MS);
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
					break;
				}
			}
		}

		logger.info("BarcodeListener | monitorAndReconnect | Level - 4 | monitor stopped");
	}

	/** Check if port is open and responsive */
	private boolean isPortHealthy() {
		try {
			// The checks run in order: port open, then the connected flag, then a buffer count
			// query. A -1 count or any exception from these checks counts as unhealthy.
			if (serialPort == null || !serialPort.isOpened()) {
				logger.warn("BarcodeListener | isPortHealthy | Level - 1 | port not open");
				return false;
			}

			if (!connected) {
				logger.warn("BarcodeListener | isPortHealthy | Level - 2 | flag false");
				return false;
			}

			if (serialPort.getInputBufferBytesCount() == NO_BYTES_AVAILABLE) {
				// Thrown only to reach the catch below, which logs and returns false.
				throw new RuntimeException();
			}

			return true;

		} catch (Exception e) {
			logger.error("BarcodeListener | isPortHealthy | Level - 3 | check failed: {}", e.getMessage());
			return false;
		}
	}

	// ============================================================================
	// SERIAL PORT OPERATIONS
	// ============================================================================

	/** Open serial port with the configured settings */
	public synchronized void openComPort() throws SerialPortException, InterruptedException {
		// Synchronized with closeComPort and the listener methods. The monitor thread is the usual
		// caller, but the method is public and throws failures to its caller.
		logger.info("BarcodeListener | openCOMPort | Level - 1 | portName: {}", portName);

		try {
			// Closing first releases any earlier handle and sets connected false before a new
			// SerialPort is built.
			closeComPort();
			logger.debug("BarcodeListener | openCOMPort | Level - 2 | waiting for port to close");
			// wait, not sleep: the lock is released meanwhile, so screens adding or removing
			// listeners are not held up for the 3 s.
			wait(3000);

			serialPort = new SerialPort(portName);
			logger.debug("BarcodeListener | openCOMPort | Level - 3 | attempting to open");
			serialPort.openPort();

			serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_RTSCTS_IN | SerialPort.FLOWCONTROL_RTSCTS_OUT);
			// setParams takes baud, data bits, stop bits, parity, which is a different argument
			// order from configurePort.
			serialPort.setParams(baudRate, dataBits, stopBits, parity);

			// Purging before the listener is attached discards bytes that arrived while the port
			// was opening, so they never reach serialEvent.
			purgeBuffers();
			// Only received-character events are requested; serialEvent checks isRXCHAR as well.
			serialPort.addEventListener(this, SerialPort.MASK_RXCHAR);

			// setConnected comes last, so isPortHealthy sees true only after the listener was
			// registered.
			setConnected(true);
			logger.info("BarcodeListener | openCOMPort | Level - 4 | connection established");

		} catch (Exception e) {
			// Any failure leaves connected false and is rethrown, so the monitor's
			// SerialPortException or InterruptedException branch runs.
			logger.error("BarcodeListener | openCOMPort | Level - 5 | failed: {}", e.getMessage(), e);
			setConnected(false);
			throw e;
		}
	}

	/** Close serial port safely */
	private synchronized void closeComPort() {
		logger.info("BarcodeListener | closeCOMPort | Level - 1 | closing port");

		try {
			// Listener removal and close are tried separately, so a failure to remove the listener
			// does not keep the port open.
			if (serialPort != null && serialPort.isOpened()) {
				try {
					serialPort.removeEventListener();
					logger.info("BarcodeListener | closeCOMPort | Level - 2 | event listener removed");
				} catch (SerialPortException e) {
					logger.warn("BarcodeListener | closeCOMPort | Level - 3 | event listener remove failed: {}",
							e.getMessage());
				}

				try {
					serialPort.closePort();
					logger.info("BarcodeListener | closeCOMPort | Level - 4 | port closed");
				} catch (SerialPortException e) {
					logger.error("BarcodeListener | closeCOMPort | Level - 5 | close error: {}", e.getMessage());
				}
			} else {
				logger.warn("BarcodeListener | closeCOMPort | Level - 6 | port already closed or null");
			}
		} finally {
			// finally drops the reference even when closing failed, so the next openComPort builds
			// a new SerialPort.
			serialPort = null;
			setConnected(false);
		}
	}

	/** Clear input/output buffers */
	private void purgeBuffers() {
		if (serialPort != null && serialPort.isOpened()) {
			try {
				// Both the receive and transmit buffers are cleared; a false result is only
				// logged.
				boolean purged = serialPort.purgePort(SerialPort.PURGE_RXCLEAR | SerialPort.PURGE_TXCLEAR);
				if (purged) {
					logger.info("BarcodeListener | purgeBuffers | Level - 1 | buffers cleared successfully");
				} else {
					logger.warn("BarcodeListener | purgeBuffers | Level - 2 | buffer purge returned false");
				}
				// The 100 ms pause follows only a purge call that did not throw, and it runs while
				// openComPort holds the lock.
				Thread.sleep(100);
			} catch (SerialPortException e) {
				logger.error("BarcodeListener | purgeBuffers | Level - 3 | purge error: {}", e.getMessage());
			} catch (InterruptedException e) {
				logger.error("BarcodeListener | purgeBuffers | Level - 4 | sleep interrupted: {}", e.getMessage());
				Thread.currentThread().interrupt();
			}
		}
	}

	// ============================================================================
	// CONNECTION STATE
	// ============================================================================

	public boolean getConnected() {
		return connected;
	}

	public void setConnected(boolean bConnected) {
		this.connected = bConnected;
		// The frame gets the port's actual open state, read on the event thread when the task
		// runs, not bConnected. For example, setConnected(false) while the port is still open
		// shows it as open.
		SwingUtilities.invokeLater(
				() -> AppContext.getInstance().getMainFrame().setPortOpen(serialPort != null && serialPort.isOpened()));
	}

	// ============================================================================
	// SERIAL EVENT HANDLING
	// ============================================================================

	/** Handle incoming barcode data from serial port */
	@Override
	public void serialEvent(SerialPortEvent event) {
		// Events that arrive while a scan is being read, or within the debounce delay after it,
		// return without reading anything.
		if (!running || eventInProgress) {
			logger.warn("BarcodeListener | serialEvent | Level - 0 | event ignored, not running");
			return;
		}
		logger.info("BarcodeListener serialEvent invoked - Level-1: event.isRXCHAR(): {}, event.getEventValue(): {}, serialPortOpen: {}",
				event.isRXCHAR(), event.getEventValue(), serialPort.isOpened());
		// The event value is the count of waiting bytes; a zero count is ignored and leaves
		// eventInProgress unchanged.
		if (event.isRXCHAR() && event.getEventValue() > 0) {
			eventInProgress = true;

			try {
				// The reported bytes are read, then whatever follows within FRAGMENT_GAP_MS.
				// trim() removes line terminators and spaces, so "ABC\r\n" and "ABC" count as the
				// same code.
				String rawData = serialPort.readString(event.getEventValue());
				Thread.sleep(FRAGMENT_GAP_MS);
				// Reading goes on while bytes remain after each 50 ms pause. For example,
				// fragments of 4 and then 6 bytes arriving 30 ms apart form one 10-byte string.
				while (serialPort.getInputBufferBytesCount() > 0) {
					rawData += serialPort.readString();
					Thread.sleep(FRAGMENT_GAP_MS);
				}
				String receivedData = rawData.trim();
				logger.info("BarcodeListener | serialEvent | Level - 1 | received: {}", receivedData);
				// Only an identical code less than 1.5 s after the last accepted one is dropped.
				// Duplicates do not refresh the timestamp, so codes at 0, 1400 and 1600 ms give
				// accept, drop, accept.
				if (isDuplicate(receivedData)) {
					logger.info("BarcodeListener | serialEvent | Level - 2 | duplicate ignored");
					return;
				}

				// The code is recorded before the listeners run, so the duplicate window starts
				// when the code was read.
				recordBarcode(receivedData);
				for (BarcodeEventListener listener : listeners) {
					// Equipment listeners receive the EquipmentDto. Panel listeners (the screens)
					// receive only the text, on the event thread.
					if (equipment != null) {
						// Equipment listeners run directly on the serial event thread, so a slow
						// one delays the debounce reset scheduled in finally.
						listener.onEquipmentBarcodeReceived(receivedData, equipment);
					} else {
						SwingUtilities.invokeLater(() -> listener.onBarcodeReceived(receivedData));
					}
				}

			} catch (SerialPortException ex) {
				logger.error("BarcodeListener | serialEvent | Level - 4 | error: {}, type: {}", ex.getMessage(),
						ex.getExceptionType());
				// A read error marks the listener disconnected, so the monitor's next check
				// reopens the port.
				setConnected(false);

			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			} finally {
				// The reset is scheduled on every path that set the flag, including the duplicate
				// return, so eventInProgress is cleared either after the delay or at once.
				scheduleDebounceReset();
			}
		}
	}

	/** Check if barcode is duplicate within time window (1.5 seconds) */
	private boolean isDuplicate(String barcode) {
		long currentTime = System.currentTimeMillis();
		// Uses wall-clock time: the same code at t=0 and t=1400 ms is a duplicate, while at t=1600
		// ms it passes.
		return lastBarcode != null && lastBarcode.equals(barcode) && currentTime - lastReceivedTime < DUPLICATE_WINDOW_MS;
	}

	/** Record last barcode for duplicate detection */
	private void recordBarcode(String barcode) {
		this.lastBarcode = barcode;
		this.lastReceivedTime = System.currentTimeMillis();
	}

	/** Schedule automatic reset of eventInProgress flag after DEBOUNCE_DELAY_MS */
	private void scheduleDebounceReset() {
		if (debounceScheduler != null && !debounceScheduler.isShutdown()) {
			// A reset still pending is cancelled, so only the newest one runs, 300 ms after the
			// latest scan.
			if (debounceFuture != null && !debounceFuture.isDone()) {
				debounceFuture.cancel(false);
			}

			try {
				// The lambda returns a value, which makes it a Callable, so schedule returns a
				// ScheduledFuture of that result.
				debounceFuture = debounceScheduler.schedule(() -> {
					eventInProgress = false;
					return false;
				}, DEBOUNCE_DELAY_MS, TimeUnit.MILLISECONDS);

			} catch (RejectedExecutionException e) {
				logger.error("BarcodeListener | scheduleDebounceReset | Level - 2 | scheduling failed");
				// When scheduling is rejected, the flag is cleared at once so that events are not
				// blocked indefinitely.
				eventInProgress = false;
			}
		} else {
			logger.warn("BarcodeListener | scheduleDebounceReset | Level - 1 | scheduler shutdown");
			eventInProgress = false;
		}
	}

	// ============================================================================
	// EVENT LISTENER MANAGEMENT
	// ============================================================================

	synchronized public void addBarcodeEventListener(BarcodeEventListener listener) {
		// A repeated registration is ignored; listeners are compared with equals.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
			logger.info("BarcodeListener | addBarcodeEventListener | Level - 1 | added");
		}
	}

	synchronized public void removeBarcodeEventListener(BarcodeEventListener listener) {
		if (listeners.contains(listener)) {
			// Because add refuses duplicates, at most one equal entry exists, and remove drops it.
			listeners.remove(listener);
			logger.info("BarcodeListener | removeBarcodeEventListener | Level - 1 | removed");
		}
	}

}
