/*
 * Posts a warehouse location filter as JSON through the shared HttpService and turns the list
 * reply into location DTOs. One lazily created instance keeps an ObjectMapper that ignores unknown
 * reply fields. Unlike the checklist client, this one catches and logs failures itself, so callers
 * receive a list and handle no checked exception.
 */
package com.bellerel.desktop.service2;

import com.bellerel.core.RestListMessage;
import com.bellerel.dto.warehouse.warehouselocation.RequestWarehouseLocationFilterDto;
import com.bellerel.dto.warehouse.warehouselocation.ResponseWarehouseLocationDto;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client for the warehouse location endpoints.
 */
public class WarehouseLocationWebService {
    Logger log = LoggerFactory.getLogger(WarehouseLocationWebService.class);
    HttpService client = HttpService.getInstance();
    private static WarehouseLocationWebService instance;
    private ObjectMapper mapper = new ObjectMapper();

    public static WarehouseLocationWebService getInstance() {
        if (instance == null) {
            instance = new WarehouseLocationWebService();
        }
        return instance;
    }

    private WarehouseLocationWebService() {
        // Fields in a reply that ResponseWarehouseLocationDto lacks are ignored instead of failing
        // the read.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * The locations of the plant whose number contains the filter's text, one page of them. Never
     * null: a null reply or any error yields an empty list after the error is logged.
     */
    public List<ResponseWarehouseLocationDto> filterWarehouseLocations(RequestWarehouseLocationFilterDto filter) {
        List<ResponseWarehouseLocationDto> resultList = new ArrayList<>();
        try {
            // The filter is serialised inside the try block, so a filter that cannot be written
            // also ends in the logged error and the list created before the try.
            String response = client.post("panel/warehouse/location/filter", mapper.writeValueAsString(filter));
            if (response != null) {
                RestListMessage<ResponseWarehouseLocationDto> result = mapper.readValue(response,
                        new TypeReference<RestListMessage<ResponseWarehouseLocationDto>>() {
                        });
                resultList = result.getContent();
            }
        } catch (Exception e) {
            // Catching Exception covers the JSON write, the post and the parse alike. Because
            // resultList is only replaced after a successful parse, a failure at any of these
            // steps leaves the empty list in place.
            log.error("Exception", e);
        }
        return resultList;
    }
}
