/*
 * Reads plant data through the HttpService client. The list call parses a bare JSON array and the
 * detail call a single object. A null reply gives an empty list or null respectively.
 */
package com.bellerel.desktop.service2;

import com.bellerel.dto.plant.PlantDto;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client for the plant endpoints.
 */
public class PlantService {
    Logger log = LoggerFactory.getLogger(PlantService.class);
    HttpService client = HttpService.getInstance();
    private static PlantService instance;
    private ObjectMapper mapper = new ObjectMapper();

    /**
     * The first call creates the instance and later calls reuse it, so the mapper is configured
     * only once.
     */
    public static PlantService getInstance() {
        if (instance == null) {
            instance = new PlantService();
        }
        return instance;
    }

    private PlantService() {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * All plants; an empty list when the backend answers nothing.
     */
    public List<PlantDto> getPlantList() throws IOException {
        List<PlantDto> resultList = new ArrayList<>();
        String response = client.get("panel/plant/list");
        if (response != null) {
            // The TypeReference keeps the element type, so Jackson builds PlantDto objects instead
            // of maps. The reply must be a plain JSON array, not a RestListMessage.
            resultList = mapper.readValue(response, new TypeReference<List<PlantDto>>() {
            });
        }
        return resultList;
    }

    /**
     * The plant with its settings; null when the backend answers nothing.
     */
    public PlantDto getPlantDetail(int plantId) throws IOException {
        String response = client.get("panel/plant/detail/" + plantId);
        // Plant 3, for example, is read from panel/plant/detail/3.
        if (response != null) {
            return mapper.readValue(response, PlantDto.class);
        }
        return null;
    }
}
