package com.bellerel.desktop.port;

import com.bellerel.desktop.config.PropertiesUtil;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import jssc.SerialPortList;

/**
 * The serial ports present on this machine: on Linux the USB serial adapters and the readers'
 * fixed names in /dev (ttyUSB*, ttyACM*, msfbarcode, msfrfid, ...), elsewhere the system's ports
 * (COM1, ...).
 */
public class PortRegistry {

    private static final Pattern LINUX_PORTS = Pattern.compile("^(ttyUSB|ttyACM|msf)[0-9a-zA-Z]*$");

    private static PortRegistry instance;

    private PortRegistry() {
    }

    public static synchronized PortRegistry getInstance() {
        if (instance == null) {
            instance = new PortRegistry();
        }
        return instance;
    }

    /**
     * Full port names (/dev/ttyUSB0, /dev/msfbarcode, COM3), sorted.
     */
    public Set<String> getPortNames() {
        String[] names = PropertiesUtil.LINUX_OS.equals(PropertiesUtil.getInstance().getOperatingSystem())
                ? SerialPortList.getPortNames("/dev/", LINUX_PORTS)
                : SerialPortList.getPortNames();
        return new TreeSet<>(Arrays.asList(names));
    }
}
