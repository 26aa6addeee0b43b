package com.bellerel.desktop.joborderhourlyplan;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.BaseRepository;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.exception.ExceptionFactory;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.model.JobSchedule;
import com.bellerel.dto.MyQuantityObject;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.oee.ProductionOrderCycleDurationDto;
import com.google.gson.Gson;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.apache.commons.dbutils.DbUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes workstation and machine state closures, per-employee production quantity rows and manual
 * cycle durations, opening one connection per call.
 */
public class WorkstationDao extends BaseRepository{

	Logger logger = LoggerFactory.getLogger(WorkstationDao.class);

	/**
     * Bu methodu tablodaki FINISH_TIME'ı null olan ve WORKSTATION ID'si ilgili olan statelerin
     * FINISH TIME alanını doldurmak için yazdık.
     */
    public void closeOpenWorkstationStates(List<Integer> workstationIds) throws SQLException {
		// Unlike the insert methods, which return false, this throws when there is no connection.
		// Errors during the update itself are only logged and not rethrown.
		if (!AppContext.getInstance().isDbConnection()) {
			logger.error("Not connected to DB!");
			throw ExceptionFactory.getInstance().dbNotConnectedException();
		}
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE tbl_workstation_state_change_logs ");
		sql.append("SET FINISH_TIME = ? ");
		sql.append(", description = ? ");
		sql.append("WHERE WORKSTATION_ID IN (");
		// Builds one placeholder per id, comma-separated. For example, 3 ids give "IN (?,?,?)".
		// Ids are bound from index 3, because indexes 1 and 2 hold the finish time and
		// description.
		for(int i = 0; i < workstationIds.size(); i++) {
			sql.append("?");
			if(i < workstationIds.size() - 1) {
				sql.append(",");
			}
		}
		sql.append(") ");
		// Only rows still open are touched, so rows that already have a finish time keep it.
		sql.append("AND FINISH_TIME IS NULL ");
		Connection con = null;
		PreparedStatement stm = null;
		try {
			con = ConnectionProvider.getConnection();
			stm = con.prepareStatement(sql.toString());
			// Every row closed by this call gets the same finish time, taken when the parameters
			// are bound.
			stm.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
			// This marker in description identifies rows that were closed here rather than by a
			// normal state change.
			stm.setString(2, "closeWsOpenStates");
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
		// Same steps as closeOpenWorkstationStates, but against the machine state table, with the
		// marker written to deck_info.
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
     * Inserts one quantity row for each employee of each schedule, or one row per schedule when it
     * has no employees. Returns false when there is no connection or when any step fails.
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

			// Rows are batched in record-date order, oldest first. Every schedule needs a non-null
			// record date, because the comparator and the ACTUAL_DATE and create_date binds all
			// read it.
			List<JobSchedule> currentJobSchList = jobSches.stream()
					.sorted(Comparator.comparing(JobSchedule::getRecordDate))
					.toList();

			logger.info("DassService | insertQuantityChangeForEachEmployee | LEVEL 1.1 currentJobSchList size: {}", currentJobSchList.size());

			for (JobSchedule currentJobSch : currentJobSchList) {
				List<PanelEmployeeDto> employeeDtoList = currentJobSch.getEmployeeDtoList();

				// A schedule with no employees still writes one row, built from a blank
				// PanelEmployeeDto, so the job-level counters are stored even when nobody is
				// logged in.
				if (CollectionUtils.isEmpty(employeeDtoList)) {
					employeeDtoList = new ArrayList<>();
					PanelEmployeeDto employeeDto = new PanelEmployeeDto();
					employeeDtoList.add(employeeDto);
				}

				for (PanelEmployeeDto employeeDto : employeeDtoList) {
					// The whole schedule is serialized once per employee row, so a job with
					// several employees logs the same JSON several times.
					logMessageSize("insertQuantityChangeForEachEmployee", gson.toJson(currentJobSch));

					// An employee id of 0 is stored as NULL in login_employee_id, so placeholder
					// rows carry no employee.
					Integer employeeId = employeeDto.getEmployeeId() == 0 ? null : employeeDto.getEmployeeId();
					String materialInfoJson = ""; // Initialize empty string
					Timestamp shiftStartDate = null;
					// A shift start of 0 or below is stored as NULL instead of the epoch.
					if (currentJobSch.getShiftStartDate() > 0) {
						shiftStartDate = new Timestamp(currentJobSch.getShiftStartDate());
					}

					// Default değer olarak boş bir MyQuantityObject oluşturalım
					MyQuantityObject totalQuantity = null;
					// Material quantities are summed per schedule. For example, materials (5,1,0)
					// and (3,0,2) give produced 8, scrap 1, rework 2. An empty or null list yields
					// zeros.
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

					// The bind order must match the column list exactly: 78 columns, 78 setters.
					// Adding a column means adding a placeholder and a setter at the same
					// position, or every later value shifts by one.
					int idx = 1;
					stm.setInt(idx++, 1);
					stm.setInt(idx++, currentJobSch.getWorkStationId());
					// The job order operation id fills PRODUCTION_ORDER_ID here and
					// job_order_operation_id further down.
					stm.setInt(idx++, currentJobSch.getJobOrderOperationId());
					// The cast drops any fractional part of the cycle quantity.
					stm.setInt(idx++, (int) currentJobSch.getProducedCycleQuantity());
					stm.setDouble(idx++, totalQuantity.getNormalQuantity());
					stm.setDouble(idx++, totalQuantity.getDefectQuantity());
					stm.setDouble(idx++, totalQuantity.getReworkQuantity());
					// The setup and setup-defect quantities, and below the shift end time, are
					// always written as NULL.
					stm.setObject(idx++, null);
					stm.setObject(idx++, null);
					stm.setString(idx++, materialInfoJson);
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
					stm.setString(idx++, "Meta v128.897");
					stm.setLong(idx++, currentJobSch.getShiftStopDuration());
					// A missing status or previous status is stored as NULL, not as an empty
					// string.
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
			// All rows go out in one batch after every schedule is bound. true is returned only
			// when executeBatch completes; any exception while binding or executing leaves it
			// false.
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
	 * Inserts each DTO as one cycle duration row in a single batch. Returns false when there is no
	 * connection or an SQLException occurs.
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
				// createDate must be non-null. The other fields go through setObject, so a null
				// there is stored as NULL.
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

}
