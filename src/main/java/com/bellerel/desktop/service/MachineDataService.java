package com.bellerel.desktop.service;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.device.datagram.IoDatagram;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.plc.dto.PlcStreamMessage;
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.PLCDataTypeEnum;
import com.bellerel.enums.WorkStationStateEnum;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands the machine data to the job engine as the simulation panel does, for the job order loaded
 * on the panel (AppContext.getJobOrder1()): the IO device's datagrams of the job's workstation
 * (AppContext.iiotStreamData) add the change of the counting channel to the job's produced cycles
 * and set the machine state from the run signal (digital input IO0 at the level RUNNING_STATE_HIGH
 * sets); a PRODUCED_GOOD_QUANTITY value of the PLC (AppContext.iprotocolStreamData) sets the job's
 * produced cycles. Data that comes while no job is loaded is dropped.
 */
public class MachineDataService {

    private static final Logger LOGGER = LoggerFactory.getLogger(MachineDataService.class);

    /** The production states in which a count is taken, as in the simulation panel. */
    private static final Set<WorkStationStateEnum> COUNTING_STATES = EnumSet.of(WorkStationStateEnum.PRODUCTION,
            WorkStationStateEnum.SETUP, WorkStationStateEnum.SETUP_OVERTIME, WorkStationStateEnum.STOPPED,
            WorkStationStateEnum.UNKNOWN_STOPPED);

    private static MachineDataService instance;

    private final AppContext station = AppContext.getInstance();

    public static synchronized MachineDataService getInstance() {
        if (instance == null) {
            instance = new MachineDataService();
        }
        return instance;
    }

    /**
     * Starts taking the device datagrams and the PLC values.
     */
    public void start() {
        take(AppContext.iiotStreamData, data -> onDatagram((IoDatagram) data), "iiot-stream");
        take(AppContext.iprotocolStreamData, data -> onPlcValues((PlcStreamMessage) data), "protocol-stream");
    }

    private void take(LinkedBlockingQueue<Object> queue, Consumer<Object> handler, String name) {
        Thread thread = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    handler.accept(queue.take());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (RuntimeException e) {
                    LOGGER.error("MachineDataService | take | {}: {}", name, e.getMessage(), e);
                }
            }
        }, "machine-data-" + name);
        thread.setDaemon(true);
        thread.start();
    }

    synchronized void onDatagram(IoDatagram datagram) {
        JobOrder jobOrder = station.getJobOrder1();
        if (!jobOrder.isLoaded() || station.getWorkStationKey(jobOrder) != datagram.getDeviceId()) {
            return;
        }
        if (datagram.getChangedCycleQuantity() > 0) {
            applyProductCount(jobOrder, jobOrder.getProducedCycleQuantity() + datagram.getChangedCycleQuantity());
        }
        WorkStationDto2 workStation = AppContext.panelWorkStationList.get(datagram.getDeviceId());
        boolean runningHigh = workStation == null || workStation.getNewIODataDto() == null
                || workStation.getNewIODataDto().isRunningStateHigh();
        boolean signal = (datagram.getDigitalInputs() & 1) == 1;
        updateMachineState(jobOrder, signal == runningHigh ? MachineStateEnum.Running : MachineStateEnum.StandBy);
    }

    synchronized void onPlcValues(PlcStreamMessage message) {
        JobOrder jobOrder = station.getJobOrder1();
        PlcStreamMessage.Value value = message.getValues().get(PLCDataTypeEnum.PRODUCED_GOOD_QUANTITY);
        if (!jobOrder.isLoaded() || station.getWorkStationKey(jobOrder) != message.getDeviceId() || value == null
                || !(value.getValue() instanceof Number)) {
            return;
        }
        applyProductCount(jobOrder, ((Number) value.getValue()).intValue());
    }

    /**
     * Stores the new state and tells the job engine of a change.
     */
    private void updateMachineState(JobOrder jobOrder, MachineStateEnum newMachineState) {
        MachineStateEnum oldMachineState = station.getMachineState();
        station.setMachineState(newMachineState);
        if (!newMachineState.equals(oldMachineState)) {
            JobOrderEndService.getInstance().onMachineStateChanged(oldMachineState, newMachineState, jobOrder,
                    jobOrder.getProducedCycleQuantity());
        }
    }

    /**
     * Sets the produced cycles only in a counting state; an unchanged count does nothing.
     */
    private void applyProductCount(JobOrder jobOrder, int productionCount) {
        if (COUNTING_STATES.contains(jobOrder.getProductionState()) && productionCount >= 0
                && jobOrder.getProducedCycleQuantity() != productionCount) {
            LOGGER.info("MachineDataService | applyProductCount | current cycle is {}", productionCount);
            jobOrder.setProducedCycleQuantity(productionCount, 0.0);
            JobOrderEndService.getInstance().scheduleLoginCheck();
        }
    }
}
