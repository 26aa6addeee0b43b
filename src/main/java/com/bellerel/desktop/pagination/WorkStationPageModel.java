/*
 * Pages workstation rows from the local workstation DAO, filtered by a name search and a plant id
 * that the caller sets before fetching. fetchPage passes the start row offset and a row count
 * straight to the DAO rather than a page number. getTotalRowCount queries the count afresh with
 * the same filters.
 */
package com.bellerel.desktop.pagination;

import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.model.WorkStationDto2;

import java.util.List;

public class WorkStationPageModel implements PageDataProvider<WorkStationDto2> {

    private int totalRows;
    private final ObjectTableModel<WorkStationDto2> tableModel;
    private String searchWsName;
    private int plantId;

    private WorkstationDao workStationRepository = WorkstationDao.getInstance();

    public WorkStationPageModel(ObjectTableModel<WorkStationDto2> tableModel) {
        this.tableModel = tableModel;
    }

    public String getSearchWsName() {
        return searchWsName;
    }

    public void setSearchWsName(String searchWsName) {
        this.searchWsName = searchWsName;
    }

    public int getPlantId() {
        return plantId;
    }

    public void setPlantId(int plantId) {
        this.plantId = plantId;
    }

    @Override
    public int getTotalRowCount() {
        // The count is recomputed on every call, with the same filters fetchPage uses.
        totalRows = workStationRepository.getWorkstationCount2(searchWsName, plantId);
        return totalRows;
    }

    @Override
    public List<WorkStationDto2> fetchPage(int startIndex, int endIndex, int sortColumnIndex, boolean sortDescending) {

        String dbColumnName = (sortColumnIndex != -1) ? tableModel.getDbColumnName(sortColumnIndex) : null;
        // Rows 40 to 60 are requested as offset 40 with a count of 20.
        return workStationRepository.getWorkstationsInPaging2(startIndex, endIndex - startIndex, dbColumnName, sortDescending, searchWsName, plantId);
    }

}
