/*
 * Passes stock-transfer requests to StockService and handles MQTT confirmations and cancellations
 * of stock-transfer notification details for a job order. Confirm and cancel follow the same
 * order. Each copies fields from the MQTT dto into a request dto and calls the backend. It then
 * checks whether the detail id appears in the job order's workstation components to decide whether
 * to clear the MQTT dto held on the event's datagram. Last, it asks JobOrderEndService to finish
 * the job order. The class registers with LocaleManager as a Localizable, but its refresh is empty
 * and it offers no font container.
 */
package com.bellerel.desktop.service;

import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.listener.PlcDataEvent;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.service2.StockService;
import com.bellerel.dto.mqtt.MqttStockTransferConfirmationDto;
import com.bellerel.dto.stocktransfer.RequestCreateStockTransferDto;
import com.bellerel.dto.stocktransfer.notification.RequestConfirmStockTransferNotificationDetailDto;
import com.bellerel.dto.workstation.component.WorkStationComponentDto;

import java.awt.Container;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StockTransferService implements Localizable {
	Logger logger = LoggerFactory.getLogger(StockTransferService.class);
	/**
	 * Fetched once when the singleton is built and shared by every call below.
	 */
	StockService stockTransferClient = StockService.getInstance();

	private static StockTransferService instance;

	public static StockTransferService getInstance() {
		if (instance == null) {
			instance = new StockTransferService();
		}
		return instance;
	}
	
	  // Constructor
    private StockTransferService() {
        // Register this instance for locale updates
        LocaleManager.getInstance().addObserver(this);
        // Registration happens in the constructor, so the single instance from getInstance is the
        // only observer this class adds.
        refresh();
    }
    
	@Override
    public void onLocaleChanged() {
		refresh();
    }
    @Override
    public Container getFontContainer() {
        // Returning null makes LocaleManager skip the font pass for this observer.
        return null;
    }


    // Nothing locale-dependent to refresh in this service
    private void refresh() {  
    }
	
	/**
	 * Unlike confirm and cancel, this lets IOException propagate to the caller.
	 */
	public void createStockTransfer(RequestCreateStockTransferDto requestDto) throws IOException {
		stockTransferClient.createStockTransfer(requestDto);
	}

	/**
	 * Copies quantity, which cancel does not. If confirmNotification throws IOException, the
	 * datagram is left alone and finishJobOrder is skipped. ioEvent is touched only when the
	 * detail id matches a component.
	 */
	public void confirmStockTransferNotification(PlcDataEvent ioEvent,MqttStockTransferConfirmationDto mqttDto,JobOrder jobOrderData) {
		logger.info("StockService | confirmStockTransferNotificationByMqtt | MqttStockTransferConfirmationDto = {}, JobOrderData = {} ", mqttDto, jobOrderData);
		RequestConfirmStockTransferNotificationDetailDto dto = new RequestConfirmStockTransferNotificationDetailDto();
		dto.setBarcode(mqttDto.getBarcode());
		dto.setQuantity(mqttDto.getQuantity());
		dto.setBatch(mqttDto.getBatch());
		dto.setLocationNo(mqttDto.getLocation());
		dto.setStockTransferNotificationDetailId(mqttDto.getStockTransferNotificationDetailId());
		try {
			stockTransferClient.confirmNotification(dto);
			// Confirm clears the stored MQTT dto when the id is found; cancel clears it in the
			// opposite case.
			if(isNotificationInComponentList(mqttDto,jobOrderData)) {
				ioEvent.getfPDatagram().setMqttStockTransferConfirmationDto(null);
			}
            JobOrderEndService.getInstance().finishJobOrder(jobOrderData);
		} catch (IOException e) {
			logger.error("exception occurred during confirm stock notification: ", e);
		}
		
	}

	/**
	 * Returns true at the first workstation component whose notificationDetailId equals the MQTT
	 * detail id. For example, with stocks [A with ids 5 and 7, B] and MQTT id 7, it returns true
	 * on A's second component. A null or empty stock list gives false. Each component's id must be
	 * non-null, because equals is called on it.
	 */
	public boolean isNotificationInComponentList(MqttStockTransferConfirmationDto mqttDto,JobOrder jobOrderData ) {
		if (jobOrderData.getStockToUseList() == null || jobOrderData.getStockToUseList().isEmpty()) {
	        return false;
		}
		for (JobOrderStock stockData : jobOrderData.getStockToUseList()) {
			// A null entry ends the search with false, even when a later stock would match.
			if ( stockData == null)
				return false;
			
		// Stocks without components are skipped, and the search moves on to the next stock.
		if (stockData.getWorkStationComponentList() == null || stockData.getWorkStationComponentList().isEmpty()) {
	        continue;
	    }

	    // Check if any WorkStationComponentDto has the same notification detail ID
	    for (WorkStationComponentDto workStationComponentDto : stockData.getWorkStationComponentList()) {
	        	if (workStationComponentDto.getNotificationDetailId().equals(mqttDto.getStockTransferNotificationDetailId())) {
	        		logger.info("StockService | isNotificationExistInComponentList  | successful");
	        		return true;
	        	}
	        	}

		}
		return false;
	    }

	/**
	 * Sends no quantity. It catches every Exception, so failures while clearing the datagram or
	 * finishing the job order are also only logged. The backend cancel comes first; if it throws,
	 * finishJobOrder is not reached.
	 */
	public void cancelStockTransferNotification(PlcDataEvent ioEvent, MqttStockTransferConfirmationDto mqttDto, JobOrder jobOrderData) {
	    logger.info("StockService | cancelStockTransferNotificationByMqtt | LEVEL-1 | Start | detailId={} | barcode={} | batch={} | location={}",
	            mqttDto.getStockTransferNotificationDetailId(),
	            mqttDto.getBarcode(),
	            mqttDto.getBatch(),
	            mqttDto.getLocation());

	    RequestConfirmStockTransferNotificationDetailDto dto =
	            new RequestConfirmStockTransferNotificationDetailDto();
	    dto.setBarcode(mqttDto.getBarcode());
	    dto.setBatch(mqttDto.getBatch());
	    dto.setLocationNo(mqttDto.getLocation());
        dto.setStockTransferNotificationDetailId(mqttDto.getStockTransferNotificationDetailId());

	    try {
	        logger.info("StockService | cancelStockTransferNotificationByMqtt | LEVEL-2 | Sending cancelNotification | dtoDetailId={}",
	                dto.getStockTransferNotificationDetailId());

	        stockTransferClient.cancelCompletedNotification(dto);

	        // Clears the stored MQTT dto only when the detail id is absent from every component
	        // list.
	        if(!isNotificationInComponentList(mqttDto,jobOrderData)) {
				ioEvent.getfPDatagram().setMqttStockTransferConfirmationDto(null);
			}

	        logger.info("StockService | cancelStockTransferNotificationByMqtt | LEVEL-3 | Updating workstation component...");
	        JobOrderEndService.getInstance().finishJobOrder(jobOrderData);

	        logger.info("StockService | cancelStockTransferNotificationByMqtt | LEVEL-4 | Completed successfully | detailID=()={}",
	                dto.getStockTransferNotificationDetailId());

	    } catch (Exception e) {
	        logger.error("Unexpected error during MQTT cancel notification: ", e);
	    }
	}

	}
