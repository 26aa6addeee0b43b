/*
 * Keeps the maintenance order and plant fixed from construction. refresh asks StockService for
 * that order's transfer-posting notification details in a single request, ordered by detail id
 * ascending, and passes the result to ListDataProvider through setRows. Nothing here reads the
 * server except refresh.
 */
package com.bellerel.desktop.pagination;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.service2.StockService;
import com.bellerel.dto.stocktransfer.notification.RequestStockTransferNotificationDetailFilterDto;
import com.bellerel.dto.stocktransfer.notification.ResponseStockTransferNotificationDetailDto;
import com.bellerel.enums.GoodsMovementActivityTypeEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pages the stock transfer notification details of one maintenance order. refresh() reads them
 * from the server; pages and sorting are then served from that list until the next refresh.
 */
public class StockTransferPageModel extends ListDataProvider<ResponseStockTransferNotificationDetailDto> {

    private static final Logger LOGGER = LoggerFactory.getLogger(StockTransferPageModel.class);
    /**
     * Page size of the single request, so at most this many details are read.
     */
    private static final int ALL_NOTIFICATIONS = 10000;
    private final int maintenanceOrderId;
    private final int plantId;

    public StockTransferPageModel(ObjectTableModel<ResponseStockTransferNotificationDetailDto> tableModel, int maintenanceOrderId, int plantId) {
        super(tableModel);
        this.maintenanceOrderId = maintenanceOrderId;
        this.plantId = plantId;
    }

    /**
     * Reads the maintenance order's notifications again; on a failure the list is emptied.
     */
    public void refresh() {
        RequestStockTransferNotificationDetailFilterDto filter = new RequestStockTransferNotificationDetailFilterDto();
        filter.setPageNumber(1);
        filter.setPageSize(ALL_NOTIFICATIONS);
        filter.setPlantId(plantId);
        filter.setMaintenanceOrderId(maintenanceOrderId);
        filter.setGoodsMovementActivityType(GoodsMovementActivityTypeEnum.TRANSFER_POSTING);
        filter.setOrderByProperty("stockTransferNotificationDetailId");
        filter.setOrderByDirection("ASC");
        // A fresh list, so setRows always receives a non-null list, which is empty when the call
        // fails or returns no content.
        List<ResponseStockTransferNotificationDetailDto> rows = new ArrayList<>();
        try {
            RestListMessage<ResponseStockTransferNotificationDetailDto> result = StockService.getInstance().filterStockTransferNotifications(filter);
            if (result != null && result.getContent() != null) {
                rows.addAll(result.getContent());
            }
        } catch (IOException e) {
            LOGGER.error("StockTransferPageModel | refresh | maintenanceOrderId {} | {}", maintenanceOrderId, e.getMessage(), e);
        }
        // Runs after the catch, so a failed read replaces the earlier rows with an empty list
        // instead of keeping the old ones.
        setRows(rows);
    }
}
