package com.bellerel.desktop.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.factory.Bootstrap;
import com.bellerel.desktop.service2.EndJobApiService;
import com.bellerel.dto.PanelLoadJobOrderOperationDto;
import com.bellerel.dto.RequestPanelLoadJobOrderOperationFilterDto;
import com.bellerel.enums.WorkStationStateEnum;

import backend.BackendStandIn;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A job order loads, leaves setup, counts, stops and runs again, and ends through
 * JobOrderEndService and StopCauseService, as the screens call them, against the backend stand-in and the MariaDB of .ci/run, with the database rows of
 * stubs/backend/backend-seed.sql; the dialogs on the way are answered as an operator would.
 */
class JobLifecycleTest {

    private static final Path BASE = Path.of(System.getProperty("basedir", "../.."));

    @Test
    void aJobLoadsLeavesSetupCountsStopsAndEnds() throws Exception {
        BackendStandIn standIn = BackendStandIn.start(0, BASE.resolve("stubs/backend/backend-seed.json"));
        // No checklist to answer; the operation expects ten minutes of setup.
        standIn.collection("scrapCauseQuestion").clear();
        standIn.collection("jobOrderOperation").forEach(operation -> operation.put("singleSetupDuration", 600000));
        Files.createDirectories(Path.of("conf"));
        Files.deleteIfExists(Path.of("conf/system.ini_backup"));
        Files.writeString(Path.of("conf/system.ini"), "panel.language=EN\nsettings.panelId=1\nsettings.workstationId=1\n"
                + "host=http\\://localhost\\:" + standIn.port() + "/\nhealth.jitter.max.ms=0\nsettings.tcpPort=0\n"
                + "db.url=jdbc\\:mariadb\\://localhost\\:3306/mes\ndb.username=mes\ndb.password=mes\n");
        AppContext.getInstance().setDbConnection(true);
        try (Connection con = ConnectionProvider.getConnection(); Statement stm = con.createStatement()) {
            for (String table : new String[] {"tbl_plants", "tbl_workcenters", "tbl_warehouses", "tbl_workstations", "tbl_panels",
                    "tbl_employees", "tbl_shifts", "tbl_stop_cause_types", "tbl_stop_causes", "tbl_panel_employees", "tbl_stops"}) {
                stm.execute("DELETE FROM " + table);
            }
            for (String sql : Files.readString(BASE.resolve("stubs/backend/backend-seed.sql")).replaceAll("(?m)^--.*$", "").split(";")) {
                if (!sql.isBlank()) {
                    stm.execute(sql);
                }
            }
        }
        Bootstrap.run();
        JobOrderEndService engine = JobOrderEndService.getInstance();
        engine.loginEmployee(1, false);
        RequestPanelLoadJobOrderOperationFilterDto filter = new RequestPanelLoadJobOrderOperationFilterDto();
        filter.setPlantId(1);
        PanelLoadJobOrderOperationDto row = EndJobApiService.getInstance().filterJobOrderOperations(filter).getContent().stream()
                .filter(o -> o.getJobOrderOperationId() == 100).findFirst().orElseThrow();
        Thread operator = answerDialogs();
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

    /**
     * Answers each dialog that shows: the end of a job without palletising, the job's settings and
     * every question Yes, a panel master's password 1234, a message OK.
     */
    private static Thread answerDialogs() {
        Set<Window> answered = Collections.newSetFromMap(new WeakHashMap<>());
        Thread operator = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(300);
                    for (Window window : Window.getWindows()) {
                        if (window instanceof JDialog && window.isShowing() && answered.add(window)) {
                            SwingUtilities.invokeLater(() -> answer(window));
                        }
                    }
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    // a dialog that closed while it was answered
                }
            }
        }, "operator");
        operator.setDaemon(true);
        operator.start();
        return operator;
    }

    private static void answer(Container dialog) {
        collect(dialog, JPasswordField.class, field -> field.setText("1234"));
        for (String choice : new String[] {"Skip palletising", "Yes", "OK"}) {
            AbstractButton[] found = new AbstractButton[1];
            collect(dialog, AbstractButton.class, button -> found[0] = String.valueOf(button.getText()).replaceAll("<[^>]*>", "").trim()
                    .equalsIgnoreCase(choice) ? button : found[0]);
            if (found[0] != null) {
                found[0].doClick();
                return;
            }
        }
    }

    private static <T> void collect(Component component, Class<T> type, java.util.function.Consumer<T> action) {
        if (type.isInstance(component)) {
            action.accept(type.cast(component));
        }
        if (component instanceof Container container) {
            for (Component child : container.getComponents()) {
                collect(child, type, action);
            }
        }
    }
}
