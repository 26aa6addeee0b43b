/*
 * Starts the whole panel through Bootstrap.run against a BackendStandIn and the seeded database.
 * Workstation 1 is first moved to category 2, so the panel comes up in manual counting mode.
 * Employee 1 is then logged in, and job order operation 100 is loaded into a freshly created and
 * reset job order. After a fixed wait, the test checks that the EmployeeOperationSelectionPanel is
 * showing and has a label reading "100". A background thread answers the dialogs of the load with
 * Yes or OK.
 */
package com.bellerel.desktop.maintenance;

import static org.junit.jupiter.api.Assertions.assertTrue;

import backend.BackendStandIn;
import com.bellerel.desktop.TestPanel;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.factory.Bootstrap;
import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.desktop.service2.EndJobApiService;
import com.bellerel.dto.RequestPanelLoadJobOrderOperationFilterDto;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The home of manual counting mode (workstation 1 a LABOR one) after a job is loaded, against the
 * stand-in and the MariaDB of .ci/run with the rows of stubs/backend/backend-seed.sql.
 */
class ManualCountingHomeTest {

    @Test
    void aLoadedOperationShowsOnTheHomeAtOnce() throws Exception {
        BackendStandIn standIn = BackendStandIn.start(0, TestPanel.BASE.resolve("stubs/backend/backend-seed.json"));
        // The scrapCauseQuestion collection is emptied, so the backend returns no such questions
        // during the load.
        standIn.collection("scrapCauseQuestion").clear();
        TestPanel.writeSettings(standIn.port(), "");
        AppContext.getInstance().setDbConnection(true);
        TestPanel.seedDatabase();
        try (Connection con = ConnectionProvider.getConnection(); Statement stm = con.createStatement()) {
            // The category is changed after seeding and before Bootstrap.run, so the start sees
            // workstation 1 in category 2.
            stm.execute("UPDATE tbl_workstations SET workstation_category_id = 2 WHERE workstation_id = 1");
        }
        Bootstrap.run();
        assertTrue(AppContext.getInstance().isManuelCountingMode());
        JobOrderEndService engine = JobOrderEndService.getInstance();
        // Employee 1's card, then the home's Load job tile: an empty job order to load into.
        AppContext.getInstance().setActiveRfidEmployee(engine.loginEmployee(1, true));
        JobOrder job = JobOrderRegistry.getInstance().createJobOrder();
        job.reset();
        AppContext.getInstance().setJobOrder1(job);
        // Every dialog is offered the answers Yes and then OK.
        Thread operator = TestPanel.answerDialogs(text -> new String[] {"Yes", "OK"});
        RequestPanelLoadJobOrderOperationFilterDto filter = new RequestPanelLoadJobOrderOperationFilterDto();
        filter.setPlantId(1);
        MainForm main = (MainForm) AppContext.getInstance().getMainFrame();

        // Operation 100 is picked from the operations the backend lists for plant 1; orElseThrow
        // fails the test if it is missing.
        engine.loadJob(job, EndJobApiService.getInstance().filterJobOrderOperations(filter).getContent().stream()
                .filter(o -> o.getJobOrderOperationId() == 100).findFirst().orElseThrow(), main, AppContext.getInstance().getPlantDetail(), null);
        // A fixed 3-second wait for the load to reach the home, because nothing here signals when
        // it is done.
        Thread.sleep(3000);

        EmployeeOperationSelectionPanel home = TestPanel.all(main, EmployeeOperationSelectionPanel.class).get(0);
        assertTrue(home.isShowing());
        assertTrue(TestPanel.all(home, JLabel.class).stream().anyMatch(label -> "100".equals(label.getText())));
        operator.interrupt();
        // The main frame is disposed on the event thread before the backend is stopped.
        SwingUtilities.invokeAndWait(main::dispose);
        standIn.stop();
    }
}
