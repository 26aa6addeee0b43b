package com.bellerel.desktop.locale;

import com.bellerel.desktop.config.AppContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs tasks one after another off the event thread while a "please wait" window stands over the
 * owner. A failing task is logged and its future fails, for the caller to show; the done step runs
 * on the event thread after each task, whether it failed or not.
 */
public class AsyncTaskRunner {

    private static final Logger LOGGER = LoggerFactory.getLogger(AsyncTaskRunner.class);

    private final Component owner;
    private volatile boolean stopped;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "async-task-runner");
        thread.setDaemon(true);
        return thread;
    });

    public AsyncTaskRunner(Component owner) {
        this.owner = owner;
    }

    /**
     * Runs the task on the runner's thread under the wait window; the future completes with the
     * task's result or its failure after the window is gone and onDone ran on the event thread.
     */
    public <T> CompletableFuture<T> runAsync(Callable<T> task, Runnable onDone) {
        CompletableFuture<T> result = new CompletableFuture<>();
        JDialog[] waitDialog = new JDialog[1];
        Runnable showWait = () -> {
            waitDialog[0] = createWaitDialog();
            waitDialog[0].setVisible(true);
        };
        if (SwingUtilities.isEventDispatchThread()) {
            showWait.run();
        } else {
            SwingUtilities.invokeLater(showWait);
        }
        executor.execute(() -> {
            T value = null;
            Exception failure = null;
            try {
                if (stopped) {
                    failure = new CancellationException("Task runner shut down");
                } else {
                    value = task.call();
                }
            } catch (Exception e) {
                LOGGER.error("Background task failed", e);
                failure = e;
            }
            T done = value;
            Exception failed = failure;
            SwingUtilities.invokeLater(() -> {
                waitDialog[0].dispose();
                onDone.run();
                if (failed != null) {
                    result.completeExceptionally(failed);
                } else {
                    result.complete(done);
                }
            });
        });
        return result;
    }

    /**
     * Stops the running task and drops the waiting ones, closing their wait windows and failing
     * their futures.
     */
    public void shutdown() {
        stopped = true;
        for (Runnable dropped : executor.shutdownNow()) {
            dropped.run();
        }
    }

    private JDialog createWaitDialog() {
        Window window = owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner);
        JDialog dialog = new JDialog(window);
        dialog.setUndecorated(true);
        JLabel label = new JLabel(AppContext.translate("please-wait"), SwingConstants.CENTER);
        label.setFont(new Font("Arial", Font.BOLD, 20));
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        dialog.getRootPane().setBorder(BorderFactory.createLineBorder(Color.ORANGE, 2));
        dialog.getContentPane().setLayout(new BorderLayout(8, 8));
        dialog.getContentPane().add(label, BorderLayout.CENTER);
        dialog.getContentPane().add(bar, BorderLayout.SOUTH);
        dialog.setSize(320, 100);
        dialog.setLocationRelativeTo(window);
        return dialog;
    }
}
