/*
 * Holds the settings for one key as plain fields, each with a getter and setter. The fields cover
 * its identifiers (setting, plant, workstation, panel, equipment, variable) and its addressing
 * details (Modbus register range, OPC namespace index, identifier type and node id, MQTT topic,
 * tag address, bit position, byte order and swapping). They also cover the flags naming which
 * protocols or uses the row applies to. No method checks, converts or combines values: each getter
 * returns exactly what its setter last stored, or the field's initial value, so any validation has
 * to happen in the code that fills or reads the object.
 */
package com.bellerel.dto.opcKeySetting;

import com.bellerel.enums.DataTypeEnum;
import com.bellerel.enums.NodeIdIdentifierTypeEnum;
import com.bellerel.enums.PLCDataTypeEnum;

import java.util.Date;

/**
 * One row of tbl_opc_key_settings: how a PLC, Modbus or MQTT value maps to a panel key.
 */
public class OpcKeySettingDto {

    /**
     * A primitive int, so an unset or unsaved row reads 0 here rather than null; plantId behaves
     * the same way.
     */
    private int opcKeySettingId;
    private String plcKey;
    private DataTypeEnum dataType;
    /**
     * Holds a PLCDataTypeEnum constant, unlike msfParameterKey and plcParameterKey further down,
     * which are free strings and accept any text.
     */
    private PLCDataTypeEnum msfKey;
    private int plantId;
    /**
     * workstationId and panelId are boxed and may be null, unlike plantId, so unboxing either into
     * an int without a null check throws NullPointerException.
     */
    private Integer workstationId;
    private Integer panelId;
    /**
     * plcModel is a free string, not an enum, so any text is stored unchanged.
     */
    private String plcModel;
    /**
     * active, read and write have no initializer and start null, not false; a null Boolean used
     * directly in a condition such as if (getActive()) throws NullPointerException, so
     * Boolean.TRUE.equals(...) is the form that survives null.
     */
    private Boolean active;
    /**
     * createDate and updateDate are mutable Date objects, and the getters return the stored
     * instance itself, so calling setTime on a returned Date changes this row too.
     */
    private Date createDate;
    private Date updateDate;
    /**
     * modbusRegisterStart and modbusRegisterEnd are stored independently; nothing here checks that
     * both are set or that the start is not above the end.
     */
    private Integer modbusRegisterStart;
    private Integer modbusRegisterEnd;
    /**
     * dataLength is a bare number whose unit lives separately in dataLengthUnit; the two are never
     * cross-checked here.
     */
    private Integer dataLength;
    private String opcNodeId;
    private Boolean read;
    private Boolean write;
    /**
     * forOpc, forModbus and forMqtt start as Boolean.FALSE, so a fresh object reports false for
     * them, yet their setters accept null and the getters then return null.
     */
    private Boolean forOpc = false;
    private Boolean forModbus = false;
    private Boolean forMqtt = false;
    private String description;
    /**
     * opcNameSpaceIndex, identifierTypeEnum and opcNodeId are kept as separate fields; no method
     * joins them into one node id or checks that they agree.
     */
    private Integer opcNameSpaceIndex;
    private NodeIdIdentifierTypeEnum identifierTypeEnum;
    /**
     * startIndex and endIndex, like the Modbus register pair, carry no ordering or range check.
     */
    private Integer startIndex;
    private Integer endIndex;
    /**
     * bitPosition is nullable, so "not set" (null) stays distinct from a stored 0.
     */
    private Integer bitPosition;
    /**
     * byteOrder is free text rather than an enum, so any string is accepted as is; byteSwapping
     * below is a separate nullable flag, not derived from it.
     */
    private String byteOrder;
    /**
     * equipmentId and variableId are plain nullable numbers, not objects, so setting them triggers
     * no lookup.
     */
    private Integer equipmentId;
    private Integer variableId;
    private String mqttDataTopicName;
    /**
     * expression is stored as plain text; this class neither parses nor evaluates it.
     */
    private String expression;
    /**
     * queueNumber, referenceCode and cyclicInterval have no defaults and stay null until set.
     */
    private Integer queueNumber;
    private String referenceCode;
    private String msfParameterKey;
    private String plcParameterKey;
    private String dataLengthUnit;
    private Boolean byteSwapping;
    /**
     * tagAddress is kept apart from opcNodeId and the Modbus registers; nothing here requires
     * exactly one addressing field to be filled.
     */
    private String tagAddress;
    private Integer cyclicInterval;
    /**
     * forS7, forS7Light, forMC and forEquipment, unlike forOpc, forModbus and forMqtt, have no
     * initializer, so a fresh object reports null rather than false for them.
     */
    private Boolean forS7;
    private Boolean forS7Light;
    private Boolean forMC;
    private Boolean forEquipment;

    public int getOpcKeySettingId() {
        return opcKeySettingId;
    }

    public void setOpcKeySettingId(int opcKeySettingId) {
        this.opcKeySettingId = opcKeySettingId;
    }

    public String getPlcKey() {
        return plcKey;
    }

    public void setPlcKey(String plcKey) {
        this.plcKey = plcKey;
    }

    public DataTypeEnum getDataType() {
        return dataType;
    }

    public void setDataType(DataTypeEnum dataType) {
        this.dataType = dataType;
    }

    public PLCDataTypeEnum getMsfKey() {
        return msfKey;
    }

    public void setMsfKey(PLCDataTypeEnum msfKey) {
        this.msfKey = msfKey;
    }

    public int getPlantId() {
        return plantId;
    }

    public void setPlantId(int plantId) {
        this.plantId = plantId;
    }

    public Integer getWorkstationId() {
        return workstationId;
    }

    public void setWorkstationId(Integer workstationId) {
        this.workstationId = workstationId;
    }

    public Integer getPanelId() {
        return panelId;
    }

    public void setPanelId(Integer panelId) {
        this.panelId = panelId;
    }

    public String getPlcModel() {
        return plcModel;
    }

    public void setPlcModel(String plcModel) {
        this.plcModel = plcModel;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public Integer getModbusRegisterStart() {
        return modbusRegisterStart;
    }

    public void setModbusRegisterStart(Integer modbusRegisterStart) {
        this.modbusRegisterStart = modbusRegisterStart;
    }

    public Integer getModbusRegisterEnd() {
        return modbusRegisterEnd;
    }

    public void setModbusRegisterEnd(Integer modbusRegisterEnd) {
        this.modbusRegisterEnd = modbusRegisterEnd;
    }

    public Integer getDataLength() {
        return dataLength;
    }

    public void setDataLength(Integer dataLength) {
        this.dataLength = dataLength;
    }

    public String getOpcNodeId() {
        return opcNodeId;
    }

    public void setOpcNodeId(String opcNodeId) {
        this.opcNodeId = opcNodeId;
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public Boolean getWrite() {
        return write;
    }

    public void setWrite(Boolean write) {
        this.write = write;
    }

    public Boolean getForOpc() {
        return forOpc;
    }

    public void setForOpc(Boolean forOpc) {
        this.forOpc = forOpc;
    }

    public Boolean getForModbus() {
        return forModbus;
    }

    public void setForModbus(Boolean forModbus) {
        this.forModbus = forModbus;
    }

    public Boolean getForMqtt() {
        return forMqtt;
    }

    public void setForMqtt(Boolean forMqtt) {
        this.forMqtt = forMqtt;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getOpcNameSpaceIndex() {
        return opcNameSpaceIndex;
    }

    public void setOpcNameSpaceIndex(Integer opcNameSpaceIndex) {
        this.opcNameSpaceIndex = opcNameSpaceIndex;
    }

    public NodeIdIdentifierTypeEnum getIdentifierTypeEnum() {
        return identifierTypeEnum;
    }

    public void setIdentifierTypeEnum(NodeIdIdentifierTypeEnum identifierTypeEnum) {
        this.identifierTypeEnum = identifierTypeEnum;
    }

    public Integer getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(Integer startIndex) {
        this.startIndex = startIndex;
    }

    public Integer getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(Integer endIndex) {
        this.endIndex = endIndex;
    }

    public Integer getBitPosition() {
        return bitPosition;
    }

    public void setBitPosition(Integer bitPosition) {
        this.bitPosition = bitPosition;
    }

    public String getByteOrder() {
        return byteOrder;
    }

    public void setByteOrder(String byteOrder) {
        this.byteOrder = byteOrder;
    }

    public Integer getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(Integer equipmentId) {
        this.equipmentId = equipmentId;
    }

    public Integer getVariableId() {
        return variableId;
    }

    public void setVariableId(Integer variableId) {
        this.variableId = variableId;
    }

    public String getMqttDataTopicName() {
        return mqttDataTopicName;
    }

    public void setMqttDataTopicName(String mqttDataTopicName) {
        this.mqttDataTopicName = mqttDataTopicName;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public Integer getQueueNumber() {
        return queueNumber;
    }

    public void setQueueNumber(Integer queueNumber) {
        this.queueNumber = queueNumber;
    }

    public String getReferenceCode() {
        return referenceCode;
    }

    public void setReferenceCode(String referenceCode) {
        this.referenceCode = referenceCode;
    }

    public String getMsfParameterKey() {
        return msfParameterKey;
    }

    public void setMsfParameterKey(String msfParameterKey) {
        this.msfParameterKey = msfParameterKey;
    }

    public String getPlcParameterKey() {
        return plcParameterKey;
    }

    public void setPlcParameterKey(String plcParameterKey) {
        this.plcParameterKey = plcParameterKey;
    }

    public String getDataLengthUnit() {
        return dataLengthUnit;
    }

    public void setDataLengthUnit(String dataLengthUnit) {
        this.dataLengthUnit = dataLengthUnit;
    }

    public Boolean getByteSwapping() {
        return byteSwapping;
    }

    public void setByteSwapping(Boolean byteSwapping) {
        this.byteSwapping = byteSwapping;
    }

    public String getTagAddress() {
        return tagAddress;
    }

    public void setTagAddress(String tagAddress) {
        this.tagAddress = tagAddress;
    }

    public Integer getCyclicInterval() {
        return cyclicInterval;
    }

    public void setCyclicInterval(Integer cyclicInterval) {
        this.cyclicInterval = cyclicInterval;
    }

    public Boolean getForS7() {
        return forS7;
    }

    public void setForS7(Boolean forS7) {
        this.forS7 = forS7;
    }

    public Boolean getForS7Light() {
        return forS7Light;
    }

    public void setForS7Light(Boolean forS7Light) {
        this.forS7Light = forS7Light;
    }

    public Boolean getForMC() {
        return forMC;
    }

    public void setForMC(Boolean forMC) {
        this.forMC = forMC;
    }

    public Boolean getForEquipment() {
        return forEquipment;
    }

    public void setForEquipment(Boolean forEquipment) {
        this.forEquipment = forEquipment;
    }
}
