/*
 * Checks that workstation 2 is outside working time until a work center calendar entry covering
 * the present moment is created for it. The service's check also sets the working-time flag of the
 * shared AppContext, which is read right after each check to confirm it follows the result.
 */
package com.bellerel.desktop.service2;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import backend.BackendStandIn;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.dto.workCenterCalendar.RequestCreateWorkCenterCalendarDto;

import java.util.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WorkstationServiceTest {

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
    void extraHoursMakeAnIdleWorkstationWork() throws Exception {
        WorkstationService service = WorkstationService.getInstance();
        assertFalse(service.checkAndSetWorkingTime(2));
        assertFalse(AppContext.getInstance().isWorkingTime());

        RequestCreateWorkCenterCalendarDto extraHours = new RequestCreateWorkCenterCalendarDto();
        extraHours.setWorkStationId(2);
        // The entry begins a minute before now and ends an hour after, so it still spans the
        // moment of the second check on a slow run.
        extraHours.setStartTime(new Date(System.currentTimeMillis() - 60_000));
        extraHours.setEndTime(new Date(System.currentTimeMillis() + 3_600_000));
        service.createWorkCenterCalendar(extraHours);

        assertTrue(service.checkAndSetWorkingTime(2));
        assertTrue(AppContext.getInstance().isWorkingTime());
        assertTrue(service.isPanelMaster(100));
    }
}
