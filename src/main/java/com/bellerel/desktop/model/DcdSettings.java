/*
 * Holds the DCD switches as plain fields with unchecked getters and setters, plus load(), which
 * overwrites only the six counter channel flags and leaves every other field as it was. Call order
 * decides who wins: if the fields are filled from the workstation record and then load() is
 * called, system.ini supplies those six flags; in the reverse order the record's values stay.
 * toString prints ten of the fields.
 */
package com.bellerel.desktop.model;

import com.bellerel.desktop.config.PropertiesUtil;

/**
 * The data collection (DCD) settings of the panel workstation: which counter channel counts
 * production, the signal levels of the IO device, the employee limit and the automatic pallet.
 * The workstation record fills them at the start; legacy IO devices keep the counter channel in
 * system.ini.
 */
public class DcdSettings {

    /**
     * Counter channel flags one to four; load() reads them from the keys dcd.newio.hsc1 to
     * dcd.newio.hsc4.
     */
    private boolean hsc1;
    private boolean hsc2;
    private boolean hsc3;
    private boolean hsc4;
    /**
     * Total counter flags; the second one is read from the key hscTotal_2, whose underscore the
     * field name does not have, so the two names must be matched by hand when renaming.
     */
    private boolean hscTotal;
    private boolean hscTotal2;
    /**
     * Each feature has an Enabled flag and a separate High flag; setting one never changes the
     * other.
     */
    private boolean masterSlaveEnabled;
    private boolean masterSlaveHigh;
    private boolean loadingStateEnabled;
    private boolean loadingStateHigh;
    private boolean loadingStateCountEnabled;
    private boolean runningStateHigh;
    private boolean automaticStopHigh;
    /**
     * Starts at 0, which under the getter's rule means no limit until a value is set.
     */
    private int maxUserCount;
    private boolean rfidAutoLogin;
    private boolean hsc2ScrapCount;
    private boolean hsc3ScrapCount;
    private boolean hsc2ReworkCount;
    private boolean hsc3ReworkCount;
    private boolean autoPallet;
    private long minCycleInterval;
    private boolean endJobWithNewJobOrder;
    private boolean loadJobWithoutLoginEnabled;

    public boolean isHsc1() {
        return hsc1;
    }

    public void setHsc1(boolean hsc1) {
        this.hsc1 = hsc1;
    }

    public boolean isHsc2() {
        return hsc2;
    }

    public void setHsc2(boolean hsc2) {
        this.hsc2 = hsc2;
    }

    public boolean isHsc3() {
        return hsc3;
    }

    public void setHsc3(boolean hsc3) {
        this.hsc3 = hsc3;
    }

    public boolean isHsc4() {
        return hsc4;
    }

    public void setHsc4(boolean hsc4) {
        this.hsc4 = hsc4;
    }

    public boolean isHscTotal() {
        return hscTotal;
    }

    public void setHscTotal(boolean hscTotal) {
        this.hscTotal = hscTotal;
    }

    public boolean isHscTotal2() {
        return hscTotal2;
    }

    public void setHscTotal2(boolean hscTotal2) {
        this.hscTotal2 = hscTotal2;
    }

    public boolean isMasterSlaveEnabled() {
        return masterSlaveEnabled;
    }

    public void setMasterSlaveEnabled(boolean masterSlaveEnabled) {
        this.masterSlaveEnabled = masterSlaveEnabled;
    }

    public boolean isMasterSlaveHigh() {
        return masterSlaveHigh;
    }

    public void setMasterSlaveHigh(boolean masterSlaveHigh) {
        this.masterSlaveHigh = masterSlaveHigh;
    }

    public boolean isLoadingStateEnabled() {
        return loadingStateEnabled;
    }

    public void setLoadingStateEnabled(boolean loadingStateEnabled) {
        this.loadingStateEnabled = loadingStateEnabled;
    }

    public boolean isLoadingStateHigh() {
        return loadingStateHigh;
    }

    public void setLoadingStateHigh(boolean loadingStateHigh) {
        this.loadingStateHigh = loadingStateHigh;
    }

    public boolean isLoadingStateCountEnabled() {
        return loadingStateCountEnabled;
    }

    public void setLoadingStateCountEnabled(boolean loadingStateCountEnabled) {
        this.loadingStateCountEnabled = loadingStateCountEnabled;
    }

    public boolean isRunningStateHigh() {
        return runningStateHigh;
    }

    public void setRunningStateHigh(boolean runningStateHigh) {
        this.runningStateHigh = runningStateHigh;
    }

    public boolean isAutomaticStopHigh() {
        return automaticStopHigh;
    }

    public void setAutomaticStopHigh(boolean automaticStopHigh) {
        this.automaticStopHigh = automaticStopHigh;
    }

    /**
     * How many employees may be logged in at once; 0 or less is no limit.
     */
    public int getMaxUserCount() {
        return maxUserCount;
    }

    /**
     * No range check: a negative value is stored as given and counts as no limit, the same as 0.
     */
    public void setMaxUserCount(int maxUserCount) {
        this.maxUserCount = maxUserCount;
    }

    public void setRfidAutoLogin(boolean rfidAutoLogin) {
        this.rfidAutoLogin = rfidAutoLogin;
    }

    public boolean isHsc2ScrapCount() {
        return hsc2ScrapCount;
    }

    public void setHsc2ScrapCount(boolean hsc2ScrapCount) {
        this.hsc2ScrapCount = hsc2ScrapCount;
    }

    public boolean isHsc3ScrapCount() {
        return hsc3ScrapCount;
    }

    public void setHsc3ScrapCount(boolean hsc3ScrapCount) {
        this.hsc3ScrapCount = hsc3ScrapCount;
    }

    public boolean isHsc2ReworkCount() {
        return hsc2ReworkCount;
    }

    public void setHsc2ReworkCount(boolean hsc2ReworkCount) {
        this.hsc2ReworkCount = hsc2ReworkCount;
    }

    public boolean isHsc3ReworkCount() {
        return hsc3ReworkCount;
    }

    public void setHsc3ReworkCount(boolean hsc3ReworkCount) {
        this.hsc3ReworkCount = hsc3ReworkCount;
    }

    public boolean isAutoPallet() {
        return autoPallet;
    }

    public void setAutoPallet(boolean autoPallet) {
        this.autoPallet = autoPallet;
    }

    public void setMinCycleInterval(long minCycleInterval) {
        this.minCycleInterval = minCycleInterval;
    }

    public boolean isEndJobWithNewJobOrder() {
        return endJobWithNewJobOrder;
    }

    public boolean isLoadJobWithoutLoginEnabled() {
        return loadJobWithoutLoginEnabled;
    }

    /**
     * Reads the counter channel choice the DCD settings screen stores in system.ini (legacy IO
     * devices); a missing key is false.
     */
    public void load() {
        // Overwrites whatever the setters stored in the six counter flags, so values set before
        // this call are lost.
        PropertiesUtil properties = PropertiesUtil.getInstance();
        // Boolean.parseBoolean gives true only for the text true in any letter case; values such
        // as yes, 1 or on give false, the same as a missing key.
        hsc1 = Boolean.parseBoolean(properties.getSystemProperty("dcd.newio.hsc1"));
        hsc2 = Boolean.parseBoolean(properties.getSystemProperty("dcd.newio.hsc2"));
        hsc3 = Boolean.parseBoolean(properties.getSystemProperty("dcd.newio.hsc3"));
        hsc4 = Boolean.parseBoolean(properties.getSystemProperty("dcd.newio.hsc4"));
        hscTotal = Boolean.parseBoolean(properties.getSystemProperty("dcd.newio.hscTotal"));
        // The key differs from the field name; see the field note above.
        hscTotal2 = Boolean.parseBoolean(properties.getSystemProperty("dcd.newio.hscTotal_2"));
    }

    @Override
    public String toString() {
        // Only ten fields are printed. The High flags, the scrap and rework flags, the RFID, cycle
        // interval and job flags are left out, so a log line from this text cannot show them.
        return "DcdSettings{hsc1=" + hsc1 + ", hsc2=" + hsc2 + ", hsc3=" + hsc3 + ", hsc4=" + hsc4
                + ", hscTotal=" + hscTotal + ", hscTotal2=" + hscTotal2 + ", masterSlaveEnabled=" + masterSlaveEnabled
                + ", loadingStateEnabled=" + loadingStateEnabled + ", maxUserCount=" + maxUserCount
                + ", autoPallet=" + autoPallet + "}";
    }
}
