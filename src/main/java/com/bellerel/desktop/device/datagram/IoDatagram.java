/*
 * Holds one reading of a workstation's IO device as mutable fields, each with a plain getter and
 * setter and no checks on range or null. The per-channel equipment and measure point mapping sits
 * in two parallel 18-slot arrays, and the numbered accessors for channel n read or write slot n -
 * 1 of one of them. The copy constructor gives a copy whose id arrays are its own but which shares
 * the date and the MQTT command objects with its source. Only the recorded flag is volatile, and
 * toString builds a one-line summary from part of the state.
 */
package com.bellerel.desktop.device.datagram;

import com.bellerel.dto.mqtt.MqttEndJobDto;
import com.bellerel.dto.mqtt.MqttLoadJobDto;
import com.bellerel.dto.mqtt.MqttStockTransferConfirmationDto;

import java.util.Arrays;
import java.util.Date;

/**
 * One reading of a workstation's IO device: the HSC1 counter, the good count of the counting
 * channel and its change since the previous reading, analog inputs 0-3, current sensors 1-2, PLC
 * analog and digital values 1-3, phase voltages and currents 1-3, the energy counter and the
 * digital inputs. The
 * panel adds the equipment and measuring point each of the 18 channels (and the energy channel)
 * is mapped to, whether the reading was recorded, and the MQTT job and stock transfer commands
 * that came with it.
 */
public class IoDatagram {

    private int deviceId;
    /**
     * Stamped when the object is built, so a datagram from the no-argument constructor carries its
     * construction time, not the moment the device measured; the copy constructor and setCreatDate
     * replace it.
     */
    private Date creatDate = new Date();
    private int fHSC1;
    /**
     * Stored exactly as given; a negative or zero good count or change is kept without adjustment.
     */
    private int goodCount;
    private int changedCycleQuantity;
    /**
     * Analog inputs are numbered from 0 to 3, while the current sensor, PLC, phase and current
     * groups start at 1.
     */
    private double fAnlgIn0;
    private double fAnlgIn1;
    private double fAnlgIn2;
    private double fAnlgIn3;
    private double fCurrentSensor1;
    private double fCurrentSensor2;
    private double plcAnalog1;
    private double plcAnalog2;
    private double plcAnalog3;
    private int plcDigital1;
    private int plcDigital2;
    private int plcDigital3;
    private double phase1;
    private double phase2;
    private double phase3;
    private double current1;
    private double current2;
    private double current3;
    /**
     * The energy counter is a long, unlike the int counters above, so it holds values past
     * Integer.MAX_VALUE (2147483647) without wrapping.
     */
    private long energyConsumption1;
    /**
     * A bit mask, not a count: each bit is one input, as the getter's comment describes.
     */
    private int digitalInputs;
    /**
     * Volatile, so a value written by one thread is seen by another thread's next isRecorded call
     * without extra locking.
     */
    private volatile boolean recorded;
    /** Channel n (1-18) is index n - 1. */
    private final Integer[] equipmentIds = new Integer[18];
    /**
     * Parallel to equipmentIds: the same slot describes the same channel, and every slot starts as
     * null until its setter is called.
     */
    private final Integer[] measurePointIds = new Integer[18];
    /**
     * The energy channel's mapping is kept outside the two arrays, so it has no slot number and
     * its own pair of accessors.
     */
    private Integer energyConsumptionEquipmentId;
    private Integer energyConsumptionMeasurePointId;
    /**
     * The three MQTT command objects are null unless a setter attaches one.
     */
    private MqttLoadJobDto mqttLoadJobDto;
    private MqttEndJobDto mqttEndJobDto;
    private MqttStockTransferConfirmationDto mqttStockTransferConfirmationDto;

    /**
     * Leaves every number at 0, every id and command at null, recorded false and the date at
     * construction time.
     */
    public IoDatagram() {
    }

    /**
     * A copy of all values, ids and flags of the given datagram.
     */
    public IoDatagram(IoDatagram other) {
        // The source must not be null: this first read of other.deviceId throws a
        // NullPointerException before anything is copied.
        deviceId = other.deviceId;
        // The Date object itself is shared, not duplicated, so changing it through one datagram
        // shows in the other.
        creatDate = other.creatDate;
        fHSC1 = other.fHSC1;
        goodCount = other.goodCount;
        changedCycleQuantity = other.changedCycleQuantity;
        fAnlgIn0 = other.fAnlgIn0;
        fAnlgIn1 = other.fAnlgIn1;
        fAnlgIn2 = other.fAnlgIn2;
        fAnlgIn3 = other.fAnlgIn3;
        fCurrentSensor1 = other.fCurrentSensor1;
        fCurrentSensor2 = other.fCurrentSensor2;
        plcAnalog1 = other.plcAnalog1;
        plcAnalog2 = other.plcAnalog2;
        plcAnalog3 = other.plcAnalog3;
        plcDigital1 = other.plcDigital1;
        plcDigital2 = other.plcDigital2;
        plcDigital3 = other.plcDigital3;
        phase1 = other.phase1;
        phase2 = other.phase2;
        phase3 = other.phase3;
        current1 = other.current1;
        current2 = other.current2;
        current3 = other.current3;
        energyConsumption1 = other.energyConsumption1;
        digitalInputs = other.digitalInputs;
        // Copied along with the values, so a copy of a datagram already marked recorded starts out
        // marked recorded too.
        recorded = other.recorded;
        // Copies all 18 slots into this object's own arrays; Integer values cannot change, so
        // later setEquipmentIdN or setMeasurePointIdN calls on either datagram leave the other
        // untouched.
        System.arraycopy(other.equipmentIds, 0, equipmentIds, 0, equipmentIds.length);
        System.arraycopy(other.measurePointIds, 0, measurePointIds, 0, measurePointIds.length);
        energyConsumptionEquipmentId = other.energyConsumptionEquipmentId;
        energyConsumptionMeasurePointId = other.energyConsumptionMeasurePointId;
        // The MQTT command objects are shared by reference, like the date.
        mqttLoadJobDto = other.mqttLoadJobDto;
        mqttEndJobDto = other.mqttEndJobDto;
        mqttStockTransferConfirmationDto = other.mqttStockTransferConfirmationDto;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Returns the stored Date itself, so a caller that changes it changes this datagram's date.
     */
    public Date getCreatDate() {
        return creatDate;
    }

    /**
     * Accepts null; toString then prints creatDate=null.
     */
    public void setCreatDate(Date creatDate) {
        this.creatDate = creatDate;
    }

    public int getfHSC1() {
        return fHSC1;
    }

    public void setfHSC1(int fHSC1) {
        this.fHSC1 = fHSC1;
    }

    public int getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(int goodCount) {
        this.goodCount = goodCount;
    }

    public int getChangedCycleQuantity() {
        return changedCycleQuantity;
    }

    public void setChangedCycleQuantity(int changedCycleQuantity) {
        this.changedCycleQuantity = changedCycleQuantity;
    }

    /**
     * Holds the value as given; no scaling or unit conversion happens here.
     */
    public double getfAnlgIn0() {
        return fAnlgIn0;
    }

    public void setfAnlgIn0(double fAnlgIn0) {
        this.fAnlgIn0 = fAnlgIn0;
    }

    public double getfAnlgIn1() {
        return fAnlgIn1;
    }

    public void setfAnlgIn1(double fAnlgIn1) {
        this.fAnlgIn1 = fAnlgIn1;
    }

    public double getfAnlgIn2() {
        return fAnlgIn2;
    }

    public void setfAnlgIn2(double fAnlgIn2) {
        this.fAnlgIn2 = fAnlgIn2;
    }

    public double getfAnlgIn3() {
        return fAnlgIn3;
    }

    public void setfAnlgIn3(double fAnlgIn3) {
        this.fAnlgIn3 = fAnlgIn3;
    }

    public double getfCurrentSensor1() {
        return fCurrentSensor1;
    }

    public void setfCurrentSensor1(double fCurrentSensor1) {
        this.fCurrentSensor1 = fCurrentSensor1;
    }

    public double getfCurrentSensor2() {
        return fCurrentSensor2;
    }

    public void setfCurrentSensor2(double fCurrentSensor2) {
        this.fCurrentSensor2 = fCurrentSensor2;
    }

    public double getPlcAnalog1() {
        return plcAnalog1;
    }

    public void setPlcAnalog1(double plcAnalog1) {
        this.plcAnalog1 = plcAnalog1;
    }

    public double getPlcAnalog2() {
        return plcAnalog2;
    }

    public void setPlcAnalog2(double plcAnalog2) {
        this.plcAnalog2 = plcAnalog2;
    }

    public double getPlcAnalog3() {
        return plcAnalog3;
    }

    public void setPlcAnalog3(double plcAnalog3) {
        this.plcAnalog3 = plcAnalog3;
    }

    public int getPlcDigital1() {
        return plcDigital1;
    }

    public void setPlcDigital1(int plcDigital1) {
        this.plcDigital1 = plcDigital1;
    }

    public int getPlcDigital2() {
        return plcDigital2;
    }

    public void setPlcDigital2(int plcDigital2) {
        this.plcDigital2 = plcDigital2;
    }

    public int getPlcDigital3() {
        return plcDigital3;
    }

    public void setPlcDigital3(int plcDigital3) {
        this.plcDigital3 = plcDigital3;
    }

    public double getPhase1() {
        return phase1;
    }

    public void setPhase1(double phase1) {
        this.phase1 = phase1;
    }

    public double getPhase2() {
        return phase2;
    }

    public void setPhase2(double phase2) {
        this.phase2 = phase2;
    }

    public double getPhase3() {
        return phase3;
    }

    public void setPhase3(double phase3) {
        this.phase3 = phase3;
    }

    public double getCurrent1() {
        return current1;
    }

    public void setCurrent1(double current1) {
        this.current1 = current1;
    }

    public double getCurrent2() {
        return current2;
    }

    public void setCurrent2(double current2) {
        this.current2 = current2;
    }

    public double getCurrent3() {
        return current3;
    }

    public void setCurrent3(double current3) {
        this.current3 = current3;
    }

    /**
     * Pairs with the long field, so callers should not narrow the result to int.
     */
    public long getEnergyConsumption1() {
        return energyConsumption1;
    }

    public void setEnergyConsumption1(long energyConsumption1) {
        this.energyConsumption1 = energyConsumption1;
    }

    /**
     * The device's digital inputs, IO0 in the lowest bit; IO0 is the machine's run signal.
     */
    public int getDigitalInputs() {
        return digitalInputs;
    }

    /**
     * Stores the whole mask; for example 5 (binary 101) and any other odd value has IO0 set, while
     * 4 (binary 100) leaves it clear.
     */
    public void setDigitalInputs(int digitalInputs) {
        this.digitalInputs = digitalInputs;
    }

    public boolean isRecorded() {
        return recorded;
    }

    /**
     * A single volatile write; reading isRecorded and then calling setRecorded are two separate
     * steps, not one atomic action.
     */
    public void setRecorded(boolean recorded) {
        this.recorded = recorded;
    }

    /**
     * Channel 1 is slot 0 of equipmentIds; it returns null until setEquipmentId1 has stored a
     * value.
     */
    public Integer getEquipmentId1() {
        return equipmentIds[0];
    }

    /**
     * Null is accepted and stored, which leaves channel 1 with no equipment mapped.
     */
    public void setEquipmentId1(Integer equipmentId) {
        equipmentIds[0] = equipmentId;
    }

    /**
     * Slot 0 of measurePointIds, read independently of the channel's equipment id, so one can be
     * set while the other stays null.
     */
    public Integer getMeasurePointId1() {
        return measurePointIds[0];
    }

    public void setMeasurePointId1(Integer measurePointId) {
        measurePointIds[0] = measurePointId;
    }

    public Integer getEquipmentId2() {
        return equipmentIds[1];
    }

    public void setEquipmentId2(Integer equipmentId) {
        equipmentIds[1] = equipmentId;
    }

    public Integer getMeasurePointId2() {
        return measurePointIds[1];
    }

    public void setMeasurePointId2(Integer measurePointId) {
        measurePointIds[1] = measurePointId;
    }

    public Integer getEquipmentId3() {
        return equipmentIds[2];
    }

    public void setEquipmentId3(Integer equipmentId) {
        equipmentIds[2] = equipmentId;
    }

    public Integer getMeasurePointId3() {
        return measurePointIds[2];
    }

    public void setMeasurePointId3(Integer measurePointId) {
        measurePointIds[2] = measurePointId;
    }

    public Integer getEquipmentId4() {
        return equipmentIds[3];
    }

    public void setEquipmentId4(Integer equipmentId) {
        equipmentIds[3] = equipmentId;
    }

    public Integer getMeasurePointId4() {
        return measurePointIds[3];
    }

    public void setMeasurePointId4(Integer measurePointId) {
        measurePointIds[3] = measurePointId;
    }

    public Integer getEquipmentId5() {
        return equipmentIds[4];
    }

    public void setEquipmentId5(Integer equipmentId) {
        equipmentIds[4] = equipmentId;
    }

    public Integer getMeasurePointId5() {
        return measurePointIds[4];
    }

    public void setMeasurePointId5(Integer measurePointId) {
        measurePointIds[4] = measurePointId;
    }

    public Integer getEquipmentId6() {
        return equipmentIds[5];
    }

    public void setEquipmentId6(Integer equipmentId) {
        equipmentIds[5] = equipmentId;
    }

    public Integer getMeasurePointId6() {
        return measurePointIds[5];
    }

    public void setMeasurePointId6(Integer measurePointId) {
        measurePointIds[5] = measurePointId;
    }

    /**
     * Channel 7 maps to slot 6, following the n - 1 rule: the accessor number minus one gives the
     * slot.
     */
    public Integer getEquipmentId7() {
        return equipmentIds[6];
    }

    public void setEquipmentId7(Integer equipmentId) {
        equipmentIds[6] = equipmentId;
    }

    public Integer getMeasurePointId7() {
        return measurePointIds[6];
    }

    public void setMeasurePointId7(Integer measurePointId) {
        measurePointIds[6] = measurePointId;
    }

    public Integer getEquipmentId8() {
        return equipmentIds[7];
    }

    public void setEquipmentId8(Integer equipmentId) {
        equipmentIds[7] = equipmentId;
    }

    public Integer getMeasurePointId8() {
        return measurePointIds[7];
    }

    public void setMeasurePointId8(Integer measurePointId) {
        measurePointIds[7] = measurePointId;
    }

    public Integer getEquipmentId9() {
        return equipmentIds[8];
    }

    public void setEquipmentId9(Integer equipmentId) {
        equipmentIds[8] = equipmentId;
    }

    public Integer getMeasurePointId9() {
        return measurePointIds[8];
    }

    public void setMeasurePointId9(Integer measurePointId) {
        measurePointIds[8] = measurePointId;
    }

    public Integer getEquipmentId10() {
        return equipmentIds[9];
    }

    public void setEquipmentId10(Integer equipmentId) {
        equipmentIds[9] = equipmentId;
    }

    public Integer getMeasurePointId10() {
        return measurePointIds[9];
    }

    public void setMeasurePointId10(Integer measurePointId) {
        measurePointIds[9] = measurePointId;
    }

    public Integer getEquipmentId11() {
        return equipmentIds[10];
    }

    public void setEquipmentId11(Integer equipmentId) {
        equipmentIds[10] = equipmentId;
    }

    public Integer getMeasurePointId11() {
        return measurePointIds[10];
    }

    public void setMeasurePointId11(Integer measurePointId) {
        measurePointIds[10] = measurePointId;
    }

    public Integer getEquipmentId12() {
        return equipmentIds[11];
    }

    public void setEquipmentId12(Integer equipmentId) {
        equipmentIds[11] = equipmentId;
    }

    public Integer getMeasurePointId12() {
        return measurePointIds[11];
    }

    public void setMeasurePointId12(Integer measurePointId) {
        measurePointIds[11] = measurePointId;
    }

    public Integer getEquipmentId13() {
        return equipmentIds[12];
    }

    public void setEquipmentId13(Integer equipmentId) {
        equipmentIds[12] = equipmentId;
    }

    public Integer getMeasurePointId13() {
        return measurePointIds[12];
    }

    public void setMeasurePointId13(Integer measurePointId) {
        measurePointIds[12] = measurePointId;
    }

    public Integer getEquipmentId14() {
        return equipmentIds[13];
    }

    public void setEquipmentId14(Integer equipmentId) {
        equipmentIds[13] = equipmentId;
    }

    public Integer getMeasurePointId14() {
        return measurePointIds[13];
    }

    public void setMeasurePointId14(Integer measurePointId) {
        measurePointIds[13] = measurePointId;
    }

    public Integer getEquipmentId15() {
        return equipmentIds[14];
    }

    public void setEquipmentId15(Integer equipmentId) {
        equipmentIds[14] = equipmentId;
    }

    public Integer getMeasurePointId15() {
        return measurePointIds[14];
    }

    public void setMeasurePointId15(Integer measurePointId) {
        measurePointIds[14] = measurePointId;
    }

    public Integer getEquipmentId16() {
        return equipmentIds[15];
    }

    public void setEquipmentId16(Integer equipmentId) {
        equipmentIds[15] = equipmentId;
    }

    public Integer getMeasurePointId16() {
        return measurePointIds[15];
    }

    public void setMeasurePointId16(Integer measurePointId) {
        measurePointIds[15] = measurePointId;
    }

    public Integer getEquipmentId17() {
        return equipmentIds[16];
    }

    public void setEquipmentId17(Integer equipmentId) {
        equipmentIds[16] = equipmentId;
    }

    public Integer getMeasurePointId17() {
        return measurePointIds[16];
    }

    public void setMeasurePointId17(Integer measurePointId) {
        measurePointIds[16] = measurePointId;
    }

    /**
     * Channel 18 uses slot 17, the last slot of the array; the channel numbers go no higher than
     * 18.
     */
    public Integer getEquipmentId18() {
        return equipmentIds[17];
    }

    public void setEquipmentId18(Integer equipmentId) {
        equipmentIds[17] = equipmentId;
    }

    public Integer getMeasurePointId18() {
        return measurePointIds[17];
    }

    /**
     * Last measure point slot; no accessor takes the channel number as an argument, so each of the
     * 18 channels has its own fixed method pair.
     */
    public void setMeasurePointId18(Integer measurePointId) {
        measurePointIds[17] = measurePointId;
    }

    /**
     * The energy channel's equipment id, separate from the 18 channel slots and null until set.
     */
    public Integer getEnergyConsumptionEquipmentId() {
        return energyConsumptionEquipmentId;
    }

    public void setEnergyConsumptionEquipmentId(Integer energyConsumptionEquipmentId) {
        this.energyConsumptionEquipmentId = energyConsumptionEquipmentId;
    }

    public Integer getEnergyConsumptionMeasurePointId() {
        return energyConsumptionMeasurePointId;
    }

    public void setEnergyConsumptionMeasurePointId(Integer energyConsumptionMeasurePointId) {
        this.energyConsumptionMeasurePointId = energyConsumptionMeasurePointId;
    }

    /**
     * Returns whatever command object was attached, or null when none was set.
     */
    public MqttLoadJobDto getMqttLoadJobDto() {
        return mqttLoadJobDto;
    }

    public void setMqttLoadJobDto(MqttLoadJobDto mqttLoadJobDto) {
        this.mqttLoadJobDto = mqttLoadJobDto;
    }

    public MqttEndJobDto getMqttEndJobDto() {
        return mqttEndJobDto;
    }

    public void setMqttEndJobDto(MqttEndJobDto mqttEndJobDto) {
        this.mqttEndJobDto = mqttEndJobDto;
    }

    public MqttStockTransferConfirmationDto getMqttStockTransferConfirmationDto() {
        return mqttStockTransferConfirmationDto;
    }

    public void setMqttStockTransferConfirmationDto(MqttStockTransferConfirmationDto mqttStockTransferConfirmationDto) {
        this.mqttStockTransferConfirmationDto = mqttStockTransferConfirmationDto;
    }

    @Override
    public String toString() {
        // Prints the numbers and equipmentIds (null slots appear as null) but leaves out the
        // measure point ids, digital inputs, energy ids and MQTT commands, so two datagrams that
        // differ only in those print the same text.
        return "IoDatagram{deviceId=" + deviceId + ", creatDate=" + creatDate + ", hsc1=" + fHSC1 + ", goodCount=" + goodCount
                + ", changed=" + changedCycleQuantity + ", ai=[" + fAnlgIn0 + ", " + fAnlgIn1 + ", " + fAnlgIn2 + ", " + fAnlgIn3
                + "], cs=[" + fCurrentSensor1 + ", " + fCurrentSensor2 + "], plcAnalog=[" + plcAnalog1 + ", " + plcAnalog2 + ", " + plcAnalog3
                + "], plcDigital=[" + plcDigital1 + ", " + plcDigital2 + ", " + plcDigital3 + "], phase=[" + phase1 + ", " + phase2 + ", " + phase3
                + "], current=[" + current1 + ", " + current2 + ", " + current3 + "], energy=" + energyConsumption1
                + ", equipmentIds=" + Arrays.toString(equipmentIds) + ", recorded=" + recorded + "}";
    }
}
