/*
 * Client-side wrapper for the stock, reservation and stock-transfer notification endpoints,
 * reached through the shared HttpService. Each method either puts an id in the path and sends a
 * GET, or serializes its argument with one Jackson mapper and POSTs it as JSON to a fixed relative
 * path. Queries deserialize the reply, while commands discard it. The private constructor sets the
 * mapper to ignore unknown JSON properties, so server fields missing from the DTOs do not break
 * parsing. Instances come only through getInstance, and failures are either thrown as IOException
 * or, in a few methods, logged and swallowed.
 */
package com.bellerel.desktop.service2;

import com.bellerel.core.RestListMessage;
import com.bellerel.dto.RequestStockFilterDto;
import com.bellerel.dto.RequestWareHouseStockCreateDto;
import com.bellerel.dto.ResponseStockDetailDto;
import com.bellerel.dto.material.StockUnitMeasureDto;
import com.bellerel.dto.reservation.RequestRefreshNotificationDto;
import com.bellerel.dto.reservation.RequestReservationFilterDto;
import com.bellerel.dto.reservation.ResponseReservationDetailDto;
import com.bellerel.dto.stock.RequestStockTrackingFilterDto;
import com.bellerel.dto.stock.ResponseStockTrackingDto;
import com.bellerel.dto.stocktransfer.RequestCreateStockTransferDto;
import com.bellerel.dto.stocktransfer.notification.RequestConfirmStockTransferNotificationDetailDto;
import com.bellerel.dto.stocktransfer.notification.RequestCreateStockTransferNotificationDto;
import com.bellerel.dto.stocktransfer.notification.RequestDivisionNotificationDto;
import com.bellerel.dto.stocktransfer.notification.RequestStockTransferNotificationDetailFilterDto;
import com.bellerel.dto.stocktransfer.notification.ResponseStockTransferNotificationDetailDto;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StockService {
	Logger log = LoggerFactory.getLogger(StockService.class);
	/**
	 * Shared HTTP client; every request in this class goes through it using relative paths under
	 * panel/.
	 */
	HttpService client = HttpService.getInstance();
	private static StockService instance;
	/**
	 * One mapper serves both directions: it serializes request DTOs and parses every reply.
	 */
	private ObjectMapper mapper = new ObjectMapper();
	
	/**
	 * Lazily creates the instance on the first call and returns that same object on later calls.
	 */
	public static StockService getInstance() {
		if(instance == null) {
			instance = new StockService();
		}
		return instance;
	}
	
	private StockService() {
		// Without this setting, any JSON property the DTOs lack would make readValue throw,
		// turning an otherwise valid reply into an IOException.
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	
	/**
	 * Posts the filter and unwraps the content list from the RestListMessage envelope. A null
	 * reply yields an empty list, while serialization or parse errors propagate as IOException,
	 * because Jackson's exceptions extend it.
	 */
	public List<ResponseStockTrackingDto> filterWarehouseStock(RequestStockTrackingFilterDto filter) throws IOException {
		List<ResponseStockTrackingDto> resultList = new ArrayList<ResponseStockTrackingDto>();
	
		final String jsonData = mapper.writeValueAsString(filter);
		final String response = client.post("panel/stock/filterWarehouseStock", jsonData);
		if(response != null) {
			RestListMessage<ResponseStockTrackingDto> result = mapper.readValue(response, new TypeReference<RestListMessage<ResponseStockTrackingDto>>() {});
			resultList = result.getContent();
		}
		
		return resultList;
	}
	
	
	/**
	 * Unlike most queries here, the reply is a bare JSON array rather than an envelope. Every
	 * exception, parse failures included, is logged and swallowed, so a malformed reply for
	 * stockId 5 returns an empty list instead of an error.
	 */
	public List<StockUnitMeasureDto> getUnitMeasures(int stockId) {
		List<StockUnitMeasureDto> resultList = new ArrayList<StockUnitMeasureDto>();
		try {
			final String response = client.get("panel/stock/metarialActiveUnits/"+ stockId);
			if (response != null) {
				resultList = mapper.readValue(response, new TypeReference<List<StockUnitMeasureDto>>() {});
			}
		} catch (Exception e) {
			log.error("Exception", e);
		}
		return resultList;
	}

	/**
	 * Returns null rather than an empty DTO when the client gives no reply, so callers must
	 * null-check.
	 */
	public ResponseStockDetailDto getStockDetail(int stockId) throws IOException {
		ResponseStockDetailDto result = null;
		final String response = client.get("panel/stock/detail/"+ stockId);

		if(response != null) {
			result = mapper.readValue(response, new TypeReference<ResponseStockDetailDto>() {});
		}
		return result;
	}

	public void cancelCompletedNotification(RequestConfirmStockTransferNotificationDetailDto notificationDetail) throws IOException {
		// the serialized body is not sent; the id travels in the path
		final String jsonData = mapper.writeValueAsString(notificationDetail);
		client.get("panel/stocktransferreceiptnotification/cancelCompletedNotification/"+notificationDetail.getStockTransferNotificationDetailId());
	}

	/**
	 * Sends the whole detail DTO as the JSON body. The reply is discarded, so only an exception
	 * signals failure.
	 */
	public void confirmNotification(RequestConfirmStockTransferNotificationDetailDto notificationDetail) throws IOException {
		final String jsonData = mapper.writeValueAsString(notificationDetail);
		client.post("panel/stocktransferreceiptnotification/confirmNotification", jsonData);

		
	}

	/**
	 * Sends the entire list in one request, so the server receives all details together. An empty
	 * list still produces a POST with the body [].
	 */
	public void confirmNotificationList(List<RequestConfirmStockTransferNotificationDetailDto> notificationDetailList) throws IOException {
		final String jsonData = mapper.writeValueAsString(notificationDetailList);
		client.post("panel/stocktransferreceiptnotification/confirmNotificationList", jsonData);	
	}

	/**
	 * Returns the full envelope rather than just its content, so callers get everything the
	 * envelope carries. Returns null when there is no reply.
	 */
	public RestListMessage<ResponseStockTransferNotificationDetailDto> filterStockTransferNotifications(RequestStockTransferNotificationDetailFilterDto filter) throws IOException {
		final String jsonData = mapper.writeValueAsString(filter);
		final String response = client.post("panel/stocktransferreceiptnotification/filterstocktransferreceiptnotification/items", jsonData);
		if(response != null) {
			return mapper.readValue(response, new TypeReference<RestListMessage<ResponseStockTransferNotificationDetailDto>>() {});
		}
		return null;
	}

	/**
	 * Same flow as filterWarehouseStock, but for stock detail DTOs: a null reply gives an empty
	 * list, and errors propagate.
	 */
	public List<ResponseStockDetailDto> filterStock(RequestStockFilterDto filter) throws IOException {
		List<ResponseStockDetailDto> resultList = new ArrayList<ResponseStockDetailDto>();
	
		final String jsonData = mapper.writeValueAsString(filter);
		final String response = client.post("panel/stock/filterStock", jsonData);
		if(response != null) {
			RestListMessage<ResponseStockDetailDto> result = mapper.readValue(response, new TypeReference<RestListMessage<ResponseStockDetailDto>>() {});
			resultList = result.getContent();
		}
		
		return resultList;
	}

	/**
	 * Fire-and-forget: the reply is ignored, and any exception is logged at info level and printed
	 * but never rethrown, so callers cannot tell whether the call succeeded.
	 */
	public void recoverStockReservation(final int jobOrderId) {
		log.info("recoveryStockReservation started jobOrderId {}", jobOrderId);
		String url = null;
		try {			
			url = "panel/recovery/stockReservation/" + jobOrderId;
			client.get(url);	
			log.info("recoveryStockReservation completed jobOrderId {} ", jobOrderId);
		} catch (Exception e) {
			log.info("recoveryStockReservation error jobOrderId {}", jobOrderId, e);
			e.printStackTrace();
		}
	}

	/**
	 * Posts to panel/divideNotification, while divideCompletedNotification sends the same DTO to
	 * the vs2 path, so the choice of method selects the endpoint.
	 */
	public void divideNotification(RequestDivisionNotificationDto requestDto) throws IOException {
		// The getter runs before serialization, so a null requestDto fails here with
		// NullPointerException rather than as IOException.
		log.info("divideNotification STEP-1 started StockTransferNotificationDetailId {}", requestDto.getStockTransferNotificationDetailId());
		final String jsonData = mapper.writeValueAsString(requestDto);
		log.info("divideNotification STEP-2 RequestDivisionNotificationDto json {}", jsonData);
		client.post("panel/divideNotification", jsonData);
		log.info("divideNotification STEP-3 requestDto divideNotification json {} completed", jsonData);

	}

	public void divideCompletedNotification(RequestDivisionNotificationDto requestDto) throws IOException {
		log.info("divideNotificationForCompleted STEP-1 started StockTransferNotificationDetailId {}", requestDto.getStockTransferNotificationDetailId());
		final String jsonData = mapper.writeValueAsString(requestDto);
		log.info("divideNotificationForCompleted STEP-2 RequestDivisionNotificationDto json {}", jsonData);
		client.post("panel/divideNotification/vs2", jsonData);
		log.info("divideNotificationForCompleted STEP-3 requestDto divideNotification json {} completed", jsonData);

		
	}

	/**
	 * Any failure is printed and passed to the caller as IOException. The reply is ignored.
	 */
	public void refreshProdOrderNotifications(int prodOrderId) throws IOException {
		log.info("refreshProdOrderNotifications STEP-1 started  prodOrderId {}", prodOrderId);
		try {
			String url = "panel/updateStockReservationNotificationByProdOrder/" + prodOrderId;
			client.get(url);
			log.info("refreshProdOrderNotifications STEP-2  prodOrderId {} ", prodOrderId);
		} catch (Exception e) {
			e.printStackTrace();
			// An IOException is rethrown unchanged so its type and message reach the caller.
			// Anything else, such as a runtime exception from the client, is wrapped with the
			// original as its cause.
			throw e instanceof IOException ? (IOException) e : new IOException(e);
		}
	}

	/**
	 * The id travels in the path and no body is sent. Any failure is printed and passed to the caller as IOException.
	 */
	public void activateNotificationToProcessing(int transferDetailNotificationDetailId) throws IOException {
		log.info("callDispatcherForActiveStatusToProcessing STEP-1 started transferDetailNotificationDetailId {}",transferDetailNotificationDetailId);
		try {
			String url = "panel/stocktransferreceiptnotification/activeStatusToProcessing/"+ transferDetailNotificationDetailId;
			client.get(url);
			log.info("callDispatcherForActiveStatusToProcessing STEP-2 transferDetailNotificationDetailId {} ", transferDetailNotificationDetailId);
		} catch (Exception e) {
			e.printStackTrace();
			throw e instanceof IOException ? (IOException) e : new IOException(e);
		}
		
	}

	/**
	 * Despite the method name, the body goes to panel/updatePanelWorkstations/vs2. The three
	 * logged fields are read before serialization, so a null DTO fails with NullPointerException.
	 */
	public void updateStockReservationNotification(RequestRefreshNotificationDto requestDto) throws IOException {
		log.info("updateStockReservationNotification STEP-1  RequestRefreshNotificationDto started prodOrderId {},getJobOrderId {} getBarcode {}",
				requestDto.getProdOrderId(),requestDto.getJobOrderId(),requestDto.getBarcode());
		final String jsonData = mapper.writeValueAsString(requestDto);
		log.info("updateStockReservationNotification STEP-2 RequestRefreshNotificationDto json {}", jsonData);
		client.post("panel/updatePanelWorkstations/vs2", jsonData);
		log.info("updateStockReservationNotification STEP-3 updateStockReservationNotification json {} completed", jsonData);

	}

	/**
	 * Same DTO and flow as updateStockReservationNotification, but posted to the maintenance-order
	 * endpoint.
	 */
	public void updateMaintenanceReservationNotification(RequestRefreshNotificationDto requestDto) throws IOException {
		log.info("updateStockReservationNotificationByMaintenanceOrder STEP-1  RequestRefreshNotificationDto started prodOrderId {},getJobOrderId {} getBarcode {}",
				requestDto.getProdOrderId(),requestDto.getJobOrderId(),requestDto.getBarcode());
		final String jsonData = mapper.writeValueAsString(requestDto);
		log.info("updateStockReservationNotificationByMaintenanceOrder STEP-2 RequestRefreshNotificationDto json {}", jsonData);
		client.post("panel/updateStockReservationNotificationByMaintenanceOrder", jsonData);
		log.info("updateStockReservationNotificationByMaintenanceOrder STEP-3 updateStockReservationNotification json {} completed", jsonData);
		
	}

	/**
	 * Returns the raw envelope, or null when there is no reply. Unlike filterWarehouseStock, which
	 * takes the same filter type, it neither unwraps the content nor substitutes an empty list.
	 */
	public RestListMessage<ResponseStockTrackingDto> filterAdvanceWarehouseStock(RequestStockTrackingFilterDto filter) throws IOException {
		log.info("filterAdvanceWarehouseStock STEP-1 filter {} starting", filter);
		final String jsonData = mapper.writeValueAsString(filter); 
		final String response = client.post("panel/filterAdvanceWarehouseStock", jsonData);
		// Logged after the POST, so this line is not reached when the request throws.
		log.info("filterAdvanceWarehouseStock STEP-2 jsonData {}", jsonData);
		if(response != null) {
			return mapper.readValue(response, new TypeReference<RestListMessage<ResponseStockTrackingDto>>() {});
		}
		return null;
	}

	/**
	 * Posts the whole list to the combine endpoint in one request, and the reply is ignored.
	 */
	public void combineNotifications(List<RequestConfirmStockTransferNotificationDetailDto> requestDto) throws IOException {
		log.info("combineNotifications STEP-1 started requestDto {}" , requestDto);
		final String jsonData = mapper.writeValueAsString(requestDto);
		log.info("combineNotifications STEP-2 RequestConfirmStockTransferNotificationDetailDto json {}", jsonData);
		client.post("panel/confirmNotificationList/combine", jsonData);
		log.info("combineNotifications STEP-3 RequestConfirmStockTransferNotificationDetailDto json {} completed", jsonData);

	}

	public void requestNotification(RequestCreateStockTransferNotificationDto requestDto) throws IOException {
		log.info("requestNotifications STEP-1 started requestDto {}" , requestDto);
		final String jsonData = mapper.writeValueAsString(requestDto);
		log.info("requestNotifications STEP-2 RequestCreateStockTransferNotificationDto json {}", jsonData);
		client.post("panel/requestNotification", jsonData);
		log.info("requestNotifications STEP-3 RequestCreateStockTransferNotificationDto json {} completed", jsonData);
		
	}

	/**
	 * Returns null when there is no reply, so callers must check before reading the envelope.
	 */
	public RestListMessage<ResponseReservationDetailDto> filterStockReservations(RequestReservationFilterDto filter) throws IOException {
		log.info("filterStockReservations STEP-1 filter {} starting", filter);
		final String jsonData = mapper.writeValueAsString(filter); 
		final String response = client.post("panel/stock/filterReservation", jsonData);
		log.info("filterStockReservations STEP-2 jsonData {}", jsonData);
		if(response != null) {
			return mapper.readValue(response, new TypeReference<RestListMessage<ResponseReservationDetailDto>>() {});
		}
		return null;
	}

	/**
	 * The logged getters run before serialization, so a null DTO fails with NullPointerException
	 * before any request is made.
	 */
	public void saveWarehouseStock(RequestWareHouseStockCreateDto requestDto) throws IOException {
		log.info("saveWarehouseStock STEP-1  RequestWareHouseStockCreateDto started stockId {}, barcode {}, quantity {}",
				requestDto.getStockId(),requestDto.getBarcode(),requestDto.getQuantity());
		final String jsonData = mapper.writeValueAsString(requestDto);
		log.info("saveWarehouseStock STEP-2 RequestWareHouseStockCreateDto json {}", jsonData);
		client.post("panel/stock/saveWarehouseStock", jsonData);
		log.info("saveWarehouseStock STEP-3 saveWarehouseStock json {} completed", jsonData);
		
	}	

	/**
	 * Posts a transfer of stock between warehouses; the backend moves each detail's quantity.
	 */
	public void createStockTransfer(RequestCreateStockTransferDto requestDto) throws IOException {
		// The body is logged before sending, so it appears in the log even when the POST fails.
		final String jsonData = mapper.writeValueAsString(requestDto);
		log.info("createStockTransfer json {}", jsonData);
		client.post("panel/stocktransfer/save", jsonData);
	}
}
