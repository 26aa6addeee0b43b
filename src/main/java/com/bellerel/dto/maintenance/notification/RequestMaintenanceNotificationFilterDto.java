/*
 * Carries paging plus optional workstation, breakdown and status criteria for a
 * maintenance-notification list request.
 */
package com.bellerel.dto.maintenance.notification;

import com.bellerel.enums.MaintenanceNotifiationStatusEnum;

import java.io.Serializable;
import java.util.List;

public class RequestMaintenanceNotificationFilterDto implements Serializable {

    /**
     * These are primitive ints, so paging values that are never set read as 0.
     */
    private int pageNumber;
    private int pageSize;
    private Integer workStationId;
    /**
     * A boxed Boolean with three states: null, true or false. Unboxing it while it is null throws
     * NullPointerException.
     */
    private Boolean breakdown;
    /**
     * The setter keeps the caller's list reference as is. The list may be null or empty, and later
     * changes to it show here.
     */
    private List<MaintenanceNotifiationStatusEnum> notificationStatusList;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getWorkStationId() {
        return workStationId;
    }

    public void setWorkStationId(Integer workStationId) {
        this.workStationId = workStationId;
    }

    public Boolean getBreakdown() {
        return breakdown;
    }

    public void setBreakdown(Boolean breakdown) {
        this.breakdown = breakdown;
    }

    public List<MaintenanceNotifiationStatusEnum> getNotificationStatusList() {
        return notificationStatusList;
    }

    public void setNotificationStatusList(List<MaintenanceNotifiationStatusEnum> notificationStatusList) {
        this.notificationStatusList = notificationStatusList;
    }
}
