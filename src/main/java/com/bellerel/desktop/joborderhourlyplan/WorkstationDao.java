package com.bellerel.desktop.joborderhourlyplan;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.BaseRepository;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.exception.ExceptionFactory;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.dto.panel.PanelDto;
import com.bellerel.enums.WorkstationCategoryEnum;
import com.google.common.base.Strings;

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

// Database access for workstations and panels: paged and counted lookups, panel inserts,
// and single-column workstation state updates.
public class WorkstationDao extends BaseRepository {

	Logger logger = LoggerFactory.getLogger(WorkstationDao.class);
	public static WorkstationDao instance;

	public static WorkstationDao getInstance() {
		if (instance == null) {
			instance = new WorkstationDao();
		}
		return instance;
	}

	private WorkstationDao() {
	}

	/**
	 * Returns one page of ACTIVE workstations matching the optional name and plant filters. An
	 * empty list means no DB connection, no matches or a failed query, since errors are logged
	 * rather than thrown.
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
		String namePattern = null;
		// A null or empty name skips the filter. Otherwise the name is lowercased, trimmed and
		// wrapped in wildcards, so "  Press " becomes "%press%". A name of only spaces passes the
		// check and becomes "%%", which matches every non-null name.
		if (!Strings.isNullOrEmpty(workstationName)) {
			sql += " and lower(ws.WORKSTATION_NAME) like ? ";
			namePattern = "%" + workstationName.toLowerCase().trim() + "%";
		}
		// A plantId of zero or less means all plants. The id is an int written into the SQL, so it
		// can only add digits and a minus sign. The name pattern therefore stays the only bound
		// parameter at index 1; binding anything else before it would shift that index.
		if (plantId > 0) {
			sql += " and ws.PLANT_ID=" + plantId;
		}
		String orderBy = ("");
		// Only plain column names may be used for sorting
		if (sortField == null || !sortField.matches("[A-Za-z0-9_.]+")) {
			sortField = "WORKSTATION_ID";
		}
		// Only the fixed keywords DESC or ASC are appended, so the direction never comes from
		// caller text.
		if (sortDescending) {
			orderBy = " order by " + sortField + " DESC";
		} else {
			orderBy = " order by " + sortField + " ASC";
		}
		Connection con = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		try {
			sql = addPaging(sql, orderBy, start, size);
			logger.trace("getWorkstationsInPaging(), sql={}", sql);
			con = ConnectionProvider.getConnection();
			stm = con.prepareStatement(sql);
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
				workStationDto.setWorkstationCategory(WorkstationCategoryEnum.fromInt(rs.getInt("workstation_category_id")));
				dtoList.add(workStationDto);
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
		return dtoList;
	}

	/**
	 * Always inserts a new row. The plant comes from AppContext, not from panelDto. The row is
	 * always active, and both dates are set to the current time. With no DB connection it returns
	 * without writing, and SQL errors are only logged, so callers cannot tell whether the insert
	 * happened.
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
			stm.setInt(3, AppContext.getInstance().getPlantId());
			stm.setBoolean(4, true); // Active is true
			stm.setTimestamp(5, new Timestamp(new Date().getTime()));
			stm.setTimestamp(6, new Timestamp(new Date().getTime()));

			int rowsAffected = stm.executeUpdate();
			// Zero affected rows logs nothing.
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
	 * Returns a new, unfilled PanelDto when no row matches the panel and plant. A matching row
	 * also updates the PanelDto held by AppContext.
	 */
	public PanelDto getPanel(int panelId, int plantId) {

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
			// Every matching row writes into the same panelDto and republishes it, so the last row
			// read wins.
			while (rs.next()) {

				panelDto.setPanelId(rs.getInt("panel_id"));
				panelDto.setPanelName(rs.getString("panel_name"));
				panelDto.setPlantId(rs.getInt("plant_id"));
				// A null software_version is replaced by a fixed default text, so the version read
				// from this method is never null.
				if (rs.getString("software_version") != null) {
					panelDto.setVersion(rs.getString("software_version"));
				} else {
					panelDto.setVersion("Meta v128.897-legacy");
				}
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
	 * The inner joins drop a workstation that has no matching workcenter or plant. In that case,
	 * and on error, this returns an unfilled WorkStationDto2 rather than null.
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
		// The aliases are needed because both tables have a visual_order column. They are read
		// back by these alias names below, so renaming one means changing both places.
		sqlBuilder.append("       p.plant_id, p.plant_name,w.iiot_card_available, w.enable_allow_multi_login, w.visual_order  workStationVisualOrder, wc.visual_order  workCenterVisualOrder ");
		sqlBuilder.append("FROM tbl_workstations w ");
		sqlBuilder.append("INNER JOIN tbl_workcenters wc ON wc.workcenter_id = w.workcenter_id ");
		sqlBuilder.append("INNER JOIN tbl_plants p ON p.plant_id = w.plant_id ");
		sqlBuilder
				.append("LEFT JOIN tbl_workcenter_types AS wct ON wc.workcenter_type_id = wct.workcenter_type_id ");
		// The id is an int, so the concatenation can only add digits and a minus sign.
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
	 * These filters must stay in step with getWorkstationsInPaging2, or the total will not match
	 * the pages it is used with. Returns 0 when there is no connection, no row or an error.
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
			namePattern = "%" + workstationName.toLowerCase().trim() + "%";
		}
		if (plantId > 0) {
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
	 * Unlike the read methods, the update methods throw when there is no DB connection. SQL errors
	 * also reach the caller. The affected-row count is not checked, so an unknown workstationId
	 * changes nothing and raises no error.
	 */
	public void updateMasterSlaveInfo2(int workstationId, boolean enabled, boolean high) throws SQLException {
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}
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
			// Close errors are caught here so they cannot replace an SQLException thrown by the
			// update.
			try {
				DbUtils.close(con);
				DbUtils.close(stm);
			} catch (Exception e) {
				logger.error("updateMasterSlaveInfo({}) final block", e);
			}
		}
	}

	/**
	 * Writes all three loading-state flags together. A caller changing one must pass the current
	 * values of the other two.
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
	 * maxUserCount is stored as given, with no range check here.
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
	 * Sets only HSC2_SCRAP_COUNT. HSC3 has its own method below.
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

	public void updateHsc3ScrapCountInfo2(int workstationId, boolean hsc2ScrapCount) throws SQLException {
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
			stm.setBoolean(1, hsc2ScrapCount);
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

}
