/*
 * Pages the warehouse stock records that can be used at the workstation of the current employee's
 * job order, for a table that lists stock to pick or swap. fetchPage and fetchPageFiltered both
 * derive a page size and a one-based page number from row indexes, call queryStockTracking and
 * store its total for getTotalRowCount. queryStockTracking resolves the workstation and its panel
 * settings from AppContext. It then builds a filter whose material and barcode terms depend on
 * three fields the caller sets: barcode, selectedComponent and forInputStockChange. These setters
 * take effect on the next fetch, and missing context or a failed call yields an empty page and a
 * total of 0.
 */
package com.bellerel.desktop.pagination;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.service2.StockService;
import com.bellerel.dto.stock.RequestStockTrackingFilterDto;
import com.bellerel.dto.stock.ResponseStockTrackingDto;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class StockTrackingPageModel implements PageDataProvider<ResponseStockTrackingDto> {

    private final ObjectTableModel<ResponseStockTrackingDto> tableModel;
    private StockService stockService = StockService.getInstance();
    private int totalRows = 0;
    /**
     * This is the text from the barcode input; null or empty adds no barcode or query term.
     */
    private String barcode;
    private JobOrderStock selectedComponent;
    /**
     * When true, the barcode is sent as a free query and no material filter is set; when false,
     * the search is limited to one material.
     */
    private boolean forInputStockChange;

    public StockTrackingPageModel(ObjectTableModel<ResponseStockTrackingDto> tableModel) {
        this.tableModel = tableModel;
    }

    @Override
    public int getTotalRowCount() {
        return totalRows;
    }

    @Override
    public List<ResponseStockTrackingDto> fetchPage(int startIndex, int endIndex, int sortColumnIndex, boolean sortDescending) {

        String dbColumnName = (sortColumnIndex != -1) ? tableModel.getDbColumnName(sortColumnIndex) : null;
        int pageSize = endIndex - startIndex;
        // Rows 20 to 30 give pageSize 10 and pageNum 3.
        int pageNum = (startIndex / pageSize) + 1;

        RestListMessage<ResponseStockTrackingDto> result = queryStockTracking(pageSize, pageNum, dbColumnName, sortDescending, false);
        totalRows = (int) result.getTotalElements();
        if (result.getContent() == null) {
            return Arrays.asList();
        }
        return result.getContent();
    }

    @Override
    public List<ResponseStockTrackingDto> fetchPageFiltered(int startIndex, int endIndex, int sortColumnIndex, boolean sortDescending, boolean allCondition) {
        String dbColumnName = (sortColumnIndex != -1) ? tableModel.getDbColumnName(sortColumnIndex) : null;
        int pageSize = endIndex - startIndex;
        int pageNum = (startIndex / pageSize) + 1;

        RestListMessage<ResponseStockTrackingDto> result = queryStockTracking(pageSize, pageNum, dbColumnName, sortDescending, allCondition);
        totalRows = (int) result.getTotalElements();
        if (result.getContent() == null) {
            return Arrays.asList();
        }
        return result.getContent();
    }

    private RestListMessage<ResponseStockTrackingDto> queryStockTracking(int pageSize, int pageNumber, String orderBy, boolean isDesc, boolean allCondition) {
        JobOrder jobOrderData = AppContext.getInstance().getCurrentModeEmployeeJobOrder();
        int workstationId = 0;
        int componentId = 0;
        // Each link in the chain is checked, so a missing job order, operation detail or
        // workstation leaves workstationId at 0 and the query ends empty.
        if (jobOrderData != null && jobOrderData.getJobOrderOperationDetailDto() != null && jobOrderData.getJobOrderOperationDetailDto().getWorkStation() != null) {
            workstationId = jobOrderData.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
        }

        WorkStationDto2 panelWorkStationDto = null;
        // Only workstations present in the panel list are used, and componentId is taken from the
        // first entry of the job order's stock-to-use list.
        if (workstationId > 0 && AppContext.panelWorkStationList.containsKey(workstationId)) {
            panelWorkStationDto = AppContext.panelWorkStationList.get(workstationId);
            componentId = jobOrderData.getStockToUseList().get(0).getStockId();
            int warehouseId = panelWorkStationDto.getWareHouseId();
            WorkstationDao.getInstance().getWorkstationsDetailByWorkStationIdAndWarehouseIdAndPlantId(workstationId, warehouseId, AppContext.getInstance().getPlantId());
        }

        // componentId is set only inside the branch above, where panelWorkStationDto was also
        // found, so the short-circuit on componentId keeps a null workstation from being read.
        if (componentId <= 0 || panelWorkStationDto.getParentWarehouseId() <= 0) {
            return new RestListMessage<>(0, 0, 0, Arrays.asList());
        }

        RequestStockTrackingFilterDto filterDto = new RequestStockTrackingFilterDto();
        filterDto.setPageSize(pageSize);
        filterDto.setPageNumber(pageNumber);
        filterDto.setPlantId(AppContext.getInstance().getPlantId());
        // The filter returns only stock with a positive unrestricted quantity that sits at the
        // panel's location or has no location, in the workstation's parent warehouse.
        filterDto.setUnRestrictedBiggerThanZero(true);
        filterDto.setLocationNo(panelWorkStationDto.getLocationNo());
        filterDto.setShowNullLocation(true);
        filterDto.setWarehouseId(panelWorkStationDto.getParentWarehouseId());
        if (forInputStockChange) {
            if (barcode != null && !barcode.isEmpty()) {
                filterDto.setQuery(barcode);
            }
        } else {
            // A component picked by the user takes priority over the first stock-to-use entry.
            if (selectedComponent != null) {
                filterDto.setMaterialId(selectedComponent.getStockId());
            } else {
                filterDto.setMaterialId(componentId);
            }
            if (barcode != null && !barcode.isEmpty()) {
                filterDto.setBarcode(barcode);
            }
        }
        // Rows are always ordered by warehousestockId descending, whatever sort column the table
        // asks for.
        filterDto.setOrderByProperty("warehousestockId");
        filterDto.setOrderByDirection("DESC");

        try {
            RestListMessage<ResponseStockTrackingDto> result = stockService.filterAdvanceWarehouseStock(filterDto);
            if (result == null) {
                result = new RestListMessage<>(0, 0, 0, Arrays.asList());
            }
            return result;
        } catch (IOException ex) {
            ex.printStackTrace();
            return new RestListMessage<>(0, 0, 0, Arrays.asList());
        }
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public JobOrderStock getSelectedComponent() {
        return selectedComponent;
    }

    public void setSelectedComponent(JobOrderStock selectedComponent) {
        this.selectedComponent = selectedComponent;
    }

    public boolean isForInputStockChange() {
        return forInputStockChange;
    }

    public void setForInputStockChange(boolean forInputStockChange) {
        this.forInputStockChange = forInputStockChange;
    }

}
