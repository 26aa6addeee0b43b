/*
 * Carries the paging values and the planning-plant filter for a functional-location list request.
 */
package com.bellerel.dto.maintenance.functionallocation;

import java.io.Serializable;

public class RequestMaintenanceFunctionalLocationFilterDto implements Serializable {

    /**
     * Page number and size are primitive ints, so they default to 0 if the client omits them.
     */
    private int pageNumber;
    private int pageSize;
    /**
     * This is an Integer, so unlike the page fields it can stay null.
     */
    private Integer planningPlantId;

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

    public Integer getPlanningPlantId() {
        return planningPlantId;
    }

    public void setPlanningPlantId(Integer planningPlantId) {
        this.planningPlantId = planningPlantId;
    }
}
