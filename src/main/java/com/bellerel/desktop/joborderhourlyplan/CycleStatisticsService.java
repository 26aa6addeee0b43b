/*
 * Both queries first check AppContext's database flag. Each then borrows a connection from
 * ConnectionProvider that try-with-resources closes after its one statement, and runs it through a
 * single shared QueryRunner. They differ on failure: the average swallows errors and answers null,
 * while the operation list throws. Callers of the first therefore cannot tell an empty history
 * from a lost database.
 */
package com.bellerel.desktop.joborderhourlyplan;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.BaseRepository;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.exception.ExceptionFactory;
import com.bellerel.desktop.model.JobOrderDto2;
import com.bellerel.enums.JobOrderStatusEnum;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.ScalarHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Figures read back from what the panel recorded: the average actual cycle time of a material on
// a workstation (tbl_production_order_cycle_durations) and the operations still processing on
// this panel (tbl_job_order_operations).
public class CycleStatisticsService extends BaseRepository {

    private static final Logger logger = LoggerFactory.getLogger(CycleStatisticsService.class);
    private static CycleStatisticsService instance;

    /**
     * Built with pmdKnownBroken true, so the runner does not ask the driver for parameter metadata
     * and binds a null argument with setNull as VARCHAR.
     */
    private final QueryRunner runner = new QueryRunner(true);

    public static synchronized CycleStatisticsService getInstance() {
        if (instance == null) {
            instance = new CycleStatisticsService();
        }
        return instance;
    }

    private CycleStatisticsService() {
    }

    /**
     * The average actual cycle duration (ms) recorded for the stock on the workstation, or null
     * when none is recorded or the database cannot be read.
     */
    public Long findAverageActualCycleTime(int workstationId, int stockId) {
        // Returning null here rather than throwing makes a missing connection look the same as a
        // stock with no recorded cycles.
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("findAverageActualCycleTime Not connected to DB!");
            return null;
        }
        try (Connection con = ConnectionProvider.getConnection()) {
            Number average = runner.query(con, "SELECT AVG(actual_cycle_duration) FROM tbl_production_order_cycle_durations"
                    + " WHERE workstation_id = ? AND stock_id = ?", new ScalarHandler<Number>(), workstationId, stockId);
            // AVG yields NULL when no row matches; otherwise the driver's numeric type is rounded
            // half up to whole milliseconds, so an average of 1234.5 becomes 1235.
            return average == null ? null : Math.round(average.doubleValue());
        } catch (SQLException e) {
            logger.error("findAverageActualCycleTime workstationId {} stockId {}", workstationId, stockId, e);
            return null;
        }
    }

    /** The operations processing on this panel's workstations, with their actual start. */
    public List<JobOrderDto2> getJobOrdersByPanelId(int panelId) throws SQLException {
        // Unlike the average, a missing connection here is an SQLException with state 08003 for
        // the caller to handle.
        if (!AppContext.getInstance().isDbConnection()) {
            throw ExceptionFactory.getInstance().dbNotConnectedException();
        }
        try (Connection con = ConnectionProvider.getConnection()) {
            // Rows without an actual start are skipped, and the status is matched by the enum
            // constant's name, so the column must hold that exact text.
            return runner.query(con, "SELECT job_order_operation_id, job_order_id, actual_start FROM tbl_job_order_operations"
                    + " WHERE panel_id = ? AND job_order_status = ? AND actual_start IS NOT NULL", rs -> {
                        List<JobOrderDto2> jobOrders = new ArrayList<>();
                        while (rs.next()) {
                            JobOrderDto2 jobOrder = new JobOrderDto2();
                            jobOrder.setJobOrderOperationId(rs.getInt("job_order_operation_id"));
                            jobOrder.setJobOrderId(rs.getInt("job_order_id"));
                            jobOrder.setActualStart(rs.getTimestamp("actual_start"));
                            jobOrders.add(jobOrder);
                        }
                        return jobOrders;
                    }, panelId, JobOrderStatusEnum.PROCESSING.name());
        }
    }
}
