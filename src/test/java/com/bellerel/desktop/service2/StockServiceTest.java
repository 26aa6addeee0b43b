/*
 * Exercises stock transfer notifications on a backend started for this class. The first test
 * requests a transfer for production order 7 and finds the created detail under REQUESTED. It then
 * confirms the detail with a smaller quantity and a barcode, and finds it again under COMPLETED.
 * The second test checks that a call the backend refuses reaches the caller as an IOException.
 */
package com.bellerel.desktop.service2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import backend.BackendStandIn;
import com.bellerel.core.RestListMessage;
import com.bellerel.dto.stocktransfer.notification.RequestConfirmStockTransferNotificationDetailDto;
import com.bellerel.dto.stocktransfer.notification.RequestCreateStockTransferNotificationDetailDto;
import com.bellerel.dto.stocktransfer.notification.RequestCreateStockTransferNotificationDto;
import com.bellerel.dto.stocktransfer.notification.RequestStockTransferNotificationDetailFilterDto;
import com.bellerel.dto.stocktransfer.notification.ResponseStockTransferNotificationDetailDto;
import com.bellerel.enums.GoodsMovementNotificationStatusEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StockServiceTest {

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
    void requestedTransferIsFoundAndConfirmed() throws Exception {
        StockService service = StockService.getInstance();
        RequestCreateStockTransferNotificationDto request = new RequestCreateStockTransferNotificationDto();
        request.setProdOrderId(7);
        request.setDocumentDate(new Date());
        request.setGoodsMovementStatus(GoodsMovementNotificationStatusEnum.REQUESTED);
        // The list starts empty because the single line below is added through the getter, which
        // must return this same list.
        request.setRequestCreateStockTransferNotificationDetailList(new ArrayList<>());
        RequestCreateStockTransferNotificationDetailDto line = new RequestCreateStockTransferNotificationDetailDto();
        line.setPlantId(1);
        line.setStockId(2);
        line.setItemNo(10);
        line.setWareHouseFromId(1);
        line.setWareHouseToId(3);
        // Five units are requested here; the confirmation later records 4.5 of them.
        line.setQuantity(5);
        request.getRequestCreateStockTransferNotificationDetailList().add(line);
        service.requestNotification(request);

        RequestStockTransferNotificationDetailFilterDto filter = new RequestStockTransferNotificationDetailFilterDto();
        filter.setPageNumber(1);
        filter.setPageSize(20);
        filter.setProdOrderId(7);
        filter.setGoodsMovementStatus(GoodsMovementNotificationStatusEnum.REQUESTED);
        RestListMessage<ResponseStockTransferNotificationDetailDto> requested = service.filterStockTransferNotifications(filter);
        // Exactly one REQUESTED detail of production order 7 is expected, the one just created, so
        // the detail taken below is that one.
        assertEquals(1, requested.getTotalElements());
        ResponseStockTransferNotificationDetailDto detail = requested.getContent().get(0);
        // The request never sets a material number, so this value has to come from the backend's
        // data for stock id 2.
        assertEquals("M-200", detail.getMaterialNo());

        RequestConfirmStockTransferNotificationDetailDto confirmation = new RequestConfirmStockTransferNotificationDetailDto();
        confirmation.setStockTransferNotificationDetailId(detail.getStockTransferNotificationDetailId());
        confirmation.setQuantity(4.5);
        confirmation.setBarcode("B-200-1");
        // The confirmation names the detail by the id the backend gave it. It carries 4.5 instead
        // of the requested 5 and the barcode to keep, and both are read back below.
        service.confirmNotification(confirmation);

        // The same filter is reused with only the status switched. Finding the detail under
        // COMPLETED shows the confirmation changed its status.
        filter.setGoodsMovementStatus(GoodsMovementNotificationStatusEnum.COMPLETED);
        ResponseStockTransferNotificationDetailDto confirmed = service.filterStockTransferNotifications(filter).getContent().get(0);
        assertEquals(4.5, confirmed.getQuantity());
        assertEquals("B-200-1", confirmed.getBarcode());
    }

    /**
     * Only the exception type is asserted, so any IOException thrown by the service passes,
     * whatever the backend answered.
     */
    @Test
    void aDispatcherCallTheBackendRefusesReachesTheCaller() {
        // No notification 999 exists, so the backend refuses to switch it to processing.
        assertThrows(IOException.class, () -> StockService.getInstance().activateNotificationToProcessing(999));
    }
}
