package com.bellerel.desktop.model;

import org.joda.time.DateTime;

/**
 * A shift of the workstation's calendar as the panel holds it: its id and when it starts.
 */
public class ShiftInfo {

    private int shiftId;
    private DateTime shiftStartDate;

    public int getShiftId() {
        return shiftId;
    }

    public void setShiftId(int shiftId) {
        this.shiftId = shiftId;
    }

    public DateTime getShiftStartDate() {
        return shiftStartDate;
    }

    public void setShiftStartDate(DateTime shiftStartDate) {
        this.shiftStartDate = shiftStartDate;
    }

    @Override
    public String toString() {
        return "ShiftInfo{shiftId=" + shiftId + ", shiftStartDate=" + shiftStartDate + "}";
    }
}
