/*
 * Tests WorkstationDao against the local database: paging and counting workstations, registering a
 * panel, logging state changes, pushing cached states, writing cycle durations, and refusing
 * updates without a connection. Before all tests the workstation, workcenter, panel and state-log
 * tables are emptied, and six workstations are seeded under one workcenter with plants, statuses
 * and names that let the filters be told apart. The tests share these rows and the AppContext
 * singleton, including the database flag and the static panel workstation list.
 */
package com.bellerel.desktop.joborderhourlyplan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.model.JobSchedule;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.dto.WebsocketJobMonitoringDto;
import com.bellerel.dto.workstation.component.WorkStationComponentDto;
import com.bellerel.dto.panel.PanelDto;
import com.bellerel.enums.WorkStationStateEnum;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs against the MariaDB of conf/system.ini as .ci/run sets it up (README, "What a run needs").
 */
class WorkstationDaoTest {

    private final WorkstationDao dao = WorkstationDao.getInstance();

    @BeforeAll
    static void database() throws Exception {
        Files.createDirectories(Path.of("conf"));
        Files.deleteIfExists(Path.of("conf/system.ini_backup"));
        // settings.panelId=7 is the panel id that the panel and cached-state tests use.
        Files.writeString(Path.of("conf/system.ini"), "settings.panelId=7\n"
                + "db.url=jdbc\\:mariadb\\://localhost\\:3306/mes\ndb.username=mes\ndb.password=mes\n");
        AppContext.getInstance().setDbConnection(true);
        // Plant 1 gets active workstations 1, 2, 5 and 6 and passive workstation 4, while
        // workstation 3 is in plant 2. Every name except Lathe contains "press" in some case.
        sql("DELETE FROM tbl_workstations", "DELETE FROM tbl_workcenters", "DELETE FROM tbl_panels",
                "DELETE FROM tbl_workstation_state_change_logs",
                "INSERT INTO tbl_workcenters (workcenter_id, workcenter_name) VALUES (1, 'Pressing')",
                "INSERT INTO tbl_workstations (workstation_id, workstation_name, workcenter_id, plant_id, workstation_status)"
                        + " VALUES (1, 'Press A', 1, 1, 'ACTIVE'), (2, 'Big PRESS B', 1, 1, 'ACTIVE'),"
                        + " (3, 'Press C', 1, 2, 'ACTIVE'), (4, 'Press D', 1, 1, 'PASSIVE'), (5, 'Lathe', 1, 1, 'ACTIVE'),"
                        + " (6, 'Press E', 1, 1, 'ACTIVE')");
    }

    /**
     * Runs the statements in order on one connection and statement, and the first one that fails
     * throws, skipping the rest.
     */
    private static void sql(String... statements) throws SQLException {
        try (Connection con = ConnectionProvider.getConnection(); Statement stm = con.createStatement()) {
            for (String statement : statements) {
                stm.execute(statement);
            }
        }
    }

    @Test
    void pageOfActiveWorkstationsByNameAndPlantWithItsCount() {
        List<WorkStationDto2> page = dao.getWorkstationsInPaging2(1, 2, "WORKSTATION_NAME", false, " press ", 1);

        assertEquals(List.of("Press A", "Press E"), page.stream().map(WorkStationDto2::getWorkStationName).toList());
        // Workstation rows carry only workcenter_id, so the name Pressing can only come from the
        // seeded workcenter 1.
        assertEquals("Pressing", page.get(0).getWorkCenterName());
        // Plant 1 has three active workstations whose names contain "press" in some case (Press A,
        // Big PRESS B, Press E), and five of the six seeded rows are active.
        assertEquals(3, dao.getWorkstationCount2(" press ", 1));
        assertEquals(5, dao.getWorkstationCount2(null, 0));
    }

    @Test
    void panelIsRegisteredThenUpdated() throws Exception {
        AppContext.getInstance().setPlantId(1);
        PanelDto panel = new PanelDto();
        panel.setPanelId(7);
        panel.setPanelName("Line 7");

        // Panel 7 is inserted first and then updated, and afterwards its ip_address column holds
        // the address passed to updatePanel.
        dao.upsertPanel3(panel);
        dao.updatePanel(7, 1, "127.0.0.1");

        PanelDto read = dao.getPanel(7, 1);
        assertEquals("Line 7", read.getPanelName());
        assertEquals("Meta v128.897", read.getVersion());
        // After these calls AppContext must hold a panel equal to the one read back.
        assertEquals(read, AppContext.getInstance().getPanelDto());
        try (Connection con = ConnectionProvider.getConnection();
                ResultSet rs = con.createStatement().executeQuery("SELECT ip_address FROM tbl_panels WHERE panel_id = 7")) {
            assertTrue(rs.next());
            assertEquals("127.0.0.1", rs.getString(1));
        }
    }

    /**
     * Builds a state change for workstation 1 with the given state and record time.
     */
    private static JobSchedule change(WorkStationStateEnum state, long time) {
        JobSchedule schedule = new JobSchedule();
        schedule.setWorkStationId(1);
        schedule.setStatus(state);
        schedule.setRecordDate(new Date(time));
        return schedule;
    }

    @Test
    void stateChangesAreLoggedEachEndingWhereTheNextStarts() throws Exception {
        // 1_700_000_000_000 ms equals FROM_UNIXTIME(1700000000), the lower bound of the query
        // below, so the duplicate test's row at 1_600_000_000_000 ms is not read.
        long start = 1_700_000_000_000L;
        List<JobSchedule> changes = List.of(change(WorkStationStateEnum.SETUP, start),
                change(WorkStationStateEnum.PRODUCTION, start + 60_000));

        // The SETUP row must end where the PRODUCTION change starts, 60 000 ms later. The last row
        // stays open with a null finish time, and its id is the one returned.
        int lastId = dao.insertWorkstationChangeAndGetLastAddedId(changes, null, true);

        try (Connection con = ConnectionProvider.getConnection();
                ResultSet rs = con.createStatement().executeQuery("SELECT state_change_id, state, finish_time"
                        + " FROM tbl_workstation_state_change_logs WHERE start_time >= FROM_UNIXTIME(1700000000) ORDER BY start_time")) {
            assertTrue(rs.next());
            assertEquals("SETUP", rs.getString("state"));
            assertEquals(start + 60_000, rs.getTimestamp("finish_time").getTime());
            assertTrue(rs.next());
            assertEquals(lastId, rs.getInt("state_change_id"));
            assertEquals(null, rs.getTimestamp("finish_time"));
        }
    }

    @Test
    void aStateChangeLoggedTwiceIsReportedAsDuplicate() throws Exception {
        List<JobSchedule> changes = List.of(change(WorkStationStateEnum.STOPPED, 1_600_000_000_000L));

        assertTrue(dao.insertWorkstationChangeAndGetLastAddedId(changes, null, true) > 0);
        // Logging the same workstation, state and time again returns -1 instead of a new id.
        assertEquals(-1, dao.insertWorkstationChangeAndGetLastAddedId(changes, null, true));
    }

    @Test
    void cachedStatesArePushedAlsoToRowsThisPanelAlreadyOwns() throws Exception {
        // Workstation 5 already belongs to panel 7 with state SETUP, while the cached copy says
        // STOPPED, so the push has to overwrite a row this panel owns.
        sql("UPDATE tbl_workstations SET panel_id = 7, workstation_state = 'SETUP' WHERE workstation_id = 5");
        WorkStationDto2 lathe = new WorkStationDto2();
        lathe.setWorkStationId(5);
        lathe.setWorkstationState(WorkStationStateEnum.STOPPED);
        AppContext.panelWorkStationList.put(5, lathe);

        dao.pushAllMachineStatusChangesToDb();

        try (Connection con = ConnectionProvider.getConnection(); ResultSet rs = con.createStatement()
                .executeQuery("SELECT workstation_state FROM tbl_workstations WHERE workstation_id = 5")) {
            assertTrue(rs.next());
            assertEquals("STOPPED", rs.getString(1));
        }
    }

    @Test
    void aComponentWithoutCurrentComponentIsWrittenWithoutBarcode() throws Exception {
        // Cycle rows of operation 9101 left from earlier runs are removed, because the check reads
        // all of them in id order.
        sql("DELETE FROM tbl_production_order_cycle_durations WHERE job_order_operation_id = 9101");
        WebsocketJobMonitoringDto material = new WebsocketJobMonitoringDto();
        material.setMaterialId(1);
        WorkStationComponentDto current = new WorkStationComponentDto();
        current.setBarcode("C-1");
        WebsocketJobMonitoringDto withBarcode = new WebsocketJobMonitoringDto();
        withBarcode.setCurrentWsComponent(current);
        JobSchedule cycle = change(WorkStationStateEnum.PRODUCTION, 1_700_000_000_000L);
        cycle.setJobOrderOperationId(9101);
        cycle.setMaterialList(List.of(material));
        // Two components: the first has a current component with barcode C-1, and the second has
        // no current component set.
        cycle.setComponentList(List.of(withBarcode, new WebsocketJobMonitoringDto()));

        // The rows read back by id carry C-1 first and then a NULL barcode for the component
        // without a current component.
        assertTrue(dao.insertProductionOrderCycleDurations(Set.of(cycle)));

        try (Connection con = ConnectionProvider.getConnection(); ResultSet rs = con.createStatement().executeQuery(
                "SELECT component_barcode FROM tbl_production_order_cycle_durations WHERE job_order_operation_id = 9101 ORDER BY id")) {
            assertTrue(rs.next());
            assertEquals("C-1", rs.getString(1));
            assertTrue(rs.next());
            assertEquals(null, rs.getString(1));
        }
    }

    @Test
    void updatesRefuseToRunWithoutTheDatabase() {
        AppContext.getInstance().setDbConnection(false);
        try {
            // Without the database flag, updateMaxUserCount2 throws an SQLException with exactly
            // this message.
            SQLException e = assertThrows(SQLException.class, () -> dao.updateMaxUserCount2(1, 3));
            assertEquals("Not connected to the database", e.getMessage());
        } finally {
            // The flag goes back to true even when an assertion fails, because the other tests
            // rely on the value set before all of them.
            AppContext.getInstance().setDbConnection(true);
        }
    }
}
