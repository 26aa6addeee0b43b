package com.bellerel.desktop.mapper;

import com.bellerel.desktop.device.datagram.IoDatagram;

/**
 * Takes a datagram over for recording: a copy of its values and channel mapping, which later
 * changes to the received datagram do not reach.
 */
public final class DatagramMapper {

    private DatagramMapper() {
    }

    public static IoDatagram convert(IoDatagram datagram) {
        return datagram == null ? null : new IoDatagram(datagram);
    }
}
