/*
 * Starts the panel through Bootstrap.run and opens the setup screen. Its workstation table is
 * sorted by the first column descending, which puts workstation 2 in the first view row. After
 * that row is selected, clicking select and save must ask about workstation 2, so the selected
 * view row is what decides the workstation. A background thread records every dialog text with its
 * tags removed and answers No or OK.
 */
package com.bellerel.desktop.maintenance;

import static org.junit.jupiter.api.Assertions.assertTrue;

import backend.BackendStandIn;
import com.bellerel.desktop.TestPanel;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.factory.Bootstrap;
import com.bellerel.desktop.pagination.PaginationPanel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The workstation selection of the setup screen, against the stand-in and the MariaDB of .ci/run
 * with the rows of stubs/backend/backend-seed.sql (workstations 1 and 2).
 */
class WorkstationSelectionPanelTest {

    @Test
    void selectAndSaveTakesTheWorkstationOfTheRowSelectedInASortedTable() throws Exception {
        BackendStandIn standIn = BackendStandIn.start(0, TestPanel.BASE.resolve("stubs/backend/backend-seed.json"));
        TestPanel.writeSettings(standIn.port(), "");
        AppContext.getInstance().setDbConnection(true);
        TestPanel.seedDatabase();
        Bootstrap.run();
        // The workstation's confirmation is answered No, so nothing is saved.
        List<String> seen = new CopyOnWriteArrayList<>();
        Thread operator = TestPanel.answerDialogs(text -> {
            // Tags are stripped so the text can be matched as plain words.
            seen.add(text.replaceAll("<[^>]*>", ""));
            return new String[] {"No", "OK"};
        });
        MainForm main = (MainForm) AppContext.getInstance().getMainFrame();
        main.onChangeForm(new ChangeFormEvent(this, FormType.PANEL_MAIN_SETUP));
        Thread.sleep(3000);
        WorkstationSelectionPanel setup = TestPanel.all(main, WorkstationSelectionPanel.class).get(0);
        JTable table = ((PaginationPanel<?>) TestPanel.field(setup, "paginator")).getTable();

        // Sorted by id, descending: the first row shown is workstation 2.
        SwingUtilities.invokeAndWait(() -> {
            // Two toggles on column 0: with a DefaultRowSorter the first sorts ascending and the
            // second descending.
            table.getRowSorter().toggleSortOrder(0);
            table.getRowSorter().toggleSortOrder(0);
            table.setRowSelectionInterval(0, 0);
        });
        // The click is queued with invokeLater so the test thread can go on to watch for the
        // confirmation it raises.
        SwingUtilities.invokeLater(((AbstractButton) TestPanel.field(setup, "selectSaveButton"))::doClick);
        String question = AppContext.translate("mainSetUpForm_confirmWorkStation");
        // Waits up to 5 seconds for the confirmation question to appear.
        for (int i = 0; i < 50 && seen.stream().noneMatch(text -> text.contains(question)); i++) {
            Thread.sleep(100);
        }

        // The confirmation must name workstation 2, as the question text followed by " 2 ?".
        assertTrue(seen.stream().anyMatch(text -> text.contains(question + " 2 ?")), seen.toString());
        operator.interrupt();
        SwingUtilities.invokeAndWait(main::dispose);
        standIn.stop();
    }
}
