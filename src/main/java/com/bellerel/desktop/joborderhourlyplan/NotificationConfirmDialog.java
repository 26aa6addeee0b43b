package com.bellerel.desktop.joborderhourlyplan;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.BaseRepository;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.exception.ExceptionFactory;
import com.bellerel.desktop.model.JobSchedule;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.enums.CommunicationProtocolEnum;
import com.bellerel.enums.WorkStationStatusEnum;
import com.bellerel.enums.WorkstationCategoryEnum;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.dbutils.DbUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Workstation data access: rework-count updates, workstation lookups (single, child and
// parent lists), the workstation panel information update, and the insert of workstation
// state change logs.
public class NotificationConfirmDialog extends BaseRepository {

    Logger logger = LoggerFactory.getLogger(NotificationConfirmDialog.class);

    /**
     * Stores the HSC2 rework flag for one workstation. This method opens its own connection and
     * closes it in finally. Errors while closing are logged, not thrown, so only errors from the
     * update itself reach the caller.
     */
    public void updateHsc2ReworkCount(int workStationId, boolean isReworkCount) throws SQLException {
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("Not connected to DB!");
            throw ExceptionFactory.getInstance().createDbConnectionException();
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
     * Same contract as the HSC2 variant, but for the HSC3_REWORK_COUNT column.
     */
    public void updateHsc3ReworkCount(int workStationId, boolean isReworkCount) throws SQLException {
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("Not connected to DB!");
            throw ExceptionFactory.getInstance().createDbConnectionException();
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
     * Loads the full settings of one workstation through the caller's connection, which is left
     * open. Returns null when no row matches the id.
     */
    public WorkStationDto2 getWorkstationInfo2(int workstationId, Connection con) throws SQLException {

        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("Not connected to DB!");
            throw ExceptionFactory.getInstance().createDbConnectionException();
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
        // The LEFT JOIN keeps workstations with no warehouse. For those, WAREHOUSE_NAME is null
        // and getInt gives 0 for WAREHOUSE_ID.
        sql.append("LEFT JOIN TBL_WAREHOUSES wh ON ws.WAREHOUSE_ID = wh.WAREHOUSE_ID ");
        sql.append("WHERE ws.WORKSTATION_ID = ? ");
        sql.append("ORDER BY ws.WORKSTATION_ID ");
        sql.append("LIMIT 1;");

        PreparedStatement stm = null;
        ResultSet rs = null;

        try {

            stm = con.prepareStatement(sql.toString());

            stm.setInt(1, workstationId);

            rs = stm.executeQuery();

            // JDBC getInt, getLong and getBoolean turn SQL NULL into 0 or false. An unset numeric
            // or flag column therefore cannot be told apart from an explicit 0 or false here.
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
     * Walks CHILD_ID links backwards from the given workstation, through the caller's connection,
     * which stays open. The given workstation itself is never in the result. Only the id and name
     * are filled in.
     */
    public List<WorkStationDto2> getChildWorkstationList2(Connection con, int workstationId) throws SQLException {
        List<WorkStationDto2> workStationList = new ArrayList<>();
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("Not connected to DB!");
            throw ExceptionFactory.getInstance().createDbConnectionException();
        }

        StringBuilder sql = new StringBuilder();
        sql.append("WITH RECURSIVE cte (workstation_id, workstation_name, PARENT_ID, CHILD_ID) AS ( ");
        sql.append("  SELECT ");
        sql.append("    w.workstation_id, ");
        sql.append("    w.workstation_name, ");
        sql.append("    w.PARENT_ID, ");
        sql.append("    w.CHILD_ID ");
        sql.append("  FROM tbl_workstations w ");
        // The ACTIVE filter appears in both the anchor and the recursive step. An inactive
        // workstation is dropped, and so is everything reached only through it.
        sql.append("  WHERE w.WORKSTATION_STATUS = ? ");
        sql.append("    AND w.CHILD_ID = ? ");
        sql.append("  UNION ALL ");
        sql.append("  SELECT ");
        sql.append("    p.workstation_id, ");
        sql.append("    p.workstation_name, ");
        sql.append("    p.PARENT_ID, ");
        sql.append("    p.CHILD_ID ");
        sql.append("  FROM tbl_workstations p ");
        // Each step finds rows whose CHILD_ID points at a row already found. Example: if
        // A.CHILD_ID = B and B.CHILD_ID = C, all active, then calling this for C returns B, then
        // A.
        sql.append("  INNER JOIN cte ON p.CHILD_ID = cte.workstation_id ");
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
                logger.error("getChildWorkstationList() final block", e);
            }
        }

        return workStationList;
    }

    /**
     * Walks CHILD_ID links forwards from the given workstation, through the caller's connection,
     * which stays open. The given workstation is not included. With A.CHILD_ID = B and B.CHILD_ID
     * = C, calling this for A returns B, then C.
     */
    public List<WorkStationDto2> getParentWorkstationList2(Connection con, int workstationId) throws SQLException {
        List<WorkStationDto2> workStationList = new ArrayList<>();
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("Not connected to DB!");
            throw ExceptionFactory.getInstance().createDbConnectionException();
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
        // If the given workstation has a NULL CHILD_ID, the subquery yields NULL. The equality is
        // then never true, so the result is an empty list.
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
     * Records the panel state and address of one workstation through the caller's connection,
     * which is not closed here.
     */
    public void updateWorkstationPanelInfo2(Connection con, int workStationId, boolean panelActive,
            String panelIP) throws SQLException {

        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("Not connected to DB!");
            throw ExceptionFactory.getInstance().createDbConnectionException();
        }

        String sql = "update TBL_WORKSTATIONS set panel_active = ?, panel_IP = ?, panel_update_date = ? where WORKSTATION_ID = ?";

        PreparedStatement stm = null;

        try {

            stm = con.prepareStatement(sql);

            stm.setBoolean(1, panelActive);
            stm.setObject(2, panelIP);
            // The update date comes from the client clock at the time of the call, not from the
            // database server.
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
     * Writes one state change log row per schedule in a single batch and returns the last
     * generated key read. Returns -1 when the database reports a duplicate entry. Returns 0 when
     * no key was read. List order matters, because each row's finish time is taken from the next
     * element.
     */
    public int insertWorkstationChangeAndGetLastAddedId(List<JobSchedule> list,
            java.sql.Connection con, boolean first) throws java.sql.SQLException {
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("Not connected to DB!");
            throw ExceptionFactory.getInstance().createDbConnectionException();
        }

        int lastAddedId = 0;

        // Captured once before the loop, so every row in this batch gets the same CREATE_DATE.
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
        // A connection is opened here only when the caller passes none, and only that connection
        // is closed in finally. A caller's connection, and any transaction on it, stays under the
        // caller's control.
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
                // A shift start or end of 0 or less is stored as NULL rather than as the epoch.
                if (currentJobSch.getShiftStartDate() > 0) {
                    shiftStartDate = new Timestamp(currentJobSch.getShiftStartDate());
                }

                Timestamp shiftEndDate = null;
                if (currentJobSch.getShiftEndDate() > 0) {
                    shiftEndDate = new Timestamp(currentJobSch.getShiftEndDate());
                }
                // Only the first employee in the list is logged, and it must be a
                // PanelEmployeeDto. An empty list stores NULL. The list itself must not be null.
                if (!currentJobSch.getEmployeeDtoList().isEmpty()) {
                    employeeId = ((PanelEmployeeDto) currentJobSch.getEmployeeDtoList().get(0)).getEmployeeId();
                }

                Timestamp nextRecordTime = null;

                // FINISH_TIME is the next schedule's record date, and the last row stays open with
                // NULL. Example: record dates 08:00, 09:30, 10:15 give the rows 08:00–09:30,
                // 09:30–10:15 and 10:15–NULL.
                if (i + 1 < list.size()) { // prevent IndexOutOfBoundsException
                    JobSchedule nextJobSch = list.get(i + 1);
                    nextRecordTime = new Timestamp(nextJobSch.getRecordDate().getTime());
                }

                // Every inserted log row is marked active.
                stm.setInt(1, 1);
                stm.setInt(2, currentJobSch.getWorkStationId());
                stm.setInt(3, currentJobSch.getJobOrderOperationId());
                stm.setString(4, currentJobSch.getStatus().getMessage());
                stm.setTimestamp(5, new Timestamp(currentJobSch.getRecordDate().getTime()));
                stm.setTimestamp(6, nextRecordTime);
                stm.setInt(7, currentJobSch.getShiftId());
                stm.setTimestamp(8, shiftStartDate);
                stm.setTimestamp(9, shiftEndDate);
                stm.setInt(10, currentJobSch.getStopCauseId());
                stm.setTimestamp(11, new Timestamp(calendar.getTime().getTime()));
                // setObject is used so that a missing employee is written as NULL instead of 0.
                stm.setObject(12, employeeId);
                stm.setInt(13, currentJobSch.getStopId());
                stm.addBatch();
            }

            stm.executeBatch();

            rs = stm.getGeneratedKeys();
            // Only the last key is kept. If keys 41, 42 and 43 come back, the method returns 43.
            while (rs.next()) {
                lastAddedId = rs.getInt(1);
            }

        } catch (SQLException e) {
            logger.error("insertWorkstationChangeAndGetLastAddedId e {}",e.getMessage(), e);
            String msq = String.valueOf(e);
            // Duplicate keys are recognised by the text of the exception message, so this check
            // depends on the wording the database driver uses.
            if (msq.contains("Duplicate entry")) {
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

}
