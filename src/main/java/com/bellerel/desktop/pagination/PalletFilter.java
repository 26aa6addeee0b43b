/*
 * Turns a table's page request into a RequestPalletFilterDto, sends it through PalletWebService
 * and keeps the server's total element count for getTotalRowCount. The caller sets the mode and
 * the date span through the setters before a fetch. fetchPage reads the job order from AppContext
 * on every call, so a change of job order shows on the next fetch with no call here. A missing job
 * order, an empty page, an empty result and an IOException each end with a zero count and an empty
 * list.
 */
package com.bellerel.desktop.pagination;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.constants.ErpData.ErpPushState;
import com.bellerel.desktop.service2.PalletWebService;
import com.bellerel.dto.pallet.RequestPalletFilterDto;
import com.bellerel.dto.pallet.ResponsePalletDto;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pages the pallets of the current employee's job order operation, or of its whole production
 * order when productionPallets is set, optionally limited to a time span. The ERP push flag is a
 * one-shot filter: it is read by the next query and cleared after it.
 */
public class PalletFilter implements PageDataProvider<ResponsePalletDto> {

    private static final Logger LOGGER = LoggerFactory.getLogger(PalletFilter.class);
    private final ObjectTableModel<ResponsePalletDto> tableModel;
    /**
     * Set by each fetchPage, so it describes the last page fetched and not necessarily the current
     * filter settings.
     */
    private int totalRows;
    private boolean productionPallets;
    private Date startDate;
    private Date finishDate;

    public PalletFilter(ObjectTableModel<ResponsePalletDto> tableModel) {
        this.tableModel = tableModel;
    }

    public void setProductionPallets(boolean productionPallets) {
        this.productionPallets = productionPallets;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setFinishDate(Date finishDate) {
        this.finishDate = finishDate;
    }

    @Override
    public int getTotalRowCount() {
        return totalRows;
    }

    @Override
    public List<ResponsePalletDto> fetchPage(int startIndex, int endIndex, int sortColumnIndex, boolean sortDescending) {
        int pageSize = endIndex - startIndex;
        JobOrder jobOrder = AppContext.getInstance().getCurrentModeEmployeeJobOrder();
        // Read and cleared before the early return, so the flag is used up even when no query is
        // sent.
        Boolean erpPushed = ErpPushState.erpPushedSuccessful;
        ErpPushState.erpPushedSuccessful = null;
        if (jobOrder == null || pageSize <= 0) {
            totalRows = 0;
            return Collections.emptyList();
        }
        RequestPalletFilterDto filter = new RequestPalletFilterDto();
        filter.setPageSize(pageSize);
        // Page numbers are 1-based: startIndex 40 with endIndex 60 gives pageSize 20 and page 40 /
        // 20 + 1 = 3.
        filter.setPageNumber(startIndex / pageSize + 1);
        filter.setPlantId(AppContext.getInstance().getPlantId());
        if (productionPallets) {
            filter.setProdOrderId(jobOrder.getProdOrderId());
        } else {
            filter.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
        }
        filter.setStartDate(startDate);
        filter.setFinishDate(finishDate);
        filter.setErpPalletPushSuccessful(erpPushed);
        // With no sort column, or a column the model gives no database name for, the query orders
        // by palletId DESC whatever sortDescending says; a named column such as one mapped to
        // "createDate" with sortDescending false is sent ASC.
        String orderBy = sortColumnIndex != -1 ? tableModel.getDbColumnName(sortColumnIndex) : null;
        filter.setOrderByProperty(orderBy != null ? orderBy : "palletId");
        filter.setOrderByDirection(orderBy == null || sortDescending ? "DESC" : "ASC");
        try {
            RestListMessage<ResponsePalletDto> result = PalletWebService.getInstance().filterPallets(filter);
            if (result == null || result.getContent() == null) {
                totalRows = 0;
                return Collections.emptyList();
            }
            totalRows = (int) result.getTotalElements();
            return result.getContent();
        } catch (IOException e) {
            LOGGER.error("PalletFilter | fetchPage | {}", e.getMessage(), e);
            totalRows = 0;
            return Collections.emptyList();
        }
    }
}
