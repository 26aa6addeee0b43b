package com.bellerel.desktop.datamanager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the background work the job engine's timers hand over (database flushes, websocket pushes,
 * stop checks) on a small pool of daemon threads, so a slow task never delays the timers. A task
 * that throws is logged; the pool goes on with the next task.
 */
public class TaskRunner {

    private static final Logger logger = LoggerFactory.getLogger(TaskRunner.class);
    private static final int POOL_SIZE = 4;
    private static TaskRunner instance;

    private final ExecutorService executor;

    private TaskRunner() {
        AtomicInteger counter = new AtomicInteger();
        executor = Executors.newFixedThreadPool(POOL_SIZE, runnable -> {
            Thread thread = new Thread(runnable, "task-runner-" + counter.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    public static synchronized TaskRunner getInstance() {
        if (instance == null) {
            instance = new TaskRunner();
        }
        return instance;
    }

    public void submit(Runnable task) {
        executor.execute(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                logger.error("TaskRunner | submit | task failed: {}", t.getMessage(), t);
            }
        });
    }
}
