package com.bellerel.desktop.service;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.WorkStationSettings;
import com.bellerel.desktop.service2.HttpService;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Saves and reads the panel-based and workstation-based settings (job filters, consumption, print,
 * cause menus, barcode, wizard, orientation, copies) on the backend, and refreshes the copies
 * AppContext keeps of them.
 */
public class WorkstationConfigService {

    private static final Logger logger = LoggerFactory.getLogger(WorkstationConfigService.class);
    private static WorkstationConfigService instance;

    private final HttpService client = HttpService.getInstance();
    private final ObjectMapper mapper = new ObjectMapper();

    private WorkstationConfigService() {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static synchronized WorkstationConfigService getInstance() {
        if (instance == null) {
            instance = new WorkstationConfigService();
        }
        return instance;
    }

    /**
     * POST panel/workstationSettings/save. On a failure the error is shown and false returned.
     */
    public boolean saveWorkstationSettings(WorkStationSettings settings) {
        try {
            String response = client.post("panel/workstationSettings/save", mapper.writeValueAsString(settings));
            logger.info("WorkstationConfigService | saveWorkstationSettings | answer {}", response);
            return response != null;
        } catch (IOException e) {
            logger.error("WorkstationConfigService | saveWorkstationSettings | {}", e.getMessage(), e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport(null, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
            return false;
        }
    }

    /**
     * Reads one workstation's settings again into AppContext.workStationSettingMap; a workstation
     * without settings leaves the map, so the panel-based settings apply to it.
     */
    public void reloadWorkstationSettings(int workstationId) {
        try {
            WorkStationSettings settings = read("panel/workstationSettings/workstation/" + workstationId);
            if (settings == null) {
                AppContext.workStationSettingMap.remove(workstationId);
            } else {
                AppContext.workStationSettingMap.put(workstationId, settings);
            }
        } catch (IOException e) {
            logger.error("WorkstationConfigService | reloadWorkstationSettings | workstationId {} {}", workstationId, e.getMessage(), e);
        }
    }

    /**
     * The panel-based settings of a panel; null when it has none or the call fails.
     */
    public WorkStationSettings loadPanelSettings(int panelId) {
        try {
            return read("panel/workstationSettings/panel/" + panelId);
        } catch (IOException e) {
            logger.error("WorkstationConfigService | loadPanelSettings | panelId {} {}", panelId, e.getMessage(), e);
            return null;
        }
    }

    private WorkStationSettings read(String path) throws IOException {
        String response = client.get(path);
        if (response == null || response.isBlank() || "null".equals(response.trim())) {
            return null;
        }
        return mapper.readValue(response, WorkStationSettings.class);
    }
}
