/*
 * Pages one of two backend lists, fixed by which constructor ran. fetchPage turns the row range
 * into a page size and a one-based page number and maps the sort column to its backend name and a
 * direction. It then hands these to one of two query builders. The reported total is kept for
 * getTotalRowCount, which the panel reads after the fetch. A null answer or an IOException gives
 * an empty page and a total of 0.
 */
package com.bellerel.desktop.pagination;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.service2.ProductionOrderService;
import com.bellerel.desktop.service2.ScrapWebService;
import com.bellerel.dto.producttree.RequestProductTreeFilterDto;
import com.bellerel.dto.scrap.RequestScrapFilterDto;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pages one of two backend lists, chosen by the constructor: the plant's product trees matching
 * the search text, or the scrap (isScrap) or rework records of the current employee's job order
 * operation. The sort column is sent as the model's backend column name.
 */
public class PaginationModel<T> implements PageDataProvider<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(PaginationModel.class);
    private final ObjectTableModel<T> tableModel;
    /** null pages product trees, true scraps, false reworks. */
    private final Boolean scrap;
    private String searchText;
    private int totalRows;

    public PaginationModel(ObjectTableModel<T> tableModel) {
        this.tableModel = tableModel;
        // Leaving scrap null is what fetchPage tests to choose queryProductTrees.
        this.scrap = null;
    }

    public PaginationModel(ObjectTableModel<T> tableModel, boolean isScrap) {
        this.tableModel = tableModel;
        this.scrap = isScrap;
    }

    public void setSearchText(String searchText) {
        // Only the product tree query sends this text; scrap and rework queries do not use it.
        this.searchText = searchText == null || searchText.trim().isEmpty() ? null : searchText.trim();
    }

    @Override
    public int getTotalRowCount() {
        return totalRows;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<T> fetchPage(int startIndex, int endIndex, int sortColumnIndex, boolean sortDescending) {
        int pageSize = endIndex - startIndex;
        String orderBy = sortColumnIndex != -1 ? tableModel.getDbColumnName(sortColumnIndex) : null;
        // A direction is built even when orderBy is null, and it defaults to "ASC".
        String direction = sortDescending ? "DESC" : "ASC";
        try {
            // Rows 20 to 40 give a page size of 20 and page number 2, and the same values go to
            // either query.
            RestListMessage<?> result = scrap == null
                    ? queryProductTrees(pageSize, startIndex / pageSize + 1, orderBy, direction)
                    : queryScraps(pageSize, startIndex / pageSize + 1, orderBy, direction);
            if (result == null || result.getContent() == null) {
                totalRows = 0;
                return Collections.emptyList();
            }
            totalRows = (int) result.getTotalElements();
            // Unchecked cast: T must be the element type of the list the chosen query returns, and
            // a mismatch only shows when the rows are read.
            return (List<T>) result.getContent();
        } catch (IOException e) {
            LOGGER.error("PaginationModel | fetchPage | {}", e.getMessage(), e);
            totalRows = 0;
            return Collections.emptyList();
        }
    }

    private RestListMessage<?> queryProductTrees(int pageSize, int pageNumber, String orderBy, String direction) throws IOException {
        RequestProductTreeFilterDto filter = new RequestProductTreeFilterDto();
        filter.setPageSize(pageSize);
        filter.setPageNumber(pageNumber);
        // The plant is read from the application context at each query, not kept.
        filter.setPlantId(AppContext.getInstance().getPlantId());
        filter.setQuery(searchText);
        filter.setOrderByProperty(orderBy);
        filter.setOrderByDirection(direction);
        return ProductionOrderService.getInstance().filterProductTrees(filter);
    }

    private RestListMessage<?> queryScraps(int pageSize, int pageNumber, String orderBy, String direction) throws IOException {
        // The job order is read at each fetch, so the list follows the current employee's present
        // operation. With none, null comes back and fetchPage shows an empty page with a total of
        // 0.
        JobOrder jobOrder = AppContext.getInstance().getCurrentModeEmployeeJobOrder();
        if (jobOrder == null) {
            return null;
        }
        RequestScrapFilterDto filter = new RequestScrapFilterDto();
        filter.setPageSize(pageSize);
        filter.setPageNumber(pageNumber);
        filter.setJobOrderId(jobOrder.getJobOrderId());
        filter.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
        // One filter type serves both lists; only this type string tells scrap from rework.
        filter.setType(scrap ? "SCRAP" : "REWORK");
        filter.setOrderByProperty(orderBy);
        filter.setOrderByDirection(direction);
        return ScrapWebService.getInstance().filterScraps(filter);
    }
}
