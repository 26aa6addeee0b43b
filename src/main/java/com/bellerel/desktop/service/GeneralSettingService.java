package com.bellerel.desktop.service;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.dto.generalSetting.item.ResponseGeneralSettingItemDto;
import com.bellerel.dto.generalSetting.value.ResponseGeneralSettingItemValueDto;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The panel's general settings: the setting items and values the web sends over RabbitMQ are
 * written into the panel's settings (conf/system.ini), and at start-up the panel records itself
 * as the active panel of its workstations.
 */
public class GeneralSettingService {

    private static final Logger logger = LoggerFactory.getLogger(GeneralSettingService.class);
    private static GeneralSettingService instance;

    private GeneralSettingService() {
    }

    public static synchronized GeneralSettingService getInstance() {
        if (instance == null) {
            instance = new GeneralSettingService();
        }
        return instance;
    }

    /**
     * A new setting item: its default value is taken only when the panel has no value for its key
     * yet.
     */
    public void setWorkstationGeneralSettingItem(ResponseGeneralSettingItemDto item) throws IOException {
        String key = item.getSettingKey();
        if (key == null || key.isBlank() || item.getDefaultValue() == null) {
            return;
        }
        String current = PropertiesUtil.getInstance().getSystemProperty(key);
        if (current == null || current.isEmpty()) {
            store(key, item.getDefaultValue());
        }
    }

    /**
     * A setting value: taken when it has no workstation or is meant for one of this panel's
     * workstations.
     */
    public void setWorkstationGeneralSettingItemValue(ResponseGeneralSettingItemValueDto value) throws IOException {
        ResponseGeneralSettingItemDto item = value.getGeneralSettingItem();
        if (item == null || item.getSettingKey() == null || item.getSettingKey().isBlank() || value.getValue() == null) {
            return;
        }
        Integer workstationId = value.getWorkstationId();
        if (workstationId != null && workstationId != AppContext.getInstance().getWorkstationId()
                && !AppContext.panelWorkStationList.containsKey(workstationId)) {
            return;
        }
        store(item.getSettingKey(), value.getValue());
    }

    /**
     * Marks the panel's workstation, and every workstation the panel already holds, as run by an
     * active panel at this panel's address.
     */
    public void updateWorkstationPanelInfo(Connection con) throws SQLException {
        String panelIp = PropertiesUtil.getInstance().getPanelIpAddress();
        Set<Integer> workstationIds = new LinkedHashSet<>();
        workstationIds.add(AppContext.getInstance().getWorkstationId());
        for (WorkStationDto2 workstation : AppContext.panelWorkStationList.values()) {
            workstationIds.add(workstation.getWorkStationId());
        }
        for (int workstationId : workstationIds) {
            WorkstationDao.getInstance().updateWorkstationPanelInfo2(con, workstationId, true, panelIp);
        }
        logger.info("GeneralSettingService | updateWorkstationPanelInfo | workstations {} ip {}", workstationIds, panelIp);
    }

    private void store(String key, String value) throws IOException {
        PropertiesUtil.getInstance().setSystemProperty(key, value);
        PropertiesUtil.getInstance().saveProperties();
        logger.info("GeneralSettingService | setting {} = {}", key, value);
    }
}
