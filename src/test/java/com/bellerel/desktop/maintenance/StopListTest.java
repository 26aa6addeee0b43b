/*
 * Sets up a running stop with the UNKNOWN_STOPPED cause for operation 100 on workstation 1,
 * started five minutes ago, inside a shift that runs from one hour before now to one hour after. A
 * StopCauseDialog2 is opened, and the test waits for its table to list that single stop. It then
 * selects the row and checks that the select reason button is enabled.
 */
package com.bellerel.desktop.maintenance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellerel.constaints.DassConstants;
import com.bellerel.desktop.TestPanel;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.ConnectionProvider;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The stop list of the stop cause screen, against the MariaDB of .ci/run with the rows of
 * stubs/backend/backend-seed.sql; needs a display (xvfb).
 */
class StopListTest {

    @Test
    void aRunningUnknownStopOfTheShiftCanBeGivenAReason() throws Exception {
        TestPanel.writeSettings(0, "");
        AppContext.getInstance().setDbConnection(true);
        TestPanel.seedDatabase();
        try (Connection con = ConnectionProvider.getConnection(); Statement stm = con.createStatement()) {
            // Cause 3 carries stop number '-1', which stopMap below links to it.
            stm.execute("INSERT INTO tbl_stop_causes (stop_cause_id, stop_cause_no, stop_cause_name, plant_id) VALUES (3, '-1', 'UNKNOWN_STOPPED', 1)");
            // Still running: no finish time.
            stm.execute("INSERT INTO tbl_stops (employee_id, job_order_operation_id, stop_cause_id, workstation_id, start_time)"
                    + " VALUES (1, 100, 3, 1, NOW(3) - INTERVAL 5 MINUTE)");
        }
        // Maps stop number -1 to cause id 3, the row inserted above.
        DassConstants.stopMap.put(-1, 3);
        AppContext context = AppContext.getInstance();
        // The current job's operation id matches the stop's, 100.
        context.getJobOrder1().setJobOrderOperationId(100);
        // 3_600_000 ms is one hour, so the shift spans now plus or minus an hour and the stop's
        // start five minutes ago falls inside it.
        context.setShiftStartDate(System.currentTimeMillis() - 3_600_000);
        context.setShiftEndDate(System.currentTimeMillis() + 3_600_000);

        StopCauseDialog2[] dialog = new StopCauseDialog2[1];
        // The dialog is built on the event thread around a new StopCauseSelectionPanel.
        SwingUtilities.invokeAndWait(() -> dialog[0] = new StopCauseDialog2(null, new StopCauseSelectionPanel(null, false, null)));
        JTable table = TestPanel.all(dialog[0].getContentPane(), JTable.class).get(0);
        // Waits up to about 10 seconds for the table to fill.
        for (int i = 0; i < 100 && table.getRowCount() == 0; i++) {
            Thread.sleep(100);
        }
        // Exactly one row is expected: the running stop inserted above.
        assertEquals(1, table.getRowCount());

        JButton selectReason = TestPanel.field(dialog[0], "selectReasonButton");
        boolean[] enabled = new boolean[1];
        // Selected and read in one event, so a later reload of the list cannot clear it between.
        SwingUtilities.invokeAndWait(() -> {
            table.setRowSelectionInterval(0, 0);
            enabled[0] = selectReason.isEnabled();
        });
        assertTrue(enabled[0]);
        SwingUtilities.invokeAndWait(dialog[0]::dispose);
    }
}
