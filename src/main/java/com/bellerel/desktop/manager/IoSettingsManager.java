/*
 * Applies one IO settings object in two steps. The object is first stored on the matching cached
 * panel workstation, then its four analog input flags go to the IO device for that workstation id.
 * The singleton keeps no state of its own, so each call reads the shared workstation map and
 * device again.
 */
package com.bellerel.desktop.manager;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.device.data.DataListenerRegistry;
import com.bellerel.desktop.listener.DeviceListener;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.dto.io.NewIODataDto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Puts saved IO settings of a workstation in force: the panel's cached workstation takes them,
 * and the workstation's IO device gets its analog input channels switched on or off.
 */
public class IoSettingsManager {

    private static final Logger logger = LoggerFactory.getLogger(IoSettingsManager.class);

    /**
     * Created lazily by the first getInstance call and reused after that.
     */
    private static IoSettingsManager instance;

    private IoSettingsManager() {
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each see null and build
     * separate instances.
     */
    public static synchronized IoSettingsManager getInstance() {
        if (instance == null) {
            instance = new IoSettingsManager();
        }
        return instance;
    }

    /**
     * The argument must not be null, since its workstation id is read first.
     */
    public void updateNewIoData(NewIODataDto newIODataDto) {
        Integer workstationId = newIODataDto.getWorkstationId();
        WorkStationDto2 workStation = AppContext.panelWorkStationList.get(workstationId);
        // If the workstation is not in the panel cache, only the cache update is skipped; the
        // device below still gets the channel flags.
        if (workStation != null) {
            workStation.setNewIODataDto(newIODataDto);
        }
        DataListenerRegistry device = DeviceListener.getIODevice();
        // Each channel is sent separately with the same workstation id, with channel n taking
        // isAnalogInputChannel n.
        device.setAnalogInput1(newIODataDto.isAnalogInputChannel1(), workstationId);
        device.setAnalogInput2(newIODataDto.isAnalogInputChannel2(), workstationId);
        device.setAnalogInput3(newIODataDto.isAnalogInputChannel3(), workstationId);
        device.setAnalogInput4(newIODataDto.isAnalogInputChannel4(), workstationId);
        logger.info("IoSettingsManager | updateNewIoData | settings of workstation {} in force", workstationId);
    }
}
