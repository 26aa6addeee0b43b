package com.bellerel.desktop.joborderhourlyplan;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.BaseRepository;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.exception.ExceptionFactory;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.model.JobSchedule;
import com.bellerel.dto.WebsocketJobMonitoringDto;
import com.bellerel.dto.employee.PanelEmployeeDto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.dbutils.DbUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data access for workstation production records; every method opens its own connection and closes
 * it before returning.
 */
public class WorkstationDao extends BaseRepository {

    Logger logger = LoggerFactory.getLogger(WorkstationDao.class);

    /**
     * Writes one batch of cycle-duration rows for the given jobs and returns true only when the
     * batch runs; returns false without touching the DB when not connected or on any SQL error.
     * Rows per job are employees (or one placeholder) × materials × (components, or 1 if none); 2
     * employees, 3 materials and 2 components give 12 rows.
     */
    public boolean insertProductionOrderCycleDurations(Set<JobSchedule> cycleBaseTimingSet) {
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("Not connected to DB!");
            return false;
        }
        final String sql = "INSERT INTO tbl_production_order_cycle_durations (" +
                "job_order_operation_id, actual_cycle_duration, produced_quantity, create_date, " +
                "stock_id, plant_id, operator_id, workstation_id, " +
                "planned_cycle_duration, produced_cycle_quantity, cycle_produced_rate, " +
                "batch, " +
                "trace_number, " +
                "component_barcode " +
                ") " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        boolean succeed = false;
        PreparedStatement stm = null;
        Connection con = null;

        try {
            con = ConnectionProvider.getConnection();
            stm = con.prepareStatement(sql);
            for (JobSchedule currentJobSch : cycleBaseTimingSet) {
                // A job with no materials writes no rows at all, whatever its employees or
                // components.
                if (currentJobSch.getMaterialList().isEmpty()) {
                    continue;
                }

                // Without employees, a single row without an operator is written
                List<PanelEmployeeDto> employeeDtoList = currentJobSch.getEmployeeDtoList();
                if (CollectionUtils.isEmpty(employeeDtoList)) {
                    employeeDtoList = new ArrayList<>();
                    PanelEmployeeDto employeeDto = new PanelEmployeeDto();
                    employeeDtoList.add(employeeDto);
                }
                for (PanelEmployeeDto employeeDto : employeeDtoList) {
                    // An employee id of 0, as in the placeholder, is stored as SQL NULL rather
                    // than 0.
                    Integer employeeId = employeeDto.getEmployeeId() == 0 ? null : employeeDto.getEmployeeId();
                    for (WebsocketJobMonitoringDto stock : currentJobSch.getMaterialList()) {
                        Integer jobOrderOperationId = currentJobSch.getJobOrderOperationId();
                        long actualCycleDuration = currentJobSch.getActualCycleTime();
                        long plannedCycleDuration = currentJobSch.getPlannedCycleDuration();
                        // The cast drops the fraction, so 3.7 produced cycles are stored as 3.
                        int producedCycleQuantity = (int) currentJobSch.getProducedCycleQuantity();
                        Double producedQuantity = stock.getProducedQuantity();
                        Double cycleProduceRate = stock.getCycleProduceRate();
                        Timestamp createDate = new Timestamp(currentJobSch.getRecordDate().getTime());
                        Integer stockId = stock.getMaterialId();
                        Integer plantId = currentJobSch.getPlantId();
                        Integer workstationId = currentJobSch.getWorkStationId();
                        Integer commonCodeCurrentNumber = currentJobSch.getCommonCodeCurrentNumber();
                        String commonCodeStartupCode = currentJobSch.getCommonCodeStartupCode();
                        logger.info("updateJobOrderDataForNewCommonCode | DassDataManager | detectProductionChanges | Level - 2.1 | insertProductionOrderCycleDurations | producedCycleQuantity {}, commonCodeStartupCode: {}, commonCodeCurrentNumber: {}", producedCycleQuantity, commonCodeStartupCode, commonCodeCurrentNumber);
                        String componentBarcode = null;
                        if (currentJobSch.getComponentList() != null && !currentJobSch.getComponentList().isEmpty()) {
                            for (WebsocketJobMonitoringDto component : currentJobSch.getComponentList()) {
                                // A failure on one component is only logged, so the other
                                // components' rows still go into the batch.
                                try {
                                    if (component.getCurrentWsComponent() != null) {
                                        componentBarcode = component.getCurrentWsComponent().getBarcode();
                                    }
                                    addCycleDurationBatch(stm, jobOrderOperationId, actualCycleDuration, producedQuantity, createDate, stockId, plantId, employeeId, workstationId, plannedCycleDuration, producedCycleQuantity, cycleProduceRate, commonCodeStartupCode, commonCodeCurrentNumber, componentBarcode);
                                } catch(SQLException e) {
                                    logger.error("WorkStationRepository | insertProductionOrderCycleDurations | Level - 1", e);
                                }
                            }
                        } else {
                            addCycleDurationBatch(stm, jobOrderOperationId, actualCycleDuration, producedQuantity, createDate, stockId, plantId, employeeId, workstationId, plannedCycleDuration, producedCycleQuantity, cycleProduceRate, commonCodeStartupCode, commonCodeCurrentNumber, componentBarcode);
                        }
                    }
                }
            }

            // Everything built above is sent in this single call; nothing is written until here.
            stm.executeBatch();
            succeed = true;
        } catch (SQLException e) {
            logger.error("insertProductionOrderCycleDurations hata: ", e);
        } finally {
            try {
                // Closing errors are only logged and do not change the returned result.
                DbUtils.close(stm);
                DbUtils.close(con);
            } catch (Exception e) {
                logger.error("insertProductionOrderCycleDurations kapanış hata: ", e);
            }
        }

        return succeed;
    }

    /**
     * Parameter positions must follow the INSERT column order: the startup code fills "batch" (12)
     * and the current number fills "trace_number" (13).
     */
    private static void addCycleDurationBatch(PreparedStatement stm, Integer jobOrderOperationId, long actualCycleDuration, Double producedQuantity, Timestamp createDate, Integer stockId, Integer plantId, Integer employeeId, Integer workstationId, long plannedCycleDuration, int producedCycleQuantity, Double cycleProduceRate, String commonCodeStartupCode, Integer commonCodeCurrentNumber, String componentBarcode) throws SQLException {
        stm.setObject(1, jobOrderOperationId);
        stm.setObject(2, actualCycleDuration);
        stm.setObject(3, producedQuantity);
        stm.setTimestamp(4, createDate);
        stm.setObject(5, stockId);
        stm.setObject(6, plantId);
        stm.setObject(7, employeeId);
        stm.setObject(8, workstationId);
        stm.setObject(9, plannedCycleDuration);
        stm.setObject(10, producedCycleQuantity);
        stm.setObject(11, cycleProduceRate);
        stm.setObject(12, commonCodeStartupCode);
        stm.setObject(13, commonCodeCurrentNumber);
        stm.setObject(14, componentBarcode);
        stm.addBatch();
    }

    /**
     * Returns the earliest and latest quantity rows since shiftStartDate, in that order: an empty
     * array when there are none, otherwise two elements. With only one matching row, both elements
     * come from that same row. Errors are logged and yield the rows read so far.
     */
    public JobSchedule[] getShiftStartAndEndData(int workstationId, int jobOrderOperationId, Date shiftStartDate) {
        final StringBuilder sql = new StringBuilder();
        sql.append("(SELECT CYCLE_QUANTITY, job_stop_duration, job_working_duration ");
        sql.append("FROM tbl_production_order_quantities ");
        sql.append("WHERE workstation_id = ? ");
        sql.append("AND job_order_operation_id = ? ");
        sql.append("AND create_date >= ? ");
        // ORDER BY and LIMIT sit inside the parentheses so that each half of the UNION ALL picks
        // its own single row.
        sql.append("ORDER BY create_date ASC LIMIT 1) ");
        sql.append("UNION ALL ");
        sql.append("(SELECT CYCLE_QUANTITY, job_stop_duration, job_working_duration ");
        sql.append("FROM tbl_production_order_quantities ");
        sql.append("WHERE workstation_id = ? ");
        sql.append("AND job_order_operation_id = ? ");
        sql.append("AND create_date >= ? ");
        sql.append("ORDER BY create_date DESC LIMIT 1)");

        Connection con = null;
        PreparedStatement stm = null;
        ResultSet rs = null;
        List<JobSchedule> results = new ArrayList<>();
        try {
            con = ConnectionProvider.getConnection();
            stm = con.prepareStatement(sql.toString());
            stm.setInt(1, workstationId);
            stm.setInt(2, jobOrderOperationId);
            // Each half of the union has its own placeholders, so the same three values are bound
            // twice.
            stm.setTimestamp(3, new java.sql.Timestamp(shiftStartDate.getTime()));
            stm.setInt(4, workstationId);
            stm.setInt(5, jobOrderOperationId);
            stm.setTimestamp(6, new java.sql.Timestamp(shiftStartDate.getTime()));
            rs = stm.executeQuery();
            while (rs.next()) {
                JobSchedule dto = new JobSchedule();
                dto.setProducedCycleQuantity(rs.getDouble("CYCLE_QUANTITY"));
                dto.setJobStopDuration(rs.getLong("job_stop_duration"));
                dto.setDuration(rs.getLong("job_working_duration"));
                results.add(dto);
            }
        } catch (Exception e) {
            logger.error("WorkStationRepository getShiftStartAndEndData error query: {}, error: {}", sql, e.getMessage(), e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stm != null) {
                    stm.close();
                }
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                logger.error("WorkStationRepository getShiftStartAndEndData Failed to close resources: {}", e.getMessage());
            }
        }
        return results.toArray(new JobSchedule[0]);
    }

    /**
     * Stores the auto-pallet flag for one workstation. Throws when not connected, and SQL errors
     * reach the caller. An unknown id updates no row and raises no error.
     */
    public void updateAutoPallet2(int workstationId, boolean isSelected) throws SQLException {
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("Not connected to DB!");
            throw ExceptionFactory.getInstance().notConnectedException();
        }
        Connection con = null;
        PreparedStatement stm = null;

        String sql = "update TBL_WORKSTATIONS set AUTO_PALLET = ? where WORKSTATION_ID = ?";

        try {
            con = ConnectionProvider.getConnection();
            stm = con.prepareStatement(sql);
            stm.setBoolean(1, isSelected);
            stm.setInt(2, workstationId);
            stm.executeUpdate();
        } finally {
            try {
                DbUtils.close(stm);
                DbUtils.close(con);
            } catch (Exception e) {
                logger.error("updateAutoPallet({}) final block", e);
            }
        }
    }


    /**
     * Stores the wastage-calculation flag for one workstation. It has the same connection check,
     * error propagation and no-row behaviour as updateAutoPallet2.
     */
    public void updateShowWastage2(int workstationId, boolean isSelected) throws SQLException {
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("Not connected to DB!");
            throw ExceptionFactory.getInstance().notConnectedException();
        }
        Connection con = null;
        PreparedStatement stm = null;

        String sql = "update TBL_WORKSTATIONS set WASTAGE_CALCULATE = ? where WORKSTATION_ID = ?";

        try {
            con = ConnectionProvider.getConnection();
            stm = con.prepareStatement(sql);
            stm.setBoolean(1, isSelected);
            stm.setInt(2, workstationId);
            stm.executeUpdate();
        } finally {
            try {
                DbUtils.close(stm);
                DbUtils.close(con);
            } catch (Exception e) {
                logger.error("updateShowWastage({}) final block", e);
            }
        }
    }


}
