/*
 * Builds a RequestStockTrackingFilterDto from the page bounds, the plant and warehouse held in
 * AppContext and the search text, calls StockService, and copies each ResponseStockTrackingDto
 * into a StockItem. The total from the response is kept for getTotalRowCount, so the count always
 * belongs to the last fetch. The search text must be set before the fetch it should affect.
 */
package com.bellerel.desktop.pagination;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.model.StockItem;
import com.bellerel.desktop.service2.StockService;
import com.bellerel.dto.stock.RequestStockTrackingFilterDto;
import com.bellerel.dto.stock.ResponseStockTrackingDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pages the stock held in the panel's warehouse, matching the search text (material number, name
 * or barcode), as StockItem rows for a transfer posting.
 */
public class StockSearchModel implements PageDataProvider<StockItem> {

    private static final Logger LOGGER = LoggerFactory.getLogger(StockSearchModel.class);
    private final ObjectTableModel<StockItem> tableModel;
    /**
     * Null means no text filter; otherwise it holds the trimmed text with its case kept.
     */
    private String searchText;
    private int totalRows;

    public StockSearchModel(ObjectTableModel<StockItem> tableModel) {
        this.tableModel = tableModel;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText == null || searchText.trim().isEmpty() ? null : searchText.trim();
    }

    @Override
    public int getTotalRowCount() {
        return totalRows;
    }

    @Override
    public List<StockItem> fetchPage(int startIndex, int endIndex, int sortColumnIndex, boolean sortDescending) {
        int pageSize = endIndex - startIndex;
        RequestStockTrackingFilterDto filter = new RequestStockTrackingFilterDto();
        filter.setPageSize(pageSize);
        // 1-based page: startIndex 0 and endIndex 25 give page 1, and startIndex 50 gives page 50
        // / 25 + 1 = 3.
        filter.setPageNumber(startIndex / pageSize + 1);
        filter.setPlantId(AppContext.getInstance().getPlantId());
        filter.setWarehouseId(AppContext.getInstance().getWareHouseId());
        filter.setQuery(searchText);
        // Without a sort column neither order field is set on the filter.
        if (sortColumnIndex != -1) {
            filter.setOrderByProperty(tableModel.getDbColumnName(sortColumnIndex));
            filter.setOrderByDirection(sortDescending ? "DESC" : "ASC");
        }
        try {
            RestListMessage<ResponseStockTrackingDto> result = StockService.getInstance().filterAdvanceWarehouseStock(filter);
            if (result == null || result.getContent() == null) {
                totalRows = 0;
                return Collections.emptyList();
            }
            totalRows = (int) result.getTotalElements();
            List<StockItem> rows = new ArrayList<>();
            for (ResponseStockTrackingDto stock : result.getContent()) {
                StockItem item = new StockItem();
                // The row's stock id is taken from the material id of the response.
                item.setStockId(stock.getMaterialId());
                item.setStockNo(stock.getMaterialNo());
                item.setStockName(stock.getMaterialName());
                item.setQuantity(stock.getQuantity());
                item.setLocationNo(stock.getLocationNo());
                item.setBarcode(stock.getBarcode());
                rows.add(item);
            }
            return rows;
        } catch (IOException e) {
            LOGGER.error("StockSearchModel | fetchPage | {}", e.getMessage(), e);
            totalRows = 0;
            return Collections.emptyList();
        }
    }
}
