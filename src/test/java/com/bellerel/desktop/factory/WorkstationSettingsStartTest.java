/*
 * Saves panel settings and workstation settings through WorkstationConfigService against the
 * backend run by BackendStandIn, then runs the startup and checks that both come back into
 * AppContext. Panel settings and per-workstation settings are kept apart: a flag saved for
 * workstation 1 appears in the workstation map but not in the panel settings. The settings are
 * saved, and the panel workstation is registered, before Bootstrap.run reads them.
 */
package com.bellerel.desktop.factory;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.model.WorkStationSettings;
import com.bellerel.desktop.service.WorkstationConfigService;
import com.bellerel.desktop.service2.StandIn;

import backend.BackendStandIn;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class WorkstationSettingsStartTest {

    @Test
    void savedSettingsAreLoadedAtTheStart() throws Exception {
        BackendStandIn standIn = StandIn.start();
        Files.deleteIfExists(Path.of("conf/system.ini_backup"));
        // host points at the backend's own port, and the database URL points at port 1, where the
        // test expects no database to answer.
        Files.writeString(Path.of("conf/system.ini"), "panel.language=EN\nsettings.panelId=1\nsettings.workstationId=1\n"
                + "host=http\\://localhost\\:" + standIn.port() + "/\nhealth.jitter.max.ms=0\n"
                + "db.url=jdbc\\:mariadb\\://localhost\\:1/mes\n");
        // Without a database the panel's workstations are not read; workstation 1 stands for them.
        WorkStationDto2 press = new WorkStationDto2();
        press.setWorkStationId(1);
        // The workstation goes into the static panel workstation list before any settings are
        // saved or the startup runs.
        AppContext.panelWorkStationList.put(1, press);
        WorkStationSettings panel = new WorkStationSettings();
        // A settings object carrying a panel id is saved as the panel's settings, and one carrying
        // a workstation id as that workstation's. Each save must report true.
        panel.setPanelId(1);
        panel.setFilterMyJobs(true);
        WorkStationSettings workstation = new WorkStationSettings();
        workstation.setWorkstationId(1);
        workstation.setStopCauseWorkcenterSelected(true);
        assertTrue(WorkstationConfigService.getInstance().saveWorkstationSettings(panel));
        assertTrue(WorkstationConfigService.getInstance().saveWorkstationSettings(workstation));

        Bootstrap.run();

        assertTrue(AppContext.getPanelWorkStationSettings().isFilterMyJobs());
        // The workstation's flag must not appear in the panel settings, which were saved without
        // it.
        assertFalse(AppContext.getPanelWorkStationSettings().isStopCauseWorkcenterSelected());
        assertTrue(AppContext.getWorkStationSettingMap().get(1).isStopCauseWorkcenterSelected());
        SwingUtilities.invokeAndWait(AppContext.getInstance().getMainFrame()::dispose);
        standIn.stop();
    }
}
