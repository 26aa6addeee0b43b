package com.bellerel.desktop.config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The job order operations loaded on this panel's workstations; screens look an employee's
 * operation up here by its id.
 */
public class JobOrderRegistry {

    private static JobOrderRegistry instance;

    private final List<JobOrder> operations = new CopyOnWriteArrayList<>();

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
}
