/*
 * Pages transfer-posting notifications for workstation goods movements that belong to the current
 * job order, for a table of stock requests. fetchPage always asks for requested notifications,
 * while fetchPageFiltered with allCondition true asks for completed ones. Both derive a page size
 * and a one-based page number from row indexes and store the server's total for getTotalRowCount.
 * queryNotifications picks the job order from AppContext, possibly replacing it with a registry
 * operation, and builds the filter. After the reply it drops rows that are not stock-managed, and
 * in production mode also rows of stock type 9. The selected stock given to the constructor and
 * the production flag narrow every later query.
 */
package com.bellerel.desktop.pagination;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.service2.StockService;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.stocktransfer.notification.RequestStockTransferNotificationDetailFilterDto;
import com.bellerel.dto.stocktransfer.notification.ResponseStockTransferNotificationDetailDto;
import com.bellerel.enums.GoodMovementDocumentTypeEnum;
import com.bellerel.enums.GoodsMovementActivityTypeEnum;
import com.bellerel.enums.GoodsMovementNotificationStatusEnum;
import com.bellerel.enums.JobOrderOperationStatusEnum;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StockTransferNotificationPageModel implements PageDataProvider<ResponseStockTransferNotificationDetailDto> {

    Logger logger = LoggerFactory.getLogger(StockTransferNotificationPageModel.class);
    private final ObjectTableModel<ResponseStockTransferNotificationDetailDto> tableModel;
    private StockService notificationService = StockService.getInstance();
    private int totalRows = 0;
    /**
     * When non-null, only notifications for this stock id are requested; the value is fixed at
     * construction.
     */
    private JobOrderStock selectedStock;
    /**
     * When true, the job order's item number is left out of the filter, so only the production
     * order and the other terms apply, and rows of type 9 are removed after the reply.
     */
    private boolean productionNotifications = false;

    public StockTransferNotificationPageModel(ObjectTableModel<ResponseStockTransferNotificationDetailDto> tableModel, JobOrderStock selectedStock) {
        this.tableModel = tableModel;
        this.selectedStock = selectedStock;
    }

    @Override
    public int getTotalRowCount() {
        return totalRows;
    }

    @Override
    public List<ResponseStockTransferNotificationDetailDto> fetchPage(int startIndex, int endIndex, int sortColumnIndex, boolean sortDescending) {

        String dbColumnName = (sortColumnIndex != -1) ? tableModel.getDbColumnName(sortColumnIndex) : null;
        int pageSize = endIndex - startIndex;
        // Rows 0 to 25 give pageSize 25 and pageNum 1; rows 25 to 50 give page 2.
        int pageNum = (startIndex / pageSize) + 1;

        RestListMessage<ResponseStockTransferNotificationDetailDto> result = queryNotifications(pageSize, pageNum, dbColumnName, sortDescending, false);
        totalRows = (int) result.getTotalElements();
        if (result.getContent() == null) {
            return Arrays.asList();
        }
        return result.getContent();
    }

    @Override
    public List<ResponseStockTransferNotificationDetailDto> fetchPageFiltered(int startIndex, int endIndex, int sortColumnIndex, boolean sortDescending, boolean allCondition) {
        String dbColumnName = (sortColumnIndex != -1) ? tableModel.getDbColumnName(sortColumnIndex) : null;
        int pageSize = endIndex - startIndex;
        int pageNum = (startIndex / pageSize) + 1;

        RestListMessage<ResponseStockTransferNotificationDetailDto> result = queryNotifications(pageSize, pageNum, dbColumnName, sortDescending, allCondition);
        totalRows = (int) result.getTotalElements();
        if (result.getContent() == null) {
            return Arrays.asList();
        }
        return result.getContent();
    }

    private RestListMessage<ResponseStockTransferNotificationDetailDto> queryNotifications(int pageSize, int pageNumber, String orderBy, boolean isDesc, boolean allCondition) {
        logger.info("ResponseStockTransferNotificationDetail-filter-STEP1 ");
        RequestStockTransferNotificationDetailFilterDto filterDto = new RequestStockTransferNotificationDetailFilterDto();
        JobOrder jobOrder = AppContext.getInstance().getCurrentModeEmployeeJobOrder();
        // The step logs trace which job order the filter is built for, before and after the
        // registry lookup.
        logger.info("ResponseStockTransferNotificationDetail-filter-STEP2 jobOrder {} ", jobOrder != null ? jobOrder.getJobOrderId() : null);
        PanelEmployeeDto emp = AppContext.getInstance().getCurrentModeEmployee();
        int workstationId = AppContext.getInstance().getWorkstationId();

        if (emp != null && jobOrder != null) {
            int operationId = emp.getJobOrderOperationId();

            // AppContext.lastLoadedJob, when positive, overrides the employee's operation id for
            // this one query and is reset to 0 below, so the next query falls back to the
            // employee's operation.
            if (AppContext.lastLoadedJob > 0) {
                operationId = AppContext.lastLoadedJob;
            }
            final int jobOrderOperationId = operationId;
            // The registry operation whose id matches replaces the context job order; if none
            // matches, the context job order is kept.
            jobOrder = JobOrderRegistry.getInstance().getOperations()
                    .stream()
                    .filter(k -> k.getJobOrderOperationId() == jobOrderOperationId)
                    .findFirst().orElse(jobOrder);
            AppContext.lastLoadedJob = 0;
            workstationId = emp.getWorkStationId();
            if (jobOrder.getJobOrderOperationDetailDto() != null && !jobOrder.getJobOrderOperationDetailDto().getWorkStationId().equals(workstationId)) {
                workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStationId();
            }

            logger.info("ResponseStockTransferNotificationDetail-filter-STEP3 jobOrder {} ", jobOrder.getJobOrderId());
        }
        // Without a job order nothing can be filtered, so an empty page is returned without
        // calling the service.
        if (jobOrder == null) {
            return new RestListMessage<>(0, 0, 0, Arrays.asList());
        }
        logger.info("ResponseStockTransferNotificationDetail-filter-STEP4 jobOrder {} ", jobOrder.getJobOrderId());

        if (!isProductionNotifications()) {
            filterDto.setItemNo(jobOrder.getJobOrderId());
        }
        logger.info("ResponseStockTransferNotificationDetail-filter-STEP4 jobOrder {}, filterDto {} ", jobOrder.getJobOrderId(), filterDto);

        filterDto.setPageSize(pageSize);
        filterDto.setPlantId(AppContext.getInstance().getPlantId());
        filterDto.setPageNumber(pageNumber);
        // Fixed terms: workstation documents of the job order's production order, transfer
        // postings only, and only operations that are planned, processing, long-term processing or
        // waiting.
        filterDto.setGoodMovementDocumentType(GoodMovementDocumentTypeEnum.WORKSTATION);
        filterDto.setProdOrderId(jobOrder.getProdOrderId());
        filterDto.setGoodsMovementActivityType(GoodsMovementActivityTypeEnum.TRANSFER_POSTING);
        filterDto.setJobOrderOperationStatusList(Arrays.asList(JobOrderOperationStatusEnum.PLANNED, JobOrderOperationStatusEnum.PROCESSING, JobOrderOperationStatusEnum.LONG_TERM_PROCESSING, JobOrderOperationStatusEnum.WAITING));
        // allCondition false, which fetchPage always passes, selects REQUESTED notifications; true
        // selects COMPLETED.
        if (!allCondition) {
            filterDto.setGoodsMovementStatus(GoodsMovementNotificationStatusEnum.REQUESTED);
        } else if (allCondition) {
            filterDto.setGoodsMovementStatus(GoodsMovementNotificationStatusEnum.COMPLETED);
        }
        // Ordering is always by stockTransferNotificationDetailId ascending; the table's sort
        // column and direction are not sent.
        filterDto.setOrderByProperty("stockTransferNotificationDetailId");
        if (this.selectedStock != null) {
            filterDto.setStockId(this.selectedStock.getStockId());
        }
        filterDto.setOrderByDirection(("ASC"));

        try {
            RestListMessage<ResponseStockTransferNotificationDetailDto> result = notificationService.filterStockTransferNotifications(filterDto);
            if (result == null) {
                result = new RestListMessage<>(0, 0, 0, Arrays.asList());
            } else if (result.getContent() != null) {

                // Rows are filtered on the client after paging: only stock-managed items stay, and
                // in production mode items of stock type 9 are also dropped.
                List<ResponseStockTransferNotificationDetailDto> filteredList = result.getContent().stream().filter(ResponseStockTransferNotificationDetailDto::isStockManagement).collect(Collectors.toList());
                if (isProductionNotifications()) {
                    filteredList = filteredList.stream().filter(k -> k.getStockTypeId().intValue() != 9).collect(Collectors.toList());
                }
                // The server's total is kept, so every server page stays reachable; a page may
                // show fewer rows than its size.
                result.setContent(filteredList);
            }
            return result;
        } catch (IOException ex) {
            return new RestListMessage<>(0, 0, 0, Arrays.asList());
        }
    }

    public boolean isProductionNotifications() {
        return productionNotifications;
    }

    public void setProductionNotifications(boolean productionNotifications) {
        this.productionNotifications = productionNotifications;
    }

}
