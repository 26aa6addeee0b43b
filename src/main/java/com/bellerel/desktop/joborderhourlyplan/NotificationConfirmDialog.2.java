package com.bellerel.desktop.joborderhourlyplan;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.BaseRepository;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.dto.opcKeySetting.OpcKeySettingDto;
import com.bellerel.enums.DataTypeEnum;
import com.bellerel.enums.NodeIdIdentifierTypeEnum;
import com.bellerel.enums.PLCDataTypeEnum;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dbutils.DbUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads and writes rows of tbl_opc_key_settings. Every public method first checks the database
 * flag in AppContext. When it is off, the method returns an empty list or false without opening a
 * connection, so callers cannot tell "no database" apart from "no rows".
 */
public class NotificationConfirmDialog extends BaseRepository {
    Logger logger = LoggerFactory.getLogger(NotificationConfirmDialog.class);

    /**
     * Returns the active settings of one panel that belong to no workstation. A null filter
     * argument adds no condition, so passing all nulls returns every active panel-level row for
     * panelId. Boolean.TRUE and Boolean.FALSE each narrow the result.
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

            // panelId is always placeholder 1. The optional filters then take 2, 3 and so on. For
            // example, forMqtt=true and dataWrite=false bind to 2 and 3.
            int paramIndex = 1;
            // setInt unboxes panelId, so a null panelId throws here. The outer catch logs it and
            // the empty list is returned.
            stm.setInt(paramIndex++, panelId);
            if (forOpc != null) stm.setBoolean(paramIndex++, forOpc);
            if (forModbus != null) stm.setBoolean(paramIndex++, forModbus);
            if (forMqtt != null) stm.setBoolean(paramIndex++, forMqtt);
            if (dataRead != null) stm.setBoolean(paramIndex++, dataRead);
            if (dataWrite != null) stm.setBoolean(paramIndex++, dataWrite);


            rs = stm.executeQuery();
            while (rs.next()) {
                // A mapping failure is wrapped and rethrown. The outer catch then logs it and ends
                // the loop, so the method returns only the rows mapped before the failing one, not
                // an empty list.
                try {
                    OpcKeySettingDto dto = new OpcKeySettingDto();
                    dto.setOpcKeySettingId(rs.getInt("opc_key_setting_id"));
                    dto.setPlcKey(rs.getString("plc_key"));
                    dto.setDataType(DataTypeEnum.fromText(rs.getString("data_type")));
                    dto.setMsfKey(PLCDataTypeEnum.fromText(rs.getString("msf_key")));
                    dto.setPlantId(rs.getInt("plant_id"));
                    // getObject with a cast keeps SQL NULL as null. getInt would turn it into 0,
                    // which cannot be told apart from a real zero id or register.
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
                    // getBoolean reads SQL NULL as false.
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
                // DbUtils.close does nothing for null. This block also works when getConnection or
                // prepareStatement failed before stm or rs were assigned.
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
     * Inserts a new row when editStatus is false. Otherwise it updates the row whose
     * opc_key_setting_id matches dto. Returns true only if at least one row was affected, so an
     * update for an id that does not exist returns false.
     */
    public boolean saveOpcKeySetting(OpcKeySettingDto dto, boolean editStatus) {
        if (!AppContext.getInstance().isDbConnection()) {
            this.logger.error("WorkStationRepository | saveOpcKeySetting | Level - 1");
            return false;
        }

        String sql = editStatus ? buildUpdateSql() : buildInsertSql();
        Connection con = null;
        PreparedStatement stm = null;

        try {
            con = ConnectionProvider.getConnection();
            stm = con.prepareStatement(sql);
            // One binder serves both statements. This only works because the INSERT column list
            // and the UPDATE SET list name the same columns in the same order.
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
     * Binds dto in the column order shared by buildInsertSql and buildUpdateSql: 33 values, plus
     * the id as value 34 when editing. Adding, removing or moving a column means changing all
     * three methods at the same position.
     */
    private void bindOpcKeySettingParameters(PreparedStatement stm, OpcKeySettingDto dto, boolean editStatus) throws SQLException {
        int index = 1;
        stm.setString(index++, dto.getPlcKey());
        // getMessage is called on dataType and msfKey, so both must be non-null. Otherwise binding
        // throws before any SQL runs.
        stm.setString(index++, dto.getDataType().getMessage());
        stm.setString(index++, dto.getMsfKey().getMessage());
        stm.setInt(index++, dto.getPlantId());
        // setObject with a null Integer writes SQL NULL. setInt would need a value, and an id of 0
        // would be stored instead of "none".
        stm.setObject(index++, dto.getWorkstationId());
        stm.setObject(index++, dto.getPanelId());
        stm.setString(index++, dto.getPlcModel());
        stm.setBoolean(index++, dto.getActive());
        // The ninth value is the current time. It fills create_date on insert and update_date on
        // update. Neither statement sets the other date column.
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

        // A missing identifier type is stored as NULL instead of failing, unlike dataType and
        // msfKey.
        stm.setString(index++, dto.getIdentifierTypeEnum() != null ? dto.getIdentifierTypeEnum().getMessage() : null);

        stm.setObject(index++, dto.getQueueNumber());
        stm.setObject(index++, dto.getReferenceCode());
        stm.setObject(index++, dto.getMsfParameterKey());
        stm.setObject(index++, dto.getPlcParameterKey());

        // Only the UPDATE has a WHERE placeholder. Binding a 34th value to the INSERT would fail,
        // because its statement has only 33.
        if (editStatus) {
            stm.setInt(index, dto.getOpcKeySettingId());
        }
    }

    /**
     * The VALUES list needs exactly one placeholder per listed column, 33 in all, in the same
     * order as the binder.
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
     * The SET list must stay in the binder's order. The id in the WHERE clause is always the last
     * placeholder.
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
     * Returns one page of active settings for a workstation. The three flags are primitives, so
     * every call filters on all of them, unlike the nullable filters of
     * getOpcKeySettingsByPanelId.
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
            sortField = "opc_key_setting_id";
        }
        // A name that passes the pattern but is not a column still reaches the database. The query
        // then fails, the catch logs it, and the list comes back empty.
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
            // The offset and page size come after the four WHERE values because LIMIT ends the
            // statement.
            stm.setInt(paramIndex++, startIndex);
            stm.setInt(paramIndex, pageSize);

            rs = stm.executeQuery();
            while (rs.next()) {
                // This query does not select data_length, start_index, end_index or the for_opc,
                // for_modbus and for_mqtt columns. Those DTO fields keep whatever the DTO holds by
                // default.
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
                // Closed in reverse order of opening: result set, statement, then connection.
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
