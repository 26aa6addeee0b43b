package com.bellerel.desktop.service2;

import com.bellerel.dto.io.NewIODataDto;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client for the IO settings of a workstation's IIoT device.
 */
public class NewIoDataService {
    Logger log = LoggerFactory.getLogger(NewIoDataService.class);
    HttpService client = HttpService.getInstance();
    private static NewIoDataService instance;
    private ObjectMapper mapper = new ObjectMapper();

    public static NewIoDataService getInstance() {
        if (instance == null) {
            instance = new NewIoDataService();
        }
        return instance;
    }

    private NewIoDataService() {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Stores the settings of the workstation the DTO names, replacing the ones it had.
     */
    public void save(NewIODataDto newIODataDto) throws IOException {
        String jsonData = mapper.writeValueAsString(newIODataDto);
        log.info("save newIoData {}", jsonData);
        client.post("panel/newIoData/save", jsonData);
    }

    /**
     * The stored settings of a workstation, or null when it has none yet.
     */
    public NewIODataDto findByWorkstationId(int workstationId) throws IOException {
        String body = client.get("panel/newIoData/workstation/" + workstationId);
        if (body == null || body.isBlank() || "null".equals(body.trim())) {
            return null;
        }
        return mapper.readValue(body, NewIODataDto.class);
    }
}
