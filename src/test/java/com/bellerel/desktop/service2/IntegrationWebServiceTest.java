/*
 * Starts two backends from the same seed and points the plant's integrationBaseUrl at the second.
 * An employee sync must then be recorded there and nowhere else.
 */
package com.bellerel.desktop.service2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import backend.BackendStandIn;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.dto.plant.PlantDto;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class IntegrationWebServiceTest {

    static BackendStandIn backend;
    static BackendStandIn integration;

    @BeforeAll
    static void startStandIns() throws Exception {
        backend = StandIn.start();
        integration = BackendStandIn.start(0, StandIn.SEED);
    }

    @AfterAll
    static void stopStandIns() {
        backend.stop();
        integration.stop();
    }

    @Test
    void syncReachesThePlantsIntegrationServiceNotTheBackend() throws Exception {
        // Only the plant id and the integration address are set on the plant detail.
        AppContext.getInstance().setPlantDetail(new ObjectMapper().readValue(
                "{\"plantId\":1,\"integrationBaseUrl\":\"http://localhost:" + integration.port() + "\"}", PlantDto.class));

        // The sync date is a fixed millisecond value, so the stored queryDate can be compared
        // exactly.
        assertEquals("OK", IntegrationWebService.getInstance().syncEmployees(new Date(1736143200000L)).getCode());

        assertEquals("employees", integration.collection("integrationSync").get(0).get("type").asText());
        assertEquals(1736143200000L, integration.collection("integrationSync").get(0).get("queryDate").asLong());
        // An empty integrationSync collection on the first backend shows the call did not go
        // there.
        assertEquals(0, backend.collection("integrationSync").size());
    }
}
