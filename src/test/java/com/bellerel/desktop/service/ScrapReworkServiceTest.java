/*
 * Queues scrap of 2 for job 5's produced stock, then has two threads empty the queue at the same
 * moment. The backend must end up with exactly one scrap record, so a queued entry is sent once
 * even when both runs start together.
 */
package com.bellerel.desktop.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.service2.StandIn;

import backend.BackendStandIn;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

/** The simulation's scrap reaches the backend through ScrapReworkService's queue. */
class ScrapReworkServiceTest {

    @Test
    void queuedScrapIsBookedOnceWhenThePeriodicAndTheEndOfJobRunsMeet() throws Exception {
        BackendStandIn standIn = StandIn.start();
        // Adds cause 9 to the first scrap type of the seed before any scrap is queued.
        standIn.collection("scrapType").get(0).withArray("scrapCauseList").addObject()
                .put("scrapCauseId", 9).put("scrapCauseName", "Automatic").put("uniqueCode", "999999");
        AppContext.getInstance().setPlantId(1);
        JobOrder job = new JobOrder();
        job.setJobOrderId(5);
        JobOrderStock stock = new JobOrderStock();
        stock.setStockId(1);
        job.getStockToProduceList().add(stock);
        ScrapReworkService.getInstance().addScrap(job, 2);

        // The minute job and the end of the job send the queue at the same moment.
        CountDownLatch go = new CountDownLatch(1);
        // Both tasks block on the latch, and countDown releases them together so their calls
        // overlap.
        ExecutorService runs = Executors.newFixedThreadPool(2);
        Future<?> first = runs.submit(() -> { go.await(); ScrapReworkService.getInstance().processAllScrapReworkData(); return null; });
        Future<?> second = runs.submit(() -> { go.await(); ScrapReworkService.getInstance().processAllScrapReworkData(); return null; });
        go.countDown();
        // get waits for each run and rethrows its failure as ExecutionException, so both runs have
        // finished before the count is taken.
        first.get();
        second.get();
        runs.shutdown();

        assertEquals(1, standIn.collection("scrap").size());
        standIn.stop();
    }
}
