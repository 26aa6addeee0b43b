package com.bellerel.desktop.listener.modbus;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.model.PlcValueMapper;
import com.bellerel.desktop.plc.dto.PlcStreamMessage;
import com.bellerel.dto.opcKeySetting.OpcKeySettingDto;
import com.bellerel.enums.DataTypeEnum;
import com.ghgande.j2mod.modbus.facade.ModbusTCPMaster;
import com.ghgande.j2mod.modbus.procimg.Register;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Modbus TCP master for one slave (host and port). For each workstation it polls, it reads the
 * holding registers of the workstation's active Modbus key settings every interval, turns them
 * into values by each setting's data type (BOOLEAN: the bit at bitPosition of the first register;
 * INTEGER: 16, 32 or 64 bits; DOUBLE: float or double; STRING: ASCII) and word order ("CDAB"
 * swaps the 16-bit words), and puts them into AppContext.plcStreamQueue.
 */
public class ModbusMaster {

    private static final Logger logger = LoggerFactory.getLogger(ModbusMaster.class);
    private static final int UNIT_ID = 1;
    private static final Map<String, ModbusMaster> masters = new ConcurrentHashMap<>();

    private final String host;
    private final int port;
    private final int defaultInterval;
    private final ModbusTCPMaster master;
    private final ScheduledExecutorService executor;
    private final Map<Integer, ScheduledFuture<?>> polls = new ConcurrentHashMap<>();

    private ModbusMaster(String host, int port, int defaultInterval) {
        this.host = host;
        this.port = port;
        this.defaultInterval = defaultInterval;
        this.master = new ModbusTCPMaster(host, port);
        this.executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "modbus-" + host + ":" + port);
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * The master of the slave at host:port; the interval is the polling interval of a poll
     * started without one.
     */
    public static ModbusMaster getInstance(String host, int port, int pollingInterval) {
        return masters.computeIfAbsent(host + ":" + port, k -> new ModbusMaster(host, port, pollingInterval));
    }

    /**
     * Polls the workstation's settings every interval ms (a running poll starts over).
     */
    public void startPolling(int workstationId, int interval) {
        stopPolling(workstationId);
        long period = interval > 0 ? interval : defaultInterval;
        polls.put(workstationId, executor.scheduleWithFixedDelay(() -> poll(workstationId), 0, period, TimeUnit.MILLISECONDS));
        logger.info("MODBUS | {}:{} | polling workstation {} every {} ms", host, port, workstationId, period);
    }

    public void stopPolling(int workstationId) {
        ScheduledFuture<?> poll = polls.remove(workstationId);
        if (poll != null) {
            poll.cancel(false);
            logger.info("MODBUS | {}:{} | polling of workstation {} stopped", host, port, workstationId);
        }
        if (polls.isEmpty()) {
            executor.execute(master::disconnect);
        }
    }

    public boolean isPolling(int workstationId) {
        ScheduledFuture<?> poll = polls.get(workstationId);
        return poll != null && !poll.isDone();
    }

    private void poll(int workstationId) {
        List<OpcKeySettingDto> settings = AppContext.opcKeySettingsMapByWorkstation.getOrDefault(workstationId, List.of());
        PlcStreamMessage message = new PlcStreamMessage();
        message.setDeviceId(workstationId);
        try {
            if (!master.isConnected()) {
                master.connect();
            }
            for (OpcKeySettingDto setting : settings) {
                if (!Boolean.TRUE.equals(setting.getForModbus()) || Boolean.FALSE.equals(setting.getActive())
                        || setting.getMsfKey() == null || setting.getModbusRegisterStart() == null) {
                    continue;
                }
                int start = setting.getModbusRegisterStart();
                int end = setting.getModbusRegisterEnd() != null ? setting.getModbusRegisterEnd() : start;
                Register[] registers = master.readMultipleRegisters(UNIT_ID, start, Math.max(1, end - start + 1));
                Object value = toValue(registers, setting.getDataType(), setting.getBitPosition(), setting.getByteOrder());
                PlcValueMapper.mapValue(message, setting.getMsfKey(), value, setting.getEquipmentId(), setting.getVariableId());
            }
        } catch (Exception e) {
            logger.warn("MODBUS | {}:{} | workstation {} not read: {}", host, port, workstationId, e.getMessage());
            master.disconnect();
            return;
        }
        if (!message.getValues().isEmpty()) {
            AppContext.plcStreamQueue.offer(message);
        }
    }

    static Object toValue(Register[] registers, DataTypeEnum dataType, Integer bitPosition, String byteOrder) {
        ByteBuffer bytes = ByteBuffer.allocate(registers.length * 2);
        boolean swapWords = byteOrder != null && byteOrder.trim().toUpperCase().startsWith("CD");
        for (int i = 0; i < registers.length; i++) {
            int index = swapWords && (i ^ 1) < registers.length ? i ^ 1 : i;
            bytes.put(registers[index].toBytes());
        }
        bytes.flip();
        DataTypeEnum type = dataType != null ? dataType : DataTypeEnum.INTEGER;
        switch (type) {
            case BOOLEAN:
                return ((registers[0].getValue() >> (bitPosition != null ? bitPosition : 0)) & 1) == 1;
            case DOUBLE:
                if (registers.length >= 4) {
                    return bytes.getDouble();
                }
                return registers.length >= 2 ? (double) bytes.getFloat() : (double) bytes.getShort();
            case STRING:
            case BYTE_STRING:
                return new String(bytes.array(), StandardCharsets.US_ASCII).replace("\u0000", "").trim();
            default:
                if (registers.length >= 4) {
                    return bytes.getLong();
                }
                return registers.length >= 2 ? bytes.getInt() : (int) bytes.getShort();
        }
    }
}
