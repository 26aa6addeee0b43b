package com.bellerel.desktop.service2;

import com.bellerel.core.RestListMessage;
import com.bellerel.dto.JobOrderOperationDto;
import com.bellerel.dto.PanelLoadJobOrderOperationDto;
import com.bellerel.dto.RequestPanelLoadJobOrderOperationFilterDto;
import com.bellerel.dto.ResponseOperationDetailDto;
import com.bellerel.dto.joborder.RequestLoadJobDto;
import com.bellerel.dto.joborder.ResponseJobOrderDto;
import com.bellerel.dto.panel.joborder.RequestPanelUpdateJobOrderDto;
import com.bellerel.dto.prodorder.RequestCreateProdOrderDto;
import com.bellerel.dto.reporting.joborder.shiftReport.RequestJobOrderShiftReportDto;
import com.bellerel.dto.reporting.joborder.shiftReport.ResponseJobOrderShiftReportDto;
import com.bellerel.dto.workstationoperator.RequestEndJOb;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side wrapper for the job order endpoints (load, update and end of job order operations,
 * their details, production order creation and the shift report), with the same lazy singleton
 * and lenient mapper as the other services.
 */
public class EndJobApiService {
	Logger log = LoggerFactory.getLogger(EndJobApiService.class);
	HttpService client = HttpService.getInstance();
	private static EndJobApiService instance;
	private ObjectMapper mapper = new ObjectMapper();

	public static EndJobApiService getInstance() {
		if (instance == null) {
			instance = new EndJobApiService();
		}
		return instance;
	}

	private EndJobApiService() {
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	/**
	 * The hour-by-hour report of a workstation's shift; null when the backend answers nothing.
	 */
	public ResponseJobOrderShiftReportDto getJobOrderShiftReport(RequestJobOrderShiftReportDto request) throws IOException {
		final String jsonData = mapper.writeValueAsString(request);
		log.info("getJobOrderShiftReport request {}", jsonData);
		final String response = client.post("panel/reporting/jobOrder/shiftReport", jsonData);
		if (response != null) {
			return mapper.readValue(response, ResponseJobOrderShiftReportDto.class);
		}
		return null;
	}

	/**
	 * Loads the job order operation the request names (or finds by material, reference or batch)
	 * on the request's workstation and returns its detail; null when the backend answers nothing.
	 */
	public JobOrderOperationDto loadJob(RequestLoadJobDto request) throws IOException {
		final String jsonData = mapper.writeValueAsString(request);
		log.info("loadJob request {}", jsonData);
		final String response = client.post("panel/joborder/loadJob", jsonData);
		if (response != null) {
			return mapper.readValue(response, JobOrderOperationDto.class);
		}
		return null;
	}

	public JobOrderOperationDto getJobOrderOperation(int jobOrderOperationId) throws IOException {
		final String response = client.get("panel/joborder/operation/detail/" + jobOrderOperationId);
		if (response != null) {
			return mapper.readValue(response, JobOrderOperationDto.class);
		}
		return null;
	}

	public ResponseJobOrderDto getJobOrder(int jobOrderId) throws IOException {
		final String response = client.get("panel/joborder/detail/" + jobOrderId);
		if (response != null) {
			return mapper.readValue(response, ResponseJobOrderDto.class);
		}
		return null;
	}

	/**
	 * The operation (routing step) with the workstations it may run on; null when the backend
	 * answers nothing.
	 */
	public ResponseOperationDetailDto getOperationDetail(int operationId) throws IOException {
		final String response = client.get("panel/operation/detail/" + operationId);
		if (response != null) {
			return mapper.readValue(response, ResponseOperationDetailDto.class);
		}
		return null;
	}

	/**
	 * Sends the panel's changes to the job order operations, all in one request.
	 */
	public void updateJobOrders(RequestPanelUpdateJobOrderDto[] requests) throws IOException {
		final String jsonData = mapper.writeValueAsString(requests);
		log.info("updateJobOrders request {}", jsonData);
		client.post("panel/joborder/updateJobOrders", jsonData);
	}

	/**
	 * Ends the job order operation. A job the backend already completed is refused with
	 * JOB_IS_ALREADY_COMPLETED in the exception's message.
	 */
	public void endJob(RequestEndJOb request) throws IOException {
		final String jsonData = mapper.writeValueAsString(request);
		log.info("endJob request {}", jsonData);
		client.post("panel/joborder/endJob", jsonData);
	}

	public void createProdOrder(RequestCreateProdOrderDto request) throws IOException {
		final String jsonData = mapper.writeValueAsString(request);
		log.info("createProdOrder request {}", jsonData);
		client.post("panel/prodorder/save", jsonData);
	}

	/**
	 * One page of the job order operations the panel may load, as the filter selects them; null
	 * when the backend answers nothing.
	 */
	public RestListMessage<PanelLoadJobOrderOperationDto> filterJobOrderOperations(RequestPanelLoadJobOrderOperationFilterDto filter) throws IOException {
		final String response = client.post("panel/joborder/operation/filter", mapper.writeValueAsString(filter));
		if (response != null) {
			return mapper.readValue(response, new TypeReference<RestListMessage<PanelLoadJobOrderOperationDto>>() {
			});
		}
		return null;
	}

	/**
	 * A new operation of the same job order, not started, planned for the quantity.
	 */
	public void cloneJobOrderOperation(int jobOrderOperationId, double quantity) throws IOException {
		client.post("panel/joborder/operation/clone", operationQuantity(jobOrderOperationId, quantity));
	}

	/**
	 * Moves the quantity out of the operation's plan into a new operation of the same job order.
	 */
	public void divideJobOrderOperation(int jobOrderOperationId, double quantity) throws IOException {
		client.post("panel/joborder/operation/divide", operationQuantity(jobOrderOperationId, quantity));
	}

	private String operationQuantity(int jobOrderOperationId, double quantity) throws IOException {
		Map<String, Object> request = new LinkedHashMap<>();
		request.put("jobOrderOperationId", jobOrderOperationId);
		request.put("quantity", quantity);
		log.info("operation quantity request {}", request);
		return mapper.writeValueAsString(request);
	}
}
