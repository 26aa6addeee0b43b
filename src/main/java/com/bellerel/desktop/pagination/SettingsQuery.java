package com.bellerel.desktop.pagination;

import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.dto.opcKeySetting.OpcKeySettingDto;

import java.util.Collections;
import java.util.List;

/**
 * Pages the active key settings of one workstation for one protocol (OPC, Modbus or MQTT) from
 * the local database. No rows are shown until a workstation is set.
 */
public class SettingsQuery implements PageDataProvider<OpcKeySettingDto> {

    private final ObjectTableModel<OpcKeySettingDto> tableModel;
    private final WorkstationDao workstationDao = WorkstationDao.getInstance();
    private int workstationId = -1;
    private boolean forOpc;
    private boolean forModbus;
    private boolean forMqtt;

    public SettingsQuery(ObjectTableModel<OpcKeySettingDto> tableModel) {
        this.tableModel = tableModel;
    }

    public void setWorkstationId(int workstationId) {
        this.workstationId = workstationId;
    }

    public void setForOpc(boolean forOpc) {
        this.forOpc = forOpc;
    }

    public void setForModbus(boolean forModbus) {
        this.forModbus = forModbus;
    }

    public void setForMqtt(boolean forMqtt) {
        this.forMqtt = forMqtt;
    }

    /**
     * Counted with the same filters the page query uses.
     */
    @Override
    public int getTotalRowCount() {
        if (workstationId < 0) {
            return 0;
        }
        return workstationDao.getOpcKeySettingsByWorkstationId(workstationId, forOpc, forModbus, forMqtt, null, null).size();
    }

    @Override
    public List<OpcKeySettingDto> fetchPage(int startIndex, int endIndex, int sortColumnIndex, boolean sortDescending) {
        if (workstationId < 0) {
            return Collections.emptyList();
        }
        String sortField = sortColumnIndex != -1 ? tableModel.getDbColumnName(sortColumnIndex) : null;
        return workstationDao.getOpcKeySettingsInPaging(startIndex, endIndex - startIndex, sortField, !sortDescending,
                workstationId, forOpc, forModbus, forMqtt);
    }
}
