package com.bellerel.desktop.service2;

import com.bellerel.enums.MaintenancePriorityEnum;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the values the backend offers for its enumerations.
 */
public class EnumService {
    Logger log = LoggerFactory.getLogger(EnumService.class);
    HttpService client = HttpService.getInstance();
    private static EnumService instance;
    private ObjectMapper mapper = new ObjectMapper();

    public static EnumService getInstance() {
        if (instance == null) {
            instance = new EnumService();
        }
        return instance;
    }

    private EnumService() {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * The priorities a maintenance notification may have. Never null: a null reply or any error
     * yields an empty list after the error is logged.
     */
    public List<MaintenancePriorityEnum> getMaintenanceNotificationPriorityEnum() {
        List<MaintenancePriorityEnum> resultList = new ArrayList<>();
        try {
            String response = client.get("panel/MaintenancePriorityEnum");
            if (response != null) {
                Collections.addAll(resultList, mapper.readValue(response, MaintenancePriorityEnum[].class));
            }
        } catch (Exception e) {
            log.error("Exception", e);
        }
        return resultList;
    }
}
