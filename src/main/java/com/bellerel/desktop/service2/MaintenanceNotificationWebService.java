/*
 * Wraps the server's maintenance-notification endpoints for the desktop client. Request DTOs are
 * serialized to JSON with one shared Jackson ObjectMapper, sent through the shared HttpService
 * client, and the JSON replies are mapped back into response DTOs. The class is a lazily created
 * singleton, and its mapper is configured once in the private constructor. getNotificationTypes
 * and filter catch every failure and return an empty list or null, while the other calls let
 * IOException reach the caller. getMalfunctionList builds a fixed filter from the current
 * workstation and hands it to filter.
 */
package com.bellerel.desktop.service2;

import com.bellerel.core.RestListMessage;
import com.bellerel.dto.maintenance.notification.RequestCreateMaintenanceNotificationDto;
import com.bellerel.dto.maintenance.notification.RequestMaintenanceNotificationFilterDto;
import com.bellerel.dto.maintenance.notification.ResponseMaintenanceNotificationDto;
import com.bellerel.enums.MaintenanceNotifiationStatusEnum;
import com.bellerel.enums.MaintenanceOrderNotificationTypeEnum;
import com.bellerel.desktop.config.AppContext;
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

public class MaintenanceNotificationWebService {

    /**
     * The logger is per instance, but getInstance hands out one instance, so every caller shares
     * it.
     */
    Logger logger = LoggerFactory.getLogger(MaintenanceNotificationWebService.class);

    HttpService apiClient = HttpService.getInstance();

    private ObjectMapper mapper = new ObjectMapper();
    /**
     * Set on the first getInstance call and reused afterwards.
     */
    private static MaintenanceNotificationWebService instance = null;

    /**
     * The instance is created on first use and never replaced, so the mapper configuration in the
     * constructor is applied exactly once.
     */
    public static MaintenanceNotificationWebService getInstance() {
        if (instance == null) {
            instance = new MaintenanceNotificationWebService();
        }
        return instance;
    }

    private MaintenanceNotificationWebService() {
        // With this setting, reply fields that the DTOs lack are skipped instead of making
        // readValue throw, so extra server fields do not break mapping.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Returns an empty, mutable list, never null, when the reply is null or any step fails; the
     * error is only logged.
     */
    public List<MaintenanceOrderNotificationTypeEnum> getNotificationTypes() {
        List<MaintenanceOrderNotificationTypeEnum> resultList = new ArrayList<>();

        try {
            String response = apiClient.get("panel/MaintenanceOrderNotificationTypeEnum");

            if (response != null) {

                MaintenanceOrderNotificationTypeEnum[] result = mapper.readValue(response, MaintenanceOrderNotificationTypeEnum[].class);
                // Copies the parsed array into the ArrayList, so callers can add to or remove from
                // the result.
                Collections.addAll(resultList, result);
            }

        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return resultList;
    }

    /**
     * Returns null when the client yields a null reply. Serialization and parsing errors propagate
     * as IOException.
     */
    public ResponseMaintenanceNotificationDto save(RequestCreateMaintenanceNotificationDto dto) throws IOException {

        String jsonData = mapper.writeValueAsString(dto);

        String response = apiClient.post("panel/maintenance/notification/save", jsonData);

        if (response != null) {

            return mapper.readValue(response, new TypeReference<ResponseMaintenanceNotificationDto>() {
            });
        }
        return null;
    }

    /**
     * Same post-then-parse flow as save, on the completeByStopId endpoint, with the DTO, JSON and
     * reply logged at each step.
     */
    public ResponseMaintenanceNotificationDto completeByStopId(RequestCreateMaintenanceNotificationDto dto) throws IOException {
        logger.info("MaintenanceNotificationWebService | completeByStopId | LEVEL-1 | started dto {}",dto);
        String jsonData = mapper.writeValueAsString(dto);

        logger.info("MaintenanceNotificationWebService | completeByStopId | LEVEL-2 | jsonData {}",jsonData);
        String response = apiClient.post("panel/maintenance/notification/completeByStopId", jsonData);

        if (response != null) {

            logger.info("MaintenanceNotificationWebService | completeByStopId | LEVEL-3 | completed response {}",response);

            return mapper.readValue(response, new TypeReference<ResponseMaintenanceNotificationDto>() {
            });
        }
        return null;
    }

    public ResponseMaintenanceNotificationDto updateStopId(Integer currentStopId, Integer newStopId) throws IOException {

        logger.info("MaintenanceNotificationWebService | updateStopIdByStopId | Level - 1 | currentStopId {} newStopId {}",currentStopId,newStopId);

        // Both ids travel only in the query string. Integer concatenation writes a null id as the
        // text "null", for example currentStopId 5 and newStopId null give
        // "...currentStopId=5&newStopId=null".
        String endpoint = "panel/maintenance/notification/updateStopId?currentStopId=" + currentStopId + "&newStopId=" + newStopId;

        logger.info("MaintenanceNotificationWebService | updateStopIdByStopId | Level - 2 | endpoint {}",endpoint);

        // Sent as PATCH with an empty body because all input is already in the URL.
        String response = apiClient.patch(endpoint, "");

        if (response != null) {

            logger.info("MaintenanceNotificationWebService | updateStopIdByStopId | Level - 3 | response received");

            return mapper.readValue(response, new TypeReference<ResponseMaintenanceNotificationDto>() {
            });
        }

        logger.warn("MaintenanceNotificationWebService | updateStopIdByStopId | Level - 4 | null response");

        return null;
    }

    /**
     * The throws clause is never exercised, because serialization, the call and parsing all sit
     * inside the try. A null reply and any failure both come back as null, so callers cannot tell
     * them apart.
     */
    public RestListMessage<ResponseMaintenanceNotificationDto> filter(RequestMaintenanceNotificationFilterDto filter) throws IOException {

        try {
            String jsonData = mapper.writeValueAsString(filter);
            String response = apiClient.post("panel/maintenance/notification/filter", jsonData);
            if (response != null) {

                return mapper.readValue(response,
                        new TypeReference<RestListMessage<ResponseMaintenanceNotificationDto>>() {
                        });
            }

        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

        return null;
    }

    /**
     * Lists the current workstation's breakdown notifications that are still postponed, in process
     * or outstanding.
     */
    public RestListMessage<ResponseMaintenanceNotificationDto> getMalfunctionList() throws IOException {

        RequestMaintenanceNotificationFilterDto filterDto = new RequestMaintenanceNotificationFilterDto();
        filterDto.setBreakdown(true);
        filterDto.setWorkStationId(AppContext.getInstance().getWorkstationId());

        filterDto.setPageNumber(1);
        // Page 1 with Integer.MAX_VALUE as the page size asks for every matching row in a single
        // page.
        filterDto.setPageSize(Integer.MAX_VALUE);
        filterDto.setNotificationStatusList(Arrays.asList(MaintenanceNotifiationStatusEnum.POSTPONED, MaintenanceNotifiationStatusEnum.INPROCESS,
                MaintenanceNotifiationStatusEnum.OUTSTANDING));

        return filter(filterDto);
    }

    /**
     * Posts to the statusChange endpoint. It returns null on a null reply and propagates
     * IOException from mapping.
     */
    public ResponseMaintenanceNotificationDto changeStatus(RequestCreateMaintenanceNotificationDto dto) throws IOException {

        logger.info("MaintenanceNotificationWebService | changeStatus | LEVEL-1 | started");
        String jsonData = mapper.writeValueAsString(dto);
        logger.info("MaintenanceNotificationWebService | changeStatus | LEVEL-2 | jsonData {}",jsonData);
        String response = apiClient.post("panel/maintenance/notification/statusChange", jsonData);

        if (response != null ) {

            logger.info("MaintenanceNotificationWebService | changeStatus | LEVEL-3 | completed |response {}",response);

            return mapper.readValue(response, new TypeReference<ResponseMaintenanceNotificationDto>() {
            });
        } else {
            return null;
        }
    }


}
