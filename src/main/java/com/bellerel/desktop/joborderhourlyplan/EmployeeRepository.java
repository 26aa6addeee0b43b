package com.bellerel.desktop.joborderhourlyplan;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.BaseRepository;
import com.bellerel.desktop.exception.ExceptionFactory;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.ScalarHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// The scrap and rework reference data the panel records on its own (tbl_scrap_types,
// tbl_scrap_causes): the automatic scrap and rework types, and the causes counted by the HSC2 and
// HSC3 counters, known by their unique codes.
public class EmployeeRepository extends BaseRepository {

    private static final Logger logger = LoggerFactory.getLogger(EmployeeRepository.class);
    private static EmployeeRepository instance;

    private static final String AUTOMATIC_SCRAP_TYPE = "AUTOMATIC_SCRAP";
    private static final String AUTOMATIC_REWORK_TYPE = "AUTOMATIC_REWORK";

    private final QueryRunner runner = new QueryRunner(true);

    public static synchronized EmployeeRepository getInstance() {
        if (instance == null) {
            instance = new EmployeeRepository();
        }
        return instance;
    }

    private EmployeeRepository() {
    }

    public void ensureAutomaticScrapType(Connection con) throws SQLException {
        ensureType(con, AUTOMATIC_SCRAP_TYPE, true);
    }

    public void ensureAutomaticReworkType(Connection con) throws SQLException {
        ensureType(con, AUTOMATIC_REWORK_TYPE, false);
    }

    /** The cause of scrap counted on HSC2. */
    public void ensureAutomaticScrapCause(Connection con) throws SQLException {
        ensureCause(con, "999999", "AUTOMATIC_SCRAP", AUTOMATIC_SCRAP_TYPE, true);
    }

    /** The cause of scrap counted on HSC3. */
    public void ensureAutomaticScrapCause2(Connection con) throws SQLException {
        ensureCause(con, "999989", "AUTOMATIC_SCRAP_2", AUTOMATIC_SCRAP_TYPE, true);
    }

    /** The cause of rework counted on HSC2. */
    public void ensureAutomaticReworkCause(Connection con) throws SQLException {
        ensureCause(con, "999991", "AUTOMATIC_REWORK", AUTOMATIC_REWORK_TYPE, false);
    }

    /** The cause of rework counted on HSC3. */
    public void ensureAutomaticReworkCause2(Connection con) throws SQLException {
        ensureCause(con, "999981", "AUTOMATIC_REWORK_2", AUTOMATIC_REWORK_TYPE, false);
    }

    /** Inserts the plant's scrap (or rework) type with this description unless it exists; returns its id. */
    private int ensureType(Connection con, String description, boolean scrap) throws SQLException {
        if (!AppContext.getInstance().isDbConnection()) {
            throw ExceptionFactory.getInstance().dbNotConnectedException();
        }
        int plantId = AppContext.getInstance().getPlantId();
        Number id = runner.query(con, "SELECT scrap_type_id FROM tbl_scrap_types WHERE scrap_description = ? AND plant_id = ?"
                + " AND type_scrap = ? AND type_rework = ? ORDER BY scrap_type_id LIMIT 1", new ScalarHandler<Number>(),
                description, plantId, scrap, !scrap);
        if (id == null) {
            id = runner.insert(con, "INSERT INTO tbl_scrap_types (scrap_description, type_scrap, type_rework, plant_id)"
                    + " VALUES (?, ?, ?, ?)", new ScalarHandler<Number>(), description, scrap, !scrap, plantId);
            logger.info("ensureType inserted {} id {}", description, id);
        }
        return id.intValue();
    }

    /** Inserts the plant's cause with this unique code, under its automatic type, unless it exists. */
    private void ensureCause(Connection con, String uniqueCode, String name, String typeDescription, boolean scrap)
            throws SQLException {
        int typeId = ensureType(con, typeDescription, scrap);
        int plantId = AppContext.getInstance().getPlantId();
        Number id = runner.query(con, "SELECT scrap_cause_id FROM tbl_scrap_causes WHERE unique_code = ? AND plant_id = ?"
                + " LIMIT 1", new ScalarHandler<Number>(), uniqueCode, plantId);
        if (id == null) {
            id = runner.insert(con, "INSERT INTO tbl_scrap_causes (unique_code, scrap_cause_name, scrap_type_id, plant_id)"
                    + " VALUES (?, ?, ?, ?)", new ScalarHandler<Number>(), uniqueCode, name, typeId, plantId);
            logger.info("ensureCause inserted {} ({}) id {}", name, uniqueCode, id);
        }
    }
}
