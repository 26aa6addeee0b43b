package com.bellerel.desktop.joborderhourlyplan;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.BaseRepository;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.exception.ExceptionFactory;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.dto.opcKeySetting.OpcKeySettingDto;
import com.bellerel.enums.DataTypeEnum;
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.NodeIdIdentifierTypeEnum;
import com.bellerel.enums.PLCDataTypeEnum;
import com.bellerel.enums.WorkStationStateEnum;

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

/**
 * Workstation data access: updates workstation states, panel details, sensor flags
 * and reads OPC key settings from the database.
 */
public class WorkstationDao extends BaseRepository {
	Logger logger = LoggerFactory.getLogger(WorkstationDao.class);

	/**
	 * Sets panel, state text and panel_active=1 on one workstation row. Throws the not-connected
	 * exception when AppContext reports no DB connection.
	 */
	public void updateWorkStationPanelInformation(int workstationId, int panelId, WorkStationStateEnum workStationState) throws Exception {
		logger.info("updateWorkStationPanelInformation started panelId={}, workStationState {}, workstationId {}",
				panelId, workStationState, workstationId);

		// Checked before asking ConnectionProvider for a connection, so callers get the
		// not-connected exception rather than a connection failure.
		if (AppContext.getInstance().isDbConnection() == false) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().createNotConnectedException();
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
			// The column stores the enum's message text, not its name. A null state fails here
			// with a NullPointerException before any update runs.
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
	 * Touches only the in-memory panelWorkStationList, never the database. incomingCode only
	 * appears in the log line.
	 */
	public void updateWorkStationState(int workstationId, WorkStationStateEnum workStationState, String incomingCode) throws SQLException {
		logger.info("updateWorkStationState-STEP1-workstationId ({}), workStationState {}, incomingCode {}",
				workstationId, workStationState, incomingCode);
		// check if you have a workstation in panelWorkStationList
		if (AppContext.panelWorkStationList.containsKey(workstationId) && AppContext.panelWorkStationList.get(workstationId)
				.getWorkstationState().equals(workStationState)) {
			// Nothing to do when the cached state already matches. This skips recomputing the
			// machine state.
			return;
		}
		if (AppContext.panelWorkStationList.containsKey(workstationId)) {
			WorkStationDto2 currentWS = AppContext.panelWorkStationList.get(workstationId);
			currentWS.setWorkstationState(workStationState);
			logger.info("updateWorkStationState-STEP3-workstationId ({}) final block", workstationId);

			// Machine state is derived from the new workstation state, so this must run after
			// setWorkstationState.
			setStatus(currentWS);

			AppContext.panelWorkStationList.put(workstationId, currentWS);
		} else {
			// if there is no incoming workstation, a new WorkStationDto is created and put
			// in the list.
			WorkStationDto2 workStationDto = new WorkStationDto2();
			workStationDto.setWorkStationId(workstationId);
			workStationDto.setWorkstationState(workStationState);
			// New entries get a machine state only for the waiting and closed states. Any other
			// state leaves the DTO's default.
			setStatus(workStationDto);

			AppContext.panelWorkStationList.put(workstationId, workStationDto);
		}
	}

	/**
	 * Same update as updateWorkStationPanelInformation with the parameters in a different order.
	 * Only SQLException is declared, so callers see no checked Exception.
	 */
	public void pushToMachineStatusChangeToDb(int workstationId, int panelId, WorkStationStateEnum workStationState) throws SQLException {
		logger.info("pushToMachineStatusChangeToDb started panelId={}, workStationState {}, workstationId {}", panelId,
				workStationState, workstationId);

		if (AppContext.getInstance().isDbConnection() == false) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().createNotConnectedException();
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
	 * Writes every cached workstation in one batch. The panel id comes from AppContext, not from
	 * each entry, so all rows are stamped with this panel. An empty cache executes an empty batch.
	 */
	public void pushAllMachineStatusChangesToDb() throws SQLException {

		if (AppContext.getInstance().isDbConnection() == false) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().createNotConnectedException();
		}

		String sql = "update TBL_WORKSTATIONS set workstation_state = ?," + "panel_id=?, panel_active=1 "
				+ "where WORKSTATION_ID = ? and workstation_state<>? and panel_id<>?";

		Connection con = null;
		PreparedStatement stm = null;

		try {

			con = ConnectionProvider.getConnection();

			stm = con.prepareStatement(sql);

			for (WorkStationDto2 workStationDto : AppContext.panelWorkStationList.values()) {
				// A SETUP entry with no job order, or one whose id is 0, is switched to
				// WAITING_FOR_JOB before binding. This changes the cached object as well as the
				// row written.
				if (workStationDto.getWorkstationState().equals(WorkStationStateEnum.SETUP)) {
					if (workStationDto.getJobOrderOrder() == null || workStationDto.getJobOrderOrder().getJobOrderId() == 0) {
						workStationDto.setWorkstationState(WorkStationStateEnum.WAITING_FOR_JOB);
					}
				}

				stm.setString(1, workStationDto.getWorkstationState().getMessage());
				stm.setInt(2, AppContext.getInstance().getPanelId());
				stm.setInt(3, workStationDto.getWorkStationId());
				// Parameters 4 and 5 repeat the state and panel id for the where-clause guards.
				// They must stay in step with parameters 1 and 2.
				stm.setString(4, workStationDto.getWorkstationState().getMessage());
				stm.setInt(5, AppContext.getInstance().getPanelId());
				stm.addBatch();

				logger.info("pushToMachineStatusChangeToDb-STEP2-workstationId ({}) final block",
						workStationDto.getWorkStationId());
			}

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
	 * The four WAITING_* states map to StandBy and CLOSED maps to Closed. Any other state leaves
	 * the machine state as it was.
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
	 * Updates only an existing row matching both panel and plant, and never inserts. No connection
	 * returns quietly, and SQL errors are logged and swallowed. When no row matches, nothing is
	 * logged.
	 */
	public void updatePanel(int panelId, int plantId, String ipAddress) {
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			return;
		}

		String upsertSql = "UPDATE tbl_panels SET software_version = ?, last_deployed_date = ?, update_date = ?, ip_address = ? WHERE panel_id = ? AND plant_id = ? ";

		Connection con = null;
		PreparedStatement stm = null;

		try {
			logger.trace("updatePanel(), sql={}", upsertSql);

			con = ConnectionProvider.getConnection();
			stm = con.prepareStatement(upsertSql);
			stm.setString(1, "Meta v128.897");
			// Each timestamp takes its own clock reading, so the two can differ by a few
			// milliseconds.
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
	 * Returns nothing. Its only effect is setting parentWarehouseId on the cached workstation, and
	 * the cache entry is created if missing. With several rows the last one wins. With no rows the
	 * cache is left untouched. Errors are logged, not thrown.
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
				if (!AppContext.panelWorkStationList.containsKey(workStationId)) {
					workStationDto = new WorkStationDto2();
					workStationDto.setWorkStationId(workStationId);
					AppContext.panelWorkStationList.put(workStationId, workStationDto);
				} else {
					workStationDto = AppContext.panelWorkStationList.get(workStationId);
				}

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
	 * getBytes uses the platform default charset, so the reported size depends on it for non-ASCII
	 * text.
	 */
	private void logMessageSize(String methodName, String gson) {
		byte[] messageBytes = gson.getBytes();
		int messageSize = messageBytes.length;

		logger.trace("{}, Message size: {} bytes", methodName, messageSize);
	}

	/**
	 * Stores the flag as a boolean in process_sensor_data. Throws the not-connected exception when
	 * there is no DB connection.
	 */
	public void updateActivateSensor(int workstationId, boolean high) throws SQLException {
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().createNotConnectedException();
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
	 * Each null filter leaves its condition out of the query. The list is empty when there is no
	 * DB connection. If a row fails to map, the error is logged and the rows mapped so far are
	 * returned, so the list can be partial.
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

			// Parameters are bound in the same order, and under the same null checks, as the
			// conditions appended above. Changing one side alone misaligns the placeholders.
			int paramIndex = 1;
			// A null workstationId fails on unboxing here. The outer catch handles it, so the
			// method returns an empty list.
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

					// getObject keeps SQL NULL as null, where getInt would give 0. The cast
					// expects the driver to return Integer for these columns.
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
					// getBoolean returns false for SQL NULL, so an unset flag reads as false.
					dto.setRead(rs.getBoolean("data_read"));
					dto.setWrite(rs.getBoolean("data_write"));
					dto.setForOpc(rs.getBoolean("for_opc"));
					dto.setForModbus(rs.getBoolean("for_modbus"));
					dto.setForMqtt(rs.getBoolean("for_mqtt"));
					dto.setDescription(rs.getString("description"));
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

}
