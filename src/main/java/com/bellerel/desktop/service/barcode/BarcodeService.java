package com.bellerel.desktop.service.barcode;

import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.serial.ParityEnum;
import com.bellerel.desktop.serial.StopBitsEnum;
import com.bellerel.dto.EquipmentDto;
import com.google.common.base.Strings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JOptionPane;

import jssc.SerialPortException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BarcodeService implements BarcodeEventListener {

	private static final Logger log = LoggerFactory.getLogger(BarcodeService.class);
	
	private static BarcodeService instance;
	private BarcodeListener barcodeListener;
	private String barcode;
	/** The screens registered through addListener; stop() removes them from the reader again. */
	private final List<BarcodeEventListener> registeredListeners = new CopyOnWriteArrayList<>();
	private String portName = PropertiesUtil.getInstance().getSystemPropertyOrDefault("comport.barcode.portname", "/dev/msfbarcode");

	public static BarcodeService getInstance() {
		// The first call builds the instance and sets the reader's port; addListener opens it.
		if (instance == null) {
			instance = new BarcodeService();
		}
		return instance;
	}

	private BarcodeService() {
		try {
			log.info("BarcodeService Level-1 service starting");
			this.barcodeListener = BarcodeListener.getInstance();
			// Line settings are fixed at 9600 baud, 8 data bits, no parity, one stop bit; only the
			// port name comes from settings.
			this.barcodeListener.configurePort(portName, 9600, ParityEnum.None.getParityCode(), 8, StopBitsEnum.One.getStopBitsCode());
		} catch (Exception e) {
			// Setup failures are only logged, so the instance is still created and kept.
			log.error("BarcodeService Exception e: {}",e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Hands the screen's scans to it and starts the reader when no screen was listening yet; the
	 * reader opens the port on its own thread and reopens it when it drops.
	 */
	public synchronized void addListener(BarcodeEventListener listener) throws SerialPortException, InterruptedException {
		log.info("BarcodeService addListener Level-1 listener starting");
		boolean idle = registeredListeners.isEmpty();
		if (!registeredListeners.contains(listener)) {
			registeredListeners.add(listener);
		}
		this.barcodeListener.addBarcodeEventListener(listener);
		if (idle) {
			this.barcodeListener.start();
		}
	}

	/**
	 * Closes the reader; the screens registered through addListener get no more scans.
	 */
	public synchronized void stop() {
		log.info("BarcodeService stop Level-1 listener stop");
		for (BarcodeEventListener listener : registeredListeners) {
			this.barcodeListener.removeBarcodeEventListener(listener);
		}
		registeredListeners.clear();
		this.barcodeListener.stop();
	}

	@Override
	public void onBarcodeReceived(String barcode) {
		log.info("BarcodeService onAddBarcodeEvent barcode event received {}",barcode);
		// Null or empty reads are ignored, leaving the last barcode in place.
		if(Strings.isNullOrEmpty(barcode)) {
			return;
		}
		log.info("BarcodeService onAddBarcodeEvent ");
		this.setBarcode(barcode);
	}

	@Override
	public void onEquipmentBarcodeReceived(String barcode, EquipmentDto equipment) {
		onBarcodeReceived(barcode);
	}

	private void loadJobOrderFromBarcode(String barcode) {
		try {
			log.info("LEVEL-1 barcodeAutoRetriewJobOrderOperation job order operation id from barcode {} ", barcode);
			JobOrder jobOrderData = AppContext.getInstance().getJobOrder1();
			// Quotes and surrounding whitespace are removed first, so "42" parses as 42; anything
			// non-numeric throws and ends in the dialog below.
			barcode = barcode.replaceAll("\"", "").trim();
			int jobOrderOperationId = Integer.parseInt(barcode);
			if (jobOrderData.isLoaded() || jobOrderData.getJobOrderOperationId() == jobOrderOperationId) {
				log.warn("Job Order {} is already loaded or job order Operation id is same  ",
						jobOrderData.getJobOrderOperationId());
				return;
			}
		} catch (Exception e) {
			log.error("Exception: barcodeAutoRetriewJobOrderOperation ", e);
			// Some exceptions carry no message; toString keeps the dialog text from being null.
			String msg = e.getMessage() == null ? e.toString() : e.getMessage();
			MessageDialogs.showMessageWithReport(null, msg, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
		}
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	
	
	public static void main(String[] args) {
	}
}
