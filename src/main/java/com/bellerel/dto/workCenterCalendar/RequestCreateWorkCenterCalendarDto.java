/*
 * Request for creating a work center calendar entry for a plant and workstation between a start
 * time and an end time, with two boolean flags.
 */
package com.bellerel.dto.workCenterCalendar;

import java.io.Serializable;
import java.util.Date;

public class RequestCreateWorkCenterCalendarDto implements Serializable {

    private Integer plantId;
    private Integer workStationId;
    /**
     * Nothing checks that startTime comes before endTime, or that either one is non-null.
     */
    private Date startTime;
    private Date endTime;
    /**
     * fromERP and noUpdate are primitive booleans, so both read false when not set. Their
     * accessors follow the isX form.
     */
    private boolean fromERP;
    private boolean noUpdate;

    public Integer getPlantId() {
        return plantId;
    }

    public void setPlantId(Integer plantId) {
        this.plantId = plantId;
    }

    public Integer getWorkStationId() {
        return workStationId;
    }

    public void setWorkStationId(Integer workStationId) {
        this.workStationId = workStationId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public boolean isFromERP() {
        return fromERP;
    }

    public void setFromERP(boolean fromERP) {
        this.fromERP = fromERP;
    }

    public boolean isNoUpdate() {
        return noUpdate;
    }

    public void setNoUpdate(boolean noUpdate) {
        this.noUpdate = noUpdate;
    }
}
