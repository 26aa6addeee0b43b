/*
 * Client for the stop-cause and stop endpoints, sharing the HttpService and a Jackson mapper that
 * ignores unknown JSON properties, with a lazily created single instance. The queries differ in
 * how they treat an absent reply and failures. Some return empty results, filterStopCauses
 * converts every error into a localized IOException, and the authorization check reduces the reply
 * text to a boolean.
 */
package com.bellerel.desktop.service2;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.dto.RequestStopCausesFilterDto;
import com.bellerel.dto.ResponseStopCausesFilterListDto;
import com.bellerel.dto.StopCauseTypeDto;
import com.bellerel.dto.stop.RequestStopFilterDto;
import com.bellerel.dto.stop.ResponseStopDto;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StopService {
	Logger log = LoggerFactory.getLogger(StopService.class);
	HttpService client = HttpService.getInstance();
	private static StopService instance;
	private ObjectMapper mapper = new ObjectMapper();
	
	
	public static StopService getInstance() {
		if(instance == null) {
			instance = new StopService();
		}
		return instance;
	}
	
	private StopService() {
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	
	/**
	 * The reply is a bare JSON array. A null reply gives an empty list, and parse errors
	 * propagate.
	 */
	public List<StopCauseTypeDto> getStopCauseTypeList() throws IOException {
		List<StopCauseTypeDto> resultList = new ArrayList<StopCauseTypeDto>();
		 
		final String response = client.get("panel/stopcausetype/stopcausetypes");
		if(response != null) {
			resultList = mapper.readValue(response, new TypeReference<List<StopCauseTypeDto>>() {});
		}
		
		return resultList;
	}

	
	public RestListMessage<ResponseStopCausesFilterListDto> filterStopCauses(RequestStopCausesFilterDto filter) throws IOException {
		// The catch covers serialization, the request and parsing, so callers only ever see the
		// translated message, and the original exception survives only in the log.
		try  {
	        final String jsonData = mapper.writeValueAsString(filter);
	        final String response = client.post("panel/stopCause/filterstopcauses", jsonData);
	        if(response != null) {
	        	return mapper.readValue(response, new TypeReference<RestListMessage<ResponseStopCausesFilterListDto>>() {});
	        }
	        log.info("filterStopCauseList Response " + response );
		}catch(Exception e) {
			log.error("Exception", e);
			// any failure is reported with the localized message
			String msg = AppContext.translate("ERROR_GET_STOP_CAUSE_LIST");
			msg = CollectionUtils.formatMessage(msg);
			throw new IOException(msg);
		}
		
		// Reached only when the reply is null: an envelope holding zeros and an empty content
		// list, so this method never returns null.
		return new RestListMessage<ResponseStopCausesFilterListDto>(0, 0, 0, Arrays.asList(new ResponseStopCausesFilterListDto[0]));
	}

	public RestListMessage<ResponseStopDto> filterStops(RequestStopFilterDto filter) throws IOException {
		final String jsonData = mapper.writeValueAsString(filter);
		final String response = client.post("panel/stop/filter", jsonData);
		// A null reply returns an empty envelope, but unlike filterStopCauses, errors propagate
		// unchanged.
		if (response == null) {
			return new RestListMessage<ResponseStopDto>(0, 0, 0, Collections.emptyList()) ;
		}
		return mapper.readValue(response, new TypeReference<RestListMessage<ResponseStopDto>>() {});
	}

	public boolean isStopMasterAuthorized(int workStationId) throws IOException {
		String url = "panel/stop/stopMasterAutorization/" + workStationId;
		final String response = client.get(url);
		// Boolean.valueOf(String) is true only for "true" in any letter case. A null reply or any
		// other text, such as "1", gives false.
		return Boolean.valueOf(response);
	}
}
