/*
 * Follows a breakdown notification through MaintenanceNotificationWebService. It is saved as
 * OUTSTANDING with stop 1 and shows up as the only open malfunction. It is then postponed with a
 * partial request and found again by a status filter with its saved fields intact. Each step reads
 * back what the one before stored, so the steps must run in this order against the single backend
 * the class starts. The last call asks updateStopId for stop 2 and checks the answer.
 */
package com.bellerel.desktop.service2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import backend.BackendStandIn;
import com.bellerel.dto.maintenance.notification.RequestCreateMaintenanceNotificationDto;
import com.bellerel.dto.maintenance.notification.RequestMaintenanceNotificationFilterDto;
import com.bellerel.dto.maintenance.notification.ResponseMaintenanceNotificationDto;
import com.bellerel.enums.MaintenanceNotifiationStatusEnum;
import com.bellerel.enums.MaintenanceOrderNotificationTypeEnum;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MaintenanceNotificationWebServiceTest {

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
    void savedBreakdownIsAnOpenMalfunctionUntilItsStatusAndStopChange() throws Exception {
        MaintenanceNotificationWebService service = MaintenanceNotificationWebService.getInstance();
        // The seed offers a single notification type.
        assertEquals(List.of(MaintenanceOrderNotificationTypeEnum.MAINTENANCE_REQUEST), service.getNotificationTypes());

        RequestCreateMaintenanceNotificationDto request = new RequestCreateMaintenanceNotificationDto();
        request.setWorkStationId(1);
        request.setBreakdown(true);
        request.setProblemDefination("Hydraulic leak");
        request.setMalfunctionStart(new Date());
        request.setNotificationStatus(MaintenanceNotifiationStatusEnum.OUTSTANDING);
        request.setStopId(1);
        // saved carries the id the backend assigns, which every later check relies on.
        ResponseMaintenanceNotificationDto saved = service.save(request);

        List<ResponseMaintenanceNotificationDto> open = service.getMalfunctionList().getContent();
        // The list must hold exactly the saved notification and nothing else.
        assertEquals(List.of(saved.getMaintenanceNotificationId()),
                open.stream().map(ResponseMaintenanceNotificationDto::getMaintenanceNotificationId).toList());
        // The workstation's name comes from the seed's workstation 1.
        assertEquals("Press 1", open.get(0).getWorkStation().getWorkStationName());

        // Postpone (NotificationDialog) sends the id, the status and the reason: the rest is kept.
        RequestCreateMaintenanceNotificationDto postpone = new RequestCreateMaintenanceNotificationDto();
        postpone.setMaintenanceNotificationId(saved.getMaintenanceNotificationId());
        postpone.setNotificationStatus(MaintenanceNotifiationStatusEnum.POSTPONED);
        postpone.setCancelReason("No seal in stock");
        // Only id, status and reason are set, so the check below shows that changeStatus keeps the
        // problem text and the breakdown flag.
        service.changeStatus(postpone);
        RequestMaintenanceNotificationFilterDto filter = new RequestMaintenanceNotificationFilterDto();
        filter.setNotificationStatusList(List.of(MaintenanceNotifiationStatusEnum.POSTPONED));
        ResponseMaintenanceNotificationDto postponed = service.filter(filter).getContent().get(0);
        assertEquals("Hydraulic leak", postponed.getProblemDefination());
        assertTrue(postponed.isBreakdown());

        // The answer's stop is the new one, 2.
        assertEquals(2, service.updateStopId(1, 2).getStop().getStopId());
    }
}
