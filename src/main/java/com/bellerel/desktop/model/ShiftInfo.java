package com.bellerel.desktop.model;

import com.bellerel.enums.ShiftTypeEnum;
import java.time.LocalTime;
import org.joda.time.DateTime;

/**
 * A shift of the workstation calendar; the shift lists show the fields as columns.
 */
public class ShiftInfo {

    private int shiftId;
    private String name;
    private LocalTime startTime;
    private LocalTime finishTime;
    private ShiftTypeEnum shiftType;
    private Integer workCenterId;
    private DateTime shiftStartDate;
    private DateTime shiftEndDate;

    public int getShiftId() {
        return shiftId;
    }

    public void setShiftId(int shiftId) {
        this.shiftId = shiftId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The time of day the shift starts.
     */
    public LocalTime getStartTime() {
        return startTime;
    }

    public void setStartTime(LocalTime startTime) {
        this.startTime = startTime;
    }

    /**
     * The time of day the shift ends; before the start for a shift over midnight.
     */
    public LocalTime getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(LocalTime finishTime) {
        this.finishTime = finishTime;
    }

    public ShiftTypeEnum getShiftType() {
        return shiftType;
    }

    public void setShiftType(ShiftTypeEnum shiftType) {
        this.shiftType = shiftType;
    }

    /**
     * The work center whose calendar the shift belongs to; null for a shift of the whole plant.
     */
    public Integer getWorkCenterId() {
        return workCenterId;
    }

    public void setWorkCenterId(Integer workCenterId) {
        this.workCenterId = workCenterId;
    }

    /**
     * The start of the shift's current (or last) occurrence.
     */
    public DateTime getShiftStartDate() {
        return shiftStartDate;
    }

    public void setShiftStartDate(DateTime shiftStartDate) {
        this.shiftStartDate = shiftStartDate;
    }

    /**
     * The end of the shift's current (or last) occurrence.
     */
    public DateTime getShiftEndDate() {
        return shiftEndDate;
    }

    public void setShiftEndDate(DateTime shiftEndDate) {
        this.shiftEndDate = shiftEndDate;
    }

    @Override
    public String toString() {
        return "ShiftInfo{shiftId=" + shiftId + ", name=" + name + ", shiftType=" + shiftType
                + ", shiftStartDate=" + shiftStartDate + ", shiftEndDate=" + shiftEndDate + "}";
    }
}
