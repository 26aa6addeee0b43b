package com.bellerel.desktop.service2;

import com.bellerel.dto.employee.EmployeeDto;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds employees in the backend, such as the owner of an RFID card.
 */
public class EmployeeFinder {
    Logger log = LoggerFactory.getLogger(EmployeeFinder.class);
    HttpService client = HttpService.getInstance();
    private static EmployeeFinder instance;
    private ObjectMapper mapper = new ObjectMapper();

    public static EmployeeFinder getInstance() {
        if (instance == null) {
            instance = new EmployeeFinder();
        }
        return instance;
    }

    private EmployeeFinder() {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * The employee the card belongs to, or null when no employee has it.
     */
    public EmployeeDto findByRfid(String rfid) throws IOException {
        String response = client.get("panel/employee/findByRfid/" + URLEncoder.encode(rfid, StandardCharsets.UTF_8));
        if (response != null && !response.isBlank()) {
            return mapper.readValue(response, EmployeeDto.class);
        }
        return null;
    }
}
