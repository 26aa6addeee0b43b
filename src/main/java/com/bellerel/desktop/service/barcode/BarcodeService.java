package com.bellerel.desktop.service.barcode;

import com.bellerel.desktop.dcdnet.ui.MessageDialog;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.serial.ParityEnum;
import com.bellerel.desktop.serial.StopBitsEnum;
import com.google.common.base.Strings;

import jssc.SerialPortException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BarcodeService implements BarcodeEventListener {

	private static final Logger log = LoggerFactory.getLogger(BarcodeService.class);
	
	private static BarcodeService instance;
	private BarcodeListener barcodeListener;
	private String barcode;
	private String portName = PropertiesUtil.getInstance().getSystemPropertyOrDefault("comport.barcode.portname", "/dev/msfbarcode");

	public static BarcodeService getInstance() {
		// The first call builds the instance, which also opens the serial port.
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
			this.barcodeListener.open(portName, 9600, ParityEnum.None, 8, StopBitsEnum.One);
		} catch (Exception e) {
			// Open failures are only logged, so the instance is still created and kept.
			log.error("BarcodeService Exception e: {}",e.getMessage());
			e.printStackTrace();
		}
	}

	public void startBarcodeListener() throws SerialPortException, InterruptedException {
		log.info("BarcodeService startBarcodeListener Level-1 listener starting");
		// the listener blocks while connected, so it runs on its own thread
		new Thread(()->{
			try {
				this.barcodeListener.connect();
			} catch (SerialPortException | InterruptedException e) {
				log.error("BarcodeService startBarcodeListener Level-2 error  {}",e.getMessage());
				e.printStackTrace();
			}
		}).start();
		
	}

	public void stopBarcodeListener() {
		log.info("BarcodeService stopBarcodeListener Level-1 listener stop");
		this.barcodeListener.disconnect();
	}

	@Override
	public void onBarcodeReceived(String event) {
		log.info("BarcodeService onAddBarcodeEvent barcode event received {}",event);
		// Null or empty reads are ignored, leaving the last barcode in place.
		if(Strings.isNullOrEmpty(event)) {
			return;
		}
		log.info("BarcodeService onAddBarcodeEvent ");
		this.setBarcode(event);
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
			MessageDialog.show(null, msg, 0);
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
