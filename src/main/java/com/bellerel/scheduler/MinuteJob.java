package com.bellerel.scheduler;

import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.desktop.service.ScrapReworkService;

import java.io.IOException;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Quartz job JobOrderEndService schedules at second 0 of every minute: it checks for a shift
 * change (stops split, data pushed, employees moved or logged out when the shift has changed) and
 * sends the scrap counted by the machines since the last run.
 */
public class MinuteJob implements Job {

    private static final Logger logger = LoggerFactory.getLogger(MinuteJob.class);

    @Override
    public void execute(JobExecutionContext context) {
        logger.debug("MinuteJob | execute | fired at {}", context.getFireTime());
        JobOrderEndService.getInstance().initShiftMap();
        try {
            ScrapReworkService.getInstance().processAllScrapReworkData();
        } catch (IOException e) {
            logger.error("MinuteJob | execute | sending the counted scrap failed: {}", e.getMessage(), e);
        }
    }
}
