/*
 * Records stops of job order operations and maintains the stop causes the panel depends on. A stop
 * is inserted either open (no finish, duration 0) or with a finish. Open stops are closed by
 * finishStop or finishStopsOfOperation, kept current by flushStops and carried into new rows by
 * recreateStops, with durations stored in milliseconds computed by the database. Most writes come
 * in two forms: one opens its own connection, the other uses the caller's connection and so joins
 * that transaction. Run ensureAutomaticStopCauseType before the ensure…StopCause methods, because
 * a new cause takes whatever automatic type id exists at insert time.
 */
package com.bellerel.desktop.joborderhourlyplan;

import com.bellerel.constaints.DassConstants;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.BaseRepository;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.exception.ExceptionFactory;
import com.bellerel.desktop.model.StopDto2;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.picture.PanelStopCause;
import com.bellerel.dto.ResponseStopCausesFilterListDto;
import com.bellerel.dto.StopCauseTypeDto;
import com.bellerel.enums.EmployeeGenericGroupTypeEnum;
import com.bellerel.enums.MachineStateEnum;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.ScalarHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Stops of the job order operations (tbl_stops) and the stop causes the panel itself needs
// (tbl_stop_causes, tbl_stop_cause_types): the fixed automatic and unknown causes, whose ids go
// into DassConstants.stopMap under their cause numbers, and the blocked/starved causes of the
// line around this workstation.
public class StopRepository extends BaseRepository {

    private static final Logger logger = LoggerFactory.getLogger(StopRepository.class);
    private static StopRepository instance;

    /** Code of the stop cause type the panel's own automatic causes belong to. */
    private static final String AUTOMATIC_TYPE_CODE = "AUTOMATIC";

    // QueryRunner(true): the driver's parameter metadata is not asked for, nulls go as VARCHAR.
    private final QueryRunner runner = new QueryRunner(true);
    /**
     * Cached id of the automatic stop cause type, set by ensureAutomaticStopCauseType or loaded on
     * the first getAutoPLCStopTypeId. It is volatile so that a value set on one thread is seen by
     * others.
     */
    private volatile Integer autoPlcStopTypeId;

    public static synchronized StopRepository getInstance() {
        if (instance == null) {
            instance = new StopRepository();
        }
        return instance;
    }

    private StopRepository() {
    }

    private static void checkConnected() throws SQLException {
        if (!AppContext.getInstance().isDbConnection()) {
            throw ExceptionFactory.getInstance().dbNotConnectedException();
        }
    }

    /**
     * Null-tolerant conversion, so optional dates map to SQL NULL.
     */
    private static Timestamp ts(Date date) {
        return date == null ? null : new Timestamp(date.getTime());
    }

    /**
     * Inserts a stop through the caller's connection (its transaction), with a finish time and
     * duration given, e.g. the remainder of a stop split at a planned allowance. Returns the new id.
     */
    public int insertStop(Integer employeeId, int jobOrderId, int jobOrderOperationId, int shiftId, Integer stopCauseId,
            int workstationId, double producedCycleQuantity, EmployeeGenericGroupTypeEnum stopTypeGroup, Date startTime,
            Date finishTime, long duration, boolean decreaseJobPerformance, boolean decreaseEmpPerformance, boolean jobStop,
            boolean planned, double costRate, String currency, MachineStateEnum machineState, Connection con,
            String explanation, Integer referenceStopId, boolean automaticStop, Integer lastOpenStopId) throws SQLException {
        // Uses the passed connection and leaves commit and close to the caller; fromPLC is always
        // stored as false here.
        checkConnected();
        return insert(con, employeeId, jobOrderId, jobOrderOperationId, shiftId, stopCauseId, workstationId,
                producedCycleQuantity, stopTypeGroup, startTime, finishTime, duration, decreaseJobPerformance,
                decreaseEmpPerformance, jobStop, planned, false, costRate, currency, machineState, explanation,
                referenceStopId, automaticStop, lastOpenStopId);
    }

    /** Inserts an open stop entered on the panel; returns the new id. */
    public int insertStop(Integer employeeId, int jobOrderId, int jobOrderOperationId, int shiftId, Integer stopCauseId,
            int workstationId, double producedCycleQuantity, EmployeeGenericGroupTypeEnum stopTypeGroup, Date startTime,
            boolean decreaseJobPerformance, boolean decreaseEmpPerformance, boolean jobStop, boolean planned,
            double costRate, String currency, MachineStateEnum machineState, String explanation, Integer referenceStopId,
            boolean automaticStop, Integer lastOpenStopId) throws SQLException {
        // Same as insertStopWithSource with fromPLC false.
        return insertStopWithSource(employeeId, jobOrderId, jobOrderOperationId, shiftId, stopCauseId, workstationId,
                producedCycleQuantity, stopTypeGroup, startTime, decreaseJobPerformance, decreaseEmpPerformance, jobStop,
                planned, false, costRate, currency, machineState, explanation, referenceStopId, automaticStop,
                lastOpenStopId);
    }

    /** Inserts an open stop and records whether it came from the PLC; returns the new id. */
    public int insertStopWithSource(Integer employeeId, int jobOrderId, int jobOrderOperationId, int shiftId,
            Integer stopCauseId, int workstationId, double producedCycleQuantity, EmployeeGenericGroupTypeEnum stopTypeGroup,
            Date startTime, boolean decreaseJobPerformance, boolean decreaseEmpPerformance, boolean jobStop, boolean planned,
            boolean fromPLC, double costRate, String currency, MachineStateEnum machineState, String explanation,
            Integer referenceStopId, boolean automaticStop, Integer lastOpenStopId) throws SQLException {
        checkConnected();
        // Opens and closes its own connection, outside any caller transaction.
        try (Connection con = ConnectionProvider.getConnection()) {
            // An open stop keeps a null finish and duration 0 until finishStop or
            // finishStopsOfOperation closes it.
            return insert(con, employeeId, jobOrderId, jobOrderOperationId, shiftId, stopCauseId, workstationId,
                    producedCycleQuantity, stopTypeGroup, startTime, null, 0, decreaseJobPerformance,
                    decreaseEmpPerformance, jobStop, planned, fromPLC, costRate, currency, machineState, explanation,
                    referenceStopId, automaticStop, lastOpenStopId);
        }
    }

    private int insert(Connection con, Integer employeeId, int jobOrderId, int jobOrderOperationId, int shiftId,
            Integer stopCauseId, int workstationId, double producedCycleQuantity, EmployeeGenericGroupTypeEnum stopTypeGroup,
            Date startTime, Date finishTime, long duration, boolean decreaseJobPerformance, boolean decreaseEmpPerformance,
            boolean jobStop, boolean planned, boolean fromPLC, double costRate, String currency,
            MachineStateEnum machineState, String explanation, Integer referenceStopId, boolean automaticStop,
            Integer lastOpenStopId) throws SQLException {
        String sql = "INSERT INTO tbl_stops (employee_id, job_order_id, job_order_operation_id, shift_id, stop_cause_id,"
                + " workstation_id, produced_cycle_quantity, stop_type_group, start_time, finish_time, duration,"
                + " decrease_job_performance, decrease_emp_performance, job_stop, planned, from_plc, cost_rate, currency,"
                + " machine_state, explanation, reference_stop_id, automatic_stop, last_open_stop_id, create_date)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // An employee id of 0 or less is no employee.
        Integer employee = employeeId == null || employeeId <= 0 ? null : employeeId;
        // ScalarHandler reads the generated key of the insert; create_date is the time of this
        // call.
        Number id = runner.insert(con, sql, new ScalarHandler<Number>(), employee, jobOrderId, jobOrderOperationId,
                shiftId, stopCauseId, workstationId, producedCycleQuantity,
                stopTypeGroup == null ? null : stopTypeGroup.name(), ts(startTime), ts(finishTime), duration,
                decreaseJobPerformance, decreaseEmpPerformance, jobStop, planned, fromPLC, costRate, currency,
                machineState == null ? null : machineState.name(), explanation, referenceStopId, automaticStop,
                lastOpenStopId, ts(new Date()));
        logger.info("insertStop stopId {} jobOrderOperationId {} stopCauseId {} employeeId {}", id, jobOrderOperationId,
                stopCauseId, employee);
        return id.intValue();
    }

    /**
     * Sets a stop's finish time and duration. With overrideFinish false an existing finish time is
     * kept. Returns true when the stop exists. A null finish date is now.
     */
    public boolean finishStop(int stopId, Date finishDate, boolean overrideFinish, int workstationId) throws SQLException {
        checkConnected();
        try (Connection con = ConnectionProvider.getConnection()) {
            return finishStop(stopId, finishDate, overrideFinish, workstationId, con);
        }
    }

    /** As finishStop, through the caller's connection (its transaction). */
    public boolean finishStop(int stopId, Date finishDate, boolean overrideFinish, int workstationId, Connection con)
            throws SQLException {
        checkConnected();
        // When overrideFinish is false and the stop already has a finish time, this timestamp is
        // not used.
        Timestamp finish = ts(finishDate == null ? new Date() : finishDate);
        // MariaDB assigns left to right, so the duration is taken to the finish time just set.
        String sql = "UPDATE tbl_stops SET finish_time = CASE WHEN ? OR finish_time IS NULL THEN ? ELSE finish_time END,"
                + " duration = TIMESTAMPDIFF(MICROSECOND, start_time, finish_time) DIV 1000, update_date = ?"
                + " WHERE stop_id = ?";
        // A stop started at 10:00:00.000 and finished at 10:01:30.500 spans 90,500,000
        // microseconds, so DIV 1000 stores 90500 ms.
        int rows = runner.update(con, sql, overrideFinish, finish, ts(new Date()), stopId);
        logger.info("finishStop stopId {} workstationId {} finish {} override {} rows {}", stopId, workstationId, finish,
                overrideFinish, rows);
        return rows > 0;
    }

    /** Closes every open stop of the operation; a null finish date is now. */
    public void finishStopsOfOperation(int jobOrderOperationId, Date finishDate) throws SQLException {
        checkConnected();
        try (Connection con = ConnectionProvider.getConnection()) {
            finishStopsOfOperationInTransaction(jobOrderOperationId, finishDate, con);
        }
    }

    /** As finishStopsOfOperation, through the caller's connection (its transaction). */
    public void finishStopsOfOperationInTransaction(int jobOrderOperationId, Date finishDate, Connection con)
            throws SQLException {
        checkConnected();
        // One finish time is used for all open stops of the operation.
        Timestamp finish = ts(finishDate == null ? new Date() : finishDate);
        // The duration uses the parameter rather than the column, so it does not depend on
        // assignment order; stops that are already finished are not touched.
        runner.update(con, "UPDATE tbl_stops SET finish_time = ?, duration = TIMESTAMPDIFF(MICROSECOND, start_time, ?) DIV 1000,"
                + " update_date = ? WHERE job_order_operation_id = ? AND finish_time IS NULL", finish, finish,
                ts(new Date()), jobOrderOperationId);
    }

    /**
     * Continues stops in new rows: each listed stop is copied with the given start, no finish and
     * the given shift. Returns the new ids in the order of the given ones.
     */
    public List<Integer> recreateStops(List<Integer> stopIds, Date startDate, int shiftId) throws SQLException {
        checkConnected();
        try (Connection con = ConnectionProvider.getConnection()) {
            return recreateStopsInTransaction(stopIds, startDate, shiftId, con);
        }
    }

    /** As recreateStops, through the caller's connection (its transaction). */
    public List<Integer> recreateStopsInTransaction(List<Integer> stopIds, Date startDate, int shiftId, Connection con)
            throws SQLException {
        checkConnected();
        // Copies every column of the original row except shift, start, finish, duration and create
        // date. The original row is left as it is; closing it is a separate call.
        String sql = "INSERT INTO tbl_stops (employee_id, job_order_id, job_order_operation_id, shift_id, stop_cause_id,"
                + " workstation_id, produced_cycle_quantity, stop_type_group, start_time, finish_time, duration,"
                + " decrease_job_performance, decrease_emp_performance, job_stop, planned, from_plc, cost_rate, currency,"
                + " machine_state, explanation, reference_stop_id, automatic_stop, last_open_stop_id, create_date)"
                + " SELECT employee_id, job_order_id, job_order_operation_id, ?, stop_cause_id, workstation_id,"
                + " produced_cycle_quantity, stop_type_group, ?, NULL, 0, decrease_job_performance, decrease_emp_performance,"
                + " job_stop, planned, from_plc, cost_rate, currency, machine_state, explanation, reference_stop_id,"
                + " automatic_stop, last_open_stop_id, ? FROM tbl_stops WHERE stop_id = ?";
        List<Integer> newIds = new ArrayList<>();
        // One insert per id, in list order, all on the same connection.
        for (Integer stopId : stopIds) {
            Number id = runner.insert(con, sql, new ScalarHandler<Number>(), shiftId, ts(startDate), ts(new Date()), stopId);
            // A null key adds nothing to the result.
            if (id != null) {
                newIds.add(id.intValue());
            }
        }
        return newIds;
    }

    /**
     * True when any stop of the workstation, from any operation, has no finish time.
     */
    public boolean hasOpenStopForWorkStation(int workstationId) throws SQLException {
        checkConnected();
        try (Connection con = ConnectionProvider.getConnection()) {
            Number count = runner.query(con, "SELECT COUNT(*) FROM tbl_stops WHERE workstation_id = ? AND finish_time IS NULL",
                    new ScalarHandler<Number>(), workstationId);
            // COUNT(*) always returns one row, so the handler result is present.
            return count.intValue() > 0;
        }
    }

    /**
     * When the workstation's operation has exactly one open stop and it has no employee, that stop
     * is closed now and true is returned.
     */
    public boolean closeActiveStopIfSingleAndEmployeeIdNull(int workstationId, int jobOrderOperationId)
            throws SQLException {
        checkConnected();
        try (Connection con = ConnectionProvider.getConnection()) {
            // Only stop id and employee are read; employee_id is read with getObject so that a
            // NULL employee stays null rather than becoming 0.
            List<Object[]> open = runner.query(con, "SELECT stop_id, employee_id FROM tbl_stops WHERE workstation_id = ?"
                    + " AND job_order_operation_id = ? AND finish_time IS NULL", rs -> {
                        List<Object[]> rows = new ArrayList<>();
                        while (rs.next()) {
                            rows.add(new Object[] { rs.getInt("stop_id"), rs.getObject("employee_id") });
                        }
                        return rows;
                    }, workstationId, jobOrderOperationId);
            // Zero open stops, more than one, or a single one with an employee all leave the stops
            // untouched.
            if (open.size() != 1 || open.get(0)[1] != null) {
                return false;
            }
            // Closed on the same connection with overrideFinish true, at the current time.
            return finishStop((Integer) open.get(0)[0], new Date(), true, workstationId, con);
        }
    }

    /**
     * Overwrites the stop's cause and classification through the caller's connection. Null Boolean
     * flags are stored as false and an employee id of 0 or less as NULL; for example, jobStop null
     * with planned TRUE stores job_stop false and planned true.
     */
    public void updateStopCause(int stopId, int stopCauseId, int employeeId, Boolean jobStop,
            Boolean decreaseJobPerformance, Boolean decreaseEmpPerformance, Boolean planned,
            EmployeeGenericGroupTypeEnum stopTypeGroup, double costRate, Connection con) throws SQLException {
        checkConnected();
        runner.update(con, "UPDATE tbl_stops SET stop_cause_id = ?, employee_id = ?, job_stop = ?, decrease_job_performance = ?,"
                + " decrease_emp_performance = ?, planned = ?, stop_type_group = ?, cost_rate = ?, update_date = ?"
                + " WHERE stop_id = ?", stopCauseId, employeeId > 0 ? employeeId : null, Boolean.TRUE.equals(jobStop),
                Boolean.TRUE.equals(decreaseJobPerformance), Boolean.TRUE.equals(decreaseEmpPerformance),
                Boolean.TRUE.equals(planned), stopTypeGroup == null ? null : stopTypeGroup.name(), costRate,
                ts(new Date()), stopId);
    }

    /** The shift the stop was recorded in, or null for an unknown stop. */
    public Integer getShiftId(int stopId, Connection con) throws SQLException {
        checkConnected();
        Number shiftId = runner.query(con, "SELECT shift_id FROM tbl_stops WHERE stop_id = ?", new ScalarHandler<Number>(),
                stopId);
        return shiftId == null ? null : shiftId.intValue();
    }

    /** All stops of an operation, oldest first, with their causes. */
    public List<StopDto2> findByOperationId(int jobOrderOperationId) throws SQLException {
        checkConnected();
        // The LEFT JOIN keeps stops whose cause row is missing, and their cause columns then read
        // as null or 0. The cause's duration is aliased as cause_duration because tbl_stops has
        // its own duration column.
        String sql = "SELECT s.*, c.stop_cause_no, c.stop_cause_name, c.duration AS cause_duration, c.downtime_threshold"
                + " FROM tbl_stops s LEFT JOIN tbl_stop_causes c ON c.stop_cause_id = s.stop_cause_id"
                + " WHERE s.job_order_operation_id = ? ORDER BY s.start_time, s.stop_id";
        try (Connection con = ConnectionProvider.getConnection()) {
            return runner.query(con, sql, rs -> {
                List<StopDto2> stops = new ArrayList<>();
                while (rs.next()) {
                    stops.add(toStop(rs));
                }
                return stops;
            }, jobOrderOperationId);
        }
    }

    /**
     * Nullable ids read with getInt become 0, while reference_stop_id, last_open_stop_id and
     * downtime_threshold use getObject so they stay null.
     */
    private static StopDto2 toStop(ResultSet rs) throws SQLException {
        StopDto2 stop = new StopDto2();
        stop.setStopId(rs.getInt("stop_id"));
        stop.setEmployeeId(rs.getInt("employee_id"));
        stop.setWorkstationId(rs.getInt("workstation_id"));
        stop.setShiftId(rs.getInt("shift_id"));
        stop.setStopCauseId(rs.getInt("stop_cause_id"));
        stop.setStopCauseNo(rs.getString("stop_cause_no"));
        stop.setStopCauseName(rs.getString("stop_cause_name"));
        stop.setStartTime(rs.getTimestamp("start_time"));
        stop.setFinishTime(rs.getTimestamp("finish_time"));
        // The cause's planned duration is both the stop limit and the planned stop duration.
        stop.setStopLimit(rs.getInt("cause_duration"));
        stop.setDuration(rs.getInt("cause_duration"));
        stop.setDowntimeThreshold((Integer) rs.getObject("downtime_threshold"));
        stop.setPlanned(rs.getBoolean("planned"));
        stop.setDecreaseJobPerformance(rs.getBoolean("decrease_job_performance"));
        stop.setDecreaseEmpPerformance(rs.getBoolean("decrease_emp_performance"));
        stop.setJobStop(rs.getBoolean("job_stop"));
        stop.setFromPLC(rs.getBoolean("from_plc"));
        stop.setAutomaticStop(rs.getBoolean("automatic_stop"));
        stop.setSkipModification(rs.getBoolean("skip_modification"));
        String group = rs.getString("stop_type_group");
        // An unknown group name makes valueOf throw IllegalArgumentException.
        stop.setStopTypeGroup(group == null ? null : EmployeeGenericGroupTypeEnum.valueOf(group));
        stop.setCostRate(rs.getDouble("cost_rate"));
        stop.setCurrency(rs.getString("currency"));
        stop.setReferenceStopId((Integer) rs.getObject("reference_stop_id"));
        stop.setLastOpenStopIdBeforeThis((Integer) rs.getObject("last_open_stop_id"));
        return stop;
    }

    /** The open stops of the operation, to be announced to the other panels of a continuous line. */
    public List<PanelStopCause> findCurrentStops(int prodOrderId, int jobOrderOperationId) throws SQLException {
        checkConnected();
        // Cost rate and downtime threshold come from the cause, not from the stop row. prodOrderId
        // is not part of the query; it is only copied into each result.
        String sql = "SELECT s.stop_cause_id, s.workstation_id, c.stop_cause_name, c.cost_rate, c.downtime_threshold"
                + " FROM tbl_stops s LEFT JOIN tbl_stop_causes c ON c.stop_cause_id = s.stop_cause_id"
                + " WHERE s.job_order_operation_id = ? AND s.finish_time IS NULL ORDER BY s.start_time";
        try (Connection con = ConnectionProvider.getConnection()) {
            return runner.query(con, sql, rs -> {
                List<PanelStopCause> stops = new ArrayList<>();
                while (rs.next()) {
                    PanelStopCause stop = toCause(rs);
                    stop.setProdOrderId(prodOrderId);
                    stop.setJobOrderOperationId(jobOrderOperationId);
                    stop.setWorkstationId(rs.getInt("workstation_id"));
                    stops.add(stop);
                }
                return stops;
            }, jobOrderOperationId);
        }
    }

    private static PanelStopCause toCause(ResultSet rs) throws SQLException {
        PanelStopCause cause = new PanelStopCause();
        cause.setStopCauseId(rs.getInt("stop_cause_id"));
        cause.setStopCauseName(rs.getString("stop_cause_name"));
        cause.setCostRate(rs.getDouble("cost_rate"));
        cause.setDowntimeThreshold((Integer) rs.getObject("downtime_threshold"));
        return cause;
    }

    /**
     * Brings the running duration of the open stops of this panel's workstations up to now, so
     * the stop rows read by others stay current while a stop lasts.
     */
    public void flushStops() throws SQLException {
        checkConnected();
        // Uses the keys of the panel's workstation map; when the map is empty, the panel's own
        // workstation is used alone.
        List<Integer> workstationIds = new ArrayList<>(AppContext.panelWorkStationList.keySet());
        if (workstationIds.isEmpty()) {
            workstationIds.add(AppContext.getInstance().getWorkstationId());
        }
        // One timestamp serves every workstation, so all updated durations end at the same
        // instant.
        Timestamp now = ts(new Date());
        try (Connection con = ConnectionProvider.getConnection()) {
            for (Integer workstationId : workstationIds) {
                // Duration in milliseconds from start to now; finish_time stays NULL, so the stop
                // remains open.
                runner.update(con, "UPDATE tbl_stops SET duration = TIMESTAMPDIFF(MICROSECOND, start_time, ?) DIV 1000,"
                        + " update_date = ? WHERE workstation_id = ? AND finish_time IS NULL", now, now, workstationId);
            }
        }
    }

    /** The automatic stops scheduled plant-wide (no work center) for today. */
    public List<ResponseStopCausesFilterListDto> getAutomaticScheduledStop() throws SQLException {
        // The filter text is fixed in code and takes no parameter, hence the null work center id.
        return findScheduledStops("sc.workcenter_id IS NULL", null);
    }

    /** The automatic stops scheduled for this workstation's work center for today. */
    public List<ResponseStopCausesFilterListDto> getAutomaticScheduledStopWorkCenter() throws SQLException {
        return findScheduledStops("sc.workcenter_id = ?", AppContext.getInstance().getWorkCenterId());
    }

    private List<ResponseStopCausesFilterListDto> findScheduledStops(String workCenterFilter, Integer workCenterId)
            throws SQLException {
        checkConnected();
        // Only active causes with automatic activation and a set time of day qualify. The work
        // center condition is appended last, so its placeholder, when present, follows the
        // plant's.
        String sql = "SELECT sc.*, t.stop_cause_type_code, t.stop_cause_type_name, t.group_type FROM tbl_stop_causes sc"
                + " LEFT JOIN tbl_stop_cause_types t ON t.stop_cause_type_id = sc.stop_cause_type_id"
                + " WHERE sc.active = 1 AND sc.auto_active = 1 AND sc.start_time IS NOT NULL AND sc.plant_id = ? AND "
                + workCenterFilter;
        // The parameter array matches the placeholders: plant id, then the work center id when the
        // filter has one.
        Object[] params = workCenterId == null ? new Object[] { AppContext.getInstance().getPlantId() }
                : new Object[] { AppContext.getInstance().getPlantId(), workCenterId };
        LocalDate today = LocalDate.now();
        try (Connection con = ConnectionProvider.getConnection()) {
            return runner.query(con, sql, rs -> {
                List<ResponseStopCausesFilterListDto> stops = new ArrayList<>();
                while (rs.next()) {
                    ResponseStopCausesFilterListDto stop = new ResponseStopCausesFilterListDto();
                    stop.setStopCauseId(rs.getInt("stop_cause_id"));
                    stop.setStopCauseNo(rs.getString("stop_cause_no"));
                    stop.setStopCauseName(rs.getString("stop_cause_name"));
                    stop.setPlanned(rs.getBoolean("planned"));
                    // Set true outright, since the query admits only auto_active = 1 rows.
                    stop.setAutoActive(true);
                    stop.setJobStop(rs.getBoolean("job_stop"));
                    stop.setDecreaseJobPerformance(rs.getBoolean("decrease_job_performance"));
                    stop.setDecreaseEmployeePerformance(rs.getBoolean("decrease_employee_performance"));
                    stop.setDuration((Integer) rs.getObject("duration"));
                    stop.setDowntimeThreshold((Integer) rs.getObject("downtime_threshold"));
                    stop.setCostRate(rs.getDouble("cost_rate"));
                    // The cause holds a time of day; the stop starts at that time today.
                    Time start = rs.getTime("start_time");
                    // A start_time of 12:30 read on a given day gives that day at 12:30;
                    // start_time is never null here because of the query filter.
                    stop.setStartTime(Timestamp.valueOf(today.atTime(start.toLocalTime())));
                    StopCauseTypeDto type = new StopCauseTypeDto();
                    type.setStopCauseTypeId((Integer) rs.getObject("stop_cause_type_id"));
                    type.setStopCauseTypeCode(rs.getString("stop_cause_type_code"));
                    type.setStopCauseTypeName(rs.getString("stop_cause_type_name"));
                    String group = rs.getString("group_type");
                    type.setGroupType(group == null ? null : EmployeeGenericGroupTypeEnum.valueOf(group));
                    stop.setStopCauseTye(type);
                    stops.add(stop);
                }
                return stops;
            }, params);
        }
    }

    /** Ensures the plant's stop cause type of the panel's automatic causes. */
    public void ensureAutomaticStopCauseType(Connection con) throws SQLException {
        checkConnected();
        // Looks the type up and inserts it when absent; the second lookup below then caches the
        // stored id, whether the type was just created or already existed.
        if (findAutomaticTypeId(con) == null) {
            runner.update(con, "INSERT INTO tbl_stop_cause_types (stop_cause_type_code, stop_cause_type_name, group_type,"
                    + " plant_id) VALUES (?, ?, ?, ?)", AUTOMATIC_TYPE_CODE, AUTOMATIC_TYPE_CODE,
                    EmployeeGenericGroupTypeEnum.PRODUCTION.name(), AppContext.getInstance().getPlantId());
        }
        // Cached here, so getAutoPLCStopTypeId needs no further query.
        autoPlcStopTypeId = findAutomaticTypeId(con);
    }

    private Integer findAutomaticTypeId(Connection con) throws SQLException {
        Number id = runner.query(con, "SELECT stop_cause_type_id FROM tbl_stop_cause_types WHERE stop_cause_type_code = ?"
                + " AND plant_id = ? ORDER BY stop_cause_type_id LIMIT 1", new ScalarHandler<Number>(), AUTOMATIC_TYPE_CODE,
                AppContext.getInstance().getPlantId());
        return id == null ? null : id.intValue();
    }

    /** The id of the stop cause type PLC and automatic stops are recorded under. */
    public int getAutoPLCStopTypeId() throws SQLException {
        // Loaded on the first call; a missing type is not cached, so later calls query again.
        if (autoPlcStopTypeId == null) {
            checkConnected();
            try (Connection con = ConnectionProvider.getConnection()) {
                autoPlcStopTypeId = findAutomaticTypeId(con);
            }
        }
        // 0 stands for no automatic type found.
        return autoPlcStopTypeId == null ? 0 : autoPlcStopTypeId;
    }

    public void ensureUnknownStopCause(Connection con) throws SQLException {
        ensureStopCause(con, -1, "UNKNOWN_STOPPED");
    }

    public void ensureAutomaticStopCause1(Connection con) throws SQLException {
        ensureStopCause(con, 999998, "AUTOMATIC_STOP_1");
    }

    public void ensureAutomaticStopCause2(Connection con) throws SQLException {
        ensureStopCause(con, 999996, "AUTOMATIC_STOP_2");
    }

    public void ensureAutomaticStopCause3(Connection con) throws SQLException {
        ensureStopCause(con, 999995, "AUTOMATIC_STOP_3");
    }

    public void ensureAutomaticStopCause1X(Connection con) throws SQLException {
        ensureStopCause(con, 999998, "AUTOMATIC_STOP_1");
    }

    public void ensureAutomaticStopCause2X(Connection con) throws SQLException {
        ensureStopCause(con, 999996, "AUTOMATIC_STOP_2");
    }

    public void ensureAutomaticStopCause3X(Connection con) throws SQLException {
        ensureStopCause(con, 999995, "AUTOMATIC_STOP_3");
    }

    public void ensureUnknownStopCauseX(Connection con) throws SQLException {
        ensureStopCause(con, -1, "UNKNOWN_STOPPED");
    }

    public void ensureAutomaticMalfunctionStopCauseX(Connection con) throws SQLException {
        ensureStopCause(con, 999997, "AUTOMATIC_MALFUNCTION_STOP");
    }

    public void ensureAutomaticStopCause4X(Connection con) throws SQLException {
        ensureStopCause(con, 999585, "AUTOMATIC_STOP_4");
    }

    public void ensureAutomaticStopCause5X(Connection con) throws SQLException {
        ensureStopCause(con, 999586, "AUTOMATIC_STOP_5");
    }

    /**
     * Inserts the plant's cause with this number when it is missing (an existing one keeps its
     * name), and puts its id into DassConstants.stopMap under the number.
     */
    private void ensureStopCause(Connection con, int stopCauseNo, String name) throws SQLException {
        // The map entry is written on every call, even when the cause already existed.
        DassConstants.stopMap.put(stopCauseNo, ensureCause(con, String.valueOf(stopCauseNo), name));
    }

    private int ensureCause(Connection con, String stopCauseNo, String name) throws SQLException {
        checkConnected();
        int plantId = AppContext.getInstance().getPlantId();
        // Matched by number and plant; with duplicates, the lowest id wins.
        String find = "SELECT stop_cause_id FROM tbl_stop_causes WHERE stop_cause_no = ? AND plant_id = ?"
                + " ORDER BY stop_cause_id LIMIT 1";
        Number id = runner.query(con, find, new ScalarHandler<Number>(), stopCauseNo, plantId);
        if (id == null) {
            // A new cause is unplanned, automatically active, a job stop that lowers job
            // performance, and active. Its type is the plant's automatic type, or NULL when that
            // type does not exist yet.
            id = runner.insert(con, "INSERT INTO tbl_stop_causes (stop_cause_no, stop_cause_name, stop_cause_type_id, plant_id,"
                    + " planned, auto_active, job_stop, decrease_job_performance, active) VALUES (?, ?, ?, ?, 0, 1, 1, 1, 1)",
                    new ScalarHandler<Number>(), stopCauseNo, name, findAutomaticTypeId(con), plantId);
            logger.info("ensureStopCause inserted stopCauseNo {} name {} id {}", stopCauseNo, name, id);
        }
        return id.intValue();
    }

    /**
     * Ensures a cause per neighbour on the line: STARVED_BY_ for each workstation feeding this one
     * (the child list), BLOCKED_BY_ for each one it feeds (the parent list).
     */
    public void ensureBlockedAndStarvedStopCauses(Connection con, List<WorkStationDto2> childWorkstationList,
            List<WorkStationDto2> parentWorkstationList) throws SQLException {
        // The cause number holds the neighbour's id and the name its workstation name: feeding
        // workstation 7 named Press gives number STARVED_BY_7 and name STARVED_BY_Press. A later
        // rename is not applied, since existing causes are matched by number only.
        for (WorkStationDto2 child : nullToEmpty(childWorkstationList)) {
            ensureCause(con, "STARVED_BY_" + child.getWorkStationId(), "STARVED_BY_" + child.getWorkStationName());
        }
        for (WorkStationDto2 parent : nullToEmpty(parentWorkstationList)) {
            ensureCause(con, "BLOCKED_BY_" + parent.getWorkStationId(), "BLOCKED_BY_" + parent.getWorkStationName());
        }
    }

    public List<PanelStopCause> findBlockedAndStarvedStopCauses(Connection con, List<WorkStationDto2> childWorkstationList,
            List<WorkStationDto2> parentWorkstationList) throws SQLException {
        checkConnected();
        // Builds the same numbers that ensureBlockedAndStarvedStopCauses creates, so only causes
        // ensured beforehand are found.
        List<String> numbers = new ArrayList<>();
        nullToEmpty(childWorkstationList).forEach(ws -> numbers.add("STARVED_BY_" + ws.getWorkStationId()));
        nullToEmpty(parentWorkstationList).forEach(ws -> numbers.add("BLOCKED_BY_" + ws.getWorkStationId()));
        // With no neighbours, no query is run and no empty IN list is built.
        if (numbers.isEmpty()) {
            return new ArrayList<>();
        }
        List<Object> params = new ArrayList<>(numbers);
        params.add(AppContext.getInstance().getPlantId());
        // The plant id, as the last parameter, excludes causes of other plants; no ORDER BY is
        // given.
        return runner.query(con, "SELECT stop_cause_id, stop_cause_name, cost_rate, downtime_threshold FROM tbl_stop_causes"
                + " WHERE stop_cause_no IN (" + placeholders(numbers.size()) + ") AND plant_id = ?", StopRepository::toCauses,
                params.toArray());
    }

    public List<PanelStopCause> findStopCausesByIds(Connection con, List<Integer> stopCauseIds) throws SQLException {
        checkConnected();
        // Null or empty input returns an empty list without a query.
        if (stopCauseIds == null || stopCauseIds.isEmpty()) {
            return new ArrayList<>();
        }
        // Unlike the blocked/starved lookup, no plant filter applies here.
        return runner.query(con, "SELECT stop_cause_id, stop_cause_name, cost_rate, downtime_threshold FROM tbl_stop_causes"
                + " WHERE stop_cause_id IN (" + placeholders(stopCauseIds.size()) + ")", StopRepository::toCauses,
                stopCauseIds.toArray());
    }

    private static List<PanelStopCause> toCauses(ResultSet rs) throws SQLException {
        List<PanelStopCause> causes = new ArrayList<>();
        while (rs.next()) {
            causes.add(toCause(rs));
        }
        return causes;
    }

    /**
     * A count of 3 gives "?, ?, ?".
     */
    private static String placeholders(int count) {
        return String.join(", ", java.util.Collections.nCopies(count, "?"));
    }

    /**
     * Lets the loops treat a null list as empty.
     */
    private static <T> List<T> nullToEmpty(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }
}
