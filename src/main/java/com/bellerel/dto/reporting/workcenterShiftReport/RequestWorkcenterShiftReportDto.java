/*
 * Carries the parameters that pick one workcenter shift report: a shift start date and shift,
 * workcenter, workstation and plant ids. Every field is an object type that starts as null, so any
 * parameter that was not sent stays null. It implements Serializable.
 */
package com.bellerel.dto.reporting.workcenterShiftReport;

import java.io.Serializable;
import java.util.Date;

public class RequestWorkcenterShiftReportDto  implements Serializable {

    private Date shiftStartDate;
    private Integer shiftId;
    private Integer workcenterId;
    private Integer workstationId;
    private Integer plantId;

    /**
     * The explicit no-argument constructor lets frameworks create an empty instance and then fill
     * it through the setters.
     */
    public RequestWorkcenterShiftReportDto() {
    }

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

    public Integer getWorkcenterId() {
        return workcenterId;
    }

    public void setWorkcenterId(Integer workcenterId) {
        this.workcenterId = workcenterId;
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

    /**
     * Lists all five fields. A null field prints as "null", and the date prints in Date's default
     * text form, which makes the output suited to logging.
     */
    @Override
    public String toString() {
        return "RequestWorkcenterShiftReportDto{" +
                "shiftStartDate=" + shiftStartDate +
                ", shiftId=" + shiftId +
                ", workcenterId=" + workcenterId +
                ", workstationId=" + workstationId +
                ", plantId=" + plantId +
                '}';
    }
}
