package com.bellerel.desktop.listener;

import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.device.data.DataListenerHub;
import com.bellerel.desktop.device.data.DataListenerRegistry;
import com.bellerel.desktop.listener.legacy.LegacyDatagramSource;

/**
 * Hands out the IO device the counters and channels are written to: the legacy datagram source
 * when iot.device.version.legacy is set, else the device hub.
 */
public final class DeviceListener {

    private DeviceListener() {
    }

    public static DataListenerRegistry getIODevice() {
        if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
            return LegacyDatagramSource.getInstance();
        }
        return DataListenerHub.getInstance();
    }
}
