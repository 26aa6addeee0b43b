/*
 * Every public method first checks AppContext's database flag through checkConnected, then opens
 * one connection per call and runs its statements through a shared QueryRunner. A login writes the
 * panel row with REPLACE and reads it back through the same joined select that lists the panel's
 * employees. toEmployee turns each joined row into a PanelEmployeeDto. Operation changes and
 * logouts act on many employees at once as JDBC batches, one parameter row per employee, and the
 * stored state text is later parsed back by its enum constant name.
 */
package com.bellerel.desktop.joborderhourlyplan;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.BaseRepository;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.exception.ExceptionFactory;
import com.bellerel.desktop.model.EmployeeRecord;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.enums.EmployeeGenericGroupTypeEnum;
import com.bellerel.enums.WorkStationStateEnum;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.BeanListHandler;
import org.apache.commons.dbutils.handlers.ScalarHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// The employees logged in at this panel (tbl_panel_employees, one row per employee, with the
// operation they work on and their state) and their passwords (tbl_employees).
public class EmployeeService extends BaseRepository {

    private static final Logger logger = LoggerFactory.getLogger(EmployeeService.class);
    private static EmployeeService instance;

    /**
     * The LEFT JOIN keeps a panel row whose employee is missing from tbl_employees; its name and
     * flag columns then come back NULL, which toEmployee reads as null strings, false flags and a
     * null group type.
     */
    private static final String SELECT_LOGIN = "SELECT pe.*, e.employee_no, e.first_name, e.last_name, e.panel_master, e.scrap_master,"
            + " e.group_type"
            + " FROM tbl_panel_employees pe LEFT JOIN tbl_employees e ON e.employee_id = pe.employee_id";

    private final QueryRunner runner = new QueryRunner(true);

    public static synchronized EmployeeService getInstance() {
        if (instance == null) {
            instance = new EmployeeService();
        }
        return instance;
    }

    private EmployeeService() {
    }

    private static void checkConnected() throws SQLException {
        if (!AppContext.getInstance().isDbConnection()) {
            throw ExceptionFactory.getInstance().dbNotConnectedException();
        }
    }

    /**
     * Converts the java.util.Date arguments to JDBC timestamps, keeping null so an absent date is
     * stored as NULL.
     */
    private static Timestamp ts(Date date) {
        return date == null ? null : new Timestamp(date.getTime());
    }

    /** The encoded password of the employee, or null when there is none. */
    public String findPasswordById(String employeeId) throws SQLException {
        // The id is bound as a string here, unlike the int ids of the other methods; ScalarHandler
        // returns null when no employee matches.
        checkConnected();
        try (Connection con = ConnectionProvider.getConnection()) {
            return runner.query(con, "SELECT password FROM tbl_employees WHERE employee_id = ?",
                    new ScalarHandler<String>(), employeeId);
        }
    }

    /** All employees (tbl_employees), by id, as the employee lists show them. */
    public List<EmployeeRecord> getAllEmployees() throws SQLException {
        checkConnected();
        try (Connection con = ConnectionProvider.getConnection()) {
            return runner.query(con, "SELECT employee_id AS employeeId, first_name AS firstName, last_name AS lastName"
                    + " FROM tbl_employees ORDER BY employee_id", new BeanListHandler<>(EmployeeRecord.class));
        }
    }

    /** The employees logged in at this panel, in login order. */
    public CopyOnWriteArrayList<PanelEmployeeDto> getLoginEmployees() throws SQLException {
        checkConnected();
        try (Connection con = ConnectionProvider.getConnection()) {
            // Returning a CopyOnWriteArrayList lets callers iterate it while another thread adds
            // or removes entries, each iteration seeing a snapshot.
            return runner.query(con, SELECT_LOGIN + " WHERE pe.panel_id = ? ORDER BY pe.login_date", rs -> {
                CopyOnWriteArrayList<PanelEmployeeDto> employees = new CopyOnWriteArrayList<>();
                while (rs.next()) {
                    employees.add(toEmployee(rs));
                }
                return employees;
            }, AppContext.getInstance().getPanelId());
        }
    }

    /**
     * Logs the employee in at this panel (a login elsewhere moves here) and returns the stored
     * employee. With an operation the employee is in PRODUCTION on it, else WAITING_FOR_JOB.
     */
    public PanelEmployeeDto loginEmployee(int employeeId, int workStationId, int shiftId, boolean loginWithRfid,
            Integer jobOrderOperationId, Date jobStartDate, long shiftStartDate) throws SQLException {
        checkConnected();
        // A null or zero operation both mean no job: the employee waits, and the operation column
        // is stored as 0.
        WorkStationStateEnum state = jobOrderOperationId == null || jobOrderOperationId == 0
                ? WorkStationStateEnum.WAITING_FOR_JOB : WorkStationStateEnum.PRODUCTION;
        try (Connection con = ConnectionProvider.getConnection()) {
            // REPLACE removes any existing row that clashes on a unique key before inserting, so
            // columns not listed here, such as the stop fields, start again at their table
            // defaults instead of keeping the old login's values. A shift start of 0 or less is
            // stored as NULL, and the login date is the current time.
            runner.update(con, "REPLACE INTO tbl_panel_employees (employee_id, panel_id, workstation_id, shift_id,"
                    + " shift_start_date, login_date, login_with_rfid, job_order_operation_id, job_start_date, job_order_state)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", employeeId, AppContext.getInstance().getPanelId(),
                    workStationId, shiftId, shiftStartDate > 0 ? new Timestamp(shiftStartDate) : null, ts(new Date()),
                    loginWithRfid, jobOrderOperationId == null ? 0 : jobOrderOperationId, ts(jobStartDate),
                    state.getMessage());
            logger.info("loginEmployee employeeId {} workStationId {} jobOrderOperationId {}", employeeId, workStationId,
                    jobOrderOperationId);
            // Read back on the same connection so the caller gets the joined names and flags; null
            // if the row is not found.
            return runner.query(con, SELECT_LOGIN + " WHERE pe.employee_id = ?",
                    rs -> rs.next() ? toEmployee(rs) : null, employeeId);
        }
    }

    private static PanelEmployeeDto toEmployee(ResultSet rs) throws SQLException {
        PanelEmployeeDto employee = new PanelEmployeeDto();
        employee.setEmployeeId(rs.getInt("employee_id"));
        employee.setEmployeeNo(rs.getString("employee_no"));
        employee.setFirstName(rs.getString("first_name"));
        employee.setLastName(rs.getString("last_name"));
        employee.setPanelMaster(rs.getBoolean("panel_master"));
        employee.setScrapMaster(rs.getBoolean("scrap_master"));
        String groupType = rs.getString("group_type");
        // valueOf throws IllegalArgumentException for text that names no constant, so group_type
        // must hold a constant name exactly.
        employee.setGenericGroupType(groupType == null ? null : EmployeeGenericGroupTypeEnum.valueOf(groupType));
        employee.setWorkStationId(rs.getInt("workstation_id"));
        employee.setLoginDate(rs.getTimestamp("login_date"));
        // getInt and getBoolean return 0 and false for SQL NULL, so an employee without an
        // operation or stop reads as id 0 rather than null.
        employee.setJobOrderOperationId(rs.getInt("job_order_operation_id"));
        employee.setJobStartDate(rs.getTimestamp("job_start_date"));
        String state = rs.getString("job_order_state");
        // The state was written with getMessage, so that message must match the constant name for
        // this read to succeed.
        employee.setJobOrderState(state == null ? null : WorkStationStateEnum.valueOf(state));
        employee.setStopId(rs.getInt("stop_id"));
        employee.setStopCauseId(rs.getInt("stop_cause_id"));
        employee.setStopReason(rs.getString("stop_reason"));
        employee.setPlannedStop(rs.getBoolean("planned_stop"));
        employee.setStopDecreasePerformance(rs.getBoolean("stop_decrease_performance"));
        return employee;
    }

    public void logoutEmployees(int[] employeeIds) throws SQLException {
        checkConnected();
        // The connection check runs before the empty check, so even an empty call throws when the
        // database is down; a duplicate id is harmless, as its second delete removes nothing.
        if (employeeIds == null || employeeIds.length == 0) {
            return;
        }
        Object[][] params = new Object[employeeIds.length][];
        for (int i = 0; i < employeeIds.length; i++) {
            params[i] = new Object[] { employeeIds[i] };
        }
        try (Connection con = ConnectionProvider.getConnection()) {
            runner.batch(con, "DELETE FROM tbl_panel_employees WHERE employee_id = ?", params);
        }
    }

    /**
     * Puts the employees on an operation (0: none) from the given start, in the given shift and
     * workstation. Without an operation they wait for a job and their stop is cleared; an employee
     * waiting for a job who gets one is in PRODUCTION.
     */
    public void updateEmployeeJobOrderOperation(List<PanelEmployeeDto> employeeDtos, int jobOrderOperationId,
            Date jobStartDate, int shiftId, long shiftStartDate, int workstationId) throws SQLException {
        checkConnected();
        if (employeeDtos == null || employeeDtos.isEmpty()) {
            return;
        }
        String waiting = WorkStationStateEnum.WAITING_FOR_JOB.getMessage();
        // The SET clause has two shapes. With operation 0 the state is forced to waiting and every
        // stop column cleared (seven placeholders). Otherwise the CASE sets PRODUCTION only for an
        // employee whose state is null or waiting, leaving a stopped one as it is (eight
        // placeholders).
        String sql = "UPDATE tbl_panel_employees SET job_order_operation_id = ?, job_start_date = ?, shift_id = ?,"
                + " shift_start_date = ?, workstation_id = ?, " + (jobOrderOperationId == 0
                        ? "job_order_state = ?, stop_id = 0, stop_cause_id = 0, stop_reason = '', planned_stop = 0,"
                                + " stop_decrease_performance = 0"
                        : "job_order_state = CASE WHEN job_order_state IS NULL OR job_order_state = ? THEN ?"
                                + " ELSE job_order_state END")
                + " WHERE employee_id = ?";
        Object[][] params = new Object[employeeDtos.size()][];
        for (int i = 0; i < employeeDtos.size(); i++) {
            // The values are added in placeholder order: for operation 42 and employee 7 a row is
            // [42, start, shift, shiftStart, workstation, waiting, production, 7], and for
            // operation 0 the production entry is left out.
            List<Object> row = new ArrayList<>(List.of(jobOrderOperationId));
            row.add(ts(jobStartDate));
            row.add(shiftId);
            row.add(shiftStartDate > 0 ? new Timestamp(shiftStartDate) : null);
            row.add(workstationId);
            row.add(waiting);
            if (jobOrderOperationId != 0) {
                row.add(WorkStationStateEnum.PRODUCTION.getMessage());
            }
            row.add(employeeDtos.get(i).getEmployeeId());
            params[i] = row.toArray();
        }
        try (Connection con = ConnectionProvider.getConnection()) {
            runner.batch(con, sql, params);
        }
    }
}
