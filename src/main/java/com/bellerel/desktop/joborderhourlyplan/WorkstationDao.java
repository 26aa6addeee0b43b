/*
 * Runs the JDBC reads and writes behind workstation handling: settings flags and panel links on
 * TBL_WORKSTATIONS, panel rows, the machine and workstation state-change logs, per-employee
 * quantity rows, cycle-duration rows and OPC key settings. Nearly every public method first checks
 * AppContext's database flag, then binds values to a PreparedStatement and closes what it opened
 * in a finally block. Methods that take a Connection argument use it and leave it open, so one
 * connection can be shared across several calls. Reads and batch inserts mostly log failures and
 * return an empty list, zero, false or a default object, while the settings updates and several
 * state-log methods let SQLException reach the caller. The in-memory map
 * AppContext.panelWorkStationList is shared state: the panel and cache loaders, the warehouse
 * detail lookup and updateWorkStationState fill it, and pushAllMachineStatusChangesToDb reads it
 * back to write states in one batch.
 */
package com.bellerel.desktop.joborderhourlyplan;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.BaseRepository;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.constants.AppConstants;
import com.bellerel.desktop.datamanager.DassDataManager;
import com.bellerel.desktop.exception.ExceptionFactory;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.model.JobSchedule;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.dto.MyQuantityObject;
import com.bellerel.dto.WebsocketJobMonitoringDto;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.oee.ProductionOrderCycleDurationDto;
import com.bellerel.dto.opcKeySetting.OpcKeySettingDto;
import com.bellerel.dto.panel.PanelDto;
import com.bellerel.enums.CommunicationProtocolEnum;
import com.bellerel.enums.DataTypeEnum;
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.NodeIdIdentifierTypeEnum;
import com.bellerel.enums.PLCDataTypeEnum;
import com.bellerel.enums.WorkStationStateEnum;
import com.bellerel.enums.WorkStationStatusEnum;
import com.bellerel.enums.WorkstationCategoryEnum;
import com.google.common.base.Strings;
import com.google.gson.Gson;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.dbutils.DbUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Database access for workstations and panels: paged and counted lookups, panel inserts,
// and single-column workstation state updates; the workstation cache, state change logs,
// quantity and cycle-duration rows, and OPC key settings.
public class WorkstationDao extends BaseRepository {

	/**
	 * Class logger used by every method here, mostly at error level together with the SQL text
	 * when a statement fails.
	 */
	Logger logger = LoggerFactory.getLogger(WorkstationDao.class);
	/**
	 * Holds the object handed out by getInstance; it stays null until the first call.
	 */
	public static WorkstationDao instance;

	/**
	 * Creates the instance on the first call and returns that same object on every later call; the
	 * private constructor makes this the way other code obtains one.
	 */
	public static WorkstationDao getInstance() {
		if (instance == null) {
			instance = new WorkstationDao();
		}
		return instance;
	}

	/**
	 * Private, so instances come from getInstance; no state is set up here, because each method
	 * fetches its own connection or uses the one passed in.
	 */
	private WorkstationDao() {
	}

	/**
	 * Returns one page of ACTIVE workstations with their workcenter, workcenter type and
	 * workstation type names, optionally narrowed by name and plant. The ORDER BY text is kept
	 * apart and handed to addPaging together with start and size rather than appended here. When
	 * the database flag is off, or anything throws, the method logs and returns the list built so
	 * far, which is empty unless the failure came while reading rows.
	 */
	public List<WorkStationDto2> getWorkstationsInPaging2(int start, int size, String sortField, boolean sortDescending,
			String workstationName, int plantId) {
		List<WorkStationDto2> dtoList = new ArrayList<WorkStationDto2>();
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			return dtoList;
		}
		// The SELECT keyword and paging are added by addPaging
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append(" ws.WORKSTATION_ID, ws.WORKSTATION_NO, ws.WORKSTATION_NAME, wt.WORKSTATION_TYPE_NAME, ");
		sqlBuilder.append(" wc.WORKCENTER_NAME, ws.workstation_category_id, wct.WORKCENTER_TYPE_NAME ");
		sqlBuilder.append("FROM TBL_WORKSTATIONS AS ws ");
		sqlBuilder.append("LEFT OUTER JOIN TBL_WORKCENTERS AS wc ON ws.WORKCENTER_ID = wc.WORKCENTER_ID ");
		sqlBuilder
				.append("LEFT OUTER JOIN TBL_WORKSTATION_TYPES AS wt ON ws.WORKSTATION_TYPE_ID = wt.WORKSTATION_TYPE_ID ");
		sqlBuilder.append(
				"LEFT JOIN tbl_workcenter_types AS wct ON wc.workcenter_type_id = wct.workcenter_type_id ");
		sqlBuilder.append("WHERE ws.WORKSTATION_STATUS = 'ACTIVE'");
		String sql = sqlBuilder.toString();
		// Holds the LIKE pattern for the optional name filter; it stays null when no name is
		// given, which later tells the binding step that the statement has no placeholder at all.
		String namePattern = null;
		if (!Strings.isNullOrEmpty(workstationName)) {
			sql += " and lower(ws.WORKSTATION_NAME) like ? ";
			// The input is lower-cased, trimmed and wrapped in % on both sides, so " Press "
			// becomes "%press%" and matches any name containing press in any case, because the
			// column is lower-cased in SQL too. The characters % and _ typed by the user keep
			// their wildcard meaning.
			namePattern = "%" + workstationName.toLowerCase().trim() + "%";
		}
		// Only a positive plant id adds a filter; 0 or a negative value returns workstations of
		// every plant. The id is an int, so it is written straight into the SQL text.
		if (plantId > 0) {
			sql += " and ws.PLANT_ID=" + plantId;
		}
		String orderBy = ("");
		// Only plain column names may be used for sorting
		if (sortField == null || !sortField.matches("[A-Za-z0-9_.]+")) {
			// The pattern allows letters, digits, underscore and dot, so "ws.WORKSTATION_NAME" is
			// kept while "name desc" fails on the space and the sort falls back to WORKSTATION_ID;
			// the chosen field goes into the SQL text unquoted.
			sortField = "WORKSTATION_ID";
		}
		// sortDescending chooses DESC, otherwise ASC; the text starts with a space so it can
		// follow the WHERE clause directly.
		if (sortDescending) {
			orderBy = " order by " + sortField + " DESC";
		} else {
			orderBy = " order by " + sortField + " ASC";
		}
		Connection con = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		try {
			// addPaging is called inside the try block, so an exception it raises is logged like
			// any query failure and an empty list comes back.
			sql = addPaging(sql, orderBy, start, size);
			logger.trace("getWorkstationsInPaging(), sql={}", sql);
			con = ConnectionProvider.getConnection();
			stm = con.prepareStatement(sql);
			// The name pattern is the only value bound here; the plant id and the sort column are
			// already part of the SQL text.
			if (namePattern != null) {
				stm.setString(1, namePattern);
			}
			rs = stm.executeQuery();
			while (rs.next()) {
				WorkStationDto2 workStationDto = new WorkStationDto2();
				workStationDto.setWorkCenterName(rs.getString("WORKCENTER_NAME"));
				workStationDto.setWorkCenterTypeName(rs.getString("WORKCENTER_TYPE_NAME"));
				workStationDto.setWorkStationId(rs.getInt("WORKSTATION_ID"));
				workStationDto.setWorkStationName(rs.getString("WORKSTATION_NAME"));
				workStationDto.setWorkStationNo(rs.getString("WORKSTATION_NO"));
				workStationDto.setWorkStationTypeName(rs.getString("WORKSTATION_TYPE_NAME"));
				// workstation_category_id is read as an int, so a NULL column arrives as 0 before
				// fromInt maps it to an enum value.
				workStationDto.setWorkstationCategory(WorkstationCategoryEnum.fromInt(rs.getInt("workstation_category_id")));
				dtoList.add(workStationDto);
			}
		} catch (Exception e) {
			logger.error("getWorkstationsInPaging(), sql={}", sql, e);
		} finally {
			// DbUtils.close skips null arguments, so resources never opened because of an early
			// failure are passed over; here the connection is closed before its statement and
			// result set.
			try {
				DbUtils.close(con);
				DbUtils.close(stm);
				DbUtils.close(rs);
			} catch (Exception e) {
				logger.error("getWorkstationsInPaging() final block", e);
			}
		}
		return dtoList;
	}

	/**
	 * Writes a new panel row marked active with both dates set to now, taking the plant from
	 * AppContext rather than from panelDto. The SQL is a plain INSERT with no update branch, so a
	 * row that the table's keys already hold is rejected; the SQLException is logged and the
	 * method returns normally, with no result for the caller to check.
	 */
	public void upsertPanel3(PanelDto panelDto) {
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			return;
		}
		String upsertSql = "INSERT INTO tbl_panels (panel_id, panel_name, plant_id, active, create_date, update_date) "
				+ " VALUES (?, ?, ?, ?, ?, ?) ";
		Connection con = null;
		PreparedStatement stm = null;
		try {
			logger.trace("upsertPanel(), sql={}", upsertSql);
			con = ConnectionProvider.getConnection();
			stm = con.prepareStatement(upsertSql);
			stm.setInt(1, panelDto.getPanelId());
			stm.setString(2, panelDto.getPanelName());
			// The panel is recorded under the plant this application is set to in AppContext,
			// whatever plant panelDto may carry.
			stm.setInt(3, AppContext.getInstance().getPlantId());
			stm.setBoolean(4, true); // Active is true
			// create_date and update_date each get the current time from a separate Date object,
			// so the two values can differ by a millisecond.
			stm.setTimestamp(5, new Timestamp(new Date().getTime()));
			stm.setTimestamp(6, new Timestamp(new Date().getTime()));

			// executeUpdate returns the inserted row count; nothing is logged when it is 0, and
			// the count is not returned to the caller.
			int rowsAffected = stm.executeUpdate();
			if (rowsAffected > 0) {
				logger.info("Panel insert successfully!");
			}
		} catch (SQLException e) {
			logger.error("upsertPanel(), sql={}", upsertSql, e);
		} finally {
			try {
				DbUtils.close(stm);
				DbUtils.close(con);
			} catch (SQLException e) {
				logger.error("upsertPanel() final block", e);
			}
		}
	}

	/**
	 * Loads the panel row for the given panel and plant into a PanelDto, and also stores that
	 * object in AppContext as the current panel when a row is found. If no row matches, or the
	 * query fails, a fresh PanelDto with default values comes back and AppContext is left alone.
	 */
	public PanelDto getPanel(int panelId, int plantId) {

		// This branch only logs; the method goes on to ask ConnectionProvider for a connection
		// anyway, and a failure there is caught below like any other.
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
		}
		PanelDto panelDto = new PanelDto();
		String sql = "select panel_id,panel_name,plant_id,software_version from tbl_panels where panel_id=? and plant_id=?";
		Connection con = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		try {
			logger.trace("getWorkstationsInPaging(), sql={}", sql);
			con = ConnectionProvider.getConnection();
			stm = con.prepareStatement(sql);
			stm.setInt(1, panelId);
			stm.setInt(2, plantId);
			rs = stm.executeQuery();
			// panel_id and plant_id together select the row; should several match, each pass
			// overwrites the same object and the last row wins.
			while (rs.next()) {

				panelDto.setPanelId(rs.getInt("panel_id"));
				panelDto.setPanelName(rs.getString("panel_name"));
				panelDto.setPlantId(rs.getInt("plant_id"));
				// A NULL software_version is replaced by the running AppConstants.VERSION with
				// "-legacy" appended, so the returned version is never null once a row exists.
				if (rs.getString("software_version") != null) {
					panelDto.setVersion(rs.getString("software_version"));
				} else {
					panelDto.setVersion(AppConstants.VERSION + "-legacy");
				}
				// Every call that finds a row replaces the panel held by AppContext with this
				// newly built object.
				AppContext.getInstance().setPanelDto(panelDto);
			}
		} catch (Exception e) {
			logger.error("getWorkstationsInPaging(), sql={}", sql, e);
		} finally {
			try {
				DbUtils.close(con);
				DbUtils.close(stm);
				DbUtils.close(rs);
			} catch (Exception e) {
				logger.error("getWorkstationsInPaging() final block", e);
			}
		}
		return panelDto;
	}

	/**
	 * Reads one workstation with its workcenter, workcenter type and plant. The INNER JOINs to
	 * workcenters and plants mean a workstation lacking either match returns no row, and then the
	 * caller gets a new WorkStationDto2 with default values rather than null. Like getPanel, it
	 * logs but does not stop when the database flag is off.
	 */
	public WorkStationDto2 getWorkstation(int workstationId) {
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
		}
		WorkStationDto2 workStationDto = new WorkStationDto2();
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append(
				"SELECT w.WORKSTATION_ID, w.WORKSTATION_NAME, w.WORKSTATION_NO, w.skip_headcount_control, ");
		sqlBuilder.append("       wc.workcenter_id, wc.workcenter_no, wc.workcenter_name, wct.WORKCENTER_TYPE_NAME, ");
		sqlBuilder.append("       p.plant_id, p.plant_name,w.iiot_card_available, w.enable_allow_multi_login, w.visual_order  workStationVisualOrder, wc.visual_order  workCenterVisualOrder ");
		sqlBuilder.append("FROM tbl_workstations w ");
		sqlBuilder.append("INNER JOIN tbl_workcenters wc ON wc.workcenter_id = w.workcenter_id ");
		sqlBuilder.append("INNER JOIN tbl_plants p ON p.plant_id = w.plant_id ");
		sqlBuilder
				.append("LEFT JOIN tbl_workcenter_types AS wct ON wc.workcenter_type_id = wct.workcenter_type_id ");
		// workstationId is an int, so it is concatenated into the WHERE clause rather than bound
		// as a parameter.
		sqlBuilder.append("WHERE w.workstation_id =" + workstationId);
		String sql = sqlBuilder.toString();
		Connection con = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		try {
			logger.trace("getWorkstationsInPaging(), sql={}", sql);
			con = ConnectionProvider.getConnection();
			stm = con.prepareStatement(sql);
			rs = stm.executeQuery();
			// Each row overwrites the same object, so if the joins produced several rows, the last
			// one's values are returned.
			while (rs.next()) {
				workStationDto.setWorkStationId(rs.getInt("WORKSTATION_ID"));
				workStationDto.setWorkStationName(rs.getString("WORKSTATION_NAME"));
				workStationDto.setWorkCenterTypeName(rs.getString("WORKCENTER_TYPE_NAME"));
				workStationDto.setWorkStationNo(rs.getString("WORKSTATION_NO"));
				workStationDto.setSkipHeadcountControl(rs.getBoolean("skip_headcount_control"));
				workStationDto.setWorkCenterId(rs.getInt("WORKCENTER_ID"));
				workStationDto.setWorkCenterName(rs.getString("WORKCENTER_NAME"));
				workStationDto.setWorkCenterNo(rs.getString("WORKCENTER_NO"));
				workStationDto.setPlantId(rs.getInt("PLANT_ID"));
				workStationDto.setPlantName(rs.getString("PLANT_NAME"));
				// The iiot card flag is always false on the returned object, whatever the column
				// holds.
				workStationDto.setIiotCardAvailable(false);
				workStationDto.setEnableAllowMultiLogin(rs.getBoolean("enable_allow_multi_login"));
				workStationDto.setWorkStationVisualOrder(rs.getInt("workStationVisualOrder"));
				workStationDto.setWorkCenterVisualOrder(rs.getInt("workCenterVisualOrder"));
			}
		} catch (Exception e) {
			logger.error("getWorkstationsInPaging(), sql={}", sql, e);
		} finally {
			try {
				DbUtils.close(rs);
				DbUtils.close(stm);
				DbUtils.close(con);
			} catch (Exception e) {
				logger.error("getWorkstationsInPaging() final block", e);
			}
		}
		return workStationDto;
	}

	/**
	 * Counts the ACTIVE workstations matching the same WHERE conditions as
	 * getWorkstationsInPaging2, so the total lines up with the rows spread across that method's
	 * pages. It returns 0 when the database flag is off or the query fails, which a caller cannot
	 * tell apart from a true count of zero.
	 */
	public int getWorkstationCount2(String workstationName, int plantId) {
		int count = 0;
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			return count;
		}
		Connection con = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("SELECT COUNT(*) ");
		sqlBuilder.append("FROM TBL_WORKSTATIONS AS ws ");
		sqlBuilder.append("LEFT OUTER JOIN TBL_WORKCENTERS AS wc ON ws.WORKCENTER_ID = wc.WORKCENTER_ID ");
		sqlBuilder
				.append("LEFT OUTER JOIN TBL_WORKSTATION_TYPES AS wt ON ws.WORKSTATION_TYPE_ID = wt.WORKSTATION_TYPE_ID ");
		sqlBuilder.append("WHERE ws.WORKSTATION_STATUS = 'ACTIVE'");
		String sql = sqlBuilder.toString();
		String namePattern = null;
		if (!Strings.isNullOrEmpty(workstationName)) {
			sql += " and lower(ws.WORKSTATION_NAME) like ? ";
			// Same pattern rule as the paged query: " Press " becomes "%press%", matched against
			// the lower-cased name.
			namePattern = "%" + workstationName.toLowerCase().trim() + "%";
		}
		if (plantId > 0) {
			// A non-positive plant id leaves the count spanning all plants.
			sql += " and ws.PLANT_ID=" + plantId;
		}
		logger.trace("getWorkstationCount(), sql={}", sql);
		try {
			con = ConnectionProvider.getConnection();
			stm = con.prepareStatement(sql);
			if (namePattern != null) {
				stm.setString(1, namePattern);
			}
			rs = stm.executeQuery();
			// COUNT(*) always yields exactly one row, so a single if is enough; the value is read
			// by position because the column has no alias.
			if (rs.next()) {
				count = rs.getInt(1);
			}
		} catch (Exception e) {
			logger.error("getWorkstationCount(), sql={}", sql, e);
		} finally {
			try {
				DbUtils.close(con);
				DbUtils.close(stm);
				DbUtils.close(rs);
			} catch (Exception e) {
				logger.error("getWorkstationCount() final block", e);
			}
		}
		return count;
	}

	/**
	 * Sets the master/slave enable and high flags of one workstation in a single UPDATE. With the
	 * database flag off it throws the factory's not-connected exception; SQL errors are not caught
	 * and reach the caller after the finally block runs. An unknown workstation id updates nothing
	 * and is not reported.
	 */
	public void updateMasterSlaveInfo2(int workstationId, boolean enabled, boolean high) throws SQLException {
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}
		// Both flags go in one statement, so they always change together; getWorkstationInfo2
		// reads them back into masterSlaveEnabled and masterSlaveHigh.
		String sql = "update TBL_WORKSTATIONS set MASTER_SLAVE = ?, MASTER_SLAVE_HIGH = ? where WORKSTATION_ID = ?";
		Connection con = null;
		PreparedStatement stm = null;
		try {
			con = ConnectionProvider.getConnection();
			stm = con.prepareStatement(sql);
			stm.setBoolean(1, enabled);
			stm.setBoolean(2, high);
			stm.setInt(3, workstationId);
			stm.executeUpdate();
		} finally {
			try {
				DbUtils.close(con);
				DbUtils.close(stm);
			} catch (Exception e) {
				logger.error("updateMasterSlaveInfo({}) final block", e);
			}
		}
	}

	/**
	 * Writes the three loading-state flags in one UPDATE with the same contract as
	 * updateMasterSlaveInfo2: not-connected and SQL errors are thrown, and a missing workstation
	 * id is a silent no-op.
	 */
	public void updateLoadingStateInfo2(int workstationId, boolean enabled, boolean high, boolean countEnabled)
			throws SQLException {
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}
		String sql = "update TBL_WORKSTATIONS set LOADING_STATE = ?, LOADING_STATE_HIGH = ?, LOADING_STATE_COUNT = ? where WORKSTATION_ID = ?";
		Connection con = null;
		PreparedStatement stm = null;
		try {
			con = ConnectionProvider.getConnection();
			stm = con.prepareStatement(sql);
			stm.setBoolean(1, enabled);
			stm.setBoolean(2, high);
			stm.setBoolean(3, countEnabled);
			// Parameter order follows the SET list with the id last at index 4;
			// getWorkstationInfo2 reads these three columns back into the loading-state fields.
			stm.setInt(4, workstationId);
			stm.executeUpdate();
		} finally {
			try {
				DbUtils.close(con);
				DbUtils.close(stm);
			} catch (Exception e) {
				logger.error("updateLoadingStateInfo({}) final block", e);
			}
		}
	}

	/**
	 * Stores only the running-state high flag; this statement has no separate enable column for
	 * it. Failures propagate as in the other flag setters.
	 */
	public void updateRunningStateInfo2(int workstationId, boolean high) throws SQLException {
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}
		String sql = "update TBL_WORKSTATIONS set RUNNING_STATE_HIGH = ? where WORKSTATION_ID = ?";
		Connection con = null;
		PreparedStatement stm = null;
		try {
			con = ConnectionProvider.getConnection();
			stm = con.prepareStatement(sql);
			stm.setBoolean(1, high);
			stm.setInt(2, workstationId);
			stm.executeUpdate();
		} finally {
			try {
				DbUtils.close(con);
				DbUtils.close(stm);
			} catch (Exception e) {
				logger.error("updateRunningStateInfo({}) final block", e);
			}
		}
	}

	/**
	 * Stores the automatic-stop high flag alone, with the same throw-on-failure contract as the
	 * other single-column updates; getWorkstationInfo2 reads it back into automaticStopHigh.
	 */
	public void updateAutomaticStopInfo2(int workstationId, boolean high) throws SQLException {
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}
		String sql = "update TBL_WORKSTATIONS set AUTOMATIC_STOP_HIGH = ? where WORKSTATION_ID = ?";
		Connection con = null;
		PreparedStatement stm = null;
		try {
			con = ConnectionProvider.getConnection();
			stm = con.prepareStatement(sql);
			stm.setBoolean(1, high);
			stm.setInt(2, workstationId);
			stm.executeUpdate();
		} finally {
			try {
				DbUtils.close(con);
				DbUtils.close(stm);
			} catch (Exception e) {
				logger.error("updateAutomaticStopInfo({}) final block", e);
			}
		}
	}

	/**
	 * Writes MAX_USER_COUNT exactly as given; no range check is done here, so 0 or a negative
	 * number is stored unchanged.
	 */
	public void updateMaxUserCount2(int workstationId, int maxUserCount) throws SQLException {
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}
		String sql = "update TBL_WORKSTATIONS set MAX_USER_COUNT = ? where WORKSTATION_ID = ?";
		Connection con = null;
		PreparedStatement stm = null;
		try {
			con = ConnectionProvider.getConnection();
			stm = con.prepareStatement(sql);
			stm.setInt(1, maxUserCount);
			stm.setInt(2, workstationId);
			stm.executeUpdate();
		} finally {
			try {
				DbUtils.close(con);
				DbUtils.close(stm);
			} catch (Exception e) {
				logger.error("updateMaxUserCount({}) final block", e);
			}
		}
	}

	/**
	 * Toggles HSC2_SCRAP_COUNT for one workstation; getWorkstationInfo2 reads the value back into
	 * hsc2ScrapCount.
	 */
	public void updateHsc2ScrapCountInfo2(int workstationId, boolean hsc2ScrapCount) throws SQLException {
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}
		String sql = "update TBL_WORKSTATIONS set HSC2_SCRAP_COUNT = ? where WORKSTATION_ID = ?";
		Connection con = null;
		PreparedStatement stm = null;
		try {
			con = ConnectionProvider.getConnection();
			stm = con.prepareStatement(sql);
			stm.setBoolean(1, hsc2ScrapCount);
			stm.setInt(2, workstationId);
			stm.executeUpdate();
		} finally {
			try {
				DbUtils.close(con);
				DbUtils.close(stm);
			} catch (Exception e) {
				logger.error("updateHsc2ScrapCountInfo({}) final block", e);
			}
		}
	}

	/**
	 * Same as the Hsc2 setter but for HSC3_SCRAP_COUNT; the two flags are separate columns and can
	 * both be on at once.
	 */
	public void updateHsc3ScrapCountInfo2(int workstationId, boolean hsc3ScrapCount) throws SQLException {
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}
		String sql = "update TBL_WORKSTATIONS set HSC3_SCRAP_COUNT = ? where WORKSTATION_ID = ?";
		Connection con = null;
		PreparedStatement stm = null;
		try {
			con = ConnectionProvider.getConnection();
			stm = con.prepareStatement(sql);
			stm.setBoolean(1, hsc3ScrapCount);
			stm.setInt(2, workstationId);
			stm.executeUpdate();
		} finally {
			try {
				DbUtils.close(con);
				DbUtils.close(stm);
			} catch (Exception e) {
				logger.error("updateHsc3ScrapCountInfo({}) final block", e);
			}
		}
	}

	/**
	 * record schedule data to db
	 * 
	 * @param currentJobSchList
	 * @return id of the last inserted row, -1 on a duplicate entry
	 * @throws SQLException
	 */
	public int insertMachineStateChanges(List<JobSchedule> currentJobSchList, Connection con, boolean firstAttempt)
			throws SQLException {

		// The flag is checked before the connection argument is looked at, so even a caller
		// passing its own open connection gets the not-connected exception when the flag is off.
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}

		// Stays 0 unless generated keys are read, so 0 comes back when the batch adds no rows or a
		// non-duplicate error is caught before the keys.
		int lastAddedId = 0;

		StringBuilder insertSql = new StringBuilder();
		insertSql.append(
				"INSERT INTO tbl_machine_state_change_logs (IS_ACTIVE, WORKSTATION_ID, PRODUCTION_ORDER_ID, STATE, START_TIME,");
		insertSql.append(
				" FINISH_TIME, SHIFT_ID, SHIFT_START_TIME, SHIFT_END_TIME, login_employee_id, energy_consumption)");
		insertSql.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

		PreparedStatement stm = null;
		ResultSet rs = null;
		// Records whether the connection belongs to the caller; it turns false only when this
		// method opened one itself, and then the finally block closes it.
		boolean connectionExist = true;
		try {
			if (con == null) {
				con = ConnectionProvider.getConnection();
				connectionExist = false;
			}
			stm = con.prepareStatement(insertSql.toString(), Statement.RETURN_GENERATED_KEYS);

			// Each schedule becomes one row; shift start and end are stored only when positive, so
			// 0 ends up as NULL. getEmployeeDtoList must not be null, since isEmpty is called on
			// it directly.
			for (int i = 0; i < currentJobSchList.size(); i++) {
				JobSchedule currentJobSch = currentJobSchList.get(i);
				Integer employeeId = null;
				Timestamp shiftStartDate = null;
				if (currentJobSch.getShiftStartDate() > 0) {
					shiftStartDate = new Timestamp(currentJobSch.getShiftStartDate());
				}
				Timestamp shiftEndDate = null;
				if (currentJobSch.getShiftEndDate() > 0) {
					shiftEndDate = new Timestamp(currentJobSch.getShiftEndDate());
				}
				if (!currentJobSch.getEmployeeDtoList().isEmpty()) {
					// Only the first employee in the list is recorded as login_employee_id; an
					// empty list leaves the column NULL.
					employeeId = currentJobSch.getEmployeeDtoList().get(0).getEmployeeId();
				}
				// a state ends when the next one in the list starts
				Timestamp nextRecordTime = null;
				// Example: schedules recorded at 10:00, 10:05 and 10:12 give rows 10:00–10:05,
				// 10:05–10:12 and 10:12 with a NULL finish, so only the last state stays open for
				// a later finish-time update. This chaining is only meaningful when the list is in
				// record order.
				if (i + 1 < currentJobSchList.size()) {
					JobSchedule nextJobSch = currentJobSchList.get(i + 1);
					nextRecordTime = new Timestamp(nextJobSch.getRecordDate().getTime());
				}

				// IS_ACTIVE is always written as 1.
				stm.setInt(1, 1);
				stm.setInt(2, currentJobSch.getWorkStationId());
				stm.setInt(3, currentJobSch.getJobOrderOperationId());
				// The state column holds toString of the machine status, whereas the workstation
				// log stores getMessage of its status.
				stm.setString(4, currentJobSch.getMachineStatus().toString());
				stm.setTimestamp(5, new Timestamp(currentJobSch.getRecordDate().getTime()));
				stm.setTimestamp(6, nextRecordTime);
				stm.setInt(7, currentJobSch.getShiftId());
				stm.setTimestamp(8, shiftStartDate);
				stm.setTimestamp(9, shiftEndDate);
				// setObject with a null Integer writes SQL NULL, which setInt could not do for a
				// missing employee.
				stm.setObject(10, employeeId);
				stm.setDouble(11, currentJobSch.getEnergyConsumption());

				stm.addBatch();
			}
			// All rows go in one executeBatch call; when con came from the caller, how a failure
			// partway affects rows already sent depends on that connection's transaction settings.
			stm.executeBatch();

			rs = stm.getGeneratedKeys();
			// The loop overwrites lastAddedId for every returned key, so the key read last is the
			// one returned.
			while (rs.next()) {
				lastAddedId = rs.getInt(1);
			}
		} catch (SQLException e) {
			logger.error("insertMachineStateChangeAndGetLastAddedId e {}", e.getMessage(), e);
			// A duplicate-key failure is recognised by the "Duplicate entry" text in the
			// exception, the wording MySQL uses for such violations, and reported as -1 after
			// logging the whole list; every other SQLException is only logged and the method
			// returns lastAddedId.
			if (String.valueOf(e).contains("Duplicate entry")) {
				logger.error("currentJobSchList {}, insertMachineStateChangeAndGetLastAddedId e {}", currentJobSchList,
						e.getMessage(), e);
				return -1;
			}
		} finally {
			try {
				DbUtils.close(rs);
				DbUtils.close(stm);
				// A caller-supplied connection is left open so the caller can keep using it for
				// related statements and decide on commit.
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

		// Fails with the not-connected exception before touching con, which must be an open
		// connection supplied by the caller; it is never closed here.
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}
		StringBuilder updateSql = new StringBuilder();
		updateSql.append("UPDATE tbl_machine_state_change_logs");
		updateSql.append(" SET FINISH_TIME = ?");
		updateSql.append(" WHERE WORKSTATION_ID = ?");
		// The seven-day window is measured from the database's NOW(), not from recordDate, so open
		// rows older than a week keep a NULL finish time.
		updateSql.append(" AND START_TIME > DATE_SUB(NOW(), INTERVAL 7 DAY)");
		updateSql.append(" AND FINISH_TIME IS NULL");

		PreparedStatement stm = null;
		try {

			// Any failure, including a null con, is logged and rethrown to the caller.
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

		// Updates one machine-state row, selected by its STATE_CHANGE_ID and workstation, with a
		// finish time and energy consumption. When the update cannot run, the id and record date
		// are added to DassDataManager.failledUpdateMachineStateSetList; the not-connected case
		// also throws, but an SQL failure is swallowed after queuing. The energy value is not kept
		// in the queued entry.
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			JobSchedule machineData = new JobSchedule();
			machineData.setId(id);
			machineData.setRecordDate(recordDate);
			DassDataManager.failledUpdateMachineStateSetList.add(machineData);
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}

		// The row must still be open and must have started within three days of the database's
		// NOW(); a row already finished or older updates nothing, and since no exception occurs in
		// that case nothing is queued either.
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

		// Closes every other open machine state of the workstation that started within the last
		// three days, leaving the row with the given id open. Errors are rethrown; the connection
		// belongs to the caller and stays open.
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}

		// The leading tab is just whitespace to the parser. The window here is three days, shorter
		// than the seven used by updatePreviousMachineStateFinishTime. Example: with id 42 and
		// open rows 40, 41 and 42, rows 40 and 41 get recordDate as their finish time.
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
			throw e;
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

		// Workstation-log twin of setMachineStateFinishTime2: the same three-day open-row
		// condition and the same queuing, here on failledUpdateWorkStationStateSetList, but
		// without an energy value.
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			JobSchedule machineData = new JobSchedule();
			machineData.setId(id);
			machineData.setRecordDate(recordDate);
			DassDataManager.failledUpdateWorkStationStateSetList.add(machineData);
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}

		// STATE_CHANGE_ID and WORKSTATION_ID must both match, so an id belonging to another
		// workstation updates nothing.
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

		// Workstation-log counterpart of finishOtherMachineStates: closes the other open rows from
		// the last three days and rethrows any failure.
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}

		// Example: state row 88 has just been inserted; rows 80 and 85 still open for this
		// workstation receive recordDate as finish time, while row 88 stays open.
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
			throw e;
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

		// Uses the caller's connection and rethrows any failure, like the machine-state version;
		// the workstation id and the seven-day window on the database clock select which open rows
		// are closed.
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
			throw e;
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

		// Opens and closes its own connection, unlike the other finish-time methods. Every open
		// workstation state that started between seven days ago and the shift start gets the shift
		// start as finish time. SQL errors are logged and swallowed; only the not-connected check
		// throws.
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}

		// shiftStartTime is bound twice, as the new finish time and as the upper bound on
		// START_TIME. Example: the shift starts at 06:00; an open row from 05:40 is closed at
		// 06:00, while one started at 06:10 is left open.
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
		// Rewrites stop cause, state and description on the workstation-state rows of one stop,
		// optionally moving them to a new stop and limiting them by finish time. The statement
		// text and its parameter count both depend on which optional arguments are null, so the
		// SQL building and the binding below must test the same conditions. Errors are logged and
		// swallowed, and the caller's connection stays open.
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
		// stop_id is reassigned only when both newStopId and newStopFinish are given; a newStopId
		// alone changes the description but not stop_id.
		if (newStopId != null && newStopFinish != null) {
			sqlBuilder.append(", stop_id = ? ");
		}
		sqlBuilder.append("WHERE stop_id = ? ");
		// With newStopFinish set, only rows whose FINISH_TIME is later than it are touched, so
		// still-open rows with a NULL finish time are not updated, because a comparison with NULL
		// is not true.
		if (newStopFinish != null) {
			sqlBuilder.append("AND FINISH_TIME > ? ");
		}

		// Example: stopId 15 with newStopId 20 gives the description "changeReason 20"; without
		// newStopId it is "changeReason 15".
		String description = "changeReason " + stopId;
		if (newStopId != null) {
			description = "changeReason " + newStopId;
		}

		PreparedStatement stm = null;
		try {
			stm = con.prepareStatement(sqlBuilder.toString());
			// Indexes follow the appended clauses. With both optional values set: 1 cause, 2
			// state, 3 description, 4 new stop id, 5 old stop id, 6 finish time. With neither: 1
			// cause, 2 state, 3 description, 4 old stop id.
			int paramIndex = 1;
			stm.setInt(paramIndex++, newStopCauseId);
			stm.setString(paramIndex++, state);
			stm.setString(paramIndex++, description);
			if (newStopId != null && newStopFinish != null) {
				stm.setInt(paramIndex++, newStopId);
			}
			stm.setInt(paramIndex++, stopId);
			if (newStopFinish != null) {
				// The last index is used without ++ because nothing is bound after it.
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

		// Machine-state twin of updateWorkstationStateFinishTimeForShift: its own connection, the
		// same seven-day and before-shift-start bounds, shift start written as finish time, and
		// SQL errors logged and swallowed.
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}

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

	/**
     * Bu methodu tablodaki FINISH_TIME'ı null olan ve WORKSTATION ID'si ilgili olan statelerin
     * FINISH TIME alanını doldurmak için yazdık.
     */
    public void closeOpenWorkstationStates(List<Integer> workstationIds) throws SQLException {
		// No age limit applies here: every open row of the listed workstations is closed, however
		// old, and its description is set to "closeWsOpenStates" so these closes can be told apart
		// from ordinary ones. Failures are logged and swallowed.
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE tbl_workstation_state_change_logs ");
		sql.append("SET FINISH_TIME = ? ");
		sql.append(", description = ? ");
		sql.append("WHERE WORKSTATION_ID IN (");
		// One placeholder per id, comma-separated: ids [4, 7, 9] give "IN (?,?,?)". An empty list
		// gives "IN ()", which the database rejects, so the update fails and is only logged.
		for(int i = 0; i < workstationIds.size(); i++) {
			sql.append("?");
			if(i < workstationIds.size() - 1) {
				sql.append(",");
			}
		}
		sql.append(") ");
		sql.append("AND FINISH_TIME IS NULL ");
		Connection con = null;
		PreparedStatement stm = null;
		try {
			con = ConnectionProvider.getConnection();
			stm = con.prepareStatement(sql.toString());
			// The finish time is the application clock at call time, not the database's NOW() used
			// by the windowed methods.
			stm.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
			stm.setString(2, "closeWsOpenStates");
			// Workstation ids start at index 3 because the finish time and description take 1 and
			// 2; with [4, 7, 9] they land at 3, 4 and 5. A null element fails when unboxed for
			// setInt.
			int paramIndex = 3;
			for(Integer wsId : workstationIds) {
				stm.setInt(paramIndex++, wsId);
			}
			int affectedRows = stm.executeUpdate();
			logger.info("DassService checkAndClosedLastProductionAndMachineStates LEVEL 2.2 closeWsOpenStates: {}", affectedRows);
		} catch (Exception e) {
			logger.error("DassService checkAndClosedLastProductionAndMachineStates closeWsOpenStates : {}", e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				DbUtils.close(stm);
				DbUtils.close(con);
			} catch (Exception e) {
				logger.error("DassService checkAndClosedLastProductionAndMachineStates closeWsOpenStates resources close error: {}", e.getMessage());
			}
		}
    }

	/**
	 * Bu methodu tablodaki FINISH_TIME'ı null olan ve WORKSTATION ID'si ilgili olan statelerin
	 * FINISH TIME alanını doldurmak için yazdık.
	 */
	public void closeOpenMachineStates(List<Integer> workstationIds) throws SQLException {
		// Machine-log counterpart of closeOpenWorkstationStates; here the marker
		// "closeMacOpenStates" goes into deck_info instead of description, and the same
		// placeholder layout and empty-list behaviour apply.
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE tbl_machine_state_change_logs ");
		sql.append("SET FINISH_TIME = ? ");
		sql.append(", deck_info = ? ");
		sql.append("WHERE WORKSTATION_ID IN (");
		for(int i = 0; i < workstationIds.size(); i++) {
			sql.append("?");
			if(i < workstationIds.size() - 1) {
				sql.append(",");
			}
		}
		sql.append(") ");
		sql.append("AND FINISH_TIME IS NULL ");
		Connection con = null;
		PreparedStatement stm = null;
		try {
			con = ConnectionProvider.getConnection();
			stm = con.prepareStatement(sql.toString());
			stm.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
			stm.setString(2, "closeMacOpenStates");
			int paramIndex = 3;
			for(Integer wsId : workstationIds) {
				stm.setInt(paramIndex++, wsId);
			}
			int affectedRows = stm.executeUpdate();
			logger.info("DassService checkAndClosedLastProductionAndMachineStates LEVEL 2.1 closeMacOpenStates: {}", affectedRows);
		} catch (Exception e) {
			logger.error("DassService checkAndClosedLastProductionAndMachineStates  closeMacOpenStates hatası: {}", e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				DbUtils.close(stm);
				DbUtils.close(con);
			} catch (Exception e) {
				logger.error("DassService checkAndClosedLastProductionAndMachineStates  closeMacOpenStates resources close error: {}", e.getMessage());
			}
		}
	}

    /**
     * Writes one quantity row per employee for every schedule in the set, and a single row without
     * an employee when a schedule has none. The set is sorted by record date first so the rows go
     * to the database in time order. All rows are sent in one batch; the method returns true only
     * when that batch finishes, and false when the database flag is off or any exception occurs.
     */
    public boolean insertQuantityChangeForEachEmployee(Set<JobSchedule> jobSches) {
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("insertQuantityChangeForEachEmployee Not connected to DB!");
			return false;
		}
		boolean succeed = false;
		StringBuilder insertSql = new StringBuilder();
		insertSql.append("INSERT INTO tbl_production_order_quantities (IS_ACTIVE, WORKSTATION_ID, PRODUCTION_ORDER_ID,");
		insertSql.append(" CYCLE_QUANTITY, PRODUCED_QUANTITY, DEFECT_QUANTITY, REWORK_QUANTITY,");
		insertSql.append(" SETUP_QUANTITY, SETUP_DEFECT_QUANTITY,");
		insertSql.append(" MATERIAL_COUNT_INFO, ACTUAL_DATE, SHIFT_ID,");
		insertSql.append(" SHIFT_START_TIME, SHIFT_END_TIME,");
		insertSql.append(" login_employee_id, onschedule_employee, onschedule_job_order,");
		insertSql.append(" machine2_good_quantity, employee_produced_quantity, employee_total_good_during_login,");
		insertSql.append(" create_date, job_order_operation_id, employee_scrap, employee_rework,");
		insertSql.append(" employee_stop_duration, employee_working_duration,");
		insertSql.append(" job_working_duration, job_stop_duration,");
		insertSql.append(" employee_planned_stop_duration, job_planned_stop_duration,");
		insertSql.append(" employee_login_date, emp_planned_duration, job_setup_duration,");
		insertSql.append(" job_stop_id, job_stop_cause_id, emp_stop_id, emp_stop_cause_id, version_num,");
		insertSql.append(" shift_stop_duration, production_state, production_previous_state,");
		insertSql.append(" hsc1, hsc2, hsc3, hsc4, hsc5, hsc6, hsc7, hsc8, job_from_plc, stop_from_plc,");
		insertSql.append(" plc_stop_cause_id, plc_stop_no, setup_cycle_quantity, employee_setup_cycle_quantity,");
		insertSql.append(" hsc9, hsc10, hsc11, hsc12, hsc13, hsc14, hsc15, hsc16, hsc17, hsc18, hsc19, hsc20, energy_consumption, is_working_time, min_cycle_time, max_cycle_time,");
		insertSql.append(" employee_setup_duration, energy_cost, energy_consumption_unit, power_cost_unit, ");
		insertSql.append(" maintenance_stop_duration, indirect_stop_duration, current_worker_count )");
		insertSql.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,");
		insertSql.append(" ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,");
		insertSql.append(" ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		PreparedStatement stm = null;
		Connection con = null;
		try {
			con = ConnectionProvider.getConnection();
			stm = con.prepareStatement(insertSql.toString());

			Gson gson = new Gson();

			// Sorting needs a non-null record date on every schedule; a null one makes the
			// comparator throw, which is caught and gives a false result with nothing inserted.
			List<JobSchedule> currentJobSchList = jobSches.stream()
					.sorted(Comparator.comparing(JobSchedule::getRecordDate))
					.toList();

			logger.info("DassService | insertQuantityChangeForEachEmployee | LEVEL 1.1 currentJobSchList size: {}", currentJobSchList.size());

			for (JobSchedule currentJobSch : currentJobSchList) {
				List<PanelEmployeeDto> employeeDtoList = currentJobSch.getEmployeeDtoList();

				// The placeholder PanelEmployeeDto carries default values, so its employee-level
				// columns take those defaults while the schedule-level columns are filled as
				// usual.
				if (CollectionUtils.isEmpty(employeeDtoList)) {
					employeeDtoList = new ArrayList<>();
					PanelEmployeeDto employeeDto = new PanelEmployeeDto();
					employeeDtoList.add(employeeDto);
				}

				for (PanelEmployeeDto employeeDto : employeeDtoList) {
					// The whole schedule is serialized with Gson on every employee pass;
					// logMessageSize only reports its byte length at trace level.
					logMessageSize("insertQuantityChangeForEachEmployee", gson.toJson(currentJobSch));

					// An employee id of 0 is stored as NULL in login_employee_id rather than as 0.
					Integer employeeId = employeeDto.getEmployeeId() == 0 ? null : employeeDto.getEmployeeId();
					String materialInfoJson = ""; // Initialize empty string
					Timestamp shiftStartDate = null;
					if (currentJobSch.getShiftStartDate() > 0) {
						shiftStartDate = new Timestamp(currentJobSch.getShiftStartDate());
					}

					// Default değer olarak boş bir MyQuantityObject oluşturalım
					MyQuantityObject totalQuantity = null;
					// A null material list and an empty one both yield zero totals, the null case
					// directly and the empty case through orElse because reduce has nothing to
					// combine. With entries, each material's produced, scrap and rework quantities
					// are folded pairwise by MyQuantityObject.sum.
					if (currentJobSch.getMaterialList() != null) {
						// Material list varsa reduce işlemini gerçekleştir
						totalQuantity = currentJobSch.getMaterialList().stream()
								.map(x -> new MyQuantityObject(x.getProducedQuantity(), x.getScrapQuantity(), x.getReworkQuantity()))
								.reduce(MyQuantityObject::sum)
								.orElse(new MyQuantityObject(0.0, 0.0, 0.0)); // Eğer null gelirse boş değerler döndü
					} else {
						// Eğer materialList null ise varsayılan sıfır değerleri oluştur
						totalQuantity = new MyQuantityObject(0.0, 0.0, 0.0);
					}

					// idx walks the 78 columns in the order of the INSERT list; a column added or
					// moved in the SQL needs a setter at the same position here, or values land in
					// the wrong columns.
					int idx = 1;
					stm.setInt(idx++, 1);
					stm.setInt(idx++, currentJobSch.getWorkStationId());
					// PRODUCTION_ORDER_ID receives the job order operation id, the same value
					// bound again later for job_order_operation_id.
					stm.setInt(idx++, currentJobSch.getJobOrderOperationId());
					// CYCLE_QUANTITY gets the cycle count cast to int, dropping any fraction;
					// getShiftStartAndEndData reads this column back as a double.
					stm.setInt(idx++, (int) currentJobSch.getProducedCycleQuantity());
					stm.setDouble(idx++, totalQuantity.getNormalQuantity());
					stm.setDouble(idx++, totalQuantity.getDefectQuantity());
					stm.setDouble(idx++, totalQuantity.getReworkQuantity());
					// SETUP_QUANTITY and SETUP_DEFECT_QUANTITY are written as NULL, as is
					// SHIFT_END_TIME a few columns later, whatever the schedule holds.
					stm.setObject(idx++, null);
					stm.setObject(idx++, null);
					stm.setString(idx++, materialInfoJson);
					// ACTUAL_DATE and create_date both take the schedule's record date, not the
					// time of insertion.
					stm.setTimestamp(idx++, new Timestamp(currentJobSch.getRecordDate().getTime()));
					stm.setInt(idx++, currentJobSch.getShiftId());
					stm.setTimestamp(idx++, shiftStartDate);
					stm.setTimestamp(idx++, null);
					stm.setObject(idx++, employeeId);
					stm.setDouble(idx++, employeeDto.getOnSchedule());
					stm.setDouble(idx++, currentJobSch.getOnSchedule());
					stm.setDouble(idx++, currentJobSch.getMachine2GoodQuantity());
					stm.setDouble(idx++, employeeDto.getCycleQuantity());
					stm.setDouble(idx++, employeeDto.getGoodQuantity());
					stm.setTimestamp(idx++, new Timestamp(currentJobSch.getRecordDate().getTime()));
					stm.setInt(idx++, currentJobSch.getJobOrderOperationId());
					stm.setDouble(idx++, employeeDto.getScrapQuantity());
					stm.setDouble(idx++, employeeDto.getReworkQuantity());
					stm.setLong(idx++, employeeDto.getTotalStopDuration());
					stm.setLong(idx++, employeeDto.getWorkDuration());
					// job_working_duration comes from getDuration and job_stop_duration from
					// getJobStopDuration; getShiftStartAndEndData reads both columns back into
					// those same fields.
					stm.setLong(idx++, currentJobSch.getDuration()); // job_working_duration
					stm.setLong(idx++, currentJobSch.getJobStopDuration());
					stm.setLong(idx++, employeeDto.getPlannedStopDuration());
					stm.setLong(idx++, currentJobSch.getPlannedStopDuration());
					stm.setTimestamp(idx++, employeeDto.getJobStartDate() == null ? null : new Timestamp(employeeDto.getJobStartDate().getTime()));
					stm.setLong(idx++, employeeDto.getPlannedDuration());
					stm.setLong(idx++, currentJobSch.getJobSetupDuration());
					stm.setInt(idx++, currentJobSch.getStopId());
					stm.setInt(idx++, currentJobSch.getStopCauseId());
					stm.setInt(idx++, employeeDto.getStopId());
					stm.setInt(idx++, employeeDto.getStopCauseId());
					// version_num records the application version that wrote the row.
					stm.setString(idx++, AppConstants.VERSION);
					stm.setLong(idx++, currentJobSch.getShiftStopDuration());
					// production_state and production_previous_state store the status message, or
					// NULL when that status is missing.
					stm.setString(idx++, currentJobSch.getStatus() != null ? currentJobSch.getStatus().getMessage() : null);
					stm.setString(idx++, currentJobSch.getPreviousStatus() != null ? currentJobSch.getPreviousStatus().getMessage() : null);
					stm.setInt(idx++, currentJobSch.getHsc1());
					stm.setInt(idx++, currentJobSch.getHsc2());
					stm.setInt(idx++, currentJobSch.getHsc3());
					stm.setInt(idx++, currentJobSch.getHsc4());
					stm.setInt(idx++, currentJobSch.getHsc5());
					stm.setInt(idx++, currentJobSch.getHsc6());
					stm.setInt(idx++, currentJobSch.getHsc7());
					stm.setInt(idx++, currentJobSch.getHsc8());
					stm.setBoolean(idx++, currentJobSch.isLoadJobFromHSC());
					stm.setBoolean(idx++, currentJobSch.isStopFromPlc());
					// setObject lets a missing PLC stop cause id or number go in as NULL.
					stm.setObject(idx++, currentJobSch.getPlcStopCauseId());
					stm.setObject(idx++, currentJobSch.getPlcStopCauseNo());
					stm.setInt(idx++, currentJobSch.getSetupCycleQuantity());
					stm.setInt(idx++, employeeDto.getSetupCycleQuantity());
					stm.setInt(idx++, currentJobSch.getHsc9());
					stm.setInt(idx++, currentJobSch.getHsc10());
					stm.setInt(idx++, currentJobSch.getHsc11());
					stm.setInt(idx++, currentJobSch.getHsc12());
					stm.setInt(idx++, currentJobSch.getHsc13());
					stm.setInt(idx++, currentJobSch.getHsc14());
					stm.setInt(idx++, currentJobSch.getHsc15());
					stm.setInt(idx++, currentJobSch.getHsc16());
					stm.setInt(idx++, currentJobSch.getHsc17());
					stm.setInt(idx++, currentJobSch.getHsc18());
					stm.setInt(idx++, currentJobSch.getHsc19());
					stm.setInt(idx++, currentJobSch.getHsc20());
					stm.setDouble(idx++, currentJobSch.getEnergyConsumption());
					stm.setBoolean(idx++, currentJobSch.isWorkingTime());
					stm.setLong(idx++, currentJobSch.getMinCycleTime());
					stm.setLong(idx++, currentJobSch.getMaxCycleTime());
					stm.setLong(idx++, employeeDto.getSetupDuration());
					stm.setDouble(idx++, currentJobSch.getEnergyCost());
					stm.setString(idx++, currentJobSch.getEnergyConsumptionUnit());
					stm.setString(idx++, currentJobSch.getPowerCostUnit());
					stm.setLong(idx++, currentJobSch.getMaintenanceStopDuration());
					stm.setLong(idx++, currentJobSch.getIndirectStopDuration());
					stm.setInt(idx++, currentJobSch.getCurrentWorkerCount());

					stm.addBatch();
				}
			}
			// An empty set reaches executeBatch with nothing queued; if the driver accepts that,
			// the method still returns true.
			stm.executeBatch();
			succeed = true;
		} catch (Exception e) {
			logger.error("insertQuantityChangeForEachEmployee {}", e.getMessage(), e);
		} finally {
			try {
				DbUtils.close(stm);
				DbUtils.close(con);
			} catch (Exception e) {
				logger.error("insertQuantityChangeForEachEmployee final block e {}", e.getMessage(), e);
			}
		}
		return succeed;
	}

	/**
	 * Inserts caller-built cycle-duration rows, one per DTO, in a single batch and returns true
	 * when the batch completes. Every column except create_date goes through setObject, so null
	 * fields become NULL; a null create date throws NullPointerException, which escapes because
	 * only SQLException is handled.
	 */
	public boolean insertManualProductionOrderCycleDurations(List<ProductionOrderCycleDurationDto> requestList) {
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("WorkStationRepository | insertManualProductionOrderCycleDurations | Level - 1");
			return false;
		}
		boolean succeed = false;
		// Prepared statement builder
		StringBuilder insertSql = new StringBuilder();
		insertSql.append("INSERT INTO tbl_production_order_cycle_durations (");
		insertSql.append("job_order_operation_id, actual_cycle_duration, produced_quantity, create_date, ");
		insertSql.append("stock_id, plant_id, operator_id, workstation_id, ");
		insertSql.append("planned_cycle_duration, produced_cycle_quantity, cycle_produced_rate, ");
		insertSql.append("batch, trace_number, component_barcode ");
		insertSql.append(") ");
		insertSql.append("VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

		PreparedStatement stm = null;
		Connection con = null;

		try {
			con = ConnectionProvider.getConnection();
			stm = con.prepareStatement(insertSql.toString());

			for (ProductionOrderCycleDurationDto dto : requestList) {
				stm.setObject(1, dto.getJobOrderOperationId());
				stm.setObject(2, dto.getActualCycleDuration());
				stm.setObject(3, dto.getProducedQuantity());
				stm.setTimestamp(4, new Timestamp(dto.getCreateDate().getTime()));
				stm.setObject(5, dto.getStockId());
				stm.setObject(6, dto.getPlantId());
				stm.setObject(7, dto.getOperatorId());
				stm.setObject(8, dto.getWorkstationId());
				stm.setObject(9, dto.getPlannedCycleDuration());
				stm.setObject(10, dto.getProducedCycleQuantity());
				stm.setObject(11, dto.getCycleProducedRate());
				stm.setObject(12, dto.getBatch());
				stm.setObject(13, dto.getTraceNumber());
				stm.setObject(14, dto.getComponentBarcode());

				stm.addBatch();
			}
			stm.executeBatch();
			succeed = true;
			logger.info("WorkStationRepository | insertManualProductionOrderCycleDurations | Level - 2");
		} catch (SQLException e) {
			logger.error("WorkStationRepository | insertManualProductionOrderCycleDurations | Level - 3", e);
		} finally {
			try {
				DbUtils.close(stm);
				DbUtils.close(con);
			} catch (Exception e) {
				logger.error("WorkStationRepository | insertManualProductionOrderCycleDurations | Level - 4", e);
			}
		}
		return succeed;
	}

    /**
     * Builds cycle-duration rows from live schedules: a schedule with an empty material list is
     * skipped, and the rest expand into one row per employee, per material and per component, or
     * one row per employee and material when there are no components. Example: 2 employees, 3
     * materials and 2 components give 12 rows; with no components, 6. All rows go in one batch and
     * the method returns true once it completes.
     */
    public boolean insertProductionOrderCycleDurations(Set<JobSchedule> cycleBaseTimingSet) {
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("Not connected to DB!");
            return false;
        }
        // Same column list and order as insertManualProductionOrderCycleDurations, which
        // addCycleDurationBatch follows position by position.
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
                // getMaterialList must be non-null here; isEmpty is called on it directly, and a
                // NullPointerException would escape because only SQLException is caught.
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
                    // As in the quantity insert, an employee id of 0 is written as a NULL
                    // operator_id.
                    Integer employeeId = employeeDto.getEmployeeId() == 0 ? null : employeeDto.getEmployeeId();
                    for (WebsocketJobMonitoringDto stock : currentJobSch.getMaterialList()) {
                        Integer jobOrderOperationId = currentJobSch.getJobOrderOperationId();
                        long actualCycleDuration = currentJobSch.getActualCycleTime();
                        long plannedCycleDuration = currentJobSch.getPlannedCycleDuration();
                        // The cycle quantity is cast to int, dropping any fraction: 7.9 becomes 7.
                        int producedCycleQuantity = (int) currentJobSch.getProducedCycleQuantity();
                        Double producedQuantity = stock.getProducedQuantity();
                        Double cycleProduceRate = stock.getCycleProduceRate();
                        Timestamp createDate = new Timestamp(currentJobSch.getRecordDate().getTime());
                        Integer stockId = stock.getMaterialId();
                        Integer plantId = currentJobSch.getPlantId();
                        Integer workstationId = currentJobSch.getWorkStationId();
                        Integer commonCodeCurrentNumber = currentJobSch.getCommonCodeCurrentNumber();
                        String commonCodeStartupCode = currentJobSch.getCommonCodeStartupCode();
                        // Logged at info level once per employee and material pair, before any
                        // component rows are built.
                        logger.info("updateJobOrderDataForNewCommonCode | DassDataManager | detectProductionChanges | Level - 2.1 | insertProductionOrderCycleDurations | producedCycleQuantity {}, commonCodeStartupCode: {}, commonCodeCurrentNumber: {}", producedCycleQuantity, commonCodeStartupCode, commonCodeCurrentNumber);
                        String componentBarcode = null;
                        if (currentJobSch.getComponentList() != null && !currentJobSch.getComponentList().isEmpty()) {
                            for (WebsocketJobMonitoringDto component : currentJobSch.getComponentList()) {
                                try {
                                    // Reset for each component, so one without a current
                                    // workstation component gets NULL instead of the previous
                                    // component's barcode.
                                    componentBarcode = null;
                                    if (component.getCurrentWsComponent() != null) {
                                        componentBarcode = component.getCurrentWsComponent().getBarcode();
                                    }
                                    // A failure binding one component row is logged and only that
                                    // row is left out; the loop goes on with the next component.
                                    addCycleDurationBatch(stm, jobOrderOperationId, actualCycleDuration, producedQuantity, createDate, stockId, plantId, employeeId, workstationId, plannedCycleDuration, producedCycleQuantity, cycleProduceRate, commonCodeStartupCode, commonCodeCurrentNumber, componentBarcode);
                                } catch(SQLException e) {
                                    logger.error("WorkStationRepository | insertProductionOrderCycleDurations | Level - 1", e);
                                }
                            }
                        } else {
                            // With no components the barcode stays null, so the single row for
                            // this employee and material has a NULL component_barcode.
                            addCycleDurationBatch(stm, jobOrderOperationId, actualCycleDuration, producedQuantity, createDate, stockId, plantId, employeeId, workstationId, plannedCycleDuration, producedCycleQuantity, cycleProduceRate, commonCodeStartupCode, commonCodeCurrentNumber, componentBarcode);
                        }
                    }
                }
            }

            // The batch holds rows from every schedule in the set; if nothing was added,
            // executeBatch runs with an empty batch.
            stm.executeBatch();
            succeed = true;
        } catch (SQLException e) {
            logger.error("insertProductionOrderCycleDurations hata: ", e);
        } finally {
            try {
                DbUtils.close(stm);
                DbUtils.close(con);
            } catch (Exception e) {
                logger.error("insertProductionOrderCycleDurations kapanış hata: ", e);
            }
        }

        return succeed;
    }

    /**
     * Binds the fourteen values in the order of the INSERT column list and queues the row.
     * Position 12, the batch column, receives the common code startup code, and position 13,
     * trace_number, the common code current number; primitive durations and quantities are boxed
     * by setObject.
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
     * Fetches two snapshots of a job at one workstation: the earliest and the latest quantity rows
     * whose create_date is at or after shiftStartDate. Each row yields a JobSchedule with only
     * cycle quantity, stop duration and working duration set. There is no database-flag check; on
     * failure the error is logged and whatever was read is returned.
     */
    public JobSchedule[] getShiftStartAndEndData(int workstationId, int jobOrderOperationId, Date shiftStartDate) {
        final StringBuilder sql = new StringBuilder();
        sql.append("(SELECT CYCLE_QUANTITY, job_stop_duration, job_working_duration ");
        sql.append("FROM tbl_production_order_quantities ");
        sql.append("WHERE workstation_id = ? ");
        sql.append("AND job_order_operation_id = ? ");
        sql.append("AND create_date >= ? ");
        // The parentheses make each ORDER BY and LIMIT apply to its own SELECT, so the first part
        // picks the earliest row and the second the latest; the earliest part is listed first in
        // the UNION ALL.
        sql.append("ORDER BY create_date ASC LIMIT 1) ");
        sql.append("UNION ALL ");
        sql.append("(SELECT CYCLE_QUANTITY, job_stop_duration, job_working_duration ");
        sql.append("FROM tbl_production_order_quantities ");
        sql.append("WHERE workstation_id = ? ");
        sql.append("AND job_order_operation_id = ? ");
        sql.append("AND create_date >= ? ");
        // With exactly one matching row both parts return it, so the array holds two equal
        // entries; with none it is empty. Example: rows at 06:05, 07:30 and 09:10 after a 06:00
        // shift start give the 06:05 and 09:10 rows.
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
            // The same three values are bound twice, once for each half of the union.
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
                // Resources are closed by hand in the reverse order of opening, each only if it
                // was actually opened.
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
     * Stores the auto-pallet flag, which getWorkstationInfo2 reads back into autoPallet;
     * not-connected and SQL errors propagate to the caller.
     */
    public void updateAutoPallet2(int workstationId, boolean isSelected) throws SQLException {
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("Not connected to DB!");
            throw ExceptionFactory.getInstance().dbNotConnectedException();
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
     * Writes the flag into WASTAGE_CALCULATE, which getWorkstationInfo2 reads back as
     * calculateWastage; same throwing contract as the other flag setters.
     */
    public void updateShowWastage2(int workstationId, boolean isSelected) throws SQLException {
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("Not connected to DB!");
            throw ExceptionFactory.getInstance().dbNotConnectedException();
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

    /**
     * Reads the ACTIVE workstations for a panel and plant and returns them, keeping
     * AppContext.panelWorkStationList in step: an id already cached has its existing object
     * updated in place, and a new id gets a fresh object added to the map. Reusing the cached
     * objects keeps fields set only in memory, such as the job order or the machine state, across
     * a refresh. After the resources are closed it calls JobOrderEndService to refresh working
     * times, even when the query failed, but not when the database flag is off.
     */
    public List<WorkStationDto2> getWorkstationsByPanelAndPlant(int panelId,int plantId ) {
        logger.info("getWorkstationsByPanelIdAndPlantId started panelId={}, plantId {}",panelId,plantId);
        List<WorkStationDto2> dtoList = new ArrayList<>();
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("Not connected to DB!");
            return dtoList;
        }

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT DISTINCT ws.WORKSTATION_ID, ws.skip_headcount_control, ws.WORKSTATION_NO, ws.WORKSTATION_NAME, ");
        sql.append(" wt.WORKSTATION_TYPE_NAME, ws.workstation_state, wc.workcenter_id,  ");
        sql.append(" wc.WORKCENTER_NAME, wc.workcenter_no, ws.workstation_category_id, pl.plant_name, ws.iiot_card_available, ");
        sql.append(" ws.enable_allow_multi_login, ws.WAREHOUSE_ID, ws.input_warehouse_location_no, ");
        sql.append(" ws.visual_order  workStationVisualOrder, wc.visual_order  workCenterVisualOrder, ");
        sql.append(" ws.useSamePalletLogBarcodeForSameEmployeeAndBarcode, ");
        sql.append(" skip_checklist_submit_success_modal, skip_end_setup_confirmation_modal, skip_pallet_component_report_modal, ");
        sql.append(" skip_end_job_quantity_confirmation_question_modal, skip_end_job_transfer_amount_confirmation_modal, ");
        sql.append(" skip_end_job_erp_operation_result_modal, skip_end_job_save_succesful_modal, ");
        sql.append(" skip_notifications_not_confirmed_modal, enable_machine_lock, ws.opc_active, ws.modbus_host, ws.modbus_port, ");
        sql.append(" ws.modbus_polling_interval, ws.read_data_from_kafka, ws.mqtt_active, ws.mqtt_sub_topic_name, ");
        sql.append(" process_sensor_data, ws.auto_job_ctrl_by_msg, ws.msg_sender, wct.WORKCENTER_TYPE_NAME, ");
        sql.append(" ws.enable_end_job_target_quantity, ws.opc_security_policy, ws.opc_security_mode, ws.mqtt_broker_url, ");
        sql.append(" ws.modbus_active, ws.opc_host, ws.opc_port, ws.iot_active, ws.iot_com_src, ");
        sql.append(" ws.s7_active, ws.s7_host, ws.s7_port, ws.s7_rack, ws.s7_slot, ws.s7_ctrl_type, ws.s7_polling_interval, ");
        sql.append(" ws.s7l_active, ");
        sql.append(" ws.process_station, ws.enable_cycle_duration_tracking ");
        sql.append("FROM TBL_WORKSTATIONS AS ws ");
        sql.append("LEFT JOIN TBL_WORKCENTERS AS wc ON ws.WORKCENTER_ID = wc.WORKCENTER_ID ");
        sql.append("LEFT JOIN TBL_WORKSTATION_TYPES AS wt ON ws.WORKSTATION_TYPE_ID = wt.WORKSTATION_TYPE_ID ");
        sql.append("LEFT JOIN tbl_plants AS pl ON pl.plant_id = ws.plant_id ");
        sql.append("LEFT JOIN tbl_workcenter_types AS wct ON wc.workcenter_type_id = wct.workcenter_type_id ");
        sql.append("WHERE ws.WORKSTATION_STATUS = 'ACTIVE'");

        String query = sql.toString();
        // Either filter is skipped for a non-positive id; both ids are ints and are written into
        // the SQL text.
        if (plantId>0) {
            query += " and ws.PLANT_ID="+plantId;
        }
        if (panelId>0) {
            query += " and ws.panel_id="+panelId;
        }

        Connection con = null;
        PreparedStatement stm = null;
        ResultSet rs = null;

        try {


            logger.trace("getWorkstationsInPaging(), sql={}", query);


            con = ConnectionProvider.getConnection();
            stm = con.prepareStatement(query);
            rs = stm.executeQuery();

            // Collects every id the query returned; the map is pruned against this list only after
            // all rows have been read.
            List<Integer> existWorkStationIdList = new ArrayList<>();

            while (rs.next()) {
                int workStationId = rs.getInt("WORKSTATION_ID");
                existWorkStationIdList.add(workStationId);
                WorkStationDto2 workStationDto = new WorkStationDto2();

                // The cached object is the one placed in the returned list, so callers and the map
                // share the same instance and later changes through either are visible to both.
                if (!AppContext.panelWorkStationList.containsKey(workStationId)) {
                    workStationDto = new WorkStationDto2();

                    workStationDto.setWorkStationId(workStationId);
                    AppContext.panelWorkStationList.put(workStationDto.getWorkStationId(),workStationDto);
                }
                else {
                    workStationDto = AppContext.panelWorkStationList.get(workStationId);
                }

                workStationDto.setWorkStationName(rs.getString("WORKSTATION_NAME"));
                workStationDto.setWorkStationNo(rs.getString("WORKSTATION_NO"));
                String state = rs.getString("workstation_state");
                // valueOf expects the stored text to match an enum constant name exactly; any
                // other value throws IllegalArgumentException, which ends the loop, so later rows
                // are missing and the map is not pruned.
                workStationDto.setWorkstationState(state == null ? null : WorkStationStateEnum.valueOf(state));
                workStationDto.setIiotCardAvailable(false);
                workStationDto.setEnableAllowMultiLogin(rs.getBoolean("enable_allow_multi_login"));
                workStationDto.setUseSamePalletLogBarcodeForSameEmployeeAndBarcode(rs.getBoolean("useSamePalletLogBarcodeForSameEmployeeAndBarcode"));
                workStationDto.setWorkCenterName(rs.getString("WORKCENTER_NAME"));
                workStationDto.setWorkCenterTypeName(rs.getString("WORKCENTER_TYPE_NAME"));
                workStationDto.setWorkStationTypeName(rs.getString("WORKSTATION_TYPE_NAME"));
                workStationDto.setWorkstationCategory(WorkstationCategoryEnum.fromInt(rs.getInt("workstation_category_id")));
                workStationDto.setSkipHeadcountControl(rs.getBoolean("skip_headcount_control"));
                // The plant id comes from the argument, so with plantId 0 every returned object
                // carries 0 even though its row has a real plant.
                workStationDto.setPlantId(plantId);
                workStationDto.setPlantName(rs.getString("plant_name"));
                workStationDto.setWorkCenterNo(rs.getString("workcenter_no"));
                workStationDto.setWorkCenterId(rs.getInt("workcenter_id"));
                workStationDto.setWareHouseId(rs.getInt("WAREHOUSE_ID"));
                workStationDto.setLocationNo(rs.getString("input_warehouse_location_no"));
                workStationDto.setWorkStationVisualOrder(rs.getInt("workStationVisualOrder"));
                workStationDto.setWorkCenterVisualOrder(rs.getInt("workCenterVisualOrder"));
                workStationDto.setSkipChecklistSubmitSuccessModal(rs.getBoolean("skip_checklist_submit_success_modal"));
                workStationDto.setSkipEndJobErpOperationResultModal(rs.getBoolean("skip_end_job_erp_operation_result_modal"));
                workStationDto.setSkipPalletComponentReportModal(rs.getBoolean("skip_pallet_component_report_modal"));
                workStationDto.setSkipEndJobSaveSuccessfulModal(rs.getBoolean("skip_end_job_save_succesful_modal"));
                workStationDto.setSkipEndJobQuantityConfirmationQuestionModal(rs.getBoolean("skip_end_job_quantity_confirmation_question_modal"));
                workStationDto.setSkipEndJobTransferAmountConfirmationModal(rs.getBoolean("skip_end_job_transfer_amount_confirmation_modal"));
                workStationDto.setSkipEndSetupConfirmationModal(rs.getBoolean("skip_end_setup_confirmation_modal"));
                workStationDto.setSkipNotificationsNotConfirmedModal(rs.getBoolean("skip_notifications_not_confirmed_modal"));
                workStationDto.setEnableMachineLock(rs.getBoolean("enable_machine_lock"));
                workStationDto.setProcessSensorData(rs.getBoolean("process_sensor_data"));
                workStationDto.setOpcActive(rs.getBoolean("opc_active"));
                workStationDto.setOpcHost(rs.getString("opc_host"));
                workStationDto.setOpcPort(rs.getString("opc_port"));
                workStationDto.setModbusHost(rs.getString("modbus_host"));
                workStationDto.setModbusPort(rs.getString("modbus_port"));
                workStationDto.setModbusPollingInterval(rs.getInt("modbus_polling_interval"));
                workStationDto.setReadDataFromKafka(rs.getBoolean("read_data_from_kafka"));
                workStationDto.setMqttActive(rs.getBoolean("mqtt_active"));
                workStationDto.setMqttSubTopicName(rs.getString("mqtt_sub_topic_name"));
                workStationDto.setAutoJobCtrlByMsg(rs.getBoolean("auto_job_ctrl_by_msg"));
                workStationDto.setMsgSender(rs.getBoolean("msg_sender"));
                workStationDto.setEnableEndJobTargetQuantity(rs.getBoolean("enable_end_job_target_quantity"));
                workStationDto.setOpcSecurityPolicy(rs.getString("opc_security_policy"));
                workStationDto.setOpcSecurityMode(rs.getString("opc_security_mode"));
                workStationDto.setMqttBrokerUrl(rs.getString("mqtt_broker_url"));
                workStationDto.setModbusActive(rs.getBoolean("modbus_active"));
                workStationDto.setIotActive(rs.getBoolean("iot_active"));
                workStationDto.setIotComSrc(CommunicationProtocolEnum.fromText(rs.getString("iot_com_src")));
                workStationDto.setS7Active(rs.getBoolean("s7_active"));
                workStationDto.setS7Host(rs.getString("s7_host"));
                workStationDto.setS7Port(rs.getString("s7_port"));
                workStationDto.setS7Rack(rs.getInt("s7_rack"));
                workStationDto.setS7Slot(rs.getInt("s7_slot"));
                workStationDto.setS7CntrlType(rs.getString("s7_ctrl_type"));
                workStationDto.setS7PollingInterval(rs.getLong("s7_polling_interval"));
                workStationDto.setS7lActive(rs.getBoolean("s7l_active"));
                workStationDto.setProcessStation(rs.getBoolean("process_station"));
                workStationDto.setEnableCycleDurationTracking(rs.getBoolean("enable_cycle_duration_tracking"));

                dtoList.add(workStationDto);
            }

            // drop cached workstations that are no longer returned by the query
            AppContext.panelWorkStationList.keySet().removeIf( key -> !existWorkStationIdList.contains(key));
        } catch (Exception e) {
            // On failure the map keeps the entries written so far, plus any that the pruning step
            // would have removed.
            logger.error("getWorkstationsInPaging(), sql={}", query, e);
        } finally {
            try {
                DbUtils.close(rs);
                DbUtils.close(stm);
                DbUtils.close(con);
            } catch (Exception e) {
                logger.error("getWorkstationsInPaging() final block", e);
            }
        }
        // Runs after the finally block on every path that got past the database check.
        JobOrderEndService.getInstance().refreshWorkstationWorkingTimes();
        return dtoList;
    }


    /**
     * Loads ACTIVE workstations, optionally filtered by plant and by one workstation id, into
     * AppContext.panelWorkStationList without returning them. It adds or replaces entries but
     * never removes any, and it does not trigger the working-time refresh that
     * getWorkstationsByPanelAndPlant does. Errors are logged and leave the map partly updated.
     */
    public void loadWorkstationsIntoCache(int panelId,int workstationId, int plantId ) {
        logger.info("getWorkstationsByPanelIdAndPlantId started panelId={}, plantId {}, workstationId {}",panelId,plantId,workstationId);
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("Not connected to DB!");
            return;
        }

        StringBuilder sql = new StringBuilder();

        // This column list leaves out both visual orders and
        // useSamePalletLogBarcodeForSameEmployeeAndBarcode. Reading those columns in the loop
        // below would throw an SQLException.
        sql.append("SELECT DISTINCT ws.WORKSTATION_ID, ws.skip_headcount_control, ws.WORKSTATION_NO, ws.WORKSTATION_NAME, wt.WORKSTATION_TYPE_NAME, ws.workstation_state, ");
        sql.append(" ws.WAREHOUSE_ID, ws.input_warehouse_location_no, ");
        sql.append(" wc.workcenter_id, wc.WORKCENTER_NAME, wc.workcenter_no, ws.workstation_category_id, pl.plant_name, ");
        sql.append(" ws.iiot_card_available, ws.enable_allow_multi_login, ");
        sql.append(" skip_checklist_submit_success_modal, skip_end_setup_confirmation_modal, skip_pallet_component_report_modal, ");
        sql.append(" skip_end_job_quantity_confirmation_question_modal, skip_end_job_transfer_amount_confirmation_modal, ");
        sql.append(" skip_end_job_erp_operation_result_modal, skip_end_job_save_succesful_modal, ");
        sql.append(" skip_notifications_not_confirmed_modal, enable_machine_lock, ws.opc_active, ws.modbus_host, ws.modbus_port, ");
        sql.append(" ws.modbus_polling_interval, ws.read_data_from_kafka, ws.mqtt_active, ws.mqtt_sub_topic_name, ");
        sql.append(" process_sensor_data, ws.auto_job_ctrl_by_msg, ws.msg_sender, wct.WORKCENTER_TYPE_NAME, ");
        sql.append(" ws.enable_end_job_target_quantity, ws.opc_security_policy, ws.opc_security_mode, ws.mqtt_broker_url, ");
        sql.append(" ws.modbus_active, ws.opc_host, ws.opc_port, ws.iot_active, ws.iot_com_src, ");
        sql.append(" ws.s7_active, ws.s7_host, ws.s7_port, ws.s7_rack, ws.s7_slot, ws.s7_ctrl_type, ws.s7_polling_interval, ");
        sql.append(" ws.s7l_active, ");
        sql.append(" ws.process_station, ws.enable_cycle_duration_tracking ");
        sql.append("FROM TBL_WORKSTATIONS AS ws ");
        sql.append("LEFT JOIN TBL_WORKCENTERS AS wc ON ws.WORKCENTER_ID = wc.WORKCENTER_ID ");
        sql.append("LEFT JOIN TBL_WORKSTATION_TYPES AS wt ON ws.WORKSTATION_TYPE_ID = wt.WORKSTATION_TYPE_ID ");
        sql.append("LEFT JOIN tbl_plants AS pl ON pl.plant_id = ws.plant_id ");
        sql.append("LEFT JOIN tbl_workcenter_types AS wct ON wc.workcenter_type_id = wct.workcenter_type_id ");
        sql.append("WHERE ws.WORKSTATION_STATUS = 'ACTIVE'");

        String query = sql.toString();
        if (plantId>0) {
            query += " and ws.PLANT_ID="+plantId;
        }
        // A positive workstation id narrows the load to that single workstation; 0 reloads every
        // ACTIVE workstation allowed by the plant filter.
        if (workstationId>0) {
            query += " and ws.workstation_id="+workstationId;
        }


        Connection con = null;
        PreparedStatement stm = null;
        ResultSet rs = null;

        try {


            logger.trace("getWorkstationsInPaging(), sql={}", query);


            con = ConnectionProvider.getConnection();
            stm = con.prepareStatement(query);
            rs = stm.executeQuery();

            while (rs.next()) {
                // Each row builds a new instance instead of reusing the cached one. The visual
                // order and same-pallet-barcode fields therefore keep their defaults.
                WorkStationDto2 workStationDto = new WorkStationDto2();

                workStationDto.setWorkCenterName(rs.getString("WORKCENTER_NAME"));
                workStationDto.setWorkCenterTypeName(rs.getString("WORKCENTER_TYPE_NAME"));
                workStationDto.setWorkStationId(rs.getInt("WORKSTATION_ID"));
                workStationDto.setWorkStationName(rs.getString("WORKSTATION_NAME"));
                workStationDto.setWorkStationNo(rs.getString("WORKSTATION_NO"));
                String state = rs.getString("workstation_state");
                workStationDto.setWorkstationState(state == null ? null : WorkStationStateEnum.valueOf(state));
                workStationDto.setWareHouseId(rs.getInt("WAREHOUSE_ID"));
                workStationDto.setLocationNo(rs.getString("input_warehouse_location_no"));
                workStationDto.setWorkStationTypeName(rs.getString("WORKSTATION_TYPE_NAME"));
                workStationDto.setWorkstationCategory(WorkstationCategoryEnum.fromInt(rs.getInt("workstation_category_id")));
                workStationDto.setSkipHeadcountControl(rs.getBoolean("skip_headcount_control"));
                workStationDto.setIiotCardAvailable(false);
                workStationDto.setEnableAllowMultiLogin(rs.getBoolean("enable_allow_multi_login"));
                // As in getWorkstationsByPanelAndPlant, the plant id is the argument, so 0 is
                // stored when no plant filter was given.
                workStationDto.setPlantId(plantId);
                workStationDto.setPlantName(rs.getString("plant_name"));
                workStationDto.setWorkCenterNo(rs.getString("workcenter_no"));
                workStationDto.setWorkCenterId(rs.getInt("workcenter_id"));
                workStationDto.setSkipChecklistSubmitSuccessModal(rs.getBoolean("skip_checklist_submit_success_modal"));
                workStationDto.setSkipEndJobErpOperationResultModal(rs.getBoolean("skip_end_job_erp_operation_result_modal"));
                workStationDto.setSkipPalletComponentReportModal(rs.getBoolean("skip_pallet_component_report_modal"));
                workStationDto.setSkipEndJobSaveSuccessfulModal(rs.getBoolean("skip_end_job_save_succesful_modal"));
                workStationDto.setSkipEndJobQuantityConfirmationQuestionModal(rs.getBoolean("skip_end_job_quantity_confirmation_question_modal"));
                workStationDto.setSkipEndJobTransferAmountConfirmationModal(rs.getBoolean("skip_end_job_transfer_amount_confirmation_modal"));
                workStationDto.setSkipEndSetupConfirmationModal(rs.getBoolean("skip_end_setup_confirmation_modal"));
                workStationDto.setSkipNotificationsNotConfirmedModal(rs.getBoolean("skip_notifications_not_confirmed_modal"));
                workStationDto.setEnableMachineLock(rs.getBoolean("enable_machine_lock"));
                workStationDto.setProcessSensorData(rs.getBoolean("process_sensor_data"));
                workStationDto.setOpcActive(rs.getBoolean("opc_active"));
                workStationDto.setOpcHost(rs.getString("opc_host"));
                workStationDto.setOpcPort(rs.getString("opc_port"));
                workStationDto.setModbusHost(rs.getString("modbus_host"));
                workStationDto.setModbusPort(rs.getString("modbus_port"));
                workStationDto.setModbusPollingInterval(rs.getInt("modbus_polling_interval"));
                workStationDto.setReadDataFromKafka(rs.getBoolean("read_data_from_kafka"));
                workStationDto.setMqttActive(rs.getBoolean("mqtt_active"));
                workStationDto.setMqttSubTopicName(rs.getString("mqtt_sub_topic_name"));
                workStationDto.setAutoJobCtrlByMsg(rs.getBoolean("auto_job_ctrl_by_msg"));
                workStationDto.setMsgSender(rs.getBoolean("msg_sender"));
                workStationDto.setEnableEndJobTargetQuantity(rs.getBoolean("enable_end_job_target_quantity"));
                workStationDto.setOpcSecurityPolicy(rs.getString("opc_security_policy"));
                workStationDto.setOpcSecurityMode(rs.getString("opc_security_mode"));
                workStationDto.setMqttBrokerUrl(rs.getString("mqtt_broker_url"));
                workStationDto.setModbusActive(rs.getBoolean("modbus_active"));
                workStationDto.setIotActive(rs.getBoolean("iot_active"));
                workStationDto.setIotComSrc(CommunicationProtocolEnum.fromText(rs.getString("iot_com_src")));
                workStationDto.setS7Active(rs.getBoolean("s7_active"));
                workStationDto.setS7Host(rs.getString("s7_host"));
                workStationDto.setS7Port(rs.getString("s7_port"));
                workStationDto.setS7Rack(rs.getInt("s7_rack"));
                workStationDto.setS7Slot(rs.getInt("s7_slot"));
                workStationDto.setS7CntrlType(rs.getString("s7_ctrl_type"));
                workStationDto.setS7PollingInterval(rs.getLong("s7_polling_interval"));
                workStationDto.setS7lActive(rs.getBoolean("s7l_active"));
                workStationDto.setProcessStation(rs.getBoolean("process_station"));
                workStationDto.setEnableCycleDurationTracking(rs.getBoolean("enable_cycle_duration_tracking"));

                // put replaces the whole entry, so anything set earlier only on the old cached
                // object, such as the machine state from updateWorkStationState, is no longer
                // reachable through the map.
                AppContext.panelWorkStationList.put(workStationDto.getWorkStationId(),workStationDto);
            }

        } catch (Exception e) {
            logger.error("getWorkstationsInPaging(), sql={}", query, e);
        } finally {
            try {
                DbUtils.close(rs);
                DbUtils.close(stm);
                DbUtils.close(con);
            } catch (Exception e) {
                logger.error("getWorkstationsInPaging() final block", e);
            }
        }
    }

	/**
	 * Records in TBL_WORKSTATIONS that a panel owns the workstation: panel_id, the state message
	 * and panel_active set to 1. The in-memory cache is not touched. A null workStationState fails
	 * on getMessage before the update runs, and every error, SQL ones included, is thrown to the
	 * caller.
	 */
	public void updateWorkStationPanelInformation(int workstationId, int panelId, WorkStationStateEnum workStationState) throws Exception {
		logger.info("updateWorkStationPanelInformation started panelId={}, workStationState {}, workstationId {}",
				panelId, workStationState, workstationId);

		if (AppContext.getInstance().isDbConnection() == false) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}

		String sql = "update TBL_WORKSTATIONS set panel_id = ?," + "workstation_state = ?,"
				+ "panel_active=1   where WORKSTATION_ID = ?";

		Connection con = null;
		PreparedStatement stm = null;
		ResultSet rs = null;

		try {

			con = ConnectionProvider.getConnection();

			stm = con.prepareStatement(sql);
			stm.setInt(1, panelId);
			stm.setString(2, workStationState.getMessage());
			stm.setInt(3, workstationId);
			stm.executeUpdate();

		} finally {
			try {
				DbUtils.close(rs);
				DbUtils.close(stm);
				DbUtils.close(con);
			} catch (Exception e) {
				logger.error("updateWorkStationPanelInformation({}) final block", e);
			}
		}
	}

	/**
	 * Changes a workstation's state only in AppContext.panelWorkStationList; nothing is written to
	 * the database here. An unchanged state returns at once; otherwise the cached object, or a new
	 * one for an id not yet cached, gets the state and a matching machine state from setStatus.
	 * pushAllMachineStatusChangesToDb reads these cached states when it writes them out.
	 */
	public void updateWorkStationState(int workstationId, WorkStationStateEnum workStationState, String incomingCode) throws SQLException {
		logger.info("updateWorkStationState-STEP1-workstationId ({}), workStationState {}, incomingCode {}",
				workstationId, workStationState, incomingCode);
		// check if you have a workstation in panelWorkStationList
		if (AppContext.panelWorkStationList.containsKey(workstationId) && AppContext.panelWorkStationList.get(workstationId)
				.getWorkstationState() == workStationState) {
			// Enum constants are compared with ==, so identity is enough; a null state arriving
			// for an entry whose cached state is also null returns here as well.
			return;
		}
		if (AppContext.panelWorkStationList.containsKey(workstationId)) {
			WorkStationDto2 currentWS = AppContext.panelWorkStationList.get(workstationId);
			currentWS.setWorkstationState(workStationState);
			logger.info("updateWorkStationState-STEP3-workstationId ({}) final block", workstationId);

			// A null workStationState reaching setStatus throws NullPointerException there, after
			// the cached object has already taken the null state.
			setStatus(currentWS);

			// The object is already in the map, so this put stores the same instance again.
			AppContext.panelWorkStationList.put(workstationId, currentWS);
		} else {
			// if there is no incoming workstation, a new WorkStationDto is created and put
			// in the list.
			WorkStationDto2 workStationDto = new WorkStationDto2();
			workStationDto.setWorkStationId(workstationId);
			workStationDto.setWorkstationState(workStationState);
			setStatus(workStationDto);

			AppContext.panelWorkStationList.put(workstationId, workStationDto);
		}
	}

	/**
	 * Writes one workstation's state and panel id straight to the database with panel_active set
	 * to 1; it neither reads nor changes the cache. It matches updateWorkStationPanelInformation
	 * apart from the order of bound values and the narrower SQLException in its signature.
	 */
	public void pushToMachineStatusChangeToDb(int workstationId, int panelId, WorkStationStateEnum workStationState) throws SQLException {
		logger.info("pushToMachineStatusChangeToDb started panelId={}, workStationState {}, workstationId {}", panelId,
				workStationState, workstationId);

		if (AppContext.getInstance().isDbConnection() == false) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}

		String sql = "update TBL_WORKSTATIONS set workstation_state = ?," + "panel_id=?, panel_active=1 "
				+ "where WORKSTATION_ID = ?";

		Connection con = null;
		PreparedStatement stm = null;

		try {

			con = ConnectionProvider.getConnection();

			stm = con.prepareStatement(sql);

			stm.setString(1, workStationState.getMessage());
			stm.setInt(2, panelId);
			stm.setInt(3, workstationId);
			stm.executeUpdate();
			logger.info("pushToMachineStatusChangeToDb-STEP2-workstationId ({}) final block", workstationId);
		} finally {
			try {
				DbUtils.close(stm);
				DbUtils.close(con);
			} catch (Exception e) {
				logger.error("pushToMachineStatusChangeToDb({}) final block", e);
			}
		}
	}

	/**
	 * Writes the state of every cached workstation in one batch under this application's panel id.
	 * Entries with no state are skipped, and a SETUP state with no job order, or a job order id of
	 * 0, is first changed to WAITING_FOR_JOB. Errors are thrown to the caller after the finally
	 * block closes the statement and connection.
	 */
	public void pushAllMachineStatusChangesToDb() throws SQLException {

		if (AppContext.getInstance().isDbConnection() == false) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}

		// The extra WHERE conditions skip rows whose state and panel already match, so unchanged
		// workstations cost no write. Example: a cached WAITING_FOR_JOB on panel 3 against a
		// stored WAITING_FOR_JOB on panel 3 updates nothing.
		String sql = "update TBL_WORKSTATIONS set workstation_state = ?," + "panel_id=?, panel_active=1 "
				+ "where WORKSTATION_ID = ? and (workstation_state<>? or panel_id<>?)";

		Connection con = null;
		PreparedStatement stm = null;

		try {

			con = ConnectionProvider.getConnection();

			stm = con.prepareStatement(sql);

			for (WorkStationDto2 workStationDto : AppContext.panelWorkStationList.values()) {
				if (workStationDto.getWorkstationState() == null) {
					continue;
				}
				if (workStationDto.getWorkstationState().equals(WorkStationStateEnum.SETUP)) {
					if (workStationDto.getJobOrderOrder() == null || workStationDto.getJobOrderOrder().getJobOrderId() == 0) {
						// The rewrite is made on the cached object itself, so the cache shows
						// WAITING_FOR_JOB from now on, not only the stored row.
						workStationDto.setWorkstationState(WorkStationStateEnum.WAITING_FOR_JOB);
					}
				}

				stm.setString(1, workStationDto.getWorkstationState().getMessage());
				// The panel id comes from AppContext rather than from the cached object, so every
				// row is claimed by the panel running this code; it is bound twice, as the new
				// value and for the comparison.
				stm.setInt(2, AppContext.getInstance().getPanelId());
				stm.setInt(3, workStationDto.getWorkStationId());
				stm.setString(4, workStationDto.getWorkstationState().getMessage());
				stm.setInt(5, AppContext.getInstance().getPanelId());
				stm.addBatch();

				logger.info("pushToMachineStatusChangeToDb-STEP2-workstationId ({}) final block",
						workStationDto.getWorkStationId());
			}

			// An empty cache, or one holding only null states, leaves the batch empty.
			stm.executeBatch();
		} finally {
			try {
				DbUtils.close(stm);
				DbUtils.close(con);
			} catch (Exception e) {
				logger.error("pushToMachineStatusChangeToDb({}) final block", e);
			}
		}
	}

	/**
	 * Derives the machine state from the workstation state: the four waiting states map to
	 * StandBy, CLOSED maps to Closed, and any other state leaves the machine state as it was. The
	 * workstation state must not be null, since equals is called on it.
	 */
	private void setStatus(WorkStationDto2 workStationDto) {
		if (workStationDto.getWorkstationState().equals(WorkStationStateEnum.WAITING_FOR_JOB)
				|| workStationDto.getWorkstationState().equals(WorkStationStateEnum.WAITING_FOR_LABOR)
				|| workStationDto.getWorkstationState().equals(WorkStationStateEnum.WAITING_FOR_MAINTENANCE)
				|| workStationDto.getWorkstationState().equals(WorkStationStateEnum.WAITING_FOR_QUALITY)) {
			workStationDto.setMachineState(MachineStateEnum.StandBy);
		} else if (workStationDto.getWorkstationState().equals(WorkStationStateEnum.CLOSED)) {
			workStationDto.setMachineState(MachineStateEnum.Closed);
		}
	}

	/**
	 * Stamps an existing panel row with the running version, the deploy and update time and the
	 * given IP address. If no row matches panel and plant, nothing changes and nothing is logged;
	 * SQL errors are logged and swallowed.
	 */
	public void updatePanel(int panelId, int plantId, String ipAddress) {
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			return;
		}

		// software_version written here is the column getPanel reads, so after this call getPanel
		// no longer falls back to the legacy suffix for this panel.
		String updateSql = "UPDATE tbl_panels SET software_version = ?, last_deployed_date = ?, update_date = ?, ip_address = ? WHERE panel_id = ? AND plant_id = ? ";

		Connection con = null;
		PreparedStatement stm = null;

		try {
			logger.trace("updatePanel(), sql={}", updateSql);

			con = ConnectionProvider.getConnection();
			stm = con.prepareStatement(updateSql);
			stm.setString(1, AppConstants.VERSION);
			stm.setTimestamp(2, new Timestamp(new Date().getTime()));
			stm.setTimestamp(3, new Timestamp(new Date().getTime()));
			stm.setString(4, ipAddress);
			stm.setInt(5, panelId);
			stm.setInt(6, plantId);

			int rowsAffected = stm.executeUpdate();
			if (rowsAffected > 0) {
				logger.info("Panel insert successfully!");
			}

		} catch (SQLException e) {
			logger.error("upsertPanel(), sql={}", updateSql, e);

		} finally {
			try {
				DbUtils.close(stm);
				DbUtils.close(con);
			} catch (SQLException e) {
				logger.error("upsertPanel() final block", e);
			}
		}
	}

	/**
	 * Looks up the parent of the workstation's input warehouse and stores it on the cached
	 * workstation object, creating and caching a new object if the id is not there yet. It returns
	 * nothing; the result is seen only through AppContext.panelWorkStationList.
	 */
	public void getWorkstationsDetailByWorkStationIdAndWarehouseIdAndPlantId(int workStationId, int warehouseId, int plantId) {
		logger.info(
				"getWorkstationsDetailByWorkStationIdAndWarehouseIdAndPlantId started workStationId={},warehouseId={}, plantId={}",
				workStationId, warehouseId, plantId);

		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			return;
		}

		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("SELECT ws.WAREHOUSE_ID, ws.input_warehouse_location_no, wr.parent_id ");
		sqlBuilder.append("FROM tbl_workstations ws ");
		sqlBuilder.append("INNER JOIN tbl_warehouses wr ON ws.WAREHOUSE_ID = wr.WAREHOUSE_ID ");
		sqlBuilder.append("WHERE ws.WORKSTATION_ID = ? ");
		// The warehouse id must equal the one stored on the workstation, because the join goes
		// through ws.WAREHOUSE_ID; a mismatch or a wrong plant yields no row and leaves the cache
		// unchanged.
		sqlBuilder.append("AND wr.WAREHOUSE_ID = ? ");
		sqlBuilder.append("AND ws.PLANT_ID = ?");

		String sql = sqlBuilder.toString();
		Connection con = null;
		PreparedStatement stm = null;
		ResultSet rs = null;

		try {
			logger.info("getWorkstationsDetailByWorkStationIdAndWarehouseIdAndPlantId Executing query, sql={}", sql);

			con = ConnectionProvider.getConnection();
			stm = con.prepareStatement(sql);

			stm.setInt(1, workStationId);
			stm.setInt(2, warehouseId);
			stm.setInt(3, plantId);

			rs = stm.executeQuery();

			while (rs.next()) {
				WorkStationDto2 workStationDto;
				// The map key is the requested workstation id from the argument, not a column of
				// the row.
				if (!AppContext.panelWorkStationList.containsKey(workStationId)) {
					workStationDto = new WorkStationDto2();
					workStationDto.setWorkStationId(workStationId);
					AppContext.panelWorkStationList.put(workStationId, workStationDto);
				} else {
					workStationDto = AppContext.panelWorkStationList.get(workStationId);
				}

				// getInt turns a NULL parent_id into 0, so a warehouse without a parent is stored
				// as 0.
				workStationDto.setParentWarehouseId(rs.getInt("parent_id"));
			}

		} catch (Exception e) {
			logger.error(
					"getWorkstationsDetailByWorkStationIdAndWarehouseIdAndPlantId Error executing query, sql={}",
					sql, e);
		} finally {
			try {
				DbUtils.close(rs);
				DbUtils.close(stm);
				DbUtils.close(con);
			} catch (Exception e) {
				logger.error(
						"getWorkstationsDetailByWorkStationIdAndWarehouseIdAndPlantId Error closing resources", e);
			}
		}

	}

	/**
	 * Logs the size in bytes of the given JSON; getBytes without a charset uses the platform
	 * default, so the figure can differ between machines for non-ASCII text.
	 */
	private void logMessageSize(String methodName, String json) {
		byte[] messageBytes = json.getBytes();
		int messageSize = messageBytes.length;

		logger.trace("{}, Message size: {} bytes", methodName, messageSize);
	}

	/**
	 * Stores the process_sensor_data flag, the same column the two cache loaders read into
	 * processSensorData. Errors are thrown after the resources are closed.
	 */
	public void updateActivateSensor(int workstationId, boolean high) throws SQLException {
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}

		logger.info("updateActivateSensor workstationId {} value {}", workstationId, high);

		String sql = "update TBL_WORKSTATIONS set process_sensor_data = ?" + " where WORKSTATION_ID = ?";

		Connection con = null;
		PreparedStatement stm = null;

		try {

			con = ConnectionProvider.getConnection();

			stm = con.prepareStatement(sql);
			stm.setBoolean(1, high);
			stm.setInt(2, workstationId);
			stm.executeUpdate();
		} finally {
			try {
				DbUtils.close(con);
				DbUtils.close(stm);
			} catch (Exception e) {
				logger.error("updateActivateSensor final block", e);
			}
		}
	}

	/**
	 * Returns the active OPC key settings of one workstation, each Boolean filter narrowing the
	 * result only when it is not null. The appended clauses and the bound values follow the same
	 * order, so they must be changed together. On any failure, including an unexpected column
	 * type, the error is logged and the rows read so far are returned.
	 */
	public List<OpcKeySettingDto> getOpcKeySettingsByWorkstationId(Integer workstationId, Boolean forOpc, Boolean forModbus, Boolean forMqtt,
			Boolean dataRead, Boolean dataWrite) {

		List<OpcKeySettingDto> resultList = new ArrayList<>();

		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("WorkStationRepository | getOpcKeySettingsByWorkstationId | Level - 1");
			return resultList;
		}

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		sql.append("    opc_key_setting_id, ");
		sql.append("    plc_key, ");
		sql.append("    data_type, ");
		sql.append("    msf_key, ");
		sql.append("    plant_id, ");
		sql.append("    workstation_id, ");
		sql.append("    panel_id, ");
		sql.append("    plc_model, ");
		sql.append("    active, ");
		sql.append("    create_date, ");
		sql.append("    update_date, ");
		sql.append("    modbus_register_start, ");
		sql.append("    modbus_register_end, ");
		sql.append("    data_length, ");
		sql.append("    opc_node_id, ");
		sql.append("    data_read, ");
		sql.append("    data_write, ");
		sql.append("    for_opc, ");
		sql.append("    for_modbus, ");
		sql.append("    for_mqtt, ");
		sql.append("    description, ");
		sql.append("    opc_name_space_index, ");
		sql.append("    identifier_type, ");
		sql.append("    start_index, ");
		sql.append("    end_index, ");
		sql.append("    bit_position, ");
		sql.append("    byte_order, ");
		sql.append("    equipment_id, ");
		sql.append("    variable_id, ");
		sql.append("    mqtt_data_topic_name, ");
		sql.append("    expression, ");
		sql.append("    queue_number, ");
		sql.append("    reference_code, ");
		sql.append("    msf_parameter_key, ");
		sql.append("    plc_parameter_key ");
		sql.append("FROM tbl_opc_key_settings ");
		sql.append("WHERE active = 1 ");
		sql.append("AND workstation_id = ? ");

		// Example: forOpc true, dataRead false and the rest null give "AND for_opc = ? AND
		// data_read = ?", bound as 1 workstation id, 2 true, 3 false.
		if (forOpc != null)
			sql.append("AND for_opc = ? ");
		if (forModbus != null)
			sql.append("AND for_modbus = ? ");
		if (forMqtt != null)
			sql.append("AND for_mqtt = ? ");
		if (dataRead != null)
			sql.append("AND data_read = ? ");
		if (dataWrite != null)
			sql.append("AND data_write = ? ");

		Connection con = null;
		PreparedStatement stm = null;
		ResultSet rs = null;

		try {
			con = ConnectionProvider.getConnection();
			stm = con.prepareStatement(sql.toString());

			int paramIndex = 1;
			// workstationId is an Integer unboxed by setInt; null throws NullPointerException,
			// which is caught below, and the list comes back empty.
			stm.setInt(paramIndex++, workstationId);

			if (forOpc != null)
				stm.setBoolean(paramIndex++, forOpc);
			if (forModbus != null)
				stm.setBoolean(paramIndex++, forModbus);
			if (forMqtt != null)
				stm.setBoolean(paramIndex++, forMqtt);
			if (dataRead != null)
				stm.setBoolean(paramIndex++, dataRead);
			if (dataWrite != null)
				stm.setBoolean(paramIndex++, dataWrite);

			rs = stm.executeQuery();
			while (rs.next()) {
				try {
					OpcKeySettingDto dto = new OpcKeySettingDto();
					dto.setOpcKeySettingId(rs.getInt("opc_key_setting_id"));
					dto.setPlcKey(rs.getString("plc_key"));
					dto.setDataType(DataTypeEnum.fromText(rs.getString("data_type")));
					dto.setMsfKey(PLCDataTypeEnum.fromText(rs.getString("msf_key")));
					dto.setPlantId(rs.getInt("plant_id"));

					// These casts expect the driver to return Integer for the numeric columns; any
					// other type throws ClassCastException, which is wrapped below and ends the
					// read.
					dto.setWorkstationId((Integer) rs.getObject("workstation_id"));
					dto.setPanelId((Integer) rs.getObject("panel_id"));
					dto.setPlcModel(rs.getString("plc_model"));
					dto.setActive(rs.getBoolean("active"));
					dto.setCreateDate(rs.getTimestamp("create_date"));
					dto.setUpdateDate(rs.getTimestamp("update_date"));
					dto.setModbusRegisterStart((Integer) rs.getObject("modbus_register_start"));
					dto.setModbusRegisterEnd((Integer) rs.getObject("modbus_register_end"));
					dto.setDataLength((Integer) rs.getObject("data_length"));
					dto.setOpcNodeId(rs.getString("opc_node_id"));
					dto.setRead(rs.getBoolean("data_read"));
					dto.setWrite(rs.getBoolean("data_write"));
					dto.setForOpc(rs.getBoolean("for_opc"));
					dto.setForModbus(rs.getBoolean("for_modbus"));
					dto.setForMqtt(rs.getBoolean("for_mqtt"));
					dto.setDescription(rs.getString("description"));
					// Read with getInt, so a NULL namespace index becomes 0 here, whereas
					// getOpcKeySettingsByPanelId and the paged query keep it as null.
					dto.setOpcNameSpaceIndex(rs.getInt("opc_name_space_index"));
					String identifierTypeValue = rs.getString("identifier_type");
					dto.setIdentifierTypeEnum(NodeIdIdentifierTypeEnum.fromText(identifierTypeValue));
					dto.setStartIndex((Integer) rs.getObject("start_index"));
					dto.setEndIndex((Integer) rs.getObject("end_index"));
					dto.setBitPosition((Integer) rs.getObject("bit_position"));
					dto.setByteOrder(rs.getString("byte_order"));
					dto.setEquipmentId((Integer) rs.getObject("equipment_id"));
					dto.setVariableId((Integer) rs.getObject("variable_id"));
					dto.setMqttDataTopicName(rs.getString("mqtt_data_topic_name"));
					dto.setExpression(rs.getString("expression"));
					dto.setQueueNumber((Integer) rs.getObject("queue_number"));
					dto.setReferenceCode((String) rs.getObject("reference_code"));
					dto.setMsfParameterKey((String) rs.getObject("msf_parameter_key"));
					dto.setPlcParameterKey((String) rs.getObject("plc_parameter_key"));

					resultList.add(dto);
				} catch (Exception e) {
					// The wrapped exception does not skip only the bad row: it leaves the loop and
					// reaches the outer handler, which logs it and returns the rows collected
					// before it.
					throw new RuntimeException(e);
				}
			}

		} catch (Exception e) {
			logger.error("WorkStationRepository | getOpcKeySettingsByWorkstationId | Level - 2, sql={}", sql, e);
		} finally {
			try {
				DbUtils.close(con);
				DbUtils.close(stm);
				DbUtils.close(rs);
			} catch (Exception e) {
				logger.error("WorkStationRepository | getOpcKeySettingsByWorkstationId | Level - 3", e);
			}
		}

		return resultList;
	}

    /**
     * Stores HSC2_REWORK_COUNT, read back by getWorkstationInfo2 into hsc2ReworkCount;
     * not-connected and SQL errors are thrown.
     */
    public void updateHsc2ReworkCount(int workStationId, boolean isReworkCount) throws SQLException {
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("Not connected to DB!");
            throw ExceptionFactory.getInstance().dbNotConnectedException();
        }

        String sql = "update TBL_WORKSTATIONS set HSC2_REWORK_COUNT = ? where WORKSTATION_ID = ?";

        Connection con = null;
        PreparedStatement stm = null;

        try {

            con = ConnectionProvider.getConnection();
            stm = con.prepareStatement(sql);

            stm.setBoolean(1, isReworkCount);
            stm.setInt(2, workStationId);

            stm.executeUpdate();

        } finally {
            try {
                DbUtils.close(con);
                DbUtils.close(stm);
            } catch (Exception e) {
                logger.error("updateHsc3ScrapCountInfo({}) final block", e);
            }
        }
    }

    /**
     * Stores HSC3_REWORK_COUNT on the same terms as the Hsc2 rework setter.
     */
    public void updateHsc3ReworkCount(int workStationId, boolean isReworkCount) throws SQLException {
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("Not connected to DB!");
            throw ExceptionFactory.getInstance().dbNotConnectedException();
        }

        String sql = "update TBL_WORKSTATIONS set HSC3_REWORK_COUNT = ? where WORKSTATION_ID = ?";

        Connection con = null;
        PreparedStatement stm = null;

        try {

            con = ConnectionProvider.getConnection();
            stm = con.prepareStatement(sql);

            stm.setBoolean(1, isReworkCount);
            stm.setInt(2, workStationId);

            stm.executeUpdate();

        } finally {
            try {
                DbUtils.close(con);
                DbUtils.close(stm);
            } catch (Exception e) {
                logger.error("updateHsc3ScrapCountInfo({}) final block", e);
            }
        }
    }

    /**
     * Reads the full settings row of one workstation, with its warehouse name, on the caller's
     * connection, which is left open. Unlike getWorkstation it returns null when no row matches.
     * Not-connected and SQL errors are thrown to the caller.
     */
    public WorkStationDto2 getWorkstationInfo2(int workstationId, Connection con) throws SQLException {

        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("Not connected to DB!");
            throw ExceptionFactory.getInstance().dbNotConnectedException();
        }

        WorkStationDto2 result = null;
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");
        sql.append("    ws.WORKSTATION_ID, ");
        sql.append("    ws.BASE_UNIT, ");
        sql.append("    ws.wastage_calculate, ");
        sql.append("    ws.auto_pallet, ");
        sql.append("    ws.WORKSTATION_NAME, ");
        sql.append("    ws.WORKSTATION_NO, ");
        sql.append("    ws.WORKCENTER_ID, ");
        sql.append("    ws.PLANT_ID, ");
        sql.append("    ws.MASTER_SLAVE, ");
        sql.append("    ws.MASTER_SLAVE_HIGH, ");
        sql.append("    ws.LOADING_STATE, ");
        sql.append("    ws.LOADING_STATE_HIGH, ");
        sql.append("    ws.LOADING_STATE_COUNT, ");
        sql.append("    ws.RUNNING_STATE_HIGH, ");
        sql.append("    ws.AUTOMATIC_STOP_HIGH, ");
        sql.append("    ws.MAX_USER_COUNT, ");
        sql.append("    ws.RFID_AUTO_LOGIN, ");
        sql.append("    ws.HSC2_SCRAP_COUNT, ");
        sql.append("    ws.HSC3_SCRAP_COUNT, ");
        sql.append("    ws.HSC2_REWORK_COUNT, ");
        sql.append("    ws.HSC3_REWORK_COUNT, ");
        sql.append("    ws.port, ");
        sql.append("    ws.source_ip, ");
        sql.append("    ws.destination_ip, ");
        sql.append("    ws.gateway, ");
        sql.append("    ws.mac_address, ");
        sql.append("    ws.workstation_category_id, ");
        sql.append("    ws.WAREHOUSE_ID, ");
        sql.append("    ws.opc_active, ");
        sql.append("    ws.opc_host, ");
        sql.append("    ws.opc_port, ");
        sql.append("    ws.modbus_host, ");
        sql.append("    ws.modbus_port, ");
        sql.append("    ws.modbus_polling_interval, ");
        sql.append("    ws.read_data_from_kafka, ");
        sql.append("    ws.mqtt_active, ");
        sql.append("    ws.mqtt_sub_topic_name, ");
        sql.append("    ws.auto_job_ctrl_by_msg, ");
        sql.append("    ws.msg_sender, ");
        sql.append("    ws.enable_end_job_target_quantity, ");
        sql.append("    ws.opc_security_policy, ");
        sql.append("    ws.opc_security_mode, ");
        sql.append("    ws.mqtt_broker_url, ");
        sql.append("    ws.modbus_active, ");
        sql.append("    ws.iot_active, ");
        sql.append("    ws.iot_com_src, ");
        sql.append("    ws.s7_active, ");
        sql.append("    ws.s7_host, ");
        sql.append("    ws.s7_port, ");
        sql.append("    ws.s7_rack, ");
        sql.append("    ws.s7_slot, ");
        sql.append("    ws.s7_ctrl_type, ");
        sql.append("    ws.s7_polling_interval, ");
        sql.append("    ws.s7l_active, ");
        sql.append("    ws.process_station, ");
        sql.append("    ws.enable_cycle_duration_tracking, ");
        sql.append("    wh.WAREHOUSE_NAME ");
        sql.append("FROM TBL_WORKSTATIONS ws ");
        // The LEFT JOIN keeps workstations without a warehouse; their warehouse name is then null
        // and the warehouse id 0.
        sql.append("LEFT JOIN TBL_WAREHOUSES wh ON ws.WAREHOUSE_ID = wh.WAREHOUSE_ID ");
        sql.append("WHERE ws.WORKSTATION_ID = ? ");
        // ORDER BY with LIMIT 1 makes the result a single, fixed row even if the id matched more
        // than one.
        sql.append("ORDER BY ws.WORKSTATION_ID ");
        sql.append("LIMIT 1;");

        PreparedStatement stm = null;
        ResultSet rs = null;

        try {

            stm = con.prepareStatement(sql.toString());

            stm.setInt(1, workstationId);

            rs = stm.executeQuery();

            if (rs.next()) {
                result = new WorkStationDto2();

                result.setWorkStationId(rs.getInt("WORKSTATION_ID"));
                result.setBaseUnit(rs.getString("BASE_UNIT"));
                result.setCalculateWastage(rs.getBoolean("wastage_calculate"));
                result.setAutoPallet(rs.getBoolean("auto_pallet"));
                result.setWorkStationName(rs.getString("WORKSTATION_NAME"));
                result.setWorkStationNo(rs.getString("WORKSTATION_NO"));
                result.setWorkCenterId(rs.getInt("WORKCENTER_ID"));
                result.setPlantId(rs.getInt("PLANT_ID"));
                result.setMasterSlaveEnabled(rs.getBoolean("MASTER_SLAVE"));
                result.setMasterSlaveHigh(rs.getBoolean("MASTER_SLAVE_HIGH"));
                result.setLoadingStateEnabled(rs.getBoolean("LOADING_STATE"));
                result.setLoadingStateHigh(rs.getBoolean("LOADING_STATE_HIGH"));
                result.setLoadingStateCountEnabled(rs.getBoolean("LOADING_STATE_COUNT"));
                result.setRunningStateHigh(rs.getBoolean("RUNNING_STATE_HIGH"));
                // getInt maps a NULL WAREHOUSE_ID to 0 and getBoolean maps NULL flags to false, so
                // missing values look the same as stored zeros and falses.
                result.setWareHouseId(rs.getInt("WAREHOUSE_ID"));
                result.setWareHouseName(rs.getString("WAREHOUSE_NAME"));
                result.setAutomaticStopHigh(rs.getBoolean("AUTOMATIC_STOP_HIGH"));
                result.setMaxUserCount(rs.getInt("MAX_USER_COUNT"));
                result.setRfidAutoLogin(rs.getBoolean("RFID_AUTO_LOGIN"));
                result.setHsc2ScrapCount(rs.getBoolean("HSC2_SCRAP_COUNT"));
                result.setHsc3ScrapCount(rs.getBoolean("HSC3_SCRAP_COUNT"));
                result.setHsc2ReworkCount(rs.getBoolean("HSC2_REWORK_COUNT"));
                result.setHsc3ReworkCount(rs.getBoolean("HSC3_REWORK_COUNT"));
                result.setPort(rs.getInt("port"));
                result.setSourceIp(rs.getString("source_ip"));
                result.setDestinationIp(rs.getString("destination_ip"));
                result.setGateway(rs.getString("gateway"));
                result.setMacAddress(rs.getString("mac_address"));
                result.setOpcActive(rs.getBoolean("opc_active"));
                result.setOpcHost(rs.getString("opc_host"));
                result.setOpcPort(rs.getString("opc_port"));
                result.setModbusHost(rs.getString("modbus_host"));
                result.setModbusPort(rs.getString("modbus_port"));
                result.setModbusPollingInterval(rs.getInt("modbus_polling_interval"));
                result.setReadDataFromKafka(rs.getBoolean("read_data_from_kafka"));
                result.setMqttActive(rs.getBoolean("mqtt_active"));
                result.setMqttSubTopicName(rs.getString("mqtt_sub_topic_name"));
                result.setAutoJobCtrlByMsg(rs.getBoolean("auto_job_ctrl_by_msg"));
                result.setMsgSender(rs.getBoolean("msg_sender"));
                result.setEnableEndJobTargetQuantity(rs.getBoolean("enable_end_job_target_quantity"));
                result.setWorkstationCategory(
                        WorkstationCategoryEnum.fromInt(rs.getInt("workstation_category_id")));
                result.setOpcSecurityPolicy(rs.getString("opc_security_policy"));
                result.setOpcSecurityMode(rs.getString("opc_security_mode"));
                result.setMqttBrokerUrl(rs.getString("mqtt_broker_url"));
                result.setModbusActive(rs.getBoolean("modbus_active"));
                result.setIotActive(rs.getBoolean("iot_active"));
                result.setIotComSrc(
                        CommunicationProtocolEnum.fromText(rs.getString("iot_com_src")));
                result.setS7Active(rs.getBoolean("s7_active"));
                result.setS7Host(rs.getString("s7_host"));
                result.setS7Port(rs.getString("s7_port"));
                result.setS7Rack(rs.getInt("s7_rack"));
                result.setS7Slot(rs.getInt("s7_slot"));
                result.setS7CntrlType(rs.getString("s7_ctrl_type"));
                result.setS7PollingInterval(rs.getLong("s7_polling_interval"));
                result.setS7lActive(rs.getBoolean("s7l_active"));
                result.setProcessStation(rs.getBoolean("process_station"));
                result.setEnableCycleDurationTracking(rs.getBoolean("enable_cycle_duration_tracking"));
            }

        } finally {
            try {
                DbUtils.close(stm);
                DbUtils.close(rs);
            } catch (Exception e) {
                logger.error("getWorkstationInfo() final block", e);
            }
        }
        return result;
    }

    /**
     * Collects, through a recursive query, every ACTIVE workstation whose CHILD_ID points to the
     * given one, then every ACTIVE workstation pointing to those, and so on. Example: if
     * X.CHILD_ID is W and Y.CHILD_ID is X, the call for W returns X and Y; W itself is not
     * included. Only id and name are filled, and the caller's connection stays open.
     */
    public List<WorkStationDto2> getChildWorkstationList2(Connection con, int workstationId) throws SQLException {
        List<WorkStationDto2> workStationList = new ArrayList<>();
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("Not connected to DB!");
            throw ExceptionFactory.getInstance().dbNotConnectedException();
        }

        StringBuilder sql = new StringBuilder();
        sql.append("WITH RECURSIVE cte (workstation_id, workstation_name, PARENT_ID, CHILD_ID) AS ( ");
        sql.append("  SELECT ");
        sql.append("    w.workstation_id, ");
        sql.append("    w.workstation_name, ");
        sql.append("    w.PARENT_ID, ");
        sql.append("    w.CHILD_ID ");
        sql.append("  FROM tbl_workstations w ");
        // An inactive workstation ends its branch: neither it nor anything reached only through it
        // is returned.
        sql.append("  WHERE w.WORKSTATION_STATUS = ? ");
        sql.append("    AND w.CHILD_ID = ? ");
        sql.append("  UNION ALL ");
        sql.append("  SELECT ");
        sql.append("    p.workstation_id, ");
        sql.append("    p.workstation_name, ");
        sql.append("    p.PARENT_ID, ");
        sql.append("    p.CHILD_ID ");
        sql.append("  FROM tbl_workstations p ");
        sql.append("  INNER JOIN cte ON p.CHILD_ID = cte.workstation_id ");
        sql.append("  WHERE p.WORKSTATION_STATUS = ? ");
        sql.append(") ");
        sql.append("SELECT * FROM cte;");

        PreparedStatement stm = null;
        ResultSet rs = null;

        try {

            stm = con.prepareStatement(sql.toString());

            // The status string is bound from WorkStationStatusEnum.ACTIVE for both the anchor and
            // the recursive part, so both halves filter on the same value.
            stm.setString(1, WorkStationStatusEnum.ACTIVE.getMessage());
            stm.setInt(2, workstationId);
            stm.setString(3, WorkStationStatusEnum.ACTIVE.getMessage());

            rs = stm.executeQuery();

            while (rs.next()) {
                WorkStationDto2 result = new WorkStationDto2();
                result.setWorkStationId(rs.getInt("WORKSTATION_ID"));
                result.setWorkStationName(rs.getString("WORKSTATION_NAME"));
                workStationList.add(result);
            }

        } finally {
            try {
                DbUtils.close(stm);
                DbUtils.close(rs);
            } catch (Exception e) {
                logger.error("getChildWorkstationList() final block", e);
            }
        }

        return workStationList;
    }

    /**
     * Follows CHILD_ID links outward from the given workstation: it starts with the workstation
     * named by its CHILD_ID and keeps following each found row's CHILD_ID. Example: W.CHILD_ID is
     * P and P.CHILD_ID is Q gives P and Q. A NULL CHILD_ID on W returns an empty list, and an
     * inactive workstation stops the walk.
     */
    public List<WorkStationDto2> getParentWorkstationList2(Connection con, int workstationId) throws SQLException {
        List<WorkStationDto2> workStationList = new ArrayList<>();
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("Not connected to DB!");
            throw ExceptionFactory.getInstance().dbNotConnectedException();
        }

        StringBuilder sql = new StringBuilder();
        sql.append("WITH RECURSIVE cte (workstation_id, workstation_name, parent_id, CHILD_ID) AS ( ");
        sql.append("  SELECT ");
        sql.append("    w.workstation_id, ");
        sql.append("    w.workstation_name, ");
        sql.append("    w.parent_id, ");
        sql.append("    w.CHILD_ID ");
        sql.append("  FROM tbl_workstations w ");
        sql.append("  WHERE w.WORKSTATION_STATUS = ? ");
        // The subquery has to yield at most one value, which holds as long as workstation_id
        // identifies a single row.
        sql.append("    AND w.workstation_id = (SELECT CHILD_ID FROM tbl_workstations WHERE workstation_id = ?) ");
        sql.append("  UNION ALL ");
        sql.append("  SELECT ");
        sql.append("    p.workstation_id, ");
        sql.append("    p.workstation_name, ");
        sql.append("    p.parent_id, ");
        sql.append("    p.CHILD_ID ");
        sql.append("  FROM tbl_workstations p ");
        sql.append("  INNER JOIN cte ON p.workstation_id = cte.CHILD_ID ");
        sql.append("  WHERE p.WORKSTATION_STATUS = ? ");
        sql.append(") ");
        sql.append("SELECT * FROM cte;");

        PreparedStatement stm = null;
        ResultSet rs = null;

        try {

            stm = con.prepareStatement(sql.toString());

            stm.setString(1, WorkStationStatusEnum.ACTIVE.getMessage());
            stm.setInt(2, workstationId);
            stm.setString(3, WorkStationStatusEnum.ACTIVE.getMessage());

            rs = stm.executeQuery();

            while (rs.next()) {
                WorkStationDto2 result = new WorkStationDto2();
                result.setWorkStationId(rs.getInt("WORKSTATION_ID"));
                result.setWorkStationName(rs.getString("WORKSTATION_NAME"));
                workStationList.add(result);
            }

        } finally {
            try {
                DbUtils.close(stm);
                DbUtils.close(rs);
            } catch (Exception e) {
                logger.error("getParentWorkstationList() final block", e);
            }
        }

        return workStationList;
    }

    /**
     * Stores the panel flag and IP address of a workstation together with the current time as
     * panel_update_date, on the caller's connection, which stays open. Errors are thrown.
     */
    public void updateWorkstationPanelInfo2(Connection con, int workStationId, boolean panelActive,
            String panelIP) throws SQLException {

        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("Not connected to DB!");
            throw ExceptionFactory.getInstance().dbNotConnectedException();
        }

        String sql = "update TBL_WORKSTATIONS set panel_active = ?, panel_IP = ?, panel_update_date = ? where WORKSTATION_ID = ?";

        PreparedStatement stm = null;

        try {

            stm = con.prepareStatement(sql);

            stm.setBoolean(1, panelActive);
            // setObject lets a null IP be stored as NULL.
            stm.setObject(2, panelIP);
            stm.setTimestamp(3, new Timestamp(Calendar.getInstance().getTime().getTime()));
            stm.setInt(4, workStationId);

            stm.executeUpdate();

        } finally {
            try {
                DbUtils.close(stm);
            } catch (Exception e) {
                logger.error("updateWorkstationPanelInfo({}) final block", e);
            }
        }
    }

    /**
     * Workstation-log counterpart of insertMachineStateChanges: the same NULL handling for shift
     * times and employee, the same chaining where each row finishes when the next one starts, the
     * same reuse or opening of the connection, and -1 for a duplicate entry. It also stores the
     * stop cause and stop id, and writes the state as the status message.
     */
    public int insertWorkstationChangeAndGetLastAddedId(List<JobSchedule> list,
            java.sql.Connection con, boolean first) throws java.sql.SQLException {
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("Not connected to DB!");
            throw ExceptionFactory.getInstance().dbNotConnectedException();
        }

        int lastAddedId = 0;

        // Captured once, so every row of the batch gets the same CREATE_DATE, while START_TIME
        // still comes from each schedule's record date.
        Calendar calendar = Calendar.getInstance();

        StringBuilder insertSql = new StringBuilder();
        insertSql.append("INSERT INTO tbl_workstation_state_change_logs (");
        insertSql.append("    IS_ACTIVE,");
        insertSql.append("    WORKSTATION_ID,");
        insertSql.append("    PRODUCTION_ORDER_ID,");
        insertSql.append("    STATE,");
        insertSql.append("    START_TIME,");
        insertSql.append("    FINISH_TIME,");
        insertSql.append("    SHIFT_ID,");
        insertSql.append("    SHIFT_START_TIME,");
        insertSql.append("    SHIFT_END_TIME,");
        insertSql.append("    STOP_CAUSE_ID,");
        insertSql.append("    CREATE_DATE,");
        insertSql.append("    login_employee_id,");
        insertSql.append("    stop_id");
        insertSql.append(") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        java.sql.PreparedStatement stm = null;
        java.sql.ResultSet rs = null;
        boolean connectionExist = true;

        try {

            if (con == null) {
                con = ConnectionProvider.getConnection();
                connectionExist = false;
            }

            stm = con.prepareStatement(insertSql.toString(), PreparedStatement.RETURN_GENERATED_KEYS);

            for (int i = 0; i < list.size(); i++) {
                JobSchedule currentJobSch = list.get(i);

                Integer employeeId = null;
                Timestamp shiftStartDate = null;
                if (currentJobSch.getShiftStartDate() > 0) {
                    shiftStartDate = new Timestamp(currentJobSch.getShiftStartDate());
                }

                Timestamp shiftEndDate = null;
                if (currentJobSch.getShiftEndDate() > 0) {
                    shiftEndDate = new Timestamp(currentJobSch.getShiftEndDate());
                }
                if (!currentJobSch.getEmployeeDtoList().isEmpty()) {
                    employeeId = currentJobSch.getEmployeeDtoList().get(0).getEmployeeId();
                }

                Timestamp nextRecordTime = null;

                if (i + 1 < list.size()) { // prevent IndexOutOfBoundsException
                    JobSchedule nextJobSch = list.get(i + 1);
                    nextRecordTime = new Timestamp(nextJobSch.getRecordDate().getTime());
                }

                stm.setInt(1, 1);
                stm.setInt(2, currentJobSch.getWorkStationId());
                stm.setInt(3, currentJobSch.getJobOrderOperationId());
                // A null status throws NullPointerException, which the SQLException handler does
                // not catch, so it reaches the caller after the finally block.
                stm.setString(4, currentJobSch.getStatus().getMessage());
                stm.setTimestamp(5, new Timestamp(currentJobSch.getRecordDate().getTime()));
                stm.setTimestamp(6, nextRecordTime);
                stm.setInt(7, currentJobSch.getShiftId());
                stm.setTimestamp(8, shiftStartDate);
                stm.setTimestamp(9, shiftEndDate);
                stm.setInt(10, currentJobSch.getStopCauseId());
                stm.setTimestamp(11, new Timestamp(calendar.getTime().getTime()));
                stm.setObject(12, employeeId);
                stm.setInt(13, currentJobSch.getStopId());
                stm.addBatch();
            }

            stm.executeBatch();

            rs = stm.getGeneratedKeys();
            while (rs.next()) {
                lastAddedId = rs.getInt(1);
            }

        } catch (SQLException e) {
            logger.error("insertWorkstationChangeAndGetLastAddedId e {}",e.getMessage(), e);
            if (String.valueOf(e).contains("Duplicate entry")) {
                // Unlike the machine-state version, the duplicate case does not log the offending
                // list, only the exception logged above.
                return -1;
            }
        } finally {
            try {
                DbUtils.close(stm);
                DbUtils.close(rs);
                if (connectionExist == false) {
                    DbUtils.close(con);
                }
            } catch (Exception e) {
                logger.error("insertWorkstationChangeAndGetLastAddedId e {}",e.getMessage(), e);
            }
        }

        return lastAddedId;
    }

    /**
     * Returns active OPC key settings that belong to a panel and to no workstation, narrowed by
     * the same optional Boolean filters as getOpcKeySettingsByWorkstationId. The namespace index
     * is read with getObject here, so NULL stays null. Failures are logged and the rows read so
     * far are returned.
     */
    public List<OpcKeySettingDto> getOpcKeySettingsByPanelId(Integer panelId, Boolean forOpc, Boolean forModbus, Boolean forMqtt, Boolean dataRead, Boolean dataWrite) {
        List<OpcKeySettingDto> list = new ArrayList<>();
        if (!AppContext.getInstance().isDbConnection()) {
            this.logger.error("WorkStationRepository | getOpcKeySettingsByPanelId | Level - 1");
            return list;
        }

        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT ");
        sqlBuilder.append("    opc_key_setting_id, ");
        sqlBuilder.append("    plc_key, ");
        sqlBuilder.append("    data_type, ");
        sqlBuilder.append("    msf_key, ");
        sqlBuilder.append("    plant_id, ");
        sqlBuilder.append("    workstation_id, ");
        sqlBuilder.append("    panel_id, ");
        sqlBuilder.append("    plc_model, ");
        sqlBuilder.append("    active, ");
        sqlBuilder.append("    create_date, ");
        sqlBuilder.append("    update_date, ");
        sqlBuilder.append("    modbus_register_start, ");
        sqlBuilder.append("    modbus_register_end, ");
        sqlBuilder.append("    data_length, ");
        sqlBuilder.append("    opc_node_id, ");
        sqlBuilder.append("    data_read, ");
        sqlBuilder.append("    data_write, ");
        sqlBuilder.append("    for_opc, ");
        sqlBuilder.append("    for_modbus, ");
        sqlBuilder.append("    for_mqtt, ");
        sqlBuilder.append("    description, ");
        sqlBuilder.append("    opc_name_space_index, ");
        sqlBuilder.append("    identifier_type, ");
        sqlBuilder.append("    start_index, ");
        sqlBuilder.append("    end_index, ");
        sqlBuilder.append("    bit_position, ");
        sqlBuilder.append("    byte_order, ");
        sqlBuilder.append("    equipment_id, ");
        sqlBuilder.append("    variable_id, ");
        sqlBuilder.append("    mqtt_data_topic_name, ");
        sqlBuilder.append("    expression, ");
        sqlBuilder.append("    queue_number, ");
        sqlBuilder.append("    reference_code, ");
        sqlBuilder.append("    msf_parameter_key, ");
        sqlBuilder.append("    plc_parameter_key ");
        sqlBuilder.append("FROM tbl_opc_key_settings ");
        sqlBuilder.append("WHERE active = 1 ");

        // Only panel level opc_key_settings, not bound to a workstation
        sqlBuilder.append("AND panel_id = ? ");
        sqlBuilder.append("AND workstation_id is null ");

        // Add conditions for each filter
        if (forOpc != null) sqlBuilder.append("AND for_opc = ? ");
        if (forModbus != null) sqlBuilder.append("AND for_modbus = ? ");
        if (forMqtt != null) sqlBuilder.append("AND for_mqtt = ? ");
        if (dataRead != null) sqlBuilder.append("AND data_read = ? ");
        if (dataWrite != null) sqlBuilder.append("AND data_write = ? ");

        Connection con = null;
        PreparedStatement stm = null;
        ResultSet rs = null;
        try {
            con = ConnectionProvider.getConnection();
            stm = con.prepareStatement(sqlBuilder.toString());

            int paramIndex = 1;
            // panelId is unboxed by setInt; a null id throws, is caught, and yields an empty list.
            stm.setInt(paramIndex++, panelId);
            if (forOpc != null) stm.setBoolean(paramIndex++, forOpc);
            if (forModbus != null) stm.setBoolean(paramIndex++, forModbus);
            if (forMqtt != null) stm.setBoolean(paramIndex++, forMqtt);
            if (dataRead != null) stm.setBoolean(paramIndex++, dataRead);
            if (dataWrite != null) stm.setBoolean(paramIndex++, dataWrite);


            rs = stm.executeQuery();
            while (rs.next()) {
                try {
                    OpcKeySettingDto dto = new OpcKeySettingDto();
                    dto.setOpcKeySettingId(rs.getInt("opc_key_setting_id"));
                    dto.setPlcKey(rs.getString("plc_key"));
                    dto.setDataType(DataTypeEnum.fromText(rs.getString("data_type")));
                    dto.setMsfKey(PLCDataTypeEnum.fromText(rs.getString("msf_key")));
                    dto.setPlantId(rs.getInt("plant_id"));
                    dto.setWorkstationId((Integer) rs.getObject("workstation_id"));
                    dto.setPanelId((Integer) rs.getObject("panel_id"));
                    dto.setPlcModel(rs.getString("plc_model"));
                    dto.setActive(rs.getBoolean("active"));
                    dto.setCreateDate(rs.getTimestamp("create_date"));
                    dto.setUpdateDate(rs.getTimestamp("update_date"));
                    dto.setModbusRegisterStart((Integer) rs.getObject("modbus_register_start"));
                    dto.setModbusRegisterEnd((Integer) rs.getObject("modbus_register_end"));
                    dto.setDataLength((Integer) rs.getObject("data_length"));
                    dto.setOpcNodeId(rs.getString("opc_node_id"));
                    dto.setRead(rs.getBoolean("data_read"));
                    dto.setWrite(rs.getBoolean("data_write"));
                    dto.setForOpc(rs.getBoolean("for_opc"));
                    dto.setForModbus(rs.getBoolean("for_modbus"));
                    dto.setForMqtt(rs.getBoolean("for_mqtt"));
                    dto.setDescription(rs.getString("description"));

                    dto.setOpcNameSpaceIndex((Integer) rs.getObject("opc_name_space_index"));
                    String identifierTypeStr = rs.getString("identifier_type");

                    dto.setIdentifierTypeEnum(NodeIdIdentifierTypeEnum.fromText(identifierTypeStr));
                    dto.setStartIndex((Integer) rs.getObject("start_index"));
                    dto.setEndIndex((Integer) rs.getObject("end_index"));
                    dto.setBitPosition((Integer) rs.getObject("bit_position"));
                    dto.setByteOrder(rs.getString("byte_order"));
                    dto.setEquipmentId((Integer) rs.getObject("equipment_id"));
                    dto.setVariableId((Integer) rs.getObject("variable_id"));
                    dto.setMqttDataTopicName(rs.getString("mqtt_data_topic_name"));
                    dto.setExpression(rs.getString("expression"));
                    dto.setQueueNumber((Integer) rs.getObject("queue_number"));
                    dto.setReferenceCode((String) rs.getObject("reference_code"));
                    dto.setMsfParameterKey((String) rs.getObject("msf_parameter_key"));
                    dto.setPlcParameterKey((String) rs.getObject("plc_parameter_key"));
                    list.add(dto);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        } catch (Exception e) {
            this.logger.error("WorkStationRepository | getOpcKeySettingsByPanelId | Level - 2, sql={}", sqlBuilder, e);
        } finally {
            try {
                DbUtils.close(con);
                DbUtils.close(stm);
                DbUtils.close(rs);
            } catch (Exception e) {
                this.logger.error("WorkStationRepository | getOpcKeySettingsByPanelId | Level - 3", e);
            }
        }
        return list;
    }

    /**
     * Inserts a new OPC key setting when editStatus is false and updates the row with the dto's id
     * when it is true; both paths share one binding routine. Returns true when at least one row
     * changed, so an update naming an unknown id returns false. Only SQLException is caught, so a
     * null data type, msf key or active flag on the dto escapes as NullPointerException.
     */
    public boolean saveOpcKeySetting(OpcKeySettingDto dto, boolean editStatus) {
        if (!AppContext.getInstance().isDbConnection()) {
            this.logger.error("WorkStationRepository | saveOpcKeySetting | Level - 1");
            return false;
        }

        // The SQL is chosen before binding, and its column order must match
        // bindOpcKeySettingParameters exactly.
        String sql = editStatus ? buildUpdateSql() : buildInsertSql();
        Connection con = null;
        PreparedStatement stm = null;

        try {
            con = ConnectionProvider.getConnection();
            stm = con.prepareStatement(sql);
            bindOpcKeySettingParameters(stm, dto, editStatus);

            int result = stm.executeUpdate();
            this.logger.info("WorkStationRepository | saveOpcKeySetting | Level - 2");
            return result > 0;
        } catch (SQLException e) {
            this.logger.error("WorkStationRepository | saveOpcKeySetting | Level - 3", e);
            return false;
        } finally {
            try {
                DbUtils.close(stm);
                DbUtils.close(con);
            } catch (Exception e) {
                this.logger.error("WorkStationRepository | saveOpcKeySetting | Level - 4", e);
            }
        }
    }

    /**
     * Binds the 33 shared values in the column order of both builders; position 9 is the current
     * time, which lands in create_date for an insert and in update_date for an update. With
     * editStatus the setting id goes last, at position 34, for the WHERE clause.
     */
    private void bindOpcKeySettingParameters(PreparedStatement stm, OpcKeySettingDto dto, boolean editStatus) throws SQLException {
        int index = 1;
        stm.setString(index++, dto.getPlcKey());
        // getMessage is called directly on the data type and the msf key, so both must be set on
        // the dto.
        stm.setString(index++, dto.getDataType().getMessage());
        stm.setString(index++, dto.getMsfKey().getMessage());
        stm.setInt(index++, dto.getPlantId());
        stm.setObject(index++, dto.getWorkstationId());
        stm.setObject(index++, dto.getPanelId());
        stm.setString(index++, dto.getPlcModel());
        // getActive, getRead, getWrite and the three protocol getters are unboxed by setBoolean,
        // so none of them may be null.
        stm.setBoolean(index++, dto.getActive());
        stm.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stm.setObject(index++, dto.getModbusRegisterStart());
        stm.setObject(index++, dto.getModbusRegisterEnd());
        stm.setObject(index++, dto.getDataLength());
        stm.setString(index++, dto.getOpcNodeId());
        stm.setBoolean(index++, dto.getRead());
        stm.setBoolean(index++, dto.getWrite());
        stm.setString(index++, dto.getDescription());

        stm.setObject(index++, dto.getOpcNameSpaceIndex());
        stm.setObject(index++, dto.getStartIndex());
        stm.setObject(index++, dto.getEndIndex());
        stm.setObject(index++, dto.getBitPosition());
        stm.setString(index++, dto.getByteOrder());
        stm.setObject(index++, dto.getEquipmentId());
        stm.setObject(index++, dto.getVariableId());
        stm.setString(index++, dto.getMqttDataTopicName());
        stm.setString(index++, dto.getExpression());
        stm.setBoolean(index++, dto.getForOpc());
        stm.setBoolean(index++, dto.getForModbus());
        stm.setBoolean(index++, dto.getForMqtt());

        // identifier_type is the one enum allowed to be missing; it becomes SQL NULL.
        stm.setString(index++, dto.getIdentifierTypeEnum() != null ? dto.getIdentifierTypeEnum().getMessage() : null);

        stm.setObject(index++, dto.getQueueNumber());
        stm.setObject(index++, dto.getReferenceCode());
        stm.setObject(index++, dto.getMsfParameterKey());
        stm.setObject(index++, dto.getPlcParameterKey());

        if (editStatus) {
            stm.setInt(index, dto.getOpcKeySettingId());
        }
    }

    /**
     * Column list for a new row; it has no update_date, so that column gets whatever the table
     * supplies, and create_date takes the bound current time.
     */
    private String buildInsertSql() {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("INSERT INTO tbl_opc_key_settings (");
        sqlBuilder.append("plc_key, ");
        sqlBuilder.append("data_type, ");
        sqlBuilder.append("msf_key, ");
        sqlBuilder.append("plant_id, ");
        sqlBuilder.append("workstation_id, ");
        sqlBuilder.append("panel_id, ");
        sqlBuilder.append("plc_model, ");
        sqlBuilder.append("active, ");
        sqlBuilder.append("create_date, ");
        sqlBuilder.append("modbus_register_start, ");
        sqlBuilder.append("modbus_register_end, ");
        sqlBuilder.append("data_length, ");
        sqlBuilder.append("opc_node_id, ");
        sqlBuilder.append("data_read, ");
        sqlBuilder.append("data_write, ");
        sqlBuilder.append("description, ");

        sqlBuilder.append("opc_name_space_index, ");
        sqlBuilder.append("start_index, ");
        sqlBuilder.append("end_index, ");
        sqlBuilder.append("bit_position, ");
        sqlBuilder.append("byte_order, ");
        sqlBuilder.append("equipment_id, ");
        sqlBuilder.append("variable_id, ");
        sqlBuilder.append("mqtt_data_topic_name, ");
        sqlBuilder.append("expression, ");
        sqlBuilder.append("for_opc, ");
        sqlBuilder.append("for_modbus, ");
        sqlBuilder.append("for_mqtt, ");
        sqlBuilder.append("identifier_type, ");
        sqlBuilder.append("queue_number, ");
        sqlBuilder.append("reference_code, ");
        sqlBuilder.append("msf_parameter_key, ");
        sqlBuilder.append("plc_parameter_key ");
        sqlBuilder.append(") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        return sqlBuilder.toString();
    }

    /**
     * Update form of the same columns, with update_date in place of create_date so the creation
     * time of an edited row is kept.
     */
    private String buildUpdateSql() {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("UPDATE tbl_opc_key_settings SET ");
        sqlBuilder.append("plc_key = ?, ");
        sqlBuilder.append("data_type = ?, ");
        sqlBuilder.append("msf_key = ?, ");
        sqlBuilder.append("plant_id = ?, ");
        sqlBuilder.append("workstation_id = ?, ");
        sqlBuilder.append("panel_id = ?, ");
        sqlBuilder.append("plc_model = ?, ");
        sqlBuilder.append("active = ?, ");
        sqlBuilder.append("update_date = ?, ");
        sqlBuilder.append("modbus_register_start = ?, ");
        sqlBuilder.append("modbus_register_end = ?, ");
        sqlBuilder.append("data_length = ?, ");
        sqlBuilder.append("opc_node_id = ?, ");
        sqlBuilder.append("data_read = ?, ");
        sqlBuilder.append("data_write = ?, ");
        sqlBuilder.append("description = ?, ");

        sqlBuilder.append("opc_name_space_index = ?, ");
        sqlBuilder.append("start_index = ?, ");
        sqlBuilder.append("end_index = ?, ");
        sqlBuilder.append("bit_position = ?, ");
        sqlBuilder.append("byte_order = ?, ");
        sqlBuilder.append("equipment_id = ?, ");
        sqlBuilder.append("variable_id = ?, ");
        sqlBuilder.append("mqtt_data_topic_name = ?, ");
        sqlBuilder.append("expression = ?, ");
        sqlBuilder.append("for_opc = ?, ");
        sqlBuilder.append("for_modbus = ?, ");
        sqlBuilder.append("for_mqtt = ?, ");
        sqlBuilder.append("identifier_type = ?, ");
        sqlBuilder.append("queue_number = ?, ");
        sqlBuilder.append("reference_code = ?, ");
        sqlBuilder.append("msf_parameter_key = ?, ");
        sqlBuilder.append("plc_parameter_key = ? ");
        sqlBuilder.append("WHERE opc_key_setting_id = ? ");

        return sqlBuilder.toString();
    }

    /**
     * Returns one page of active OPC key settings for a workstation, matching the three protocol
     * flags exactly rather than treating them as optional. ascending true sorts ASC, the opposite
     * sense from sortDescending in getWorkstationsInPaging2. data_length, start_index and
     * end_index are not selected, so those fields keep their defaults. Failures are logged and the
     * rows read so far are returned.
     */
    public List<OpcKeySettingDto> getOpcKeySettingsInPaging(int startIndex, int pageSize, String sortField, boolean ascending, int workstationId,
                                                            boolean forOpc, boolean forModbus, boolean forMqtt) {
        List<OpcKeySettingDto> list = new ArrayList<>();
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("Not connected to DB!");
            return list;
        }

        // Build the base SQL query using StringBuilder
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT ");
        sqlBuilder.append("    opc_key_setting_id, ");
        sqlBuilder.append("    plc_key, ");
        sqlBuilder.append("    data_type, ");
        sqlBuilder.append("    msf_key, ");
        sqlBuilder.append("    plant_id, ");
        sqlBuilder.append("    workstation_id, ");
        sqlBuilder.append("    panel_id, ");
        sqlBuilder.append("    plc_model, ");
        sqlBuilder.append("    active, ");
        sqlBuilder.append("    create_date, ");
        sqlBuilder.append("    update_date, ");
        sqlBuilder.append("    opc_node_id, ");
        sqlBuilder.append("    opc_name_space_index, ");
        sqlBuilder.append("    identifier_type, ");
        sqlBuilder.append("    data_read, ");
        sqlBuilder.append("    data_write, ");
        sqlBuilder.append("    description, ");
        sqlBuilder.append("    modbus_register_start, ");
        sqlBuilder.append("    modbus_register_end, ");
        sqlBuilder.append("    bit_position, ");
        sqlBuilder.append("    equipment_id, ");
        sqlBuilder.append("    variable_id, ");
        sqlBuilder.append("    mqtt_data_topic_name, ");
        sqlBuilder.append("    expression, ");
        sqlBuilder.append("    byte_order, ");
        sqlBuilder.append("    queue_number, ");
        sqlBuilder.append("    reference_code, ");
        sqlBuilder.append("    msf_parameter_key, ");
        sqlBuilder.append("    plc_parameter_key ");
        sqlBuilder.append("FROM tbl_opc_key_settings ");
        sqlBuilder.append("WHERE active = 1 ");
        sqlBuilder.append("AND workstation_id = ? ");
        sqlBuilder.append("AND for_opc = ? ");
        sqlBuilder.append("AND for_modbus = ? ");
        sqlBuilder.append("AND for_mqtt = ? ");
        // The sort column is put into the SQL text, so only plain identifiers are accepted
        if (sortField == null || sortField.isEmpty() || !sortField.matches("[A-Za-z0-9_]+")) {
            // Unlike getWorkstationsInPaging2 the pattern allows no dot, so a prefixed name such
            // as "t.plc_key" falls back to opc_key_setting_id.
            sortField = "opc_key_setting_id";
        }
        // LIMIT ?, ? is MySQL's offset-then-count form: startIndex 20 with pageSize 10 returns
        // rows 21 to 30 of the sorted result.
        sqlBuilder.append(" ORDER BY ").append(sortField)
                .append(ascending ? " ASC" : " DESC")
                .append(" LIMIT ?, ?");

        Connection con = null;
        PreparedStatement stm = null;
        ResultSet rs = null;
        try {
            con = ConnectionProvider.getConnection();
            stm = con.prepareStatement(sqlBuilder.toString());

            int paramIndex = 1;
            stm.setInt(paramIndex++, workstationId);
            stm.setBoolean(paramIndex++, forOpc);
            stm.setBoolean(paramIndex++, forModbus);
            stm.setBoolean(paramIndex++, forMqtt);
            // startIndex is a row offset, not a page number, so a page number must be multiplied
            // by pageSize before it is passed in.
            stm.setInt(paramIndex++, startIndex);
            stm.setInt(paramIndex, pageSize);

            rs = stm.executeQuery();
            while (rs.next()) {
                OpcKeySettingDto dto = new OpcKeySettingDto();
                dto.setOpcKeySettingId(rs.getInt("opc_key_setting_id"));
                dto.setPlcKey(rs.getString("plc_key"));
                dto.setDataType(DataTypeEnum.fromText(rs.getString("data_type")));
                dto.setMsfKey(PLCDataTypeEnum.fromText(rs.getString("msf_key")));
                dto.setPlantId(rs.getInt("plant_id"));
                dto.setWorkstationId((Integer) rs.getObject("workstation_id"));
                dto.setPanelId((Integer) rs.getObject("panel_id"));
                dto.setPlcModel(rs.getString("plc_model"));
                dto.setActive(rs.getBoolean("active"));
                dto.setCreateDate(rs.getTimestamp("create_date"));
                dto.setUpdateDate(rs.getTimestamp("update_date"));
                dto.setOpcNodeId(rs.getString("opc_node_id"));
                // getObject keeps a NULL namespace index as null here, matching the panel-level
                // query.
                dto.setOpcNameSpaceIndex((Integer) rs.getObject("opc_name_space_index"));

                String identifierTypeStr = rs.getString("identifier_type");
                dto.setIdentifierTypeEnum(NodeIdIdentifierTypeEnum.fromText(identifierTypeStr));

                dto.setRead(rs.getBoolean("data_read"));
                dto.setWrite(rs.getBoolean("data_write"));
                dto.setDescription(rs.getString("description"));
                dto.setModbusRegisterStart((Integer) rs.getObject("modbus_register_start"));
                dto.setModbusRegisterEnd((Integer) rs.getObject("modbus_register_end"));
                dto.setBitPosition((Integer) rs.getObject("bit_position"));
                dto.setEquipmentId((Integer) rs.getObject("equipment_id"));
                dto.setVariableId((Integer) rs.getObject("variable_id"));
                dto.setMqttDataTopicName(rs.getString("mqtt_data_topic_name"));
                dto.setExpression(rs.getString("expression"));
                dto.setByteOrder(rs.getString("byte_order"));
                dto.setQueueNumber((Integer) rs.getObject("queue_number"));
                dto.setReferenceCode((String) rs.getObject("reference_code"));
                dto.setMsfParameterKey((String) rs.getObject("msf_parameter_key"));
                dto.setPlcParameterKey((String) rs.getObject("plc_parameter_key"));
                list.add(dto);
            }
        } catch (Exception e) {
            this.logger.error("getOpcSettingsInPaging(), sql={}", sqlBuilder, e);
        } finally {
            try {
                DbUtils.close(rs);
                DbUtils.close(stm);
                DbUtils.close(con);
            } catch (Exception e) {
                this.logger.error("getOpcSettingsInPaging() final block", e);
            }
        }
        return list;
    }

}
