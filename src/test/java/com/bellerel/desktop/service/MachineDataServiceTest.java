/*
 * Checks that readings sent over TCP reach the job held in AppContext. MachineDataService listens
 * on a free port written to conf/system.ini, and the test connects as the device and writes
 * 82-byte datagrams. Counter rises count only while the job is in a counting state, PRODUCTION
 * here, and the input byte moves the machine state between Running and StandBy. The test polls
 * with await before each assertion.
 */
package com.bellerel.desktop.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.device.data.DataListenerHub;
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.WorkStationStateEnum;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

class MachineDataServiceTest {

    /** An 82-byte IIoT datagram of workstation 1 with the HSC1 counter and the digital inputs. */
    private static byte[] datagram(int hsc1, int inputs) {
        // Big-endian layout: byte 0 fixed, the workstation id at bytes 2 to 5, HSC1 at 6 to 9, the
        // inputs at byte 80, and the checksum in the last byte.
        ByteBuffer b = ByteBuffer.allocate(PropertiesUtil.MAX_PACKET_LENGTH_82).put(0, (byte) 0xAA).putInt(2, 1).putInt(6, hsc1).put(80, (byte) inputs);
        // The checksum is the XOR of every byte before the last. For hsc1 20 and inputs 1, the
        // nonzero bytes are 0xAA, 0x01, 0x14 and 0x01, giving 0xBE.
        byte xor = 0;
        for (int i = 0; i < PropertiesUtil.MAX_PACKET_LENGTH_82 - 1; i++) {
            xor ^= b.get(i);
        }
        return b.put(PropertiesUtil.MAX_PACKET_LENGTH_82 - 1, xor).array();
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s, and returns quietly on timeout so the assertion
     * after it reports the failure.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    void deviceCountsAndRunSignalReachTheLoadedJob() throws Exception {
        int port;
        // Port 0 lets the system pick a free port; the socket is closed at once so the service can
        // bind the same number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Files.createDirectories(Path.of("conf"));
        Files.writeString(Path.of("conf/system.ini"), "host=http\\://localhost\\:1/\nsettings.workstationId=1\nsettings.tcpPort=" + port + "\n");
        JobOrder jobOrder = AppContext.getInstance().getJobOrder1();
        jobOrder.setJobOrderOperationId(100);
        jobOrder.setDeviceId(1);
        jobOrder.setProductionState(WorkStationStateEnum.PRODUCTION);
        MachineDataService.getInstance().start();
        DataListenerHub.getInstance();
        // The pause comes before the device connects, giving the started service time to listen.
        Thread.sleep(500);

        try (Socket device = new Socket("localhost", port); OutputStream out = device.getOutputStream()) {
            // The first reading is the starting point; the counter then rises by 3 while IO0 is on.
            out.write(datagram(20, 1));
            // From 20 to 23 is a rise of 3, so the produced cycle quantity becomes 3.
            out.write(datagram(23, 1));
            await(() -> jobOrder.getProducedCycleQuantity() == 3);
            assertEquals(3, jobOrder.getProducedCycleQuantity());
            assertEquals(MachineStateEnum.Running, AppContext.getInstance().getMachineState());

            // IO0 off while the counter stays at 23 moves the machine state to StandBy.
            out.write(datagram(23, 0));
            await(() -> AppContext.getInstance().getMachineState() == MachineStateEnum.StandBy);
            assertEquals(MachineStateEnum.StandBy, AppContext.getInstance().getMachineState());

            // Out of a counting state the device's counts are not taken.
            jobOrder.setProductionState(WorkStationStateEnum.WAITING_FOR_JOB);
            // A rise from 23 to 25 would add 2, yet after a second the count is still 3 because
            // WAITING_FOR_JOB does not count.
            out.write(datagram(25, 0));
            Thread.sleep(1000);
            assertEquals(3, jobOrder.getProducedCycleQuantity());
        }
    }
}
