/*
 * Tests reading and updating the hourly plan of a job order operation against the local database,
 * with the hour ranges inserted directly. Both tests share the three rows inserted once before all
 * of them, and conf/system.ini is rewritten first so that ConnectionProvider finds the database.
 * The update test writes to a row that the read test reads, but the read test asserts no field the
 * update changes.
 */
package com.bellerel.desktop.joborderhourlyplan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.model.QuantityTotals;
import com.bellerel.dto.joborder.operation.JobOrderHourlyPlanDto;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs against the MariaDB of conf/system.ini as .ci/run sets it up; the server plans the hour
 * ranges, so the test inserts them.
 */
class JobOrderHourlyPlanRepositoryTest {

    /**
     * 1_700_000_000_000 ms is the instant FROM_UNIXTIME(1700000000) in the seed, so new
     * Date(SHIFT) matches that shift start and the first range start.
     */
    private static final long SHIFT = 1_700_000_000_000L;
    /**
     * One hour in milliseconds: 60 × 60 × 1000.
     */
    private static final long HOUR = 3_600_000L;

    private final JobOrderHourlyPlanRepository repository = JobOrderHourlyPlanRepository.getInstance();

    @BeforeAll
    static void plan() throws Exception {
        Files.createDirectories(Path.of("conf"));
        Files.deleteIfExists(Path.of("conf/system.ini_backup"));
        Files.writeString(Path.of("conf/system.ini"),
                "db.url=jdbc\\:mariadb\\://localhost\\:3306/mes\ndb.username=mes\ndb.password=mes\n");
        try (Connection con = ConnectionProvider.getConnection(); Statement stm = con.createStatement()) {
            stm.execute("DELETE FROM tbl_job_order_hourly_plan");
            // Three rows for operation 5: the second-hour and first-hour rows of the shift
            // starting at 1700000000, in that order, plus a row of a shift starting an hour later.
            // Any ordering therefore has to come from the query, and the other shift's row must be
            // left out.
            stm.execute("INSERT INTO tbl_job_order_hourly_plan (job_order_operation_id, job_order_id, shift_start_date,"
                    + " range_start, range_end, planned_quantity, good_quantity, scrap_quantity, rework_quantity) VALUES"
                    + " (5, 9, FROM_UNIXTIME(1700003600), FROM_UNIXTIME(1700003600), FROM_UNIXTIME(1700007200), 60, 0, 0, 0),"
                    + " (5, 9, FROM_UNIXTIME(1700000000), FROM_UNIXTIME(1700003600), FROM_UNIXTIME(1700007200), 50, 0, 0, 0),"
                    + " (5, 9, FROM_UNIXTIME(1700000000), FROM_UNIXTIME(1700000000), FROM_UNIXTIME(1700003600), 40, 38, 2, 1)");
        }
    }

    @Test
    void theShiftsHourRangesAreReadInOrder() {
        // Only the two rows whose shift start equals SHIFT qualify, and they come back by range
        // start: the first hour with 40 planned and 38 good, then the second hour.
        List<JobOrderHourlyPlanDto> plan = repository.findByJobOrderOperationAndShift(5, new Date(SHIFT));

        assertEquals(2, plan.size());
        assertEquals(new Date(SHIFT), plan.get(0).getRangeStart());
        assertEquals(40, plan.get(0).getPlannedQuantity());
        assertEquals(38, plan.get(0).getGoodQuantity());
        assertEquals(new Date(SHIFT + HOUR), plan.get(1).getRangeStart());
        assertEquals(9, plan.get(1).getJobOrderId());
    }

    @Test
    void countsGoToTheRangeHoldingTheRecordAndEarlierRangesAreSummed() {
        // The record time SHIFT + HOUR is where the second range starts and the first ends, so the
        // counts 12 good, 1 scrap and 0 rework land in the second range, as its good quantity of
        // 12 below shows.
        assertTrue(repository.updateQuantities(5, new Date(SHIFT), new Date(SHIFT + HOUR), 12, 1, 0));

        // One minute into the second hour, only the first range lies earlier, so the totals are
        // its 38 good and 2 scrap, without the 12 just written.
        QuantityTotals before = repository.calculatePreviousRangesQuantities(5, new Date(SHIFT), new Date(SHIFT + HOUR + 60_000));
        assertEquals(38, before.getTotalGoodQuantity());
        assertEquals(2, before.getTotalScrapQuantity());
        assertEquals(12, repository.findByJobOrderOperationAndShift(5, new Date(SHIFT)).get(1).getGoodQuantity());
    }
}
