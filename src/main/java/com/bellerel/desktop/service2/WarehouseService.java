/*
 * Client for the warehouse filter endpoint, following the same pattern as the other services: a
 * lazily created single instance, the shared HttpService and a Jackson mapper that ignores unknown
 * properties.
 */
package com.bellerel.desktop.service2;

import com.bellerel.core.RestListMessage;
import com.bellerel.dto.RequestWareHouseFilterDto;
import com.bellerel.dto.ResponseWareHouseFilterListDto;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WarehouseService {
	Logger log = LoggerFactory.getLogger(WarehouseService.class);
	HttpService client = HttpService.getInstance();

	private static WarehouseService instance;

	private ObjectMapper mapper = new ObjectMapper();

	public static WarehouseService getInstance() {
		if (instance == null) {
			instance = new WarehouseService();
		}
		return instance;
	}

	private WarehouseService() {
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	/**
	 * Never throws: every failure, from serialization through parsing, is logged with only its
	 * message, printed, and turned into an empty list, so callers cannot tell an error from an
	 * empty result.
	 */
	public List<ResponseWareHouseFilterListDto> filterWarehouses(RequestWareHouseFilterDto filter) {
		log.info("filterWarehouseList STEP-1  RequestWareHouseFilterDto started");
		List<ResponseWareHouseFilterListDto> resultList = new ArrayList<ResponseWareHouseFilterListDto>();

		try {
			final String jsonData = mapper.writeValueAsString(filter);
			log.info("filterWarehouseList STEP-2  RequestWareHouseFilterDto jsonData {} ", jsonData);
			final String response = client.post("panel/warehouse/filter", jsonData);

			if (response != null) {
				// Only the envelope's content list is kept, and its size is logged.
				RestListMessage<ResponseWareHouseFilterListDto> result = mapper.readValue(response,
						new TypeReference<RestListMessage<ResponseWareHouseFilterListDto>>() {
						});
				resultList = result.getContent();
				log.info("filterWarehouseList STEP-3  RequestWareHouseFilterDto resultList size {} ", resultList.size());
			}
		} catch (Exception e) {
			log.error("filterWarehouseList Exception {}", e.getMessage());
			e.printStackTrace();
		}

		return resultList;
	}

}
