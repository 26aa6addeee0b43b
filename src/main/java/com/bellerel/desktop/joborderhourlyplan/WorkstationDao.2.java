package com.bellerel.desktop.joborderhourlyplan;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.BaseRepository;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.datamanager.DassDataManager;
import com.bellerel.desktop.exception.ExceptionFactory;
import com.bellerel.desktop.model.JobSchedule;
import com.bellerel.dto.employee.PanelEmployeeDto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.apache.commons.dbutils.DbUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Database writes and updates for machine and workstation state change logs.
 */
public class WorkstationDao extends BaseRepository {

	Logger logger = LoggerFactory.getLogger(WorkstationDao.class);

	/**
	 * record schedule data to db
	 * 
	 * @param currentJobSchList
	 * @return id of the last inserted row, -1 on a duplicate entry
	 * @throws SQLException
	 */
	public int insertMachineStateChanges(List<JobSchedule> currentJobSchList, Connection con, boolean firstAttempt)
			throws SQLException {

		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}

		int lastAddedId = 0;

		StringBuilder insertSql = new StringBuilder();
		insertSql.append(
				"INSERT INTO tbl_machine_state_change_logs (IS_ACTIVE, WORKSTATION_ID, PRODUCTION_ORDER_ID, STATE, START_TIME,");
		insertSql.append(
				" FINISH_TIME, SHIFT_ID, SHIFT_START_TIME, SHIFT_END_TIME, login_employee_id, energy_consumption)");
		insertSql.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

		PreparedStatement stm = null;
		ResultSet rs = null;
		// Records whether the caller supplied the connection. Only a connection opened here is
		// closed in the finally block, so a caller's connection and its transaction stay open.
		boolean connectionExist = true;
		try {
			if (con == null) {
				con = ConnectionProvider.getConnection();
				connectionExist = false;
			}
			stm = con.prepareStatement(insertSql.toString(), Statement.RETURN_GENERATED_KEYS);

			// Each row's FINISH_TIME is the next entry's record date, so the list must be in time
			// order. For entries at 10:00, 10:05 and 10:12, the finish times become 10:05, 10:12
			// and NULL, which leaves the last state open.
			for (int i = 0; i < currentJobSchList.size(); i++) {
				JobSchedule currentJobSch = currentJobSchList.get(i);
				Integer employeeId = null;
				Timestamp shiftStartDate = null;
				// A shift start or end of 0 or less is written as NULL rather than as a timestamp.
				if (currentJobSch.getShiftStartDate() > 0) {
					shiftStartDate = new Timestamp(currentJobSch.getShiftStartDate());
				}
				Timestamp shiftEndDate = null;
				if (currentJobSch.getShiftEndDate() > 0) {
					shiftEndDate = new Timestamp(currentJobSch.getShiftEndDate());
				}
				// Only the first employee in the list is logged. An empty list leaves the employee
				// id null.
				if (!currentJobSch.getEmployeeDtoList().isEmpty()) {
					employeeId = ((PanelEmployeeDto) currentJobSch.getEmployeeDtoList().get(0)).getEmployeeId();
				}
				// a state ends when the next one in the list starts
				Timestamp nextRecordTime = null;
				if (i + 1 < currentJobSchList.size()) {
					JobSchedule nextJobSch = currentJobSchList.get(i + 1);
					nextRecordTime = new Timestamp(nextJobSch.getRecordDate().getTime());
				}

				// IS_ACTIVE is always written as 1 for new rows.
				stm.setInt(1, 1);
				stm.setInt(2, currentJobSch.getWorkStationId());
				stm.setInt(3, currentJobSch.getJobOrderOperationId());
				stm.setString(4, currentJobSch.getMachineStatus().toString());
				stm.setTimestamp(5, new Timestamp(currentJobSch.getRecordDate().getTime()));
				stm.setTimestamp(6, nextRecordTime);
				stm.setInt(7, currentJobSch.getShiftId());
				stm.setTimestamp(8, shiftStartDate);
				stm.setTimestamp(9, shiftEndDate);
				stm.setObject(10, employeeId);
				stm.setDouble(11, currentJobSch.getEnergyConsumption());

				stm.addBatch();
			}
			stm.executeBatch();

			// The loop keeps overwriting lastAddedId, so only the key of the final generated row
			// is returned.
			rs = stm.getGeneratedKeys();
			while (rs.next()) {
				lastAddedId = rs.getInt(1);
			}
		} catch (SQLException e) {
			logger.error("insertMachineStateChangeAndGetLastAddedId e {}", e.getMessage(), e);
			String msq = String.valueOf(e);
			// Duplicates are detected by matching the exception text. The -1 result lets the
			// caller tell them apart from other failures.
			if (msq.contains("Duplicate entry")) {
				logger.error("currentJobSchList {}, insertMachineStateChangeAndGetLastAddedId e {}", currentJobSchList,
						e.getMessage(), e);
				return -1;
			}
		} finally {
			try {
				DbUtils.close(rs);
				DbUtils.close(stm);
				if (!connectionExist) {
					DbUtils.close(con);
				}
			} catch (Exception e) {
				logger.error("insertMachineStateChangeAndGetLastAddedId({}) final block", e);
			}
		}
		return lastAddedId;
	}

	/**
	 * Closes all open machine states of the workstation started within the last 7
	 * days
	 * 
	 * @param workstationId
	 * @param recordDate
	 * @param con
	 * @throws SQLException
	 */
	public void updatePreviousMachineStateFinishTime(int workstationId, Date recordDate, Connection con)
			throws SQLException {

		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}
		StringBuilder updateSql = new StringBuilder();
		updateSql.append("UPDATE tbl_machine_state_change_logs");
		updateSql.append(" SET FINISH_TIME = ?");
		updateSql.append(" WHERE WORKSTATION_ID = ?");
		updateSql.append(" AND START_TIME > DATE_SUB(NOW(), INTERVAL 7 DAY)");
		updateSql.append(" AND FINISH_TIME IS NULL");

		PreparedStatement stm = null;
		try {

			stm = con.prepareStatement(updateSql.toString());
			stm.setTimestamp(1, new Timestamp(recordDate.getTime()));
			stm.setInt(2, workstationId);

			stm.executeUpdate();

		} catch (Exception e) {
			logger.error(
					"commitMachineStateChanges-STEP2.1 update previous machine state finish time look over all record workStationId {},error  ",
					workstationId, e);
			e.printStackTrace();
			throw e;
		} finally {
			try {
				DbUtils.close(stm);
			} catch (Exception e) {
				logger.error("commitMachineStateChanges-STEP2.2 final block", e);
			}
		}
	}

	/**
	 * set finish_time and energy consumption to machine_state; failed updates are
	 * kept for a later retry
	 * 
	 * @param id
	 * @param recordDate
	 * @param con
	 * @param energyConsumption
	 * @param workstationId
	 */
	public void setMachineStateFinishTime2(int id, Date recordDate, Connection con, double energyConsumption,
			int workstationId) throws SQLException {

		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			// The queued retry entry carries only the id and record date. Energy consumption and
			// workstation id are not kept in it.
			JobSchedule machineData = new JobSchedule();
			machineData.setId(id);
			machineData.setRecordDate(recordDate);
			DassDataManager.failledUpdateMachineStateSetList.add(machineData);
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}

		String sql = "update tbl_machine_state_change_logs set FINISH_TIME = ?, energy_consumption=? "
				+ " WHERE STATE_CHANGE_ID = ? AND WORKSTATION_ID = ? "
				+ "AND FINISH_TIME is null and START_TIME >= (NOW() - INTERVAL 3 DAY) ";
		PreparedStatement stm = null;
		try {

			stm = con.prepareStatement(sql);
			stm.setTimestamp(1, new Timestamp(recordDate.getTime()));

			stm.setDouble(2, energyConsumption);
			stm.setInt(3, id);
			stm.setInt(4, workstationId);

			stm.executeUpdate();

		} catch (Exception e) {
			JobSchedule machineData = new JobSchedule();
			machineData.setId(id);
			machineData.setRecordDate(recordDate);
			DassDataManager.failledUpdateMachineStateSetList.add(machineData);

			e.printStackTrace();
		} finally {
			try {
				DbUtils.close(stm);
			} catch (Exception e) {
				logger.error("setMachineStateFinishTime({}) final block", e);
			}
		}

	}


	/**
	 * close other open machine states of the workstation except the given one
	 * 
	 * @param workstationId
	 * @param id
	 * @param recordDate
	 * @param con
	 */
	public void finishOtherMachineStates(int workstationId, int id, Date recordDate, Connection con)
			throws SQLException {

		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}

		String sql = "\tUPDATE tbl_machine_state_change_logs SET FINISH_TIME = ?  where "
				+ "START_TIME >= (NOW() - INTERVAL 3 DAY) and "
				+ "STATE_CHANGE_ID <> ? and FINISH_TIME is null and WORKSTATION_ID = ? ";

		PreparedStatement stm = null;
		try {

			stm = con.prepareStatement(sql);
			stm.setTimestamp(1, new Timestamp(recordDate.getTime()));
			stm.setInt(2, id);
			stm.setInt(3, workstationId);

			stm.executeUpdate();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				DbUtils.close(stm);
			} catch (Exception e) {
				logger.error("setMachineStateFinishTime({}) final block", e);
			}
		}
	}

	/**
	 * set finish_time to workstation_state; failed updates are kept for a later
	 * retry
	 * 
	 * @param id
	 * @param recordDate
	 * @param con
	 * @param workstationId
	 */
	public void setWorkstationStateFinishTime2(int id, Date recordDate, Connection con, int workstationId)
			throws SQLException {

		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			JobSchedule machineData = new JobSchedule();
			machineData.setId(id);
			machineData.setRecordDate(recordDate);
			DassDataManager.failledUpdateWorkStationStateSetList.add(machineData);
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}

		String sql = "UPDATE tbl_workstation_state_change_logs SET FINISH_TIME = ? WHERE STATE_CHANGE_ID = ? AND WORKSTATION_ID = ? "
				+ "AND FINISH_TIME is null and START_TIME >= (NOW() - INTERVAL 3 DAY) ";
		PreparedStatement stm = null;
		ResultSet rs = null;
		try {

			stm = con.prepareStatement(sql);
			stm.setTimestamp(1, new Timestamp(recordDate.getTime()));
			stm.setInt(2, id);
			stm.setInt(3, workstationId);

			stm.executeUpdate();

		} catch (Exception e) {
			JobSchedule machineData = new JobSchedule();
			machineData.setId(id);
			machineData.setRecordDate(recordDate);
			DassDataManager.failledUpdateWorkStationStateSetList.add(machineData);

			e.printStackTrace();
		} finally {
			try {
				DbUtils.close(stm);
				DbUtils.close(rs);
			} catch (Exception e) {
				logger.error("setWorkstationStateFinishTime({}) final block", e);
			}
		}

	}

	/**
	 * close other open workstation states of the workstation except the given one
	 * 
	 * @param workstationId
	 * @param id
	 * @param recordDate
	 * @param con
	 * @throws SQLException
	 */
	public void finishOtherWorkstationStates(int workstationId, int id, Date recordDate, Connection con)
			throws SQLException {

		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}

		String sql = "UPDATE tbl_workstation_state_change_logs SET FINISH_TIME = ?  where "
				+ "START_TIME >= (NOW() - INTERVAL 3 DAY) and "
				+ "STATE_CHANGE_ID <> ? and FINISH_TIME is null and WORKSTATION_ID = ? ";

		PreparedStatement stm = null;
		try {

			stm = con.prepareStatement(sql);
			stm.setTimestamp(1, new Timestamp(recordDate.getTime()));
			stm.setInt(2, id);
			stm.setInt(3, workstationId);

			stm.executeUpdate();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				DbUtils.close(stm);
			} catch (Exception e) {
				logger.error("setWorkstationStateFinishTime({}) final block", e);
			}
		}
	}

	/**
	 * Closes all open workstation states of the workstation started within the
	 * last 7 days
	 * 
	 * @param jobOrderOperationId
	 * @param workstationId
	 * @param recordDate
	 * @param con
	 * @throws SQLException
	 */
	public void updatePreviousWorkstationStateFinishTime2(int jobOrderOperationId, int workstationId, Date recordDate,
			Connection con) throws SQLException {

		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}
		String sql = "update tbl_workstation_state_change_logs set FINISH_TIME = ?  "
				+ "where START_TIME >= (NOW() - INTERVAL 7 DAY) and WORKSTATION_ID = ? and FINISH_TIME is null";
		PreparedStatement stm = null;
		try {

			stm = con.prepareStatement(sql);
			stm.setTimestamp(1, new Timestamp(recordDate.getTime()));
			stm.setInt(2, workstationId);

			stm.executeUpdate();

		} catch (Exception e) {
			logger.error(
					"commitMachineStateChanges-STEP2.1.1 update previous machine state finish time look over all record workStationId {},error  ",
					workstationId, e);
			e.printStackTrace();
		} finally {
			try {
				DbUtils.close(stm);
			} catch (Exception e) {
				logger.error("updatePreviousWorkstationStateFinishTime({}) final block", e);
			}
		}
	}

	/**
	 * Closes open workstation states that started before the shift start
	 * 
	 * @param shiftStartTime
	 * @param workstationId
	 * @throws SQLException
	 */
	public void updateWorkstationStateFinishTimeForShift(Date shiftStartTime, int workstationId) throws SQLException {

		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}

		// The shift start is both the new finish time and the upper bound on START_TIME. A state
		// begun at 05:50, before a 06:00 shift, therefore ends exactly at 06:00. States begun at
		// or after the shift start stay open.
		String sql = "update tbl_workstation_state_change_logs set FINISH_TIME = ?  "
				+ "where WORKSTATION_ID = ? and START_TIME >= (NOW() - INTERVAL 7 DAY) AND START_TIME < ? "
				+ "and FINISH_TIME is null";
		Connection con = null;
		PreparedStatement stm = null;
		try {
			con = ConnectionProvider.getConnection();

			stm = con.prepareStatement(sql);
			stm.setTimestamp(1, new Timestamp(shiftStartTime.getTime()));
			stm.setInt(2, workstationId);
			stm.setTimestamp(3, new Timestamp(shiftStartTime.getTime()));

			stm.executeUpdate();

		} catch (Exception e) {
			logger.error(
					"commitMachineStateChanges-STEP2.1.1 update previous machine state finish time look over all record workStationId {},error  ",
					workstationId, e);
			e.printStackTrace();
		} finally {
			try {
				DbUtils.close(stm);
				DbUtils.close(con);
			} catch (Exception e) {
				logger.error("updatePreviousWorkstationStateFinishTime({}) final block", e);
			}
		}
	}

	/**
	 * update stop cause, state and description of the workstation states of a
	 * stop. if reasons changed newStop parameters will not be null
	 * 
	 * @param stopId
	 * @param newStopCauseId
	 * @param state
	 * @param con
	 * @param newStopFinish
	 * @param newStopId
	 * @throws SQLException
	 */
	public void updateWorkstationStateForChangeStopReason(int stopId, int newStopCauseId, String state, Connection con,
			Date newStopFinish, Integer newStopId) throws SQLException {
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}
		logger.info("updateWorkstationStateForChangeStopReason-STEP1 update tbl_workstation_state_change_logs about change reason  stopId {}  ",
				stopId);
		final StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("UPDATE tbl_workstation_state_change_logs ");
		sqlBuilder.append("SET ");
		sqlBuilder.append("    STOP_CAUSE_ID = ?, ");
		sqlBuilder.append("    STATE = ?, ");
		sqlBuilder.append("    description = ? ");
		// stop_id is reassigned only when both new-stop values are given.
		if (newStopId != null && newStopFinish != null) {
			sqlBuilder.append(", stop_id = ? ");
		}
		sqlBuilder.append("WHERE stop_id = ? ");
		// Only rows finishing strictly after newStopFinish are changed. Rows with a NULL
		// FINISH_TIME fail this SQL comparison and are skipped.
		if (newStopFinish != null) {
			sqlBuilder.append("AND FINISH_TIME > ? ");
		}

		String description = "changeReason " + stopId;
		// If newStopId is given, the description names it even when newStopFinish is null and
		// stop_id is therefore not changed.
		if (newStopId != null) {
			description = "changeReason " + newStopId;
		}

		PreparedStatement stm = null;
		try {
			stm = con.prepareStatement(sqlBuilder.toString());
			int paramIndex = 1;
			stm.setInt(paramIndex++, newStopCauseId);
			stm.setString(paramIndex++, state);
			stm.setString(paramIndex++, description);
			if (newStopId != null && newStopFinish != null) {
				stm.setInt(paramIndex++, newStopId);
			}
			stm.setInt(paramIndex++, stopId);
			if (newStopFinish != null) {
				// This is the last placeholder, so paramIndex is not incremented after it.
				stm.setTimestamp(paramIndex, new Timestamp(newStopFinish.getTime()));
			}
			stm.executeUpdate();

		} catch (Exception e) {
			logger.error(
					"updateWorkstationStateForChangeStopReason-STEP2 update tbl_workstation_state_change_logs about change reason  stopId {} ,error {}  ",
					stopId, e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				DbUtils.close(stm);
			} catch (Exception e) {
				logger.error("updateWorkstationStateForChangeStopReason {} final block", e.getMessage());
			}
		}
	}

	/**
	 * Closes open machine states that started before the shift start
	 * 
	 * @param shiftStartTime
	 * @param workstationId
	 * @throws SQLException
	 */
	public void updateMachineStateFinishTimeForShift(Date shiftStartTime, int workstationId) throws SQLException {

		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}

		// The machine-state counterpart of the workstation shift update. Open rows that started
		// before the shift start are closed at the shift start, over its own connection.
		String sql = "update tbl_machine_state_change_logs set FINISH_TIME = ?  "
				+ "where WORKSTATION_ID = ? AND START_TIME >= (NOW() - INTERVAL 7 DAY) AND START_TIME < ? "
				+ "and FINISH_TIME is null ";
		Connection con = null;
		PreparedStatement stm = null;
		try {
			con = ConnectionProvider.getConnection();

			stm = con.prepareStatement(sql);
			stm.setTimestamp(1, new Timestamp(shiftStartTime.getTime()));
			stm.setInt(2, workstationId);
			stm.setTimestamp(3, new Timestamp(shiftStartTime.getTime()));

			stm.executeUpdate();

		} catch (Exception e) {
			logger.error(
					"commitMachineStateChanges-STEP2.1.1 update previous machine state finish time look over all record workStationId {},error  ",
					workstationId, e);
			e.printStackTrace();
		} finally {
			try {
				DbUtils.close(stm);
				DbUtils.close(con);
			} catch (Exception e) {
				logger.error("updatePreviousWorkstationStateFinishTime({}) final block", e);
			}
		}
	}

}
