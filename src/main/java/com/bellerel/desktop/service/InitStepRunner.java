package com.bellerel.desktop.service;

import java.sql.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the start-up steps of the job engine one by one, logging each step's name and duration. A
 * failing step is logged with its name and its exception passed on, so the start-up sequence stops
 * there.
 */
public final class InitStepRunner {

    private static final Logger logger = LoggerFactory.getLogger(InitStepRunner.class);

    private InitStepRunner() {
    }

    public static void runStep(Object id, ConnectionAction step, Connection con) throws Exception {
        long start = System.currentTimeMillis();
        logger.info("InitStepRunner | runStep | {} started", id);
        try {
            step.run(con);
            logger.info("InitStepRunner | runStep | {} finished in {} ms", id, System.currentTimeMillis() - start);
        } catch (Exception e) {
            logger.error("InitStepRunner | runStep | {} failed after {} ms: {}", id, System.currentTimeMillis() - start, e.getMessage(), e);
            throw e;
        }
    }
}
