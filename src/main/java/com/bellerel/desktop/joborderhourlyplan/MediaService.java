/*
 * Reads supporting data for the running job order from the local database and stores rework
 * reprocess records. Methods declared with SQLException call checkConnected and let failures
 * propagate. saveReprocess turns both a missing connection and a failed insert into IOException.
 * The remaining methods check the connection flag themselves and return an empty list, 0 or null
 * on no connection or a failed query, so their callers cannot tell no data from a failure. Every
 * method except getEmployeeLastQuantitiesSinceLogin opens its own connection from
 * ConnectionProvider and closes it through try-with-resources. The three quantity lookups share
 * lastQuantity and toQuantity and differ only in the filter they append.
 */
package com.bellerel.desktop.joborderhourlyplan;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.BaseRepository;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.exception.ExceptionFactory;
import com.bellerel.desktop.model.ProdOrderQuantityDto;
import com.bellerel.desktop.picture.MediaItem;
import com.bellerel.dto.rework.ReworkReprocessedDto;
import com.bellerel.enums.JobOrderStatusEnum;
import com.bellerel.enums.PalletStatusEnum;
import com.bellerel.enums.WorkStationStateEnum;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.ScalarHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Reads around the job order that the panel does not get from the backend: the media (pictures,
// documents) attached to records (tbl_media), pallet totals (tbl_pallets, tbl_pallet_logs,
// tbl_pallet_log_components), the last saved quantity rows (tbl_production_order_quantities), the
// power tariff (tbl_power_tariffs); and the rework reprocess records (tbl_rework_reprocesses).
public class MediaService extends BaseRepository {

    private static final Logger logger = LoggerFactory.getLogger(MediaService.class);
    private static MediaService instance;

    private final QueryRunner runner = new QueryRunner(true);

    public static synchronized MediaService getInstance() {
        if (instance == null) {
            instance = new MediaService();
        }
        return instance;
    }

    private MediaService() {
    }

    /**
     * Throws the factory's not-connected exception, so the SQLException methods fail before a
     * connection is opened.
     */
    private static void checkConnected() throws SQLException {
        if (!AppContext.getInstance().isDbConnection()) {
            throw ExceptionFactory.getInstance().dbNotConnectedException();
        }
    }

    /** The media of one record of the given table type (a MediaTableTypeEnum message). */
    public List<MediaItem> findMedia(int referenceId, String tableType) {
        // Wraps the one id in a list so single and multi-record lookups share one query.
        return getMediaList(Collections.singletonList(referenceId), tableType);
    }

    /**
     * The media of the given records of one table type. An empty list means none, no connection
     * or a failed query.
     */
    public List<MediaItem> getMediaList(List<Integer> referenceIds, String tableType) {
        // The same list object is returned on every path and is filled by the result handler on
        // success.
        List<MediaItem> media = new ArrayList<>();
        // An empty id list returns at once, before an IN list with no placeholders would be built.
        if (referenceIds == null || referenceIds.isEmpty() || !AppContext.getInstance().isDbConnection()) {
            return media;
        }
        // Parameters must follow placeholder order: every reference id first, then the table type
        // for the last placeholder.
        List<Object> params = new ArrayList<>(referenceIds);
        params.add(tableType);
        // One placeholder is built per id; ids [4, 9, 12] give "IN (?, ?, ?)" with the parameters
        // 4, 9, 12, tableType. Media of all ids come back in one list ordered by media_id, so a
        // caller needing per-record groups must use each item's referenceId.
        String sql = "SELECT reference_id, table_type, document_name, extension, path FROM tbl_media WHERE reference_id IN ("
                + String.join(", ", Collections.nCopies(referenceIds.size(), "?")) + ") AND table_type = ? ORDER BY media_id";
        try (Connection con = ConnectionProvider.getConnection()) {
            return runner.query(con, sql, rs -> {
                while (rs.next()) {
                    MediaItem item = new MediaItem();
                    item.setReferenceId(rs.getInt("reference_id"));
                    item.setTableType(rs.getString("table_type"));
                    item.setDocumentName(rs.getString("document_name"));
                    item.setExtension(rs.getString("extension"));
                    item.setPath(rs.getString("path"));
                    media.add(item);
                }
                return media;
            }, params.toArray());
        } catch (SQLException e) {
            // Items added by the handler before the error are still in the returned list.
            logger.error("getMediaList tableType {} referenceIds {}", tableType, referenceIds, e);
            return media;
        }
    }

    /**
     * The pallet whose logs consumed the stock transfer notification detail, or 0. Cancelled
     * pallets and inactive logs do not count.
     */
    public int findPalletId(int stockTransferNotificationDetailId) throws SQLException {
        checkConnected();
        try (Connection con = ConnectionProvider.getConnection()) {
            // Joins component to log to pallet; when several pallets qualify, the lowest pallet id
            // is returned.
            Number palletId = runner.query(con, "SELECT p.pallet_id FROM tbl_pallet_log_components c"
                    + " JOIN tbl_pallet_logs l ON l.pallet_log_id = c.pallet_log_id JOIN tbl_pallets p ON p.pallet_id = l.pallet_id"
                    + " WHERE c.stock_transfer_notification_detail_id = ? AND l.active = 1 AND p.pallet_status <> ?"
                    + " ORDER BY p.pallet_id LIMIT 1", new ScalarHandler<Number>(), stockTransferNotificationDetailId,
                    PalletStatusEnum.CANCELLED.name());
            // ScalarHandler yields null when no row matched.
            return palletId == null ? 0 : palletId.intValue();
        }
    }

    /**
     * What the employee has logged so far on the production order's pallets still being filled
     * (REQUESTED); 0 when nothing.
     */
    public Double getPalletQuantityForBarcode(int prodOrderId, int employeeId) throws SQLException {
        checkConnected();
        try (Connection con = ConnectionProvider.getConnection()) {
            // Sums only active logs on REQUESTED pallets, across every operation that belongs to
            // the production order.
            Number total = runner.query(con, "SELECT SUM(l.quantity) FROM tbl_pallet_logs l"
                    + " JOIN tbl_pallets p ON p.pallet_id = l.pallet_id"
                    + " JOIN tbl_job_order_operations o ON o.job_order_operation_id = p.job_order_operation_id"
                    + " WHERE o.prod_order_id = ? AND l.employee_id = ? AND l.active = 1 AND p.pallet_status = ?",
                    new ScalarHandler<Number>(), prodOrderId, employeeId, PalletStatusEnum.REQUESTED.name());
            // SUM over no rows is NULL in SQL, which arrives as null and becomes 0.0.
            return total == null ? 0.0 : total.doubleValue();
        }
    }

    /** The good quantity of the operation's completed pallets of the stock; 0 when none or unreadable. */
    public double getTotalPalletSentQuantity(int stockId, int jobOrderOperationId) {
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("getTotalPalletSentQuantity Not connected to DB!");
            return 0;
        }
        try (Connection con = ConnectionProvider.getConnection()) {
            // Only COMPLETED pallets count; pallets still being filled are not included.
            Number total = runner.query(con, "SELECT SUM(good_quantity) FROM tbl_pallets WHERE stock_id = ?"
                    + " AND job_order_operation_id = ? AND pallet_status = ?", new ScalarHandler<Number>(), stockId,
                    jobOrderOperationId, PalletStatusEnum.COMPLETED.name());
            return total == null ? 0 : total.doubleValue();
        } catch (SQLException e) {
            logger.error("getTotalPalletSentQuantity stockId {} jobOrderOperationId {}", stockId, jobOrderOperationId, e);
            return 0;
        }
    }

    /**
     * How many cycles the production order's last completed operation made beyond its plan; 0
     * when none or unreadable.
     */
    public double getPreviousJobExtraQuantity(int prodOrderId) {
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("getPreviousJobExtraQuantity Not connected to DB!");
            return 0;
        }
        try (Connection con = ConnectionProvider.getConnection()) {
            // The COMPLETED operation with the latest actual_finish decides: produced 120 against
            // planned 100 gives 20.
            Number extra = runner.query(con, "SELECT produced_cycle_quantity - planned_cycle_quantity FROM tbl_job_order_operations"
                    + " WHERE prod_order_id = ? AND job_order_status = ? ORDER BY actual_finish DESC LIMIT 1",
                    new ScalarHandler<Number>(), prodOrderId, JobOrderStatusEnum.COMPLETED.name());
            // A shortfall gives a negative difference, which is clamped to 0, so produced 90
            // against planned 100 returns 0.
            return extra == null ? 0 : Math.max(0, extra.doubleValue());
        } catch (SQLException e) {
            logger.error("getPreviousJobExtraQuantity prodOrderId {}", prodOrderId, e);
            return 0;
        }
    }

    /**
     * Throws when the database is not connected or the insert fails.
     */
    public void saveReprocess(ReworkReprocessedDto reprocessedDto) throws IOException {
        // A missing connection is reported as IOException, the same type as a failed insert, so
        // callers handle both in one catch.
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("saveReprocess Not connected to DB! {}", reprocessedDto);
            throw new IOException("Not connected to DB!");
        }
        try (Connection con = ConnectionProvider.getConnection()) {
            // Values must follow the column list order; a null create date is stored as NULL.
            runner.update(con, "INSERT INTO tbl_rework_reprocesses (rework_id, stock_id, rework_reason_id, quantity,"
                    + " job_order_operation_id, operation_id, employee_id, note, create_date) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    reprocessedDto.getReworkId(), reprocessedDto.getStockId(), reprocessedDto.getReworkReasonId(),
                    reprocessedDto.getQuantity(), reprocessedDto.getJobOrderOperationId(), reprocessedDto.getOperationId(),
                    reprocessedDto.getEmployeeId(), reprocessedDto.getNote(),
                    reprocessedDto.getCreateDate() == null ? null : new Timestamp(reprocessedDto.getCreateDate().getTime()));
        } catch (SQLException e) {
            logger.error("saveReprocess {}", reprocessedDto, e);
            // The SQLException is kept as the cause.
            throw new IOException(e);
        }
    }

    /**
     * The plant's power unit price valid now; a span whose end is not after its start runs over
     * midnight. 0 when no span covers now.
     */
    public double getTariffDetailForPowerConsumption() {
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("getTariffDetailForPowerConsumption Not connected to DB!");
            return 0;
        }
        // The local wall-clock time of day, compared with the span times stored for the plant.
        Time now = Time.valueOf(LocalTime.now());
        try (Connection con = ConnectionProvider.getConnection()) {
            // The first OR branch covers spans within one day and the second covers spans crossing
            // midnight; in both, the start is inclusive and the end exclusive. A 22:00–06:00 span
            // matches at 23:00 (now >= start) and at 03:00 (now < end), but not at 12:00. A span
            // whose start equals its end matches all day. When spans overlap, the one with the
            // earliest start_time wins.
            Number price = runner.query(con, "SELECT unit_price FROM tbl_power_tariffs WHERE plant_id = ? AND"
                    + " ((start_time < end_time AND ? >= start_time AND ? < end_time)"
                    + " OR (start_time >= end_time AND (? >= start_time OR ? < end_time))) ORDER BY start_time LIMIT 1",
                    new ScalarHandler<Number>(), AppContext.getInstance().getPlantId(), now, now, now, now);
            logger.info("getTariffDetailForPowerConsumption unit price {}", price);
            return price == null ? 0 : price.doubleValue();
        } catch (SQLException e) {
            logger.error("getTariffDetailForPowerConsumption", e);
            return 0;
        }
    }

    /** The operation's last saved quantity row, or null. */
    public ProdOrderQuantityDto getLastProdOrderQuantity(int jobOrderOperationId) throws SQLException {
        checkConnected();
        try (Connection con = ConnectionProvider.getConnection()) {
            // An empty filter leaves only the operation id condition.
            return lastQuantity(con, "", jobOrderOperationId);
        }
    }

    /** The employee's last saved quantity row on the operation, or null (also when unreadable). */
    public ProdOrderQuantityDto getEmployeeLastQuantities(int jobOrderOperationId, int employeeId) {
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("getEmployeeLastQuantities Not connected to DB!");
            return null;
        }
        try (Connection con = ConnectionProvider.getConnection()) {
            // The filter's placeholder takes employeeId, which follows jobOrderOperationId in the
            // parameters.
            return lastQuantity(con, " AND login_employee_id = ?", jobOrderOperationId, employeeId);
        } catch (SQLException e) {
            logger.error("getEmployeeLastQuantities jobOrderOperationId {} employeeId {}", jobOrderOperationId, employeeId, e);
            return null;
        }
    }

    /** The employee's last saved quantity row on the operation since the login, through the caller's connection. */
    public ProdOrderQuantityDto getEmployeeLastQuantitiesSinceLogin(int jobOrderOperationId, int employeeId, Date loginDate,
            Connection con) throws SQLException {
        checkConnected();
        // A null login date sends NULL, and actual_date >= NULL is never true in SQL, so the
        // result is then null.
        return lastQuantity(con, " AND login_employee_id = ? AND actual_date >= ?", jobOrderOperationId, employeeId,
                loginDate == null ? null : new Timestamp(loginDate.getTime()));
    }

    /**
     * The filter is appended verbatim after the operation id condition. params must list
     * jobOrderOperationId first, then one value per placeholder in the filter. Ties on actual_date
     * go to the highest id, so the latest inserted row wins.
     */
    private ProdOrderQuantityDto lastQuantity(Connection con, String filter, Object... params) throws SQLException {
        return runner.query(con, "SELECT * FROM tbl_production_order_quantities WHERE job_order_operation_id = ?" + filter
                + " ORDER BY actual_date DESC, id DESC LIMIT 1", rs -> rs.next() ? toQuantity(rs) : null, params);
    }

    /**
     * Expects the full row selected with *; getInt, getLong, getDouble and getBoolean return 0 or
     * false for SQL NULL columns.
     */
    private static ProdOrderQuantityDto toQuantity(ResultSet rs) throws SQLException {
        ProdOrderQuantityDto dto = new ProdOrderQuantityDto();
        dto.setEmployeeId(rs.getInt("login_employee_id"));
        dto.setRecordDate(rs.getTimestamp("actual_date"));
        dto.setShiftId(rs.getInt("shift_id"));
        dto.setShiftStartTime(rs.getTimestamp("shift_start_time"));
        dto.setShiftStopDuration(rs.getInt("shift_stop_duration"));
        dto.setCycleQuantity(rs.getInt("cycle_quantity"));
        dto.setSetupCycleQuantity(rs.getInt("setup_cycle_quantity"));
        dto.setMachine2CycleQuantity(rs.getInt("machine2_good_quantity"));
        dto.setOnScheduleValue(rs.getDouble("onschedule_job_order"));
        dto.setJobWorkDuration(rs.getLong("job_working_duration"));
        dto.setJobSetupDuration(rs.getLong("job_setup_duration"));
        dto.setJobTotalStopDuration(rs.getLong("job_stop_duration"));
        dto.setJobPlannedStopDuration(rs.getLong("job_planned_stop_duration"));
        dto.setMaintenanceStopDuration(rs.getLong("maintenance_stop_duration"));
        dto.setIndirectStopDuration(rs.getLong("indirect_stop_duration"));
        dto.setLoadJobFromPLC(rs.getBoolean("job_from_plc"));
        dto.setHsc1Value(rs.getInt("hsc1"));
        dto.setHsc2Value(rs.getInt("hsc2"));
        dto.setHsc3Value(rs.getInt("hsc3"));
        dto.setHsc4Value(rs.getInt("hsc4"));
        String state = rs.getString("production_state");
        // A stored name that is not a WorkStationStateEnum constant makes valueOf throw
        // IllegalArgumentException, which fails the whole read; null stays null.
        dto.setProductionState(state == null ? null : WorkStationStateEnum.valueOf(state));
        String previousState = rs.getString("production_previous_state");
        dto.setPreviousProductionState(previousState == null ? null : WorkStationStateEnum.valueOf(previousState));
        dto.setEmployeeOnScheduleValue(rs.getDouble("onschedule_employee"));
        dto.setPlannedDuration(rs.getLong("emp_planned_duration"));
        dto.setEmployeeTotalGoodQuantityInLogin(rs.getDouble("employee_total_good_during_login"));
        dto.setEmployeeScrap(rs.getDouble("employee_scrap"));
        dto.setEmployeeRework(rs.getDouble("employee_rework"));
        dto.setEmployeeProductionCycle(rs.getInt("employee_produced_quantity"));
        dto.setEmployeeSetupCycleQuantity(rs.getInt("employee_setup_cycle_quantity"));
        dto.setEmployeeWorkDuration(rs.getLong("employee_working_duration"));
        dto.setEmployeePlannedStopDuration(rs.getLong("employee_planned_stop_duration"));
        dto.setEmployeeTotalStopDuration(rs.getLong("employee_stop_duration"));
        return dto;
    }
}
