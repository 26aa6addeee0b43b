/*
 * Checks that filtering plant 1's warehouses with the scrap flag set finds exactly one warehouse,
 * named Scrap store, on a backend started for this class. Comparing whole lists makes the test
 * fail as well when any further warehouse matches.
 */
package com.bellerel.desktop.service2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import backend.BackendStandIn;
import com.bellerel.dto.RequestWareHouseFilterDto;
import com.bellerel.dto.ResponseWareHouseFilterListDto;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WarehouseServiceTest {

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
    void scrapWarehousesOfThePlantAreFound() {
        RequestWareHouseFilterDto filter = new RequestWareHouseFilterDto();
        filter.setPlantId(1);
        filter.setScrap(true);

        List<ResponseWareHouseFilterListDto> found = WarehouseService.getInstance().filterWarehouses(filter);

        assertEquals(List.of("Scrap store"), found.stream().map(ResponseWareHouseFilterListDto::getWareHouseName).toList());
    }
}
