/*
 * Captures an error once, at construction: fromException is the only way to build one, and it
 * takes a random UUID, the current time and the current thread's name, and turns the stack trace
 * into text right away. buildEmailContent later joins these fixed fields into a plain text body.
 */
package com.bellerel.desktop.model;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import com.bellerel.desktop.constants.AppConstants;

/**
 * What an error dialog's report button sends: an id to quote, when and where it happened, and
 * the exception with its stack trace.
 */
public class ErrorInfo {

    private final String errorId;
    private final Date occurredAt;
    private final String threadName;
    private final String exceptionClass;
    private final String message;
    private final String stackTrace;

    private ErrorInfo(Throwable throwable) {
        this.errorId = UUID.randomUUID().toString();
        this.occurredAt = new Date();
        // This is the thread that calls fromException, which need not be the thread that threw.
        this.threadName = Thread.currentThread().getName();
        // A null throwable gives an empty class name, an empty message and an empty trace, while
        // the id, time and thread are still filled in.
        this.exceptionClass = throwable == null ? "" : throwable.getClass().getName();
        // String.valueOf turns a null message into the four letters null.
        this.message = throwable == null ? "" : String.valueOf(throwable.getMessage());
        StringWriter trace = new StringWriter();
        if (throwable != null) {
            throwable.printStackTrace(new PrintWriter(trace));
        }
        this.stackTrace = trace.toString();
    }

    public static ErrorInfo fromException(Throwable throwable) {
        return new ErrorInfo(throwable);
    }

    public String getErrorId() {
        return errorId;
    }

    public String buildEmailContent() {
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // threads.
        return "Error id: " + errorId + "\n"
                + "Time: " + new SimpleDateFormat(AppConstants.DATE_FORMAT_PATTERN_FULL).format(occurredAt) + "\n"
                + "Version: " + AppConstants.VERSION + "\n"
                + "Thread: " + threadName + "\n"
                + "Exception: " + exceptionClass + "\n"
                + "Message: " + message + "\n\n"
                + stackTrace;
    }
}
