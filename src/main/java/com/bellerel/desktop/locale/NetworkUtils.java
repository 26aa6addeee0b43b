package com.bellerel.desktop.locale;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Finds the address under which this panel is reached on the plant network.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * Returns the first address of an interface that is up, IPv4 only when ipv4Only is set, and
     * loopback addresses only when includeLoopback is set; null when there is none.
     */
    public static InetAddress findLocalAddress(boolean ipv4Only, boolean includeLoopback) throws SocketException {
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!networkInterface.isUp() || (networkInterface.isLoopback() && !includeLoopback)) {
                continue;
            }
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                if (ipv4Only && !(address instanceof Inet4Address)) {
                    continue;
                }
                if (address.isLinkLocalAddress() || (address.isLoopbackAddress() && !includeLoopback)) {
                    continue;
                }
                return address;
            }
        }
        return null;
    }
}
