package com.bellerel.desktop.service2;

import com.bellerel.dto.reporting.joborder.shiftReport.RequestJobOrderShiftReportDto;
import com.bellerel.dto.reporting.joborder.shiftReport.ResponseJobOrderShiftReportDto;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side wrapper for the job order endpoints, with the same lazy singleton and lenient mapper
 * as the other services.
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
}
