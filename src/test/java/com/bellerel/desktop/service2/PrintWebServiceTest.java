/*
 * Checks that a pallet saved through the client can be printed. The check runs against a backend
 * started for this class and stopped after it. The test saves a pallet and looks up the plant's
 * PALLET templates. It then asks, with the single template found, for the print content and the
 * printer of that pallet.
 */
package com.bellerel.desktop.service2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import backend.BackendStandIn;
import com.bellerel.dto.cms.RequestCMSFilterDto;
import com.bellerel.dto.cms.ResponseCMSDto;
import com.bellerel.dto.pallet.RequestCreatePalletDto;
import com.bellerel.dto.print.RequestPrintDto;
import com.bellerel.dto.print.ResponsePrintDto;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PrintWebServiceTest {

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
    void palletTemplateIsFilledWithThePallet() throws Exception {
        RequestCreatePalletDto pallet = new RequestCreatePalletDto();
        pallet.setPlantId(1);
        pallet.setGoodQuantity(24);
        pallet.setBatch("L9");
        // The pallet id is the one the backend returns, so the expected print text below holds
        // whatever ids the stored data already uses.
        int palletId = PalletWebService.getInstance().savePallet(pallet, null).getPalletId();
        PrintWebService service = PrintWebService.getInstance();
        RequestCMSFilterDto filter = new RequestCMSFilterDto();
        filter.setPlantId(1);
        filter.setCommonTemplateTypeList(List.of("PALLET"));
        List<ResponseCMSDto> templates = service.getTemplates(filter);
        assertEquals(List.of(1), templates.stream().map(ResponseCMSDto::getTemplateId).toList());

        RequestPrintDto request = new RequestPrintDto();
        request.setPlantId(1);
        request.setPanelId(1);
        request.setTemplateId(templates.get(0).getTemplateId());
        request.setItemId(palletId);
        ResponsePrintDto document = service.getPrintContent(request);

        // The quantity 24 set above is expected as 24.0 next to the batch L9. The full print text
        // is the failure message, so a mismatch shows what was produced.
        assertTrue(document.getPrintText().contains("Pallet " + palletId + "</h1><p>24.0 pcs, batch L9"), document.getPrintText());
        assertEquals(203, service.getPrinter(request).getDpi());
    }
}
