/*
 * Writes the panel's running job order operation state into the database through a connection the
 * caller owns, so several writes can share one transaction. Each public method first checks
 * AppContext's connection flag and throws the factory's not-connected exception before any SQL
 * runs. initializeJobOrderOperation creates or resets the operation row.
 * updateJobOrderCurrentQuantity only updates that row, so it changes nothing until the row exists.
 * Stock and component writes are batched with one parameter row per usable list entry, and the
 * database call is skipped when no entry qualifies.
 */
package com.bellerel.desktop.joborderhourlyplan;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.BaseRepository;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.exception.ExceptionFactory;
import com.bellerel.dto.WebsocketJobMonitoringDto;
import com.bellerel.dto.workstation.component.WorkStationComponentDto;
import com.bellerel.enums.JobOrderStatusEnum;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.dbutils.QueryRunner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// The running job order operation as the panel records it, through the caller's connection (its
// transaction): start and produced cycles (tbl_job_order_operations), the quantities per stock
// (tbl_job_order_stocks) and the use of the workstation's components (tbl_workstation_components).
public class JobOrderDbService extends BaseRepository {

    private static final Logger logger = LoggerFactory.getLogger(JobOrderDbService.class);
    /**
     * Lazily created single instance, guarded by the synchronized getInstance.
     */
    private static JobOrderDbService instance;

    private final QueryRunner runner = new QueryRunner(true);

    public static synchronized JobOrderDbService getInstance() {
        if (instance == null) {
            instance = new JobOrderDbService();
        }
        return instance;
    }

    private JobOrderDbService() {
    }

    /**
     * Called first by every public method, so nothing is sent over a connection the application
     * has flagged as down.
     */
    private static void checkConnected() throws SQLException {
        if (!AppContext.getInstance().isDbConnection()) {
            throw ExceptionFactory.getInstance().dbNotConnectedException();
        }
    }

    /**
     * Taken at call time; the batch methods take it once, so all rows of one batch share the same
     * update_date.
     */
    private static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    /**
     * Marks the operation PROCESSING on this panel from the start date, with the cycles already
     * produced; a setup start is kept when given. The row is created when missing.
     */
    public void initializeJobOrderOperation(Connection con, int jobOrderOperationId, int producedCycleQuantity,
            Date startDate, Date setupStartDate) throws SQLException {
        checkConnected();
        // Null dates stay null rather than failing on getTime.
        Timestamp start = startDate == null ? null : new Timestamp(startDate.getTime());
        Timestamp setupStart = setupStartDate == null ? null : new Timestamp(setupStartDate.getTime());
        // On an existing row the operation is moved to this panel and reopened: actual_finish is
        // cleared and the start and cycle count are replaced. COALESCE keeps the stored
        // setup_start when null is passed, so a stored setup start of 08:10 survives a restart
        // called with setupStartDate null.
        runner.update(con, "INSERT INTO tbl_job_order_operations (job_order_operation_id, panel_id, job_order_status,"
                + " actual_start, setup_start, produced_cycle_quantity, update_date) VALUES (?, ?, ?, ?, ?, ?, ?)"
                + " ON DUPLICATE KEY UPDATE panel_id = VALUES(panel_id), job_order_status = VALUES(job_order_status),"
                + " actual_start = VALUES(actual_start), actual_finish = NULL,"
                + " setup_start = COALESCE(VALUES(setup_start), setup_start),"
                + " produced_cycle_quantity = VALUES(produced_cycle_quantity), update_date = VALUES(update_date)",
                jobOrderOperationId, AppContext.getInstance().getPanelId(), JobOrderStatusEnum.PROCESSING.name(), start, setupStart,
                producedCycleQuantity, now());
        logger.info("initializeJobOrderOperation jobOrderOperationId {} start {} setupStart {}", jobOrderOperationId, start,
                setupStart);
    }

    /** Stores the cycles produced so far, and which job order and production order the operation belongs to. */
    public void updateJobOrderCurrentQuantity(Connection con, int jobOrderOperationId, int producedCycleQuantity,
            JobOrder jobOrder) throws SQLException {
        checkConnected();
        // A missing job order, or an id of 0 on it, is sent as null, and COALESCE then keeps the
        // stored value. Passing null therefore never erases job_order_id or prod_order_id; only
        // the cycles and update_date always change. If the operation row was never initialized,
        // the update matches nothing and raises no error.
        runner.update(con, "UPDATE tbl_job_order_operations SET produced_cycle_quantity = ?,"
                + " job_order_id = COALESCE(?, job_order_id), prod_order_id = COALESCE(?, prod_order_id), update_date = ?"
                + " WHERE job_order_operation_id = ?", producedCycleQuantity,
                jobOrder == null || jobOrder.getJobOrderId() == 0 ? null : jobOrder.getJobOrderId(),
                jobOrder == null || jobOrder.getProdOrderId() == 0 ? null : jobOrder.getProdOrderId(), now(),
                jobOrderOperationId);
    }

    /** Stores the produced, scrap and rework quantity of each stock of the operation; rows without a stock are skipped. */
    public void updateJobMonitoringStocks(Connection con, List<WebsocketJobMonitoringDto> stocks, int jobOrderOperationId)
            throws SQLException {
        checkConnected();
        List<Object[]> params = new ArrayList<>();
        Timestamp now = now();
        // Entries that are null or lack a material id are dropped. Missing produced, scrap or
        // rework quantities are written as 0, while a missing cycle produce rate stays null.
        for (WebsocketJobMonitoringDto stock : stocks) {
            if (stock != null && stock.getMaterialId() != null) {
                params.add(new Object[] { jobOrderOperationId, stock.getMaterialId(), zero(stock.getProducedQuantity()),
                        zero(stock.getScrapQuantity()), zero(stock.getReworkQuantity()), stock.getCycleProduceRate(), now });
            }
        }
        // With no qualifying entry, the batch call is skipped entirely.
        if (params.isEmpty()) {
            return;
        }
        // Rows are keyed by operation and stock, so a repeated call overwrites the quantities with
        // the latest totals rather than adding to them.
        runner.batch(con, "INSERT INTO tbl_job_order_stocks (job_order_operation_id, stock_id, produced_quantity, scrap_quantity,"
                + " rework_quantity, cycle_produce_rate, update_date) VALUES (?, ?, ?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE"
                + " produced_quantity = VALUES(produced_quantity), scrap_quantity = VALUES(scrap_quantity),"
                + " rework_quantity = VALUES(rework_quantity), cycle_produce_rate = VALUES(cycle_produce_rate),"
                + " update_date = VALUES(update_date)", params.toArray(new Object[0][]));
    }

    /**
     * Unboxes a nullable quantity, counting null as 0.
     */
    private static double zero(Double value) {
        return value == null ? 0 : value;
    }

    /** Stores how much of each workstation component has been used; components without an id are skipped. */
    public void updateWorkStationComponents(Connection con, List<WorkStationComponentDto> components) throws SQLException {
        checkConnected();
        List<Object[]> params = new ArrayList<>();
        Timestamp now = now();
        for (WorkStationComponentDto component : components) {
            if (component != null && component.getWorkstationComponentId() != null) {
                // Parameter order follows the SET list, with the component id last for the WHERE
                // clause.
                params.add(new Object[] { component.getTotalUsedQuantity(), component.getUsedHeight(),
                        component.getUsedWidth(), component.getPushedOnPalletLogCount(),
                        component.getUserTotalEnteredAmount(), now, component.getWorkstationComponentId() });
            }
        }
        if (params.isEmpty()) {
            return;
        }
        // This is an update only: a component id with no row has no effect, and no row is created.
        runner.batch(con, "UPDATE tbl_workstation_components SET total_used_quantity = ?, used_height = ?, used_width = ?,"
                + " pushed_on_pallet_log_count = ?, user_total_entered_amount = ?, update_date = ?"
                + " WHERE workstation_component_id = ?", params.toArray(new Object[0][]));
    }
}
