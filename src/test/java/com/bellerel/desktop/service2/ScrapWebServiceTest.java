/*
 * Runs scrap records through save, filter, change, detail and delete on a backend started for this
 * class, checking the count for job order operation 77 after each step. The helper gives every
 * record the same type, material, plant, workstation and operation. So the records here differ
 * only in cause, quantity and id.
 */
package com.bellerel.desktop.service2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import backend.BackendStandIn;
import com.bellerel.dto.scrap.RequestCreateScrapDto;
import com.bellerel.dto.scrap.RequestScrapFilterDto;
import com.bellerel.dto.scrap.ResponseScrapDto;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ScrapWebServiceTest {

    static BackendStandIn standIn;

    @BeforeAll
    static void startStandIn() throws Exception {
        standIn = StandIn.start();
    }

    @AfterAll
    static void stopStandIn() {
        standIn.stop();
    }

    /**
     * A null scrapId makes the save create a record. Passing the id of a saved record changes that
     * record, as the later asserts rely on.
     */
    private static RequestCreateScrapDto scrap(Integer scrapId, int causeId, double quantity) {
        RequestCreateScrapDto dto = new RequestCreateScrapDto();
        dto.setScrapId(scrapId);
        dto.setScrapTypeId(1);
        dto.setScrapCauseId(causeId);
        dto.setMaterialId(1);
        dto.setPlantId(1);
        dto.setWorkstationId(1);
        dto.setJobOrderOperationId(77);
        dto.setQuantity(quantity);
        return dto;
    }

    @Test
    void scrapIsSavedFoundChangedAndDeletedAndWastageIsLeftOutOfTheCount() throws Exception {
        ScrapWebService service = ScrapWebService.getInstance();
        ResponseScrapDto saved = service.saveScrap(scrap(null, 1, 2));
        service.saveScrap(scrap(null, 2, 3));
        RequestScrapFilterDto filter = new RequestScrapFilterDto();
        filter.setPageSize(10);
        filter.setJobOrderOperationId(77);
        assertEquals(2, service.filterScraps(filter).getContent().size());
        // Of the two records, quantity 2 with cause 1 and quantity 3 with cause 2, only the first
        // enters the result 2.0.
        assertEquals(2.0, service.getNonWastageQuantity(77, 1, true));

        service.saveScrap(scrap(saved.getScrapId(), 1, 5));
        assertEquals(5.0, service.getScrapDetail(saved.getScrapId()).getQuantity());
        // The second save replaced the quantity 2 by 5 instead of adding a third record, so the
        // count follows to 5.0. The filter after the delete finds one record left.
        assertEquals(5.0, service.getNonWastageQuantity(77, 1, true));

        service.deleteScrap(saved.getScrapId());
        List<ResponseScrapDto> left = service.filterScraps(filter).getContent();
        assertEquals(1, left.size());
        assertEquals(2, left.get(0).getScrapCause().getScrapCauseId());
    }
}
