/*
 * Reads stop data from a backend started for this class and checks it against the values stored
 * there. It checks the andon stops of workstation 1 in plant 1 within one time span, the list of
 * stop cause types and a stop cause of workstation 1. It also checks the stop master authorization
 * of workstations 1 and 2.
 */
package com.bellerel.desktop.service2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import backend.BackendStandIn;
import com.bellerel.dto.RequestStopCausesFilterDto;
import com.bellerel.dto.stop.RequestStopFilterDto;
import com.bellerel.dto.stop.ResponseStopDto;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StopServiceTest {

    static BackendStandIn standIn;

    @BeforeAll
    static void startStandIn() throws Exception {
        standIn = StandIn.start();
    }

    @AfterAll
    static void stopStandIn() {
        standIn.stop();
    }

    @Test
    void stopsOfTheShiftAreFilteredByWorkstationAndAndon() throws Exception {
        StopService service = StopService.getInstance();
        RequestStopFilterDto filter = new RequestStopFilterDto();
        filter.setPlantId(1);
        filter.setWorkStationIdList(List.of(1));
        filter.setAndon(true);
        // The two times are 28,800,000 ms apart, a span of eight hours.
        filter.setActualStartTime(new Date(1736143200000L));
        filter.setActualFinishTime(new Date(1736172000000L));

        List<ResponseStopDto> stops = service.filterStops(filter).getContent();

        assertEquals(1, stops.size());
        // A duration of 1,800,000 ms is thirty minutes.
        assertEquals(1800000L, stops.get(0).getDuration());
        assertEquals("#C62828", stops.get(0).getColor());
        assertEquals(2, service.getStopCauseTypeList().size());
        RequestStopCausesFilterDto causeFilter = new RequestStopCausesFilterDto();
        causeFilter.setWorkStationId(1);
        // Taking index 1 makes this check depend on the order in which the stop causes come back.
        assertEquals("Mechanical", service.filterStopCauses(causeFilter).getContent().get(1).getStopCauseTye().getStopCauseTypeName());
        assertTrue(service.isStopMasterAuthorized(1));
        assertFalse(service.isStopMasterAuthorized(2));
    }
}
