package com.bellerel.desktop.service;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.maintenance.RfidEmployeeDialog;
import com.bellerel.desktop.model.MaintenanceOperationDto;
import com.bellerel.desktop.model.MaintenanceOrderDto2;
import com.bellerel.desktop.service2.MaintenanceOrderService;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.maintenance.order.operation.MaintenanceOperationWsDto;
import com.bellerel.enums.MaintenanceOperationStatusEnum;
import com.bellerel.enums.MaintenanceStateEnum;

import java.awt.Component;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The workstation's maintenance: which maintenance operation is being worked on, starting,
 * finishing and rejecting operations and finishing orders on the backend, and the maintenance
 * state AppContext shows (NORMAL, MALFUNCTION, MAINTENANCE, MALFUNCTION_MNTC, INSPECTION_REQUIRED).
 */
public class MaintenanceService {

    private static final Logger logger = LoggerFactory.getLogger(MaintenanceService.class);
    private static MaintenanceService instance;

    private volatile MaintenanceOperationWsDto activeMaintenanceOperation;

    private MaintenanceService() {
    }

    public static synchronized MaintenanceService getInstance() {
        if (instance == null) {
            instance = new MaintenanceService();
        }
        return instance;
    }

    /**
     * The operation started on this panel and not yet finished, or null.
     */
    public MaintenanceOperationWsDto getActiveMaintenanceOperation() {
        return activeMaintenanceOperation;
    }

    /**
     * Open maintenance orders for the workstation turn a NORMAL state into MALFUNCTION; when none
     * are left, MALFUNCTION goes back to NORMAL. Other states are kept.
     */
    public void setMalfunctionExist(boolean malfunctionExist) {
        AppContext context = AppContext.getInstance();
        MaintenanceStateEnum state = context.getMaintenanceState();
        if (malfunctionExist && (state == null || state == MaintenanceStateEnum.NORMAL)) {
            context.setMaintenanceState(MaintenanceStateEnum.MALFUNCTION);
        } else if (!malfunctionExist && state == MaintenanceStateEnum.MALFUNCTION) {
            context.setMaintenanceState(MaintenanceStateEnum.NORMAL);
        }
    }

    /**
     * A stop of the maintenance group began: the workstation is under maintenance, of a
     * malfunction when one was reported.
     */
    public void startMaintenance(String stopCauseNo, String stopCauseName, Integer stopCauseId, JobOrder jobOrder) {
        AppContext context = AppContext.getInstance();
        context.setMaintenanceState(context.getMaintenanceState() == MaintenanceStateEnum.MALFUNCTION
                ? MaintenanceStateEnum.MALFUNCTION_MNTC : MaintenanceStateEnum.MAINTENANCE);
        logger.info("MaintenanceService | startMaintenance | stop cause {} {} ({}) jobOrderId {} state {}", stopCauseNo, stopCauseName,
                stopCauseId, jobOrder == null ? null : jobOrder.getJobOrderId(), context.getMaintenanceState());
    }

    public void startOperation(MaintenanceOperationDto operation) throws IOException {
        activeMaintenanceOperation = MaintenanceOrderService.getInstance()
                .startOperation(operation.getMaintenanceOperationId(), currentEmployeeId());
        logger.info("MaintenanceService | startOperation | operation {} of order {}", operation.getMaintenanceOperationId(), operation.getMaintenanceOrderId());
    }

    public void endOperation(MaintenanceOperationDto operation, boolean fromMqtt) throws IOException {
        MaintenanceOrderService.getInstance().finishOperation(operation.getMaintenanceOperationId(), currentEmployeeId());
        clearActive(operation.getMaintenanceOperationId());
        logger.info("MaintenanceService | endOperation | operation {} fromMqtt {}", operation.getMaintenanceOperationId(), fromMqtt);
    }

    public void rejectOperation(MaintenanceOperationDto operation) throws IOException {
        MaintenanceOrderService.getInstance().rejectOperation(operation.getMaintenanceOperationId(), currentEmployeeId());
        clearActive(operation.getMaintenanceOperationId());
        logger.info("MaintenanceService | rejectOperation | operation {}", operation.getMaintenanceOperationId());
    }

    /**
     * Finishes the started operations of the list that are neither completed nor rejected, then
     * the order; the workstation is back to NORMAL.
     */
    public void endMaintenance(MaintenanceOrderDto2 order, List<MaintenanceOperationDto> operations, boolean fromMqtt) throws IOException {
        if (operations != null) {
            for (MaintenanceOperationDto operation : operations) {
                if (operation.getActualStartDate() != null
                        && operation.getOperationStatus() != MaintenanceOperationStatusEnum.COMPLETED
                        && operation.getOperationStatus() != MaintenanceOperationStatusEnum.REJECTED) {
                    endOperation(operation, fromMqtt);
                }
            }
        }
        MaintenanceOrderService.getInstance().finishMaintenanceOrder(order.getMaintenanceId(), currentEmployeeId());
        MaintenanceOperationWsDto active = activeMaintenanceOperation;
        if (active != null && active.getMaintenanceOrder() != null && Objects.equals(active.getMaintenanceOrder().getMaintenanceId(), order.getMaintenanceId())) {
            activeMaintenanceOperation = null;
        }
        AppContext.getInstance().setMaintenanceState(MaintenanceStateEnum.NORMAL);
        logger.info("MaintenanceService | endMaintenance | order {} fromMqtt {}", order.getMaintenanceId(), fromMqtt);
    }

    /**
     * At start-up: takes over the operation the backend still has in process on this workstation.
     */
    public void checkLastState() throws IOException {
        AppContext context = AppContext.getInstance();
        activeMaintenanceOperation = MaintenanceOrderService.getInstance().findActiveOperation(context.getWorkstationId());
        if (activeMaintenanceOperation != null
                && (context.getMaintenanceState() == null || context.getMaintenanceState() == MaintenanceStateEnum.NORMAL)) {
            context.setMaintenanceState(MaintenanceStateEnum.MAINTENANCE);
        }
        logger.info("MaintenanceService | checkLastState | active operation {} state {}", activeMaintenanceOperation, context.getMaintenanceState());
    }

    /**
     * One page (from 1) of the workstation's open maintenance orders whose texts hold the search
     * text (null: all), in the order of the column named.
     */
    public RestListMessage<MaintenanceOrderDto2> getMaintenanceOrders(int workstationId, String searchText, int pageNumber,
            int pageSize, String orderBy, boolean descending) throws IOException {
        Map<String, Object> filter = page(pageNumber, pageSize, orderBy, descending);
        filter.put("workstationId", workstationId);
        filter.put("searchText", searchText);
        return MaintenanceOrderService.getInstance().filterMaintenanceOrders(filter);
    }

    /**
     * One page (from 1) of the operations of the maintenance order, in the order of the column
     * named.
     */
    public RestListMessage<MaintenanceOperationDto> getMaintenanceOperations(int maintenanceId, int pageNumber, int pageSize,
            String orderBy, boolean descending) throws IOException {
        Map<String, Object> filter = page(pageNumber, pageSize, orderBy, descending);
        filter.put("maintenanceId", maintenanceId);
        return MaintenanceOrderService.getInstance().filterOperations(filter);
    }

    private static Map<String, Object> page(int pageNumber, int pageSize, String orderBy, boolean descending) {
        Map<String, Object> filter = new LinkedHashMap<>();
        filter.put("pageNumber", pageNumber);
        filter.put("pageSize", pageSize);
        filter.put("orderByProperty", orderBy);
        filter.put("orderByDirection", descending ? "DESC" : "ASC");
        return filter;
    }

    /**
     * The logged-in employee, else the maintenance employee who shows a card; 0 when nobody does.
     */
    public int getLoggedEmployeeId(Component parent) {
        AppContext context = AppContext.getInstance();
        PanelEmployeeDto employee = context.getCurrentModeEmployee();
        if (employee == null && !context.isRfidDialogOpen()) {
            RfidEmployeeDialog dialog = new RfidEmployeeDialog(true, false);
            dialog.setLocationRelativeTo(parent);
            dialog.setVisible(true);
            employee = dialog.getEmployeeDto();
        }
        return employee == null ? 0 : employee.getEmployeeId();
    }

    private int currentEmployeeId() {
        PanelEmployeeDto employee = AppContext.getInstance().getCurrentModeEmployee();
        return employee == null ? 0 : employee.getEmployeeId();
    }

    private void clearActive(Integer operationId) {
        MaintenanceOperationWsDto active = activeMaintenanceOperation;
        if (active != null && Objects.equals(operationId, active.getMaintenanceOperationId())) {
            activeMaintenanceOperation = null;
        }
    }
}
