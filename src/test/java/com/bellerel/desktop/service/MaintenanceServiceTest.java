/*
 * Runs a maintenance operation from creation to completion against the backend started once for
 * the class. The operation is created on order 1 through MaintenanceOrderService and read back as
 * the first row of MaintenanceService's list. It is then started and ended, and the stored record
 * and the order's details are checked. The session's employee list is set first, because both the
 * start and the end are expected to record that employee.
 */
package com.bellerel.desktop.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import backend.BackendStandIn;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.model.MaintenanceOperationDto;
import com.bellerel.desktop.service2.MaintenanceOrderService;
import com.bellerel.desktop.service2.StandIn;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.maintenance.order.operation.RequestCreateMaintenanceOrderOperationDto;
import com.bellerel.enums.MaintenanceOperationStatusEnum;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MaintenanceServiceTest {

    static BackendStandIn standIn;

    @BeforeAll
    static void startStandIn() throws Exception {
        standIn = StandIn.start();
    }

    @AfterAll
    static void stopStandIn() {
        standIn.stop();
    }

    @Test
    void startedAndEndedOperationCarriesTheLoggedInEmployee() throws Exception {
        // A password join puts the employee into the session's list.
        PanelEmployeeDto employee = new PanelEmployeeDto();
        employee.setEmployeeId(2);
        // Employee 2 is the only one in the list, so 2 is the id both stored fields must carry.
        AppContext.getInstance().setEmployeeList(List.of(employee));
        RequestCreateMaintenanceOrderOperationDto request = new RequestCreateMaintenanceOrderOperationDto();
        request.setMaintenanceOrderId(1);
        request.setEquipmentOperationId(1);
        MaintenanceOrderService.getInstance().createOperation(request);

        MaintenanceService service = MaintenanceService.getInstance();
        // The created operation is expected to be the first row returned.
        MaintenanceOperationDto operation = service.getMaintenanceOperations(1, 1, 10, null, false).getContent().get(0);
        service.startOperation(operation);
        service.endOperation(operation, false);

        // get(0) expects the created operation to be the first record in the collection.
        ObjectNode stored = standIn.collection("maintenanceOperation").get(0);
        assertEquals(2, stored.path("startedBy").asInt());
        assertEquals(2, stored.path("finishedBy").asInt());
        // The order's details (MaintenanceOrderDialog) read the ended operation.
        assertEquals(MaintenanceOperationStatusEnum.COMPLETED, MaintenanceOrderService.getInstance().getMaintenanceOrder(1)
                .getMaintenanceOrderOperationList().get(0).getOperationStatus());
    }
}
