/*
 * Starts the whole application through Bootstrap.run against the local MariaDB and checks that
 * AppContext then reports a live database connection. It seeds one workcenter and one workstation,
 * writes conf/system.ini with the database URL, and runs the startup. Finally it disposes the main
 * window on the Swing thread.
 */
package com.bellerel.desktop.factory;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellerel.desktop.config.AppContext;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Needs the MariaDB of conf/system.ini as .ci/run sets it up.
 */
class BootstrapDatabaseTest {

    @Test
    void startConnectsToTheDatabaseOfTheSettings() throws Exception {
        Files.createDirectories(Path.of("conf"));
        Files.deleteIfExists(Path.of("conf/system.ini_backup"));
        try (Connection con = DriverManager.getConnection("jdbc:mariadb://localhost:3306/mes", "mes", "mes");
             Statement stm = con.createStatement()) {
            // REPLACE keeps the seed repeatable: a row with the same id is overwritten instead of
            // failing on a duplicate key.
            stm.execute("REPLACE INTO tbl_workcenters (workcenter_id, workcenter_name) VALUES (1, 'Pressing')");
            stm.execute("REPLACE INTO tbl_workstations (workstation_id, workstation_name, workcenter_id, plant_id, workstation_status)"
                    + " VALUES (1, 'Press A', 1, 1, 'ACTIVE')");
        }
        // Colons in values are escaped as "\:" as in a Java properties file, and
        // settings.workstationId=1 matches the workstation seeded above.
        Files.writeString(Path.of("conf/system.ini"), "panel.language=EN\nsettings.panelId=1\nsettings.workstationId=1\n"
                + "host=http\\://localhost\\:6199/\n"
                + "db.url=jdbc\\:mariadb\\://localhost\\:3306/mes\ndb.username=mes\ndb.password=mes\n");

        Bootstrap.run();

        assertTrue(AppContext.getInstance().isDbConnection());
        // invokeAndWait returns only after dispose has run on the event dispatch thread.
        SwingUtilities.invokeAndWait(AppContext.getInstance().getMainFrame()::dispose);
    }
}
