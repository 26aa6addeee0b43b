package com.bellerel.desktop.plc.dto;

import com.bellerel.enums.PLCDataTypeEnum;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The PLC values read for one workstation (from OPC UA, Modbus or MQTT), each under the panel key
 * it feeds, on their way through AppContext.plcStreamQueue to the device hub. A reader may keep
 * filling the same message while the hub reads it.
 */
public class PlcStreamMessage {

    private int deviceId;
    private volatile Date createDate = new Date();
    private final Map<PLCDataTypeEnum, Value> values = new ConcurrentHashMap<>();

    public int getDeviceId() {
        return deviceId;
    }

    /**
     * The workstation id the values belong to.
     */
    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * When the last value was put.
     */
    public Date getCreateDate() {
        return createDate;
    }

    public Map<PLCDataTypeEnum, Value> getValues() {
        return values;
    }

    public void putValue(PLCDataTypeEnum type, Value value) {
        values.put(type, value);
        createDate = new Date();
    }

    @Override
    public String toString() {
        return "PlcStreamMessage{deviceId=" + deviceId + ", values=" + values + "}";
    }

    /**
     * One value with the equipment and job variable it belongs to (either may be null).
     */
    public static final class Value {

        private final Object value;
        private final Integer equipmentId;
        private final Integer variableId;

        public Value(Object value, Integer equipmentId, Integer variableId) {
            this.value = value;
            this.equipmentId = equipmentId;
            this.variableId = variableId;
        }

        public Object getValue() {
            return value;
        }

        public Integer getEquipmentId() {
            return equipmentId;
        }

        public Integer getVariableId() {
            return variableId;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
}
