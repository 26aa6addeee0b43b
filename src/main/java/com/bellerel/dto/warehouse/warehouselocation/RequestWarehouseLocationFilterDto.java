/*
 * Paged filter for warehouse locations by optional plant id and location number, held as plain
 * properties with getters and setters.
 */
package com.bellerel.dto.warehouse.warehouselocation;

import java.io.Serializable;

public class RequestWarehouseLocationFilterDto implements Serializable {

    /**
     * Primitive page fields read 0 when unset, while plantId and warehouseLocationNo can be null.
     */
    private int pageNumber;
    private int pageSize;
    private Integer plantId;
    private String warehouseLocationNo;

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

    public Integer getPlantId() {
        return plantId;
    }

    public void setPlantId(Integer plantId) {
        this.plantId = plantId;
    }

    public String getWarehouseLocationNo() {
        return warehouseLocationNo;
    }

    public void setWarehouseLocationNo(String warehouseLocationNo) {
        this.warehouseLocationNo = warehouseLocationNo;
    }
}
