/*
 * Runs the startup with one Modbus key setting stored beforehand and checks that a register polled
 * from a local j2mod TCP slave reaches both the dashboard data map and the loaded job order. The
 * database rows are written first, then the slave is opened with 42 in register 0, and only then
 * are the settings written and Bootstrap.run called. The job is put into production before polling
 * starts, and the test waits for the value before asserting. The slave and the main window are
 * closed in finally, so they are released even when an assertion fails.
 */
package com.bellerel.desktop.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.listener.modbus.ModbusMaster;
import com.bellerel.enums.PLCDataTypeEnum;
import com.bellerel.enums.WorkStationStateEnum;
import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;
import java.util.Queue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Needs the MariaDB of conf/system.ini as .ci/run sets it up.
 */
class PlcDataAfterStartTest {

    /**
     * Binding to port 0 lets the operating system choose an unused port, whose number is returned
     * after the socket has been closed.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    void modbusRegisterOfAKeySavedBeforeTheStartReachesTheDashboardAndTheLoadedJob() throws Exception {
        int modbusPort = freePort();
        try (Connection con = DriverManager.getConnection("jdbc:mariadb://localhost:3306/mes", "mes", "mes");
             Statement stm = con.createStatement()) {
            stm.execute("REPLACE INTO tbl_workcenters (workcenter_id, workcenter_name) VALUES (1, 'Pressing')");
            stm.execute("REPLACE INTO tbl_workstations (workstation_id, workstation_name, workcenter_id, plant_id, workstation_status)"
                    + " VALUES (1, 'Press A', 1, 1, 'ACTIVE')");
            // Clearing the workstation's key settings first leaves only the one inserted next, so
            // exactly one register is mapped.
            stm.execute("DELETE FROM tbl_opc_key_settings WHERE workstation_id = 1");
            // Maps PRODUCED_GOOD_QUANTITY as an INTEGER to registers 0 through 0, active and
            // marked for Modbus only, with for_opc and for_mqtt at 0.
            stm.execute("INSERT INTO tbl_opc_key_settings (msf_key, data_type, plant_id, workstation_id, active, modbus_register_start,"
                    + " modbus_register_end, data_read, for_opc, for_modbus, for_mqtt)"
                    + " VALUES ('PRODUCED_GOOD_QUANTITY', 'INTEGER', 1, 1, 1, 0, 0, 1, 0, 1, 0)");
        }
        SimpleProcessImage image = new SimpleProcessImage();
        // Register 0 holds 42, the value the key above reads.
        image.addRegister(new SimpleRegister(42));
        // The second argument of createTCPSlave is the size of the slave's handler thread pool.
        ModbusSlave slave = ModbusSlaveFactory.createTCPSlave(modbusPort, 2);
        // The process image answers requests addressed to unit 1.
        slave.addProcessImage(1, image);
        slave.open();
        Files.createDirectories(Path.of("conf"));
        Files.deleteIfExists(Path.of("conf/system.ini_backup"));
        // tcpPort takes a second free port instead of a fixed one, and host points at port 1,
        // where no backend answers.
        Files.writeString(Path.of("conf/system.ini"), "panel.language=EN\nsettings.panelId=1\nsettings.workstationId=1\n"
                + "host=http\\://localhost\\:1/\nsettings.tcpPort=" + freePort() + "\n"
                + "db.url=jdbc\\:mariadb\\://localhost\\:3306/mes\ndb.username=mes\ndb.password=mes\n");
        try {
            Bootstrap.run();
            JobOrder jobOrder = AppContext.getInstance().getJobOrder1();
            // The job gets an operation id, device 1 and the PRODUCTION state before polling
            // begins, so it is already running when the first value arrives.
            jobOrder.setJobOrderOperationId(100);
            jobOrder.setDeviceId(1);
            jobOrder.setProductionState(WorkStationStateEnum.PRODUCTION);

            ModbusMaster.getInstance("localhost", modbusPort, 100).startPolling(1, 100);

            // Waits up to 100 rounds of 50 ms, about five seconds, and leaves the loop as soon as
            // the job's quantity reaches 42.
            for (int i = 0; i < 100 && jobOrder.getProducedCycleQuantity() != 42; i++) {
                Thread.sleep(50);
            }
            Map<PLCDataTypeEnum, ? extends Queue<Object>> dashboard = AppContext.plcDataMapForDashboard.get(1);
            // The dashboard queue holds the value as a Long, hence 42L, while the job order's
            // quantity is compared with the int 42.
            assertEquals(42L, dashboard.get(PLCDataTypeEnum.PRODUCED_GOOD_QUANTITY).peek());
            assertEquals(42, jobOrder.getProducedCycleQuantity());
        } finally {
            slave.close();
            SwingUtilities.invokeAndWait(AppContext.getInstance().getMainFrame()::dispose);
        }
    }
}
