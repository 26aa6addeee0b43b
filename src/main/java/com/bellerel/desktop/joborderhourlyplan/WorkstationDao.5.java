package com.bellerel.desktop.joborderhourlyplan;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.BaseRepository;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.enums.CommunicationProtocolEnum;
import com.bellerel.enums.WorkstationCategoryEnum;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dbutils.DbUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads active workstations and keeps AppContext.panelWorkStationList in step with them, keyed by
 * workstation id.
 */
public class WorkstationDao extends BaseRepository {

    Logger logger=LoggerFactory.getLogger(WorkstationDao.class);


    /**
     * Returns the active workstations for a panel and plant and updates the shared cache with
     * them. A panelId or plantId of 0 or less drops that filter. On any error the rows read so far
     * are returned and the error is only logged.
     */
    public List<WorkStationDto2> getWorkstationsByPanelAndPlant(int panelId,int plantId ) {
        logger.info("getWorkstationsByPanelIdAndPlantId started panelId={}, plantId {}",panelId,plantId);
        List<WorkStationDto2> dtoList = new ArrayList<>();
        // Without a database connection the empty list is returned, and the cache and working-time
        // refresh below are left alone.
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
        // Each filter is added only for a positive id. The clauses start with "and" because the
        // built SQL always ends in the WHERE status clause.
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


            // The SQL and the rows end up in the list and cache only after the status and id
            // filters have been appended.
            logger.trace("getWorkstationsInPaging(), sql={}", query);


            con = ConnectionProvider.getConnection();
            stm = con.prepareStatement(query);
            rs = stm.executeQuery();

            // This records every id the query returned, so the cache can later be reduced to
            // exactly these ids.
            List<Integer> existWorkStationIdList = new ArrayList<>();

            while (rs.next()) {
                int workStationId = rs.getInt("WORKSTATION_ID");
                existWorkStationIdList.add(workStationId);
                WorkStationDto2 workStationDto = new WorkStationDto2();

                // Cached instances are reused and updated in place, so any holder of a DTO from an
                // earlier call sees the new values. A new instance is made only for an id not yet
                // cached.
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
                // This is always false, whatever the iiot_card_available column holds.
                workStationDto.setIiotCardAvailable(false);
                workStationDto.setEnableAllowMultiLogin(rs.getBoolean("enable_allow_multi_login"));
                workStationDto.setUseSamePalletLogBarcodeForSameEmployeeAndBarcode(rs.getBoolean("useSamePalletLogBarcodeForSameEmployeeAndBarcode"));
                workStationDto.setWorkCenterName(rs.getString("WORKCENTER_NAME"));
                workStationDto.setWorkCenterTypeName(rs.getString("WORKCENTER_TYPE_NAME"));
                workStationDto.setWorkStationTypeName(rs.getString("WORKSTATION_TYPE_NAME"));
                // For SQL NULL, getInt gives 0, and that 0 is what fromInt receives. Likewise
                // getBoolean gives false for NULL.
                workStationDto.setWorkstationCategory(WorkstationCategoryEnum.fromInt(rs.getInt("workstation_category_id")));
                workStationDto.setSkipHeadcountControl(rs.getBoolean("skip_headcount_control"));
                // The plant id comes from the argument, not the row. When plantId is 0 every DTO
                // gets 0, while plant_name still comes from the joined plant row.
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
                // The raw iiot_com_src text goes to fromText unchanged, including NULL.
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

                // The list holds the same instances as the cache, so changes made through either
                // one show in both.
                dtoList.add(workStationDto);
            }

            // drop cached workstations that are no longer returned by the query
            AppContext.panelWorkStationList.keySet().removeIf( key -> !existWorkStationIdList.contains(key));
        } catch (Exception e) {
            // An exception inside the loop skips the pruning step, so the cache can keep ids the
            // query no longer returns.
            logger.error("getWorkstationsInPaging(), sql={}", query, e);
        } finally {
            try {
                // The result set, statement and connection are closed in reverse order of opening.
                // DbUtils.close skips nulls, so a failure before any of them was opened still
                // reaches this point safely.
                DbUtils.close(rs);
                DbUtils.close(stm);
                DbUtils.close(con);
            } catch (Exception e) {
                logger.error("getWorkstationsInPaging() final block", e);
            }
        }
        // This runs after the cache has been updated and pruned. It runs even when the query
        // threw, but not when there was no database connection.
        JobOrderEndService.getInstance().refreshWorkstationWorkingTimes();
        return dtoList;
    }


    /**
     * Loads active workstations into AppContext.panelWorkStationList without returning them and
     * without removing other entries. panelId appears only in the log line. The filters are
     * plantId and workstationId, and either is ignored when 0 or less.
     */
    public void loadWorkstationsIntoCache(int panelId,int workstationId, int plantId ) {
        logger.info("getWorkstationsByPanelIdAndPlantId started panelId={}, plantId {}, workstationId {}",panelId,plantId,workstationId);
        List<WorkStationDto2> dtoList = new ArrayList<>();
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("Not connected to DB!");
            return;
        }

        StringBuilder sql = new StringBuilder();

        // This column list leaves out WAREHOUSE_ID, input_warehouse_location_no, both visual
        // orders and useSamePalletLogBarcodeForSameEmployeeAndBarcode. Reading those columns in
        // the loop below would throw an SQLException.
        sql.append("SELECT DISTINCT ws.WORKSTATION_ID, ws.skip_headcount_control, ws.WORKSTATION_NO, ws.WORKSTATION_NAME, wt.WORKSTATION_TYPE_NAME, ws.workstation_state, ");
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
        // A positive workstationId narrows the query to one station. Otherwise every active
        // station matching the plant filter is loaded.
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
                // Each row builds a new instance instead of reusing the cached one. The warehouse,
                // location, visual order and same-pallet-barcode fields therefore keep their
                // defaults.
                WorkStationDto2 workStationDto = new WorkStationDto2();

                workStationDto.setWorkCenterName(rs.getString("WORKCENTER_NAME"));
                workStationDto.setWorkCenterTypeName(rs.getString("WORKCENTER_TYPE_NAME"));
                workStationDto.setWorkStationId(rs.getInt("WORKSTATION_ID"));
                workStationDto.setWorkStationName(rs.getString("WORKSTATION_NAME"));
                workStationDto.setWorkStationNo(rs.getString("WORKSTATION_NO"));
                workStationDto.setWorkStationTypeName(rs.getString("WORKSTATION_TYPE_NAME"));
                workStationDto.setWorkstationCategory(WorkstationCategoryEnum.fromInt(rs.getInt("workstation_category_id")));
                workStationDto.setSkipHeadcountControl(rs.getBoolean("skip_headcount_control"));
                workStationDto.setIiotCardAvailable(false);
                workStationDto.setEnableAllowMultiLogin(rs.getBoolean("enable_allow_multi_login"));
                // As in the other query, the plant id is the argument, so it is 0 when no plant
                // filter was given.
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

                dtoList.add(workStationDto);
                // This replaces any cached instance for the id. Code still holding the old
                // instance no longer sees updates made through the cache.
                AppContext.panelWorkStationList.put(workStationDto.getWorkStationId(),workStationDto);
            }

        } catch (Exception e) {
            // Rows put into the cache before the failure stay there. The error is only logged, and
            // nothing tells the caller the load was partial.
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

}
