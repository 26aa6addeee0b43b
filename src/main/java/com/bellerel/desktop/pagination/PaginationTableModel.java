/*
 * Reloads the stops of the current employee's job order operation from the local StopRepository on
 * every fetch, then lets ListDataProvider sort and slice them. The total it reports is therefore
 * the count from the latest fetch. With no job order, no stops or a failed read, the page and the
 * total are empty.
 */
package com.bellerel.desktop.pagination;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.joborderhourlyplan.StopRepository;
import com.bellerel.desktop.model.StopDto2;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pages the stops recorded in the local database for the current employee's job order
 * operation, read again at each fetch and sorted by the table's column values.
 */
public class PaginationTableModel extends ListDataProvider<StopDto2> {

    private static final Logger LOGGER = LoggerFactory.getLogger(PaginationTableModel.class);

    public PaginationTableModel(ObjectTableModel<StopDto2> tableModel) {
        super(tableModel);
    }

    @Override
    public List<StopDto2> fetchPage(int startIndex, int endIndex, int sortColumnIndex, boolean sortDescending) {
        List<StopDto2> stops = new ArrayList<>();
        JobOrder jobOrder = AppContext.getInstance().getCurrentModeEmployeeJobOrder();
        if (jobOrder != null) {
            try {
                List<StopDto2> found = StopRepository.getInstance().findByOperationId(jobOrder.getJobOrderOperationId());
                if (found != null) {
                    stops.addAll(found);
                }
            } catch (Exception e) {
                // The error is logged and not rethrown, so a failed read shows as an empty table
                // and paging goes on.
                LOGGER.error("PaginationTableModel | fetchPage | operation {} | {}", jobOrder.getJobOrderOperationId(), e.getMessage(), e);
            }
        }
        // This must come before super.fetchPage, which sorts and slices these rows and whose count
        // getTotalRowCount then reports.
        setRows(stops);
        return super.fetchPage(startIndex, endIndex, sortColumnIndex, sortDescending);
    }
}
