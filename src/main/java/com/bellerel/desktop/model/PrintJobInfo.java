package com.bellerel.desktop.model;

/**
 * One job waiting in a CUPS print queue, as `lpstat -o` lists it: the job key ("queue-number"),
 * the user who sent it, its size in bytes and the submission time as lpstat prints it.
 */
public class PrintJobInfo {

    private final String cupsJobKey;
    private final String userName;
    private final long sizeBytes;
    private final String submittedAtRaw;

    public PrintJobInfo(String cupsJobKey, String userName, long sizeBytes, String submittedAtRaw) {
        this.cupsJobKey = cupsJobKey;
        this.userName = userName;
        this.sizeBytes = sizeBytes;
        this.submittedAtRaw = submittedAtRaw;
    }

    public String getCupsJobKey() {
        return cupsJobKey;
    }

    public String getUserName() {
        return userName;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public String getSubmittedAtRaw() {
        return submittedAtRaw;
    }
}
