/*
 * Wraps the equipment endpoints. Each method turns its argument into JSON with the service's
 * ObjectMapper, sends it through the HttpService client and reads any reply back into DTOs. The
 * list lookups go through the private filter helper, which posts the filter object and unwraps the
 * content of the RestListMessage reply. Single lookups and writes call the client directly.
 */
package com.bellerel.desktop.service2;

import com.bellerel.core.RestListMessage;
import com.bellerel.dto.EquipmentDto;
import com.bellerel.dto.RequestEquipmentCreateDto;
import com.bellerel.dto.RequestEquipmentFilterDto;
import com.bellerel.dto.ResponseEquipmentFilterListDto;
import com.bellerel.dto.aiData.AIDataDto;
import com.bellerel.dto.equipment.document.RequestCreateEquipmentDocumentDto;
import com.bellerel.dto.equipment.measuringPoint.EquipmentMeasuringPointDto;
import com.bellerel.dto.equipment.measuringPoint.RequestEquipmentMeasuringPointFilterDto;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client for the equipment endpoints: equipments and their measuring points, their updates, and
 * the measurements and AI data the panel sends for them.
 */
public class EquipmentService {
    Logger log = LoggerFactory.getLogger(EquipmentService.class);
    HttpService client = HttpService.getInstance();
    private static EquipmentService instance;
    private ObjectMapper mapper = new ObjectMapper();

    /**
     * The first call creates the instance and later calls return that same object, so the mapper
     * setup in the constructor runs once.
     */
    public static EquipmentService getInstance() {
        if (instance == null) {
            instance = new EquipmentService();
        }
        return instance;
    }

    private EquipmentService() {
        // Jackson skips JSON fields the DTOs do not declare, so extra fields in a backend reply
        // are dropped instead of making readValue fail.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * One page of the equipments the filter selects; an empty list when the backend answers
     * nothing.
     */
    public List<EquipmentDto> findEquipments(RequestEquipmentFilterDto filter) throws IOException {
        // The anonymous TypeReference subclass keeps the full generic type, so Jackson builds
        // EquipmentDto objects for the content entries instead of plain maps.
        return filter("panel/equipment/filter", filter, new TypeReference<RestListMessage<EquipmentDto>>() {
        });
    }

    /**
     * The equipment with its linked master data; null when the backend answers nothing.
     */
    public ResponseEquipmentFilterListDto findEquipment(int equipmentId) throws IOException {
        // The id is appended to the path, so equipment 42 is read from panel/equipment/detail/42.
        String response = client.get("panel/equipment/detail/" + equipmentId);
        if (response != null) {
            return mapper.readValue(response, ResponseEquipmentFilterListDto.class);
        }
        return null;
    }

    public List<EquipmentMeasuringPointDto> findMeasuringPoints(RequestEquipmentMeasuringPointFilterDto filter) throws IOException {
        return filter("panel/equipment/measuringPoint/filter", filter, new TypeReference<RestListMessage<EquipmentMeasuringPointDto>>() {
        });
    }

    public void updateEquipment(RequestEquipmentCreateDto equipment) throws IOException {
        String jsonData = mapper.writeValueAsString(equipment);
        // The whole payload is logged before the post, so it is in the log even when the request
        // throws.
        log.info("updateEquipment {}", jsonData);
        client.post("panel/equipment/update", jsonData);
    }

    /**
     * Stores the measurement documents, all in one request.
     */
    public void sendEquipmentDocuments(List<RequestCreateEquipmentDocumentDto> documents) throws IOException {
        // The list is written as a single JSON array, so an empty list sends [].
        client.post("panel/equipment/document/save/list", mapper.writeValueAsString(documents));
    }

    public void sendAiData(AIDataDto aiData) throws IOException {
        client.post("panel/equipment/aiData/save", mapper.writeValueAsString(aiData));
    }

    private <T> List<T> filter(String endPoint, Object filter, TypeReference<RestListMessage<T>> type) throws IOException {
        List<T> resultList = new ArrayList<>();
        String response = client.post(endPoint, mapper.writeValueAsString(filter));
        if (response != null) {
            // Only a null reply keeps the empty list. Any non-null text is parsed, and the method
            // returns whatever getContent holds.
            resultList = mapper.readValue(response, type).getContent();
        }
        return resultList;
    }
}
