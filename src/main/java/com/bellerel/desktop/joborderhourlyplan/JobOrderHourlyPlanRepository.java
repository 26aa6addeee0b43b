/*
 * Reads and writes hourly plan rows in tbl_job_order_hourly_plan for one job order operation and
 * one shift, where each row covers the half-open time range [RANGE_START, RANGE_END). Every method
 * gets its own connection from ConnectionProvider, runs one prepared statement and closes its
 * resources with DbUtils.closeQuietly in finally. The lookup lists a shift's ranges in time order,
 * the update writes quantities into the range that contains a record time, and the sum totals the
 * ranges already finished by that time. An SQLException is logged, not thrown, and becomes an
 * empty or partial list, false, or zero totals.
 */
package com.bellerel.desktop.joborderhourlyplan;

import com.bellerel.desktop.config.BaseRepository;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.model.QuantityTotals;
import com.bellerel.dto.joborder.operation.JobOrderHourlyPlanDto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.dbutils.DbUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobOrderHourlyPlanRepository extends BaseRepository {

    private static final Logger LOG = LoggerFactory.getLogger(JobOrderHourlyPlanRepository.class);
    /**
     * Created lazily by getInstance and then returned on every later call.
     */
    private static JobOrderHourlyPlanRepository instance;


    private JobOrderHourlyPlanRepository() {
    }


    public static JobOrderHourlyPlanRepository getInstance() {
        if (instance == null) {
            instance = new JobOrderHourlyPlanRepository();
        }
        return instance;
    }


    /**
     * Rows must match the shift start timestamp exactly, so the caller has to pass the same
     * instant that was stored; a null shiftStartDate throws NullPointerException, which is not
     * caught here.
     */
    public List<JobOrderHourlyPlanDto> findByJobOrderOperationAndShift(int jobOrderOperationId, Date shiftStartDate) {
        LOG.trace("JobOrderHourlyPlanRepository | findByJobOrderOperationAndShift | Level - 1 jobOrderOperationId={} shiftStartDate={}", jobOrderOperationId, shiftStartDate);
        List<JobOrderHourlyPlanDto> result = new ArrayList<>();

        String sql = "SELECT job_order_hourly_plan_id, job_order_operation_id, job_order_id, workstation_id, " +
                "SHIFT_ID, SHIFT_START_DATE, SHIFT_END_DATE, RANGE_START, RANGE_END, " +
                "planned_quantity, good_quantity, scrap_quantity, rework_quantity, " +
                "PLANNED_STOP_DURATION " +
                "FROM tbl_job_order_hourly_plan " +
                "WHERE job_order_operation_id = ? AND SHIFT_START_DATE = ? " +
                "ORDER BY RANGE_START ASC";

        Connection con = null;
        PreparedStatement stm = null;
        ResultSet rs = null;


        try {
            con = ConnectionProvider.getConnection();
            stm = con.prepareStatement(sql);
            stm.setInt(1, jobOrderOperationId);
            stm.setTimestamp(2, new java.sql.Timestamp(shiftStartDate.getTime()));
            rs = stm.executeQuery();

            // Rows come in RANGE_START order, so the list runs from the first hour range of the
            // shift to the last.
            while (rs.next()) {
                JobOrderHourlyPlanDto dto = new JobOrderHourlyPlanDto();
                dto.setJobOrderOperationId(rs.getInt("job_order_operation_id"));
                dto.setJobOrderId(rs.getInt("job_order_id"));
                dto.setWorkstationId(rs.getInt("workstation_id"));
                dto.setShiftId(rs.getInt("SHIFT_ID"));
                dto.setShiftStartDate(rs.getTimestamp("SHIFT_START_DATE"));
                dto.setShiftEndDate(rs.getTimestamp("SHIFT_END_DATE"));
                dto.setRangeStart(rs.getTimestamp("RANGE_START"));
                dto.setRangeEnd(rs.getTimestamp("RANGE_END"));
                dto.setPlannedQuantity(rs.getDouble("planned_quantity"));
                dto.setGoodQuantity(rs.getDouble("good_quantity"));
                dto.setScrapQuantity(rs.getDouble("scrap_quantity"));
                dto.setReworkQuantity(rs.getDouble("rework_quantity"));
                dto.setPlannedStopDuration(rs.getLong("PLANNED_STOP_DURATION"));
                result.add(dto);
            }

            LOG.trace("JobOrderHourlyPlanRepository | findByJobOrderOperationAndShift | Level - 2 found {} records", result.size());
        } catch (SQLException e) {
            // The list is still returned after an error, holding whatever rows were read before
            // it.
            LOG.error("JobOrderHourlyPlanRepository | findByJobOrderOperationAndShift | Level - 3 SQL error", e);

        } finally {
            DbUtils.closeQuietly(con, stm, rs);
        }

        return result;
    }


    /**
     * Overwrites the three quantities with the given values rather than adding to them, in the one
     * range whose interval contains recordDate.
     */
    public boolean updateQuantities(int jobOrderOperationId, Date shiftStartDate, Date recordDate, double goodQuantity, double scrapQuantity, double reworkQuantity) {
        LOG.trace("JobOrderHourlyPlanRepository | updateQuantities | Level - 1 jobOrderOperationId={} recordDate={}", jobOrderOperationId, recordDate);

        String sql = "UPDATE tbl_job_order_hourly_plan " +
                "SET good_quantity = ?, " +
                "    scrap_quantity = ?, " +
                "    rework_quantity = ?, " +
                "    UPDATE_DATE = ? " +
                "WHERE job_order_operation_id = ? AND SHIFT_START_DATE = ? AND ? >= RANGE_START AND ? < RANGE_END";

        Connection con = null;
        PreparedStatement stm = null;


        try {
            con = ConnectionProvider.getConnection();
            stm = con.prepareStatement(sql);

            // UPDATE_DATE takes this client's clock, not the database clock.
            Timestamp now = new Timestamp(System.currentTimeMillis());
            Timestamp recordTimestamp = new Timestamp(recordDate.getTime());
            Timestamp shiftTimestamp = new Timestamp(shiftStartDate.getTime());
            stm.setDouble(1, goodQuantity);
            stm.setDouble(2, scrapQuantity);
            stm.setDouble(3, reworkQuantity);
            stm.setTimestamp(4, now);
            stm.setInt(5, jobOrderOperationId);
            stm.setTimestamp(6, shiftTimestamp);
            stm.setTimestamp(7, recordTimestamp);
            // Parameters 7 and 8 both bind the record time, once for each side of the range test.
            stm.setTimestamp(8, recordTimestamp);

            int rowsAffected = stm.executeUpdate();


            LOG.trace("JobOrderHourlyPlanRepository | updateQuantities | Level - 2 updated {} rows", rowsAffected);
            // False when no range of that shift contains recordDate, as well as on SQL errors.
            return rowsAffected > 0;

        } catch (SQLException e) {
            LOG.error("JobOrderHourlyPlanRepository | updateQuantities | Level - 3 SQL error", e);
            return false;
        } finally {
            DbUtils.closeQuietly(con,stm,null);
        }
    }


    /**
     * Totals good, scrap and rework over the ranges of the shift that have fully ended by
     * currentRecordDate, so the range in progress is left out.
     */
    public QuantityTotals calculatePreviousRangesQuantities(int jobOrderOperationId, Date shiftStartDate, Date currentRecordDate) {
        LOG.trace("JobOrderHourlyPlanRepository | calculatePreviousRangesQuantities | Level - 1 jobOrderOperationId={}", jobOrderOperationId);

        String sql = "SELECT " +
                "COALESCE(SUM(good_quantity), 0) as total_good, " +
                "COALESCE(SUM(scrap_quantity), 0) as total_scrap, " +
                "COALESCE(SUM(rework_quantity), 0) as total_rework " +
                "FROM tbl_job_order_hourly_plan " +
                "WHERE job_order_operation_id = ? AND SHIFT_START_DATE = ? AND RANGE_START < ? AND RANGE_END <= ?";

        Connection con = null;
        PreparedStatement stm = null;
        ResultSet rs = null;

        try {
            con = ConnectionProvider.getConnection();
            stm = con.prepareStatement(sql);

            Timestamp recordTimestamp = new Timestamp(currentRecordDate.getTime());

            stm.setInt(1, jobOrderOperationId);
            stm.setTimestamp(2, new Timestamp(shiftStartDate.getTime()));
            stm.setTimestamp(3, recordTimestamp);
            stm.setTimestamp(4, recordTimestamp);

            rs = stm.executeQuery();

            // An aggregate query without GROUP BY yields one row, and COALESCE makes each total 0
            // when no range matches.
            if (rs.next()) {
                QuantityTotals dto = new QuantityTotals();
                dto.setTotalGoodQuantity(rs.getDouble("total_good"));
                dto.setTotalScrapQuantity(rs.getDouble("total_scrap"));
                dto.setTotalReworkQuantity(rs.getDouble("total_rework"));

                LOG.trace("JobOrderHourlyPlanRepository | calculatePreviousRangesQuantities | Level - 2 good={} scrap={} rework={}", dto.getTotalGoodQuantity(), dto.getTotalScrapQuantity(), dto.getTotalReworkQuantity());

                return dto;
            }

        } catch (SQLException e) {
            LOG.error("JobOrderHourlyPlanRepository | calculatePreviousRangesQuantities | Level - 3 SQL error", e);
        } finally {
            DbUtils.closeQuietly(con,stm,rs);
        }


        // Reached after an SQLException, so callers cannot tell a failed query from a shift with
        // nothing recorded.
        return new QuantityTotals(); // Return zeros on error
    }
}
