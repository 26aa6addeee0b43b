/*
 * Loads one page of the components recorded at a workstation for the context job order. Each page
 * is handed to JobOrderEndService together with the job order's stock-to-use and auxiliary stock
 * lists. fetchPage turns row indexes into a page size and a one-based page number, sends the
 * table's sort column and direction, and keeps the server's total for getTotalRowCount. The
 * ERP-push filter comes from the static ErpPushState.erpPushedSuccessful, which a completed query
 * clears to null, so a value set there applies to the next fetch only.
 */
package com.bellerel.desktop.pagination;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.constants.ErpData.ErpPushState;
import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.desktop.service2.WorkstationService;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.workstation.component.RequestWorkStationComponentFilterDto;
import com.bellerel.dto.workstation.component.WorkStationComponentDto;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class WorkStationComponentPageModel implements PageDataProvider<WorkStationComponentDto> {
    
    private final ObjectTableModel<WorkStationComponentDto> tableModel;
    private int totalRows = 0;
    
    public WorkStationComponentPageModel(ObjectTableModel<WorkStationComponentDto> tableModel) {
        this.tableModel = tableModel;
    }
    
    @Override
    public int getTotalRowCount() {
        return totalRows;
    }
    
    @Override
    public List<WorkStationComponentDto> fetchPage(int startIndex, int endIndex, int sortColumnIndex, boolean sortDescending) {
        
        String dbColumnName = (sortColumnIndex != -1) ? tableModel.getDbColumnName(sortColumnIndex) : null;
        int pageSize = endIndex - startIndex;
        // Rows 30 to 45 give pageSize 15 and pageNum 3.
        int pageNum = (startIndex / pageSize) + 1;
        
        RestListMessage<WorkStationComponentDto> result = queryWorkStationComponents(pageSize, pageNum, dbColumnName, sortDescending);
        totalRows = (int) result.getTotalElements();
        return result.getContent();
    }
    
    private RestListMessage<WorkStationComponentDto> queryWorkStationComponents(int pageSize, int pageNumber, String orderBy, boolean isDesc) {
        
        RequestWorkStationComponentFilterDto filterDto = new RequestWorkStationComponentFilterDto();
        
        JobOrder jobOrder = AppContext.getInstance().getJobOrder1();
        PanelEmployeeDto emp = AppContext.getInstance().getCurrentModeEmployee();
        int workstationId = AppContext.getInstance().getWorkstationId();

        // With an employee in the current mode, the registry operation matching the employee's
        // operation id replaces the context job order. The workstation then switches from the
        // context one to the employee's, or to the operation's own workstation when the two
        // differ.
        if (emp != null && jobOrder != null) {
            jobOrder = JobOrderRegistry.getInstance().getOperations()
                    .stream().filter(k -> k.getJobOrderOperationId() == emp.getJobOrderOperationId())
                    .findFirst().orElse(jobOrder);
            workstationId = emp.getWorkStationId();
            if (jobOrder.getJobOrderOperationDetailDto() != null && !jobOrder.getJobOrderOperationDetailDto().getWorkStationId().equals(workstationId)) {
                workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStationId();
            }
        }
        if (jobOrder == null) {
            return new RestListMessage<>(0, 0, 0, Arrays.asList());
        }
        
        filterDto.setJobOrderId(jobOrder.getJobOrderId());
        filterDto.setWorkStationId(workstationId);
        filterDto.setPageNumber(pageNumber);
        filterDto.setPageSize(pageSize);
        // The sort property may be null when the table has no sort column; the direction is sent
        // either way.
        filterDto.setOrderByProperty(orderBy);
        filterDto.setOrderByDirection(isDesc ? "DESC" : "ASC");
        filterDto.setErpPushedSuccessfully(ErpPushState.erpPushedSuccessful);
        
        try {
            RestListMessage<WorkStationComponentDto> workstationComponents = WorkstationService.getInstance().filterWorkstationComponents(filterDto);
            if (workstationComponents == null) {
                workstationComponents = new RestListMessage<>(0, 0, 0, Arrays.asList());
            }
            // Failures here are caught separately, so the fetched page is still returned when the
            // handoff fails.
            try {
                JobOrderEndService.getInstance().setWorkstationComponents(jobOrder.getStockToUseList(), jobOrder.getStockAuxList(), jobOrder, workstationComponents);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            
            // The flag is cleared on the success path and on IOException alike, so the push-state
            // filter does not carry into a later query.
            ErpPushState.erpPushedSuccessful = null;
            return workstationComponents;
        } catch (IOException ex) {
            ex.printStackTrace();
            ErpPushState.erpPushedSuccessful = null;
            return new RestListMessage<>(0, 0, 0, Arrays.asList());
        }
    }
    
}
