package com.bellerel.desktop.pagination;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.service2.EndJobApiService;
import com.bellerel.dto.PanelLoadJobOrderOperationDto;
import com.bellerel.dto.RequestPanelLoadJobOrderOperationFilterDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pages the job order operations the panel can load, as the job list's filters ask: search text,
 * all jobs, this workstation only, this panel's workstations only, jobs of production orders in
 * progress, one employee's jobs, and finished jobs of a time span. Each filter is read at the
 * next fetch.
 */
public class JobFilter implements PageDataProvider<PanelLoadJobOrderOperationDto> {

    private static final Logger LOGGER = LoggerFactory.getLogger(JobFilter.class);
    private final ObjectTableModel<PanelLoadJobOrderOperationDto> tableModel;
    private String searchText;
    private boolean allJob;
    private boolean thisWorkstation;
    private boolean thisPanel;
    private boolean processingProductionOrders;
    private Integer employeeId;
    private boolean completed;
    private Date startDate;
    private Date finishDate;
    private int totalRows;

    public JobFilter(ObjectTableModel<PanelLoadJobOrderOperationDto> tableModel) {
        this.tableModel = tableModel;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText == null || searchText.trim().isEmpty() ? null : searchText.trim();
    }

    public void setAllJob(boolean allJob) {
        this.allJob = allJob;
    }

    public void setThisWorkstation(boolean thisWorkstation) {
        this.thisWorkstation = thisWorkstation;
    }

    public void setThisPanel(boolean thisPanel) {
        this.thisPanel = thisPanel;
    }

    public void setProcessingProductionOrders(boolean processingProductionOrders) {
        this.processingProductionOrders = processingProductionOrders;
    }

    /**
     * Only this employee's jobs; null lifts the limit.
     */
    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }

    /**
     * Only finished job order operations instead of the loadable ones.
     */
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /**
     * Only operations worked on from this time on; null lifts the limit.
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * Only operations worked on up to this time; null lifts the limit.
     */
    public void setFinishDate(Date finishDate) {
        this.finishDate = finishDate;
    }

    @Override
    public int getTotalRowCount() {
        return totalRows;
    }

    @Override
    public List<PanelLoadJobOrderOperationDto> fetchPage(int startIndex, int endIndex, int sortColumnIndex, boolean sortDescending) {
        int pageSize = endIndex - startIndex;
        AppContext context = AppContext.getInstance();
        RequestPanelLoadJobOrderOperationFilterDto filter = new RequestPanelLoadJobOrderOperationFilterDto();
        filter.setPageSize(pageSize);
        filter.setPageNumber(startIndex / pageSize + 1);
        filter.setPlantId(context.getPlantId());
        filter.setQuery(searchText);
        filter.setAllJob(allJob);
        filter.setProcessingProductionOrders(processingProductionOrders);
        filter.setEmployeeId(employeeId);
        filter.setCompleted(completed);
        filter.setStartDate(startDate);
        filter.setFinishDate(finishDate);
        if (thisWorkstation) {
            filter.setWorkStationId(context.getWorkstationId());
        }
        if (thisPanel) {
            filter.setWorkStationIdList(new ArrayList<>(AppContext.panelWorkStationList.keySet()));
        }
        if (sortColumnIndex != -1) {
            filter.setOrderByProperty(tableModel.getDbColumnName(sortColumnIndex));
            filter.setOrderByDirection(sortDescending ? "DESC" : "ASC");
        }
        try {
            RestListMessage<PanelLoadJobOrderOperationDto> result = EndJobApiService.getInstance().filterJobOrderOperations(filter);
            if (result == null || result.getContent() == null) {
                totalRows = 0;
                return Collections.emptyList();
            }
            totalRows = (int) result.getTotalElements();
            return result.getContent();
        } catch (Exception e) {
            LOGGER.error("JobFilter | fetchPage | {}", e.getMessage(), e);
            totalRows = 0;
            return Collections.emptyList();
        }
    }
}
