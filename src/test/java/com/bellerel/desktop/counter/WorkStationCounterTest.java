/*
 * Checks how WorkStationCounter turns absolute counter readings into increments, kept separately
 * for each workstation in static state that clearCountingValue and resetCounter change.
 */
package com.bellerel.desktop.counter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class WorkStationCounterTest {

    @Test
    void countsTheGrowthSinceTheLastReadingOfTheSameWorkstation() {
        // Clearing first means the first reading below starts from a known state, whatever earlier
        // tests left in the shared static counter.
        WorkStationCounter.clearCountingValue(7);
        assertEquals(0, WorkStationCounter.update(7, 40), "the first reading after a job end is only the starting point");
        assertEquals(5, WorkStationCounter.update(7, 45));
        // 45 falling to 3 counts as a restart, so the increment is 3 itself rather than 3 - 45.
        assertEquals(3, WorkStationCounter.update(7, 3), "a counter that went back restarted from 0");
        WorkStationCounter.resetCounter(7);
        assertEquals(12, WorkStationCounter.update(7, 12), "after a reset the reading counts in full");
        assertEquals(0, WorkStationCounter.update(8, 99), "workstations are counted apart");
    }
}
