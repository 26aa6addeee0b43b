package com.bellerel.desktop.config;

/**
 * A job order loaded on a workstation.
 */
public class JobOrder {

    private int jobOrderId;

    public int getJobOrderId() {
        return jobOrderId;
    }

    public void setJobOrderId(int jobOrderId) {
        this.jobOrderId = jobOrderId;
    }
}
