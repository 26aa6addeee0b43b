/*
 * Turns a table's start/end row window and sort column into a page-numbered stock query and
 * returns that page's rows. fetchPage derives the page size and number, then queryPage builds a
 * filter from the fixed plant, the panel workstation's location and parent warehouse, and the
 * chosen material before calling the stock service. A missing workstation, material or warehouse,
 * or a failed request, yields an empty result with a zero total, so fetchPage returns a list and
 * never null. The barcode, component and default material setters only change what the next fetch
 * asks for; they do not fetch by themselves.
 */
package com.bellerel.desktop.pagination;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.service2.StockService;
import com.bellerel.dto.stock.RequestStockTrackingFilterDto;
import com.bellerel.dto.stock.ResponseStockTrackingDto;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Supplies one page of warehouse stock rows for a fixed plant and workstation. The total row count
 * is overwritten by every fetchPage call, so getTotalRowCount reports the result of the latest
 * query.
 */
public class PagedStockTrackingModel implements PageDataProvider<ResponseStockTrackingDto> {
    
    /**
     * Supplies the database column name for a sort column index; the name is passed to the service
     * as the order-by property.
     */
    private final ObjectTableModel<ResponseStockTrackingDto> tableModel;
    private final StockService service;
    private int totalRowCount;
    private final int plantId;
    private final int workstationId;
    private String barcode;
    /**
     * When set, its stock id takes precedence over defaultMaterialId as the material filter.
     */
    private JobOrderStock selectedComponent;
    private Integer defaultMaterialId;
    private boolean forInputStockChange =false;

    public PagedStockTrackingModel(ObjectTableModel<ResponseStockTrackingDto> tableModel, int plantId, int workstationId) {
        this.service = StockService.getInstance();
        this.totalRowCount = 0;
        this.tableModel = tableModel;
        this.plantId = plantId;
        this.workstationId = workstationId;
    }

    @Override
    public int getTotalRowCount() {
        return totalRowCount;
    }

    @Override
    public List<ResponseStockTrackingDto> fetchPage(int startIndex, int endIndex, int sortColumnIndex, boolean sortDescending) {
        // Convert column index to database column name
        String dbColumnName = null;
        // An index of -1 means unsorted, so dbColumnName stays null and queryPage falls back to
        // ordering by warehousestockId descending.
        if (sortColumnIndex != -1) {
            dbColumnName = tableModel.getDbColumnName(sortColumnIndex);
        }
        
        // Calculate page number and size
        int pageSize = Math.max(1, endIndex - startIndex);
        int pageNum = startIndex / pageSize + 1;
        
        // Query the stock service for the requested page
        RestListMessage<ResponseStockTrackingDto> result = queryPage(pageSize, pageNum, dbColumnName, sortDescending);
        
        // Update total row count
        totalRowCount = result != null ? (int) result.getTotalElements() : 0;
        
        // Return the content or empty list if null
        return (result != null && result.getContent() != null) ? 
                result.getContent() : Arrays.asList(new ResponseStockTrackingDto[0]);
    }
    
    /**
     * Ignores allCondition and forwards to the main method.
     */
    @Override
    public List<ResponseStockTrackingDto> fetchPageFiltered(int startIndex, int endIndex, int sortColumnIndex, boolean sortDescending, boolean allCondition) {
        return fetchPage(startIndex, endIndex, sortColumnIndex, sortDescending);
    }

    private RestListMessage<ResponseStockTrackingDto> queryPage(int pageSize, int pageNumber, 
            String orderBy, boolean isDesc) {
        Integer materialId ;
        WorkStationDto2 panelWorkStationDto = null;
        
        // The workstation must be positive and present in the panel workstation map; otherwise
        // panelWorkStationDto stays null and the method returns an empty result below.
        if(this.workstationId>0 && AppContext.panelWorkStationList.containsKey(this.workstationId)) {
            panelWorkStationDto = AppContext.panelWorkStationList.get(workstationId);
            int whId = panelWorkStationDto.getWareHouseId();
            WorkstationDao.getInstance().getWorkstationsDetailByWorkStationIdAndWarehouseIdAndPlantId(workstationId, whId, plantId);
        }

        if (selectedComponent!=null){
            materialId = selectedComponent.getStockId();
        } else {
            materialId = defaultMaterialId;
        }
        
        // A null, zero or negative material id returns an empty page without calling the service.
        if (materialId==null || materialId <= 0){
            return emptyResult();
        }
        
        if (panelWorkStationDto==null){
            return emptyResult();
        }
        
        // The filter uses the workstation's parent warehouse, not its own warehouse id, and a
        // non-positive parent id ends the query with an empty page.
        int parentWarehouseId = panelWorkStationDto.getParentWarehouseId();
        if (parentWarehouseId<=0){
            return emptyResult();
        }
        
        // Create filter DTO
        RequestStockTrackingFilterDto filterDto = new RequestStockTrackingFilterDto();
        filterDto.setPageSize(pageSize);
        filterDto.setPageNumber(pageNumber);
        filterDto.setPlantId(plantId);
        // These two flags are set true on every query; only location, warehouse, material and
        // barcode vary with the workstation and the selection.
        filterDto.setUnRestrictedBiggerThanZero(true);
        filterDto.setLocationNo(panelWorkStationDto.getLocationNo());
        filterDto.setShowNullLocation(true);
        filterDto.setWarehouseId(parentWarehouseId);
        filterDto.setMaterialId(materialId);
        // A null, empty or whitespace-only barcode adds no barcode filter; any other value is sent
        // trimmed.
        if (barcode!=null && !barcode.trim().isEmpty()){
            filterDto.setBarcode(barcode.trim());
        }
        filterDto.setOrderByProperty(orderBy != null ? orderBy : "warehousestockId");
        // With no sort column the order is always DESC; with a column, isDesc chooses. For
        // example, column "qty" with isDesc false gives "qty" ASC, and no column gives
        // "warehousestockId" DESC.
        filterDto.setOrderByDirection(orderBy == null || isDesc ? "DESC" : "ASC");

        try {
            RestListMessage<ResponseStockTrackingDto> result = service.filterAdvanceWarehouseStock(filterDto);
            return (result != null) ? result : emptyResult();
        } catch (IOException ex) {
            ex.printStackTrace();
            return emptyResult();
        }
    }

    /**
     * Builds a message with an empty list and a total of 0 so that fetchPage resets the row count
     * to zero.
     */
    private RestListMessage<ResponseStockTrackingDto> emptyResult() {
         RestListMessage<ResponseStockTrackingDto> msg = new RestListMessage<>(0, 0, 0,
                Arrays.asList(new ResponseStockTrackingDto[0]));
        msg.setTotalElements(0L);
        return msg;
    }

    /**
     * @return the forInputStockChange
     */
    public boolean isForInputStockChange() {
        return forInputStockChange;
    }

    /**
     * @param forInputStockChange the forInputStockChange to set
     */
    public void setForInputStockChange(boolean forInputStockChange) {
        this.forInputStockChange = forInputStockChange;
    }

    /**
     * @param barcode the barcode to set
     */
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    /**
     * @param selectedComponent the selectedComponent to set
     */
    public void setSelectedComponent(JobOrderStock selectedComponent) {
        this.selectedComponent = selectedComponent;
    }

    /**
     * @param defaultMaterialId the defaultMaterialId to set
     */
    public void setDefaultMaterialId(Integer defaultMaterialId) {
        this.defaultMaterialId = defaultMaterialId;
    }
}
