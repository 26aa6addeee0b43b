package com.bellerel.desktop.model;

/**
 * What the operator sets when loading a job: setup and staffing.
 */
public class JobSettings {

    private boolean setup;
    private long setupDuration;
    private double neededEmployee;

    /**
     * Whether the job starts with a setup.
     */
    public boolean isSetup() {
        return setup;
    }

    public void setSetup(boolean setup) {
        this.setup = setup;
    }

    /**
     * The planned setup, ms.
     */
    public long getSetupDuration() {
        return setupDuration;
    }

    public void setSetupDuration(long setupDuration) {
        this.setupDuration = setupDuration;
    }

    /**
     * How many employees the job needs.
     */
    public double getNeededEmployee() {
        return neededEmployee;
    }

    public void setNeededEmployee(double neededEmployee) {
        this.neededEmployee = neededEmployee;
    }
}
