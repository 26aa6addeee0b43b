package com.bellerel.desktop.config;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The job order operations loaded on this panel's workstations; screens and services look an
 * operation up here by its id, its workstation or what it produces.
 */
public class JobOrderRegistry {

    private static JobOrderRegistry instance;

    private final CopyOnWriteArrayList<JobOrder> operations = new CopyOnWriteArrayList<>();

    private JobOrderRegistry() {
    }

    public static synchronized JobOrderRegistry getInstance() {
        if (instance == null) {
            instance = new JobOrderRegistry();
        }
        return instance;
    }

    /**
     * The loaded operations (a live list, safe to read while it changes).
     */
    public List<JobOrder> getOperations() {
        return operations;
    }

    /**
     * A new, empty job order; it is not registered until {@link #add(JobOrder)}.
     */
    public JobOrder createJobOrder() {
        return new JobOrder();
    }

    /**
     * Registers a loaded operation; an operation registered already is not added twice.
     */
    public void add(JobOrder jobOrder) {
        operations.addIfAbsent(jobOrder);
    }

    public void removeOperation(JobOrder jobOrder) {
        operations.remove(jobOrder);
    }

    /**
     * The registered job order of the operation; null when none is.
     */
    public JobOrder getByOperationId(Integer jobOrderOperationId) {
        if (jobOrderOperationId == null) {
            return null;
        }
        return operations.stream().filter(jobOrder -> jobOrder.getJobOrderOperationId() == jobOrderOperationId)
                .findFirst().orElse(null);
    }

    /**
     * The registered job order that runs on the workstation; null when none does.
     */
    public JobOrder getByWorkstationId(Integer workstationId) {
        if (workstationId == null) {
            return null;
        }
        return operations.stream().filter(jobOrder -> Objects.equals(workStationOf(jobOrder), workstationId))
                .findFirst().orElse(null);
    }

    /**
     * The registered job order on the workstation that produces the material (stock number).
     */
    public JobOrder findByMaterialCode(String materialCode, Integer workstationId) {
        return operations.stream().filter(jobOrder -> Objects.equals(workStationOf(jobOrder), workstationId)
                && produces(jobOrder, materialCode)).findFirst().orElse(null);
    }

    /**
     * The registered job order on the workstation that produces both materials.
     */
    public JobOrder findByMaterialCodes(String materialCode, String materialCode2, int workstationId) {
        return operations.stream().filter(jobOrder -> Objects.equals(workStationOf(jobOrder), workstationId)
                && produces(jobOrder, materialCode) && produces(jobOrder, materialCode2)).findFirst().orElse(null);
    }

    /**
     * The registered job order on the workstation that produces the material in the batch.
     */
    public JobOrder findByBatch(String materialCode, String batch, int workstationId) {
        return operations.stream().filter(jobOrder -> Objects.equals(workStationOf(jobOrder), workstationId)
                && batch.equals(jobOrder.getBatch()) && produces(jobOrder, materialCode)).findFirst().orElse(null);
    }

    /**
     * The registered job order on the workstation with the work order number.
     */
    public JobOrder findByReferenceId(String referenceId, int workstationId) {
        return operations.stream().filter(jobOrder -> Objects.equals(workStationOf(jobOrder), workstationId)
                && referenceId.equals(jobOrder.getReferenceId())).findFirst().orElse(null);
    }

    private static Integer workStationOf(JobOrder jobOrder) {
        return jobOrder.getDeviceId();
    }

    private static boolean produces(JobOrder jobOrder, String materialCode) {
        return jobOrder.getStockToProduceList().stream().anyMatch(stock -> Objects.equals(stock.getStockNo(), materialCode));
    }
}
