package com.bellerel.desktop.pagination;

import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.dto.StockDto;
import com.bellerel.dto.workstation.component.WorkStationComponentDto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages a job's input stocks as StockDto rows: quantity is what the workstation's components of
 * the stock still hold, needed is the job's need. Process materials (stock type 9) are left out
 * unless showProcessMat is set. The rows are rebuilt from the stock list at each fetch.
 */
public class StockDataSource extends ListDataProvider<StockDto> {

    private static final int PROCESS_MATERIAL_TYPE = 9;
    private final List<JobOrderStock> stocks;
    private boolean showProcessMat;

    public StockDataSource(ObjectTableModel<StockDto> tableModel, List<JobOrderStock> stocks) {
        super(tableModel);
        this.stocks = stocks == null ? new ArrayList<>() : stocks;
    }

    public void setShowProcessMat(boolean showProcessMat) {
        this.showProcessMat = showProcessMat;
    }

    @Override
    protected List<StockDto> getMatchingRows() {
        List<StockDto> rows = new ArrayList<>();
        for (JobOrderStock stock : stocks) {
            if (!showProcessMat && stock.getStockTypeId() == PROCESS_MATERIAL_TYPE) {
                continue;
            }
            StockDto row = new StockDto();
            row.setStockId(stock.getStockId());
            row.setStockNo(stock.getStockNo());
            row.setStockName(stock.getStockName());
            row.setQuantity(remainingOnWorkstation(stock));
            row.setNeeded(stock.getNeededQuantity());
            row.setBaseUnit(stock.getUnit());
            rows.add(row);
        }
        return rows;
    }

    private static double remainingOnWorkstation(JobOrderStock stock) {
        BigDecimal remaining = BigDecimal.ZERO;
        if (stock.getWorkStationComponentList() != null) {
            for (WorkStationComponentDto component : stock.getWorkStationComponentList()) {
                remaining = remaining.add(BigDecimal.valueOf(component.getQuantity()))
                        .subtract(BigDecimal.valueOf(component.getUserTotalEnteredAmount()));
            }
        }
        return remaining.doubleValue();
    }
}
