/*
 * Fills the local database with only the warehouse and workstation rows of the seed file and loads
 * them into the workstation cache. It then sets a loaded job on workstation 1 whose component is
 * stock 2. StockTrackingPageModel is built without a table model and queried directly through
 * fetchPage, first unfiltered and then narrowed by a scanned barcode.
 */
package com.bellerel.desktop.pagination;

import static org.junit.jupiter.api.Assertions.assertEquals;

import backend.BackendStandIn;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.service2.StandIn;
import com.bellerel.dto.JobOrderOperationDto;
import com.bellerel.dto.stock.ResponseStockTrackingDto;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Stock search of the loaded job's component in the store of the workstation the start caches, as
 * StockSearchDialog asks for it; against the stand-in and the MariaDB of .ci/run with the rows of
 * stubs/backend/backend-seed.sql.
 */
class StockTrackingPageModelTest {

    @Test
    void searchesTheStoreOfTheCachedWorkstation() throws Exception {
        BackendStandIn standIn = StandIn.start();
        // APPEND adds the database settings after whatever the file already holds; the backslashes
        // escape the colons, as properties syntax requires.
        Files.writeString(Path.of("conf/system.ini"), "db.url=jdbc\\:mariadb\\://localhost\\:3306/mes\ndb.username=mes\ndb.password=mes\n",
                java.nio.file.StandardOpenOption.APPEND);
        AppContext.getInstance().setDbConnection(true);
        try (Connection con = ConnectionProvider.getConnection(); Statement stm = con.createStatement()) {
            // Both tables are emptied first, so the seed inserts below meet no earlier rows.
            stm.execute("DELETE FROM tbl_warehouses");
            stm.execute("DELETE FROM tbl_workstations");
            // Lines starting with -- are removed before the split on ';', so a comment line cannot
            // swallow or join a statement. The seed must carry no ';' inside a statement. basedir
            // falls back to ../.. when no such property is set.
            for (String sql : Files.readString(Path.of(System.getProperty("basedir", "../..")).resolve("stubs/backend/backend-seed.sql")).replaceAll("(?m)^--.*$", "").split(";")) {
                // Only statements naming the two tables run; the rest of the seed is left out.
                if (sql.contains("tbl_warehouses") || sql.contains("tbl_workstations")) {
                    stm.execute(sql);
                }
            }
        }
        WorkstationDao.getInstance().loadWorkstationsIntoCache(1, 1, 1);
        AppContext.getInstance().setPlantId(1);
        JobOrder job = new JobOrder();
        job.setJobOrderOperationDetailDto(new ObjectMapper().readValue("{\"workStation\":{\"workStationId\":1}}", JobOrderOperationDto.class));
        JobOrderStock sheet = new JobOrderStock();
        sheet.setStockId(2);
        job.getStockToUseList().add(sheet);
        AppContext.getInstance().setJobOrder1(job);

        // The rows are read from fetchPage's result, so no table model is passed.
        StockTrackingPageModel search = new StockTrackingPageModel(null);
        // Nine steel sheets lie in the main store at A-01 or without a place.
        assertEquals(5, search.fetchPage(0, 5, -1, false).size());
        assertEquals(9, search.getTotalRowCount());
        // With a barcode set, the same call returns just that one sheet.
        search.setBarcode("B-200-4");
        List<ResponseStockTrackingDto> scanned = search.fetchPage(0, 5, -1, false);
        assertEquals(1, scanned.size());
        assertEquals(24.0, scanned.get(0).getQuantity());
        standIn.stop();
    }
}
