/*
 * Loads job operation 100 at workstation 1 by its output material code alone and ends it with 60
 * produced. It then ends the same operation again to check that the backend refuses the repeat.
 * The refusal reaches the caller as an IOException whose message carries the backend's error code.
 */
package com.bellerel.desktop.service2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import backend.BackendStandIn;
import com.bellerel.dto.JobOrderOperationDto;
import com.bellerel.dto.joborder.RequestLoadJobDto;
import com.bellerel.dto.workstationoperator.RequestEndJOb;

import java.io.IOException;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EndJobApiServiceTest {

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
    void aJobLoadedByItsMaterialEndsOnceOnly() throws Exception {
        RequestLoadJobDto load = new RequestLoadJobDto();
        load.setWorkstationId(1);
        // Only the material code is searched, so M-100 alone finds operation 100.
        load.setFindOnlyByMaterialCode(true);
        load.setOutputMaterialCode("M-100");

        JobOrderOperationDto loaded = EndJobApiService.getInstance().loadJob(load);

        assertEquals(100, loaded.getJobOrderOperationId());
        assertEquals("M-100", loaded.getJobOrderStockProduceList().get(0).getStock().getStockNo());
        RequestEndJOb end = new RequestEndJOb();
        end.setJobOrderOperationId(loaded.getJobOrderOperationId());
        end.setOperatorEnteredProductionQuantity(60);
        // Stock 1 is counted as 60.0, matching the 60 entered for production.
        end.setOperatorEnteredStockCountMap(Map.of(1, 60.0));
        EndJobApiService.getInstance().endJob(end);
        IOException again = assertThrows(IOException.class, () -> EndJobApiService.getInstance().endJob(end));
        // The message is also passed as the assertion's text, so a mismatch shows what came back.
        assertTrue(again.getMessage().contains("JOB_IS_ALREADY_COMPLETED"), again.getMessage());
    }
}
