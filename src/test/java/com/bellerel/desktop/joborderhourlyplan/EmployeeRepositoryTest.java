/*
 * Checks that the repository's ensure steps create the automatic scrap and rework types and causes
 * for a plant, and that running them a second time adds nothing. The plant's causes and types are
 * deleted first, all six steps run twice on one connection, and the result is read back with each
 * cause joined to its type. AppContext gets the database flag and plant 31 before the steps run.
 */
package com.bellerel.desktop.joborderhourlyplan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.ConnectionProvider;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Runs against the MariaDB of conf/system.ini as .ci/run sets it up.
 */
class EmployeeRepositoryTest {

    @Test
    void theHscScrapAndReworkCausesAreEnsuredOnceUnderTheirAutomaticTypes() throws Exception {
        Files.createDirectories(Path.of("conf"));
        Files.deleteIfExists(Path.of("conf/system.ini_backup"));
        Files.writeString(Path.of("conf/system.ini"),
                "db.url=jdbc\\:mariadb\\://localhost\\:3306/mes\ndb.username=mes\ndb.password=mes\n");
        AppContext.getInstance().setDbConnection(true);
        AppContext.getInstance().setPlantId(31);
        EmployeeRepository repository = EmployeeRepository.getInstance();
        try (Connection con = ConnectionProvider.getConnection(); Statement stm = con.createStatement()) {
            // Causes are deleted before types, because each cause row points at a type through
            // scrap_type_id.
            stm.execute("DELETE FROM tbl_scrap_causes WHERE plant_id = 31");
            stm.execute("DELETE FROM tbl_scrap_types WHERE plant_id = 31");
            // The startup runs every step; a second start finds them all.
            for (int run = 0; run < 2; run++) {
                // Two runs of the same six steps on the same connection: the exact lists below
                // show that the second run inserted nothing.
                repository.ensureAutomaticScrapType(con);
                repository.ensureAutomaticReworkType(con);
                repository.ensureAutomaticScrapCause(con);
                repository.ensureAutomaticScrapCause2(con);
                repository.ensureAutomaticReworkCause(con);
                repository.ensureAutomaticReworkCause2(con);
            }
            List<String> causes = new ArrayList<>();
            // Each row becomes "code description isScrap", sorted by unique_code so that the list
            // compares in a fixed order.
            try (ResultSet rs = stm.executeQuery("SELECT c.unique_code, t.scrap_description, t.type_scrap FROM tbl_scrap_causes c"
                    + " JOIN tbl_scrap_types t ON t.scrap_type_id = c.scrap_type_id WHERE c.plant_id = 31 ORDER BY c.unique_code")) {
                while (rs.next()) {
                    causes.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getBoolean(3));
                }
            }
            // Four causes over two types: both scrap causes share AUTOMATIC_SCRAP with type_scrap
            // true, and both rework causes share AUTOMATIC_REWORK with type_scrap false.
            assertEquals(List.of("999981 AUTOMATIC_REWORK false", "999989 AUTOMATIC_SCRAP true",
                    "999991 AUTOMATIC_REWORK false", "999999 AUTOMATIC_SCRAP true"), causes);
            try (ResultSet rs = stm.executeQuery("SELECT COUNT(*) FROM tbl_scrap_types WHERE plant_id = 31")) {
                rs.next();
                // Exactly two types, so the second run did not create a duplicate type.
                assertEquals(2, rs.getInt(1));
            }
        }
    }
}
