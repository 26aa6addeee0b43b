/*
 * Pages the operations of a maintenance order through the maintenance service. It turns the
 * panel's row range into a page size and a one-based page number, and the sort column into the
 * model's backend column name. The total the service reports is kept for getTotalRowCount, so it
 * is only current after a fetch. Every path that yields no rows, including a failed call, sets it
 * to 0.
 */
package com.bellerel.desktop.pagination;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.model.MaintenanceOperationDto;
import com.bellerel.desktop.service.MaintenanceService;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pages the operations of one maintenance order; a maintenance id of 0 (no order selected) shows
 * none.
 */
public class OperationTableFilter implements PageDataProvider<MaintenanceOperationDto> {

    private static final Logger LOGGER = LoggerFactory.getLogger(OperationTableFilter.class);
    private final ObjectTableModel<MaintenanceOperationDto> tableModel;
    private int maintenanceId;
    private int totalRows;

    public OperationTableFilter(ObjectTableModel<MaintenanceOperationDto> tableModel) {
        this.tableModel = tableModel;
    }

    public void setMaintenanceId(int maintenanceId) {
        this.maintenanceId = maintenanceId;
    }

    @Override
    public int getTotalRowCount() {
        return totalRows;
    }

    @Override
    public List<MaintenanceOperationDto> fetchPage(int startIndex, int endIndex, int sortColumnIndex, boolean sortDescending) {
        int pageSize = endIndex - startIndex;
        // Checked before any service call, so an unset or cleared order sends no request and the
        // page bar sees a total of 0.
        if (maintenanceId <= 0) {
            totalRows = 0;
            return Collections.emptyList();
        }
        // An unsorted table sends no sort property, and a column the model gives no backend name
        // also sends null.
        String orderBy = sortColumnIndex != -1 ? tableModel.getDbColumnName(sortColumnIndex) : null;
        try {
            // Page numbers start at 1: rows 50 to 75 give a page size of 25 and page 50 / 25 + 1 =
            // 3.
            RestListMessage<MaintenanceOperationDto> result = MaintenanceService.getInstance().getMaintenanceOperations(
                    maintenanceId, startIndex / pageSize + 1, pageSize, orderBy, sortDescending);
            if (result == null || result.getContent() == null) {
                totalRows = 0;
                return Collections.emptyList();
            }
            // The cast narrows the service's total to int; it sets the page count, not the size of
            // this page.
            totalRows = (int) result.getTotalElements();
            return result.getContent();
        } catch (Exception e) {
            LOGGER.error("OperationTableFilter | fetchPage | maintenance {} | {}", maintenanceId, e.getMessage(), e);
            totalRows = 0;
            return Collections.emptyList();
        }
    }
}
