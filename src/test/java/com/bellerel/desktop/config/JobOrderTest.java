/*
 * Checks two things on JobOrder: how a cycle count plus an extra amount becomes each produced
 * stock's quantity through its cycle rate, and that listeners hear a repeated employee rate.
 */
package com.bellerel.desktop.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bellerel.desktop.event.JobOrderEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class JobOrderTest {

    @Test
    void producedCyclesSetTheQuantityOfEachProducedStock() {
        JobOrderStock bolts = new JobOrderStock();
        bolts.setStockId(1);
        bolts.setCycleProducedRate(4.0);
        JobOrderStock nuts = new JobOrderStock();
        nuts.setStockId(2);
        nuts.setCycleProducedRate(0.5);
        JobOrder jobOrder = new JobOrder();
        jobOrder.setStockToProduceList(List.of(bolts, nuts));

        jobOrder.setProducedCycleQuantity(10, 0.0);
        // This call replaces the first rather than adding to it. Bolts give 10 × 4.0 + 1.5 = 41.5
        // and nuts give 10 × 0.5 + 1.5 = 6.5, so the extra amount goes to each stock once.
        jobOrder.setProducedCycleQuantity(10, 1.5);

        assertEquals(10, jobOrder.getProducedCycleQuantity());
        assertEquals(41.5, bolts.getQuantity(), 1e-9);
        assertEquals(6.5, nuts.getQuantity(), 1e-9);

        // Zero cycles with zero extra brings the quantity back to 0.
        jobOrder.setProducedCycleQuantity(0, 0.0);
        assertEquals(0.0, bolts.getQuantity(), 1e-9);
    }

    @Test
    void theScreensHearTheEmployeeRateEachSecondAlsoWhenItHoldsStill() {
        JobOrder jobOrder = new JobOrder();
        AppContext.getInstance().setJobOrder1(jobOrder);
        List<Object> heard = new ArrayList<>();
        jobOrder.addPropertyChangeListener(event -> {
            if (event.getPropertyName().equals(JobOrderEvent.EMPLOYEE_JOB_ON_SCHEDULE.name())) {
                heard.add(event.getNewValue());
            }
        });

        // The engine's ticks: the operator screen redraws its durations on each.
        jobOrder.setEmployeeOnSchedule(1.0);
        jobOrder.setEmployeeOnSchedule(1.0);

        // Both equal values arrive, so the event fires on every call even when the rate has not
        // changed.
        assertEquals(List.of(1.0, 1.0), heard);
    }
}
