/*
 * Read-only description of a workstation. It holds the workstation id, name and number, its work
 * center id and name, a warehouseId and an outputWarehouseId, all exposed through getters only.
 */
package com.bellerel.dto.workstation;

import java.io.Serializable;

public class WorkStationDto implements Serializable {

    private Integer workStationId;
    private String workStationName;
    private Integer workCenterId;
    private String workCenterName;
    private String workStationNo;
    /**
     * Both warehouse ids are nullable Integer values, so either may be absent.
     */
    private Integer warehouseId;
    private Integer outputWarehouseId;

    public Integer getWorkStationId() {
        return workStationId;
    }

    public String getWorkStationName() {
        return workStationName;
    }

    public Integer getWorkCenterId() {
        return workCenterId;
    }

    public String getWorkCenterName() {
        return workCenterName;
    }

    public String getWorkStationNo() {
        return workStationNo;
    }

    public Integer getWarehouseId() {
        return warehouseId;
    }

    public Integer getOutputWarehouseId() {
        return outputWarehouseId;
    }
}
