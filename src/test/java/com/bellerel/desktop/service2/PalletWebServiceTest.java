/*
 * Exercises PalletWebService against the backend started once for the class. One test saves a
 * pallet for operation 100, finds it by filter, marks it printed and cancels it, reading back each
 * change. The other sets AppContext.palletSending by hand to check that a push made while the flag
 * is set is refused and leaves the flag as it was.
 */
package com.bellerel.desktop.service2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import backend.BackendStandIn;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.dto.pallet.RequestCreatePalletDto;
import com.bellerel.dto.pallet.RequestPalletFilterDto;
import com.bellerel.dto.pallet.ResponsePalletDto;
import com.bellerel.enums.PalletStatusEnum;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PalletWebServiceTest {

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
    void savedPalletIsFoundByItsFilterAndItsChangesAreKept() throws Exception {
        PalletWebService service = PalletWebService.getInstance();
        RequestCreatePalletDto request = new RequestCreatePalletDto();
        request.setPlantId(1);
        request.setStockId(1);
        request.setJobOrderOperationId(100);
        request.setGoodQuantity(12);
        request.setPalletStatus(PalletStatusEnum.REQUESTED);
        // 12 good units of stock 1 for operation 100, saved as REQUESTED.
        ResponsePalletDto saved = service.savePallet(request, 5000);

        RequestPalletFilterDto filter = new RequestPalletFilterDto();
        filter.setPageNumber(1);
        filter.setPageSize(10);
        filter.setPlantId(1);
        filter.setJobOrderOperationId(100);
        List<ResponsePalletDto> found = service.filterPallets(filter).getContent();
        // The filter must return exactly the saved pallet.
        assertEquals(List.of(saved.getPalletId()), found.stream().map(ResponsePalletDto::getPalletId).toList());
        assertEquals(12, found.get(0).getGoodQuantity());
        // Stock 1's name comes from the seed.
        assertEquals("Bracket", found.get(0).getStock().getStockName());

        request.setPalletId(saved.getPalletId());
        request.setPrinted(true);
        service.updatePrintedStatus(request);
        // Adding printed = true to the same filter still finds the pallet, so the flag was stored.
        filter.setPrinted(true);
        assertEquals(1, service.filterPallets(filter).getContent().size());

        service.cancelPallet(saved.getPalletId());
        // The status is read back by id after the cancel.
        assertEquals(PalletStatusEnum.CANCELLED, service.getPalletDetail(saved.getPalletId()).getPalletStatus());
    }

    @Test
    void aBusyErpPushKeepsTheRunningPushsFlag() throws Exception {
        // palletSending is static; setting it marks a push as already running.
        AppContext.palletSending = true;

        // While the flag is set, the push answers 409.
        assertEquals(409, PalletWebService.getInstance().pushPalletToErp(1));
        PalletWebService.getInstance().pushCompletedJobToErp("REF-1", 1);

        // Neither call cleared the flag. It is reset afterwards because the static value would
        // otherwise carry into later tests.
        assertTrue(AppContext.palletSending);
        AppContext.palletSending = false;
    }
}
