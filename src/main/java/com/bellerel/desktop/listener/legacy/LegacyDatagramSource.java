package com.bellerel.desktop.listener.legacy;

import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.device.data.DataListenerHub;
import com.bellerel.desktop.device.datagram.IoDatagram;

import java.nio.ByteBuffer;

/**
 * The device source of the older IIoT device (iot.device.version.legacy): one device for the
 * panel, taken on the same port, which sends 38-byte datagrams without a workstation id: 0 start
 * byte 0xAA, 1 type, 2-17 counters HSC1-HSC4 (int), 18-33 analog inputs 0-3 (float), 34-35 PLC
 * digital 1 (unsigned short), 36 digital inputs, 37 the XOR of all bytes before it. Its data
 * belongs to the selected workstation (at first the panel's own), and every command goes to it.
 */
public class LegacyDatagramSource extends DataListenerHub {

    private static LegacyDatagramSource instance;

    private volatile Connection device;

    public static synchronized LegacyDatagramSource getInstance() {
        if (instance == null) {
            instance = new LegacyDatagramSource();
        }
        return instance;
    }

    protected LegacyDatagramSource() {
        super();
    }

    @Override
    protected boolean isLegacy() {
        return true;
    }

    @Override
    protected int packetLength() {
        return PropertiesUtil.MAX_PACKET_LENGTH_38;
    }

    @Override
    protected IoDatagram decode(ByteBuffer b, int[] hsc) {
        IoDatagram dg = new IoDatagram();
        dg.setDeviceId(resolve(null));
        for (int i = 0; i < 4; i++) {
            hsc[i] = b.getInt(2 + 4 * i);
        }
        dg.setfAnlgIn0(b.getFloat(18));
        dg.setfAnlgIn1(b.getFloat(22));
        dg.setfAnlgIn2(b.getFloat(26));
        dg.setfAnlgIn3(b.getFloat(30));
        dg.setPlcDigital1(b.getShort(34) & 0xFFFF);
        dg.setDigitalInputs(b.get(36) & 0xFF);
        return dg;
    }

    @Override
    protected void onConnected(Connection connection) {
        device = connection;
    }

    @Override
    protected Connection connectionFor(int workstationId) {
        return device;
    }
}
