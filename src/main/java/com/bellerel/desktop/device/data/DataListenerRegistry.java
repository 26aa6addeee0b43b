package com.bellerel.desktop.device.data;

import com.bellerel.desktop.listener.EventObjectListener;
import com.bellerel.desktop.listener.PlcDataListener;
import com.bellerel.enums.HSCEnum;

import java.util.List;

/**
 * A source of device data and the way to the devices: listeners receive what the devices send
 * (PlcDataListener) and what is sent to them (EventObjectListener); the other members send
 * commands to the IO device of a workstation. A null workstation id means the workstation last
 * chosen with selectWorkstation (at first the panel's own).
 */
public interface DataListenerRegistry {

    void addListener(PlcDataListener listener);

    void addListener(EventObjectListener listener);

    void removeListener(PlcDataListener listener);

    void removeListener(EventObjectListener listener);

    /**
     * Where the source listens and which devices are connected; with a workstation id, that
     * device's connection and receiving state.
     */
    String getStatus(Integer workstationId);

    /**
     * Every connected device sends a datagram every rateMs milliseconds.
     */
    void start(int rateMs);

    void startSensor(int rateMs, Integer workstationId);

    void clearSensor(Integer workstationId);

    /**
     * Every connected device stops its automatic sending.
     */
    void stop();

    /**
     * Every connected device stops its automatic sending and its sensor streams.
     */
    void stopAll();

    void requestPanelMaster(Integer workstationId);

    void setAnalogInput1(boolean enabled, Integer workstationId);

    void setAnalogInput2(boolean enabled, Integer workstationId);

    void setAnalogInput3(boolean enabled, Integer workstationId);

    void setAnalogInput4(boolean enabled, Integer workstationId);

    /**
     * While off, what the workstation's device sends is dropped and the device is told that no
     * panel takes its data; on again, the device gets this panel's id.
     */
    void setMonitoring(boolean enabled, Integer workstationId);

    /**
     * Sends each connected device its workstation's current state.
     */
    void refreshState();

    void setHsc2Value(int value, Integer workstationId);

    void setHsc3Value(int value, Integer workstationId);

    void sendHsc1Timeout(int timeoutMs, Integer workstationId);

    void sendHsc2Timeout(int timeoutMs, Integer workstationId);

    void sendHsc3Timeout(int timeoutMs, Integer workstationId);

    void sendHsc4Timeout(int timeoutMs, Integer workstationId);

    /**
     * The workstation the commands without a workstation id go to.
     */
    void selectWorkstation(Integer workstationId);

    /**
     * Opens the HSC channels on the selected workstation's device.
     */
    void activateChannels(List<HSCEnum> channels);

    void clearHscChannels(List<HSCEnum> channels);

    /**
     * Resets the workstation device's counters to 0 for a new job.
     */
    void activateDevice(Integer workstationId);

    /**
     * Takes the workstation's data and starts its device sending at its auto command rate.
     */
    void startDeviceListening(Integer workstationId);

    void clearWorkStationChannels(Integer workstationId);

    void unregisterWorkStation(Integer workstationId);

    void setHscOperationCount(double cycleQuantity, HSCEnum channel, Integer workstationId);

    /**
     * Sets the operation counter of the selected workstation's device.
     */
    void setIODeviceOperationCount(int quantity);

    void resetOperationCount();

    /**
     * Asks the selected workstation's device for a datagram now.
     */
    void refreshOperationCount();

    /**
     * Asks the workstation's device for a datagram now.
     */
    void requestSensorData(Integer workstationId);
}
