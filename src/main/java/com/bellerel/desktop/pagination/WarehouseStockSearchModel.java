/*
 * Overrides fetchPage so that each page request first reloads the plant's warehouses from
 * WarehouseService, keeps those whose name matches, stores them through setRows and then lets
 * ListDataProvider cut and sort the page. Because of the reload, a new search text takes effect on
 * the next fetch.
 */
package com.bellerel.desktop.pagination;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.model.WareHouseStock;
import com.bellerel.desktop.service2.WarehouseService;
import com.bellerel.dto.RequestWareHouseFilterDto;
import com.bellerel.dto.ResponseWareHouseFilterListDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pages the plant's warehouses whose name contains the search text (ignoring case), as
 * WareHouseStock rows to pick a transfer's destination from. The list is read again at each
 * fetch.
 */
public class WarehouseStockSearchModel extends ListDataProvider<WareHouseStock> {

    /**
     * Page size of the single request, so at most this many warehouses are read.
     */
    private static final int ALL_WAREHOUSES = 10000;
    private String searchText = "";

    public WarehouseStockSearchModel(ObjectTableModel<WareHouseStock> tableModel) {
        super(tableModel);
    }

    public void setSearchText(String searchText) {
        // Lowered with Locale.ROOT, the same way names are lowered in fetchPage, so matching
        // ignores case the same way in any default locale.
        this.searchText = searchText == null ? "" : searchText.trim().toLowerCase(Locale.ROOT);
    }

    @Override
    public List<WareHouseStock> fetchPage(int startIndex, int endIndex, int sortColumnIndex, boolean sortDescending) {
        RequestWareHouseFilterDto filter = new RequestWareHouseFilterDto();
        filter.setPageNumber(1);
        filter.setPageSize(ALL_WAREHOUSES);
        filter.setPlantId(AppContext.getInstance().getPlantId());
        List<WareHouseStock> rows = new ArrayList<>();
        for (ResponseWareHouseFilterListDto warehouse : WarehouseService.getInstance().filterWarehouses(filter)) {
            // A null name is matched as empty text and stored as empty text in the row.
            String name = warehouse.getWareHouseName() == null ? "" : warehouse.getWareHouseName();
            if (name.toLowerCase(Locale.ROOT).contains(searchText)) {
                WareHouseStock row = new WareHouseStock();
                row.setWareHouseId(warehouse.getWareHouseId());
                row.setWareHouseName(name);
                rows.add(row);
            }
        }
        setRows(rows);
        // setRows must come first, because the superclass pages and sorts the list just stored.
        return super.fetchPage(startIndex, endIndex, sortColumnIndex, sortDescending);
    }
}
