/*
 * Pages a workstation's maintenance orders through the maintenance service. It sends the trimmed
 * search text, a one-based page number, the page size and the sort column's backend name. The
 * reported total is stored for getTotalRowCount, which the panel reads after each fetch. A missing
 * workstation, an empty answer or a failed call all leave an empty page and a total of 0.
 */
package com.bellerel.desktop.pagination;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.model.MaintenanceOrderDto2;
import com.bellerel.desktop.service.MaintenanceService;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pages a workstation's maintenance orders, narrowed by the search text. No rows are shown until a
 * workstation is set.
 */
public class OrderTableFilter implements PageDataProvider<MaintenanceOrderDto2> {

    private static final Logger LOGGER = LoggerFactory.getLogger(OrderTableFilter.class);
    private final ObjectTableModel<MaintenanceOrderDto2> tableModel;
    private int workstationId;
    private String maintenanceSearchText;
    private int totalRows;

    public OrderTableFilter(ObjectTableModel<MaintenanceOrderDto2> tableModel) {
        this.tableModel = tableModel;
    }

    public void setWorkstationId(int workstationId) {
        this.workstationId = workstationId;
    }

    public void setMaintenanceSearchText(String maintenanceSearchText) {
        // Blank or whitespace-only text becomes null, so the service gets no search at all; other
        // text is sent trimmed, so " pump " and "pump" search alike.
        this.maintenanceSearchText = maintenanceSearchText == null || maintenanceSearchText.trim().isEmpty()
                ? null : maintenanceSearchText.trim();
    }

    @Override
    public int getTotalRowCount() {
        return totalRows;
    }

    @Override
    public List<MaintenanceOrderDto2> fetchPage(int startIndex, int endIndex, int sortColumnIndex, boolean sortDescending) {
        int pageSize = endIndex - startIndex;
        // Only ids above 0 count, and the field starts at 0, so nothing is requested until
        // setWorkstationId is given a real id.
        if (workstationId <= 0) {
            totalRows = 0;
            return Collections.emptyList();
        }
        String orderBy = sortColumnIndex != -1 ? tableModel.getDbColumnName(sortColumnIndex) : null;
        try {
            // Rows 0 to 10 give a page size of 10 and page number 1; the search text sent may be
            // null.
            RestListMessage<MaintenanceOrderDto2> result = MaintenanceService.getInstance().getMaintenanceOrders(
                    workstationId, maintenanceSearchText, startIndex / pageSize + 1, pageSize, orderBy, sortDescending);
            if (result == null || result.getContent() == null) {
                totalRows = 0;
                return Collections.emptyList();
            }
            // The cast narrows the service's total to int; it drives the page count, not the size
            // of this page.
            totalRows = (int) result.getTotalElements();
            return result.getContent();
        } catch (Exception e) {
            LOGGER.error("OrderTableFilter | fetchPage | workstation {} | {}", workstationId, e.getMessage(), e);
            totalRows = 0;
            return Collections.emptyList();
        }
    }
}
