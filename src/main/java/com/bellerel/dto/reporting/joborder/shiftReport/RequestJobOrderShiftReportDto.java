/*
 * Gathers the shift start, shift, workstation, plant and a real-time flag, each with a getter and
 * setter.
 */
package com.bellerel.dto.reporting.joborder.shiftReport;

import java.io.Serializable;
import java.util.Date;

/**
 * Asks for the job order report of one shift on one workstation, hour by hour; the real-time
 * report runs up to now.
 */
public class RequestJobOrderShiftReportDto implements Serializable {

    /**
     * A java.util.Date, so it holds an instant rather than a calendar day; null unless set.
     */
    private Date shiftStartDate;
    /**
     * The ids are boxed Integers and may be null.
     */
    private Integer shiftId;
    private Integer workstationId;
    private Integer plantId;
    /**
     * A primitive boolean, so a request that never sets it is not a real-time one.
     */
    private boolean forRealTimeShiftReport;

    public Date getShiftStartDate() {
        return shiftStartDate;
    }

    public void setShiftStartDate(Date shiftStartDate) {
        this.shiftStartDate = shiftStartDate;
    }

    public Integer getShiftId() {
        return shiftId;
    }

    public void setShiftId(Integer shiftId) {
        this.shiftId = shiftId;
    }

    public Integer getWorkstationId() {
        return workstationId;
    }

    public void setWorkstationId(Integer workstationId) {
        this.workstationId = workstationId;
    }

    public Integer getPlantId() {
        return plantId;
    }

    public void setPlantId(Integer plantId) {
        this.plantId = plantId;
    }

    public boolean isForRealTimeShiftReport() {
        return forRealTimeShiftReport;
    }

    public void setForRealTimeShiftReport(boolean forRealTimeShiftReport) {
        this.forRealTimeShiftReport = forRealTimeShiftReport;
    }
}
