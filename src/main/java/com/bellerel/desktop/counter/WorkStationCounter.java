package com.bellerel.desktop.counter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The last counter reading of each workstation's IO device, from which the change between two
 * readings is taken.
 */
public final class WorkStationCounter {

    private static final Map<Integer, Integer> lastCounts = new ConcurrentHashMap<>();

    private WorkStationCounter() {
    }

    /**
     * The device's counters were set to 0 (a job was loaded): the next reading counts in full.
     */
    public static void resetCounter(int workstationId) {
        lastCounts.put(workstationId, 0);
    }

    /**
     * Forgets the workstation's reading (its job ended): the next reading only becomes the new
     * starting point.
     */
    public static void clearCountingValue(int workstationId) {
        lastCounts.remove(workstationId);
    }

    /**
     * Stores the reading and returns how much the counter grew since the previous one: 0 for the
     * first reading after clearCountingValue, the reading itself when the counter went back (the
     * device restarted counting from 0).
     */
    public static int update(int workstationId, int count) {
        Integer last = lastCounts.put(workstationId, count);
        if (last == null) {
            return 0;
        }
        return count >= last ? count - last : count;
    }
}
