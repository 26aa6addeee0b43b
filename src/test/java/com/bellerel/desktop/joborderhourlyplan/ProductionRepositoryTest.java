/*
 * Tests repository reads and writes against the local database: finding the current shift among
 * the stored shifts, and storing a rework reprocess entry through MediaService. Before each test,
 * conf/system.ini is rewritten and the database flag in AppContext is set to true. The second test
 * then clears the flag to show that saving without a database fails with an IOException.
 */
package com.bellerel.desktop.joborderhourlyplan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.model.ShiftInfo;
import com.bellerel.dto.rework.ReworkReprocessedDto;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalTime;
import java.util.Date;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs against the MariaDB of conf/system.ini as .ci/run sets it up.
 */
class ProductionRepositoryTest {

    @BeforeEach
    void connect() throws Exception {
        Files.createDirectories(Path.of("conf"));
        Files.writeString(Path.of("conf/system.ini"),
                "db.url=jdbc\\:mariadb\\://localhost\\:3306/mes\ndb.username=mes\ndb.password=mes\n");
        AppContext.getInstance().setDbConnection(true);
    }

    @Test
    void theShiftRunningNowIsFoundAmongTheStoredShifts() throws Exception {
        AppContext.getInstance().setPlantId(1);
        try (Connection con = ConnectionProvider.getConnection(); Statement stm = con.createStatement()) {
            // The stored shifts are replaced by three eight-hour shifts that cover the whole day,
            // with the night shift running across midnight.
            stm.execute("DELETE FROM tbl_shifts");
            stm.execute("INSERT INTO tbl_shifts (shift_id, shift_name, plant_id, start_time, end_time) VALUES"
                    + " (1, 'Morning', 1, '06:00', '14:00'), (2, 'Late', 1, '14:00', '22:00'), (3, 'Night', 1, '22:00', '06:00')");
        }
        int hour = LocalTime.now().getHour();
        // The expected id follows from the local hour: 6 to 13 gives 1, 14 to 21 gives 2, and any
        // other hour gives 3, so both 23:00 and 03:00 expect 3.
        int expected = hour >= 6 && hour < 14 ? 1 : hour >= 14 && hour < 22 ? 2 : 3;

        // getAllShifts is turned into a map keyed by shift id, which is the form findCurrentShift
        // takes.
        ShiftInfo current = CollectionUtils.findCurrentShift(System.currentTimeMillis(), ProductionRepository.getInstance()
                .getAllShifts().stream().collect(Collectors.toMap(ShiftInfo::getShiftId, Function.identity())));

        assertEquals(expected, current.getShiftId());
    }

    @Test
    void aReprocessEntryIsStoredAndOneThatCannotBeStoredIsReported() throws Exception {
        ReworkReprocessedDto reprocessed = new ReworkReprocessedDto();
        reprocessed.setReworkId(41);
        reprocessed.setQuantity(3);
        reprocessed.setCreateDate(new Date());
        try (Connection con = ConnectionProvider.getConnection(); Statement stm = con.createStatement()) {
            stm.execute("DELETE FROM tbl_rework_reprocesses WHERE rework_id = 41");
            MediaService.getInstance().saveReprocess(reprocessed);
            ResultSet rs = stm.executeQuery("SELECT quantity FROM tbl_rework_reprocesses WHERE rework_id = 41");
            rs.next();
            // The stored quantity is read as a double and must equal the 3 that was saved.
            assertEquals(3, rs.getDouble(1));
        }

        // With the flag false, saving the same entry must fail with an IOException. The
        // @BeforeEach sets the flag back to true for the next test.
        AppContext.getInstance().setDbConnection(false);
        assertThrows(IOException.class, () -> MediaService.getInstance().saveReprocess(reprocessed));
    }
}
