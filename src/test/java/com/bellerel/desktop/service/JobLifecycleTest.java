package com.bellerel.desktop.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellerel.desktop.TestPanel;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.factory.Bootstrap;
import com.bellerel.desktop.service2.EndJobApiService;
import com.bellerel.dto.PanelLoadJobOrderOperationDto;
import com.bellerel.dto.RequestPanelLoadJobOrderOperationFilterDto;
import com.bellerel.enums.WorkStationStateEnum;

import backend.BackendStandIn;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A job order loads, leaves setup, counts, stops and runs again, and ends through
 * JobOrderEndService and StopCauseService, as the screens call them, against the backend stand-in
 * and the MariaDB of .ci/run, with the database rows of stubs/backend/backend-seed.sql; the dialogs
 * on the way are answered as an operator would.
 */
class JobLifecycleTest {

    @Test
    void aJobLoadsLeavesSetupCountsStopsAndEnds() throws Exception {
        BackendStandIn standIn = BackendStandIn.start(0, TestPanel.BASE.resolve("stubs/backend/backend-seed.json"));
        // No checklist to answer; the operation expects ten minutes of setup.
        standIn.collection("scrapCauseQuestion").clear();
        standIn.collection("jobOrderOperation").forEach(operation -> operation.put("singleSetupDuration", 600000));
        TestPanel.writeSettings(standIn.port(), "");
        AppContext.getInstance().setDbConnection(true);
        TestPanel.seedDatabase();
        Bootstrap.run();
        JobOrderEndService engine = JobOrderEndService.getInstance();
        engine.loginEmployee(1, false);
        RequestPanelLoadJobOrderOperationFilterDto filter = new RequestPanelLoadJobOrderOperationFilterDto();
        filter.setPlantId(1);
        PanelLoadJobOrderOperationDto row = EndJobApiService.getInstance().filterJobOrderOperations(filter).getContent().stream()
                .filter(o -> o.getJobOrderOperationId() == 100).findFirst().orElseThrow();
        // The end of a job without palletising, the job's settings and every question Yes, a message OK.
        Thread operator = TestPanel.answerDialogs(text -> new String[] {"Skip palletising", "Yes", "OK"});
        JobOrder job = AppContext.getInstance().getJobOrder1();

        engine.loadJob(job, row, AppContext.getInstance().getMainFrame(), AppContext.getInstance().getPlantDetail(), null);
        assertTrue(job.isLoaded());
        assertEquals(WorkStationStateEnum.SETUP, job.getProductionState());
        assertEquals(AppContext.getInstance().getShiftId(), scalar("SELECT shift_id FROM tbl_panel_employees WHERE employee_id = 1"));
        assertTrue(AppContext.getInstance().getShiftId() > 0);

        // A stop with a cause during setup, then its end: the job is back in setup.
        StopCauseService stops = StopCauseService.getInstance();
        stops.startStopCause(job, stops.loadStopCauses(null, null).stream().filter(c -> c.getStopCauseId() == 1).findFirst().orElseThrow(),
                new Date(), AppContext.getInstance().getMainFrame(), "");
        assertEquals(WorkStationStateEnum.STOPPED, job.getProductionState());
        stops.finishStopCause(job, null);
        assertEquals(WorkStationStateEnum.SETUP, job.getProductionState());

        engine.endSetup(job, AppContext.getInstance().getMainFrame());
        assertEquals(WorkStationStateEnum.PRODUCTION, job.getProductionState());
        // The engine's ticks credit the working employee's time to the job loaded in this run.
        Thread.sleep(3000);
        assertTrue(job.getMyWorkingEmployees().get(0).getWorkDuration() > 0);

        engine.addGoodQuantity(job.getStockToProduceList().get(0), 7, job, false);
        assertEquals(7, job.getProducedCycleQuantity());

        engine.endJob(job, AppContext.getInstance().getMainFrame(), null);
        assertTrue(standIn.collection("jobOrderOperation").stream().anyMatch(o -> o.path("jobOrderOperationId").asInt() == 100
                && o.has("actualFinishTime") && o.path("producedQuantity").asInt() == 7));
        assertFalse(AppContext.getInstance().getJobOrder1().isLoaded());
        operator.interrupt();
        SwingUtilities.invokeAndWait(AppContext.getInstance().getMainFrame()::dispose);
        standIn.stop();
    }

    private static int scalar(String sql) throws Exception {
        try (Connection con = ConnectionProvider.getConnection(); Statement stm = con.createStatement(); ResultSet rs = stm.executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }
}
