/*
 * Holds paging values and a plant name for a batch query through plain getters and setters; unset
 * page fields read 0 and an unset plantName reads null.
 */
package com.bellerel.dto.batch;

import java.io.Serializable;

public class RequestBatchFilter implements Serializable {

    private int pageNumber;
    private int pageSize;
    private String plantName;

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

    public String getPlantName() {
        return plantName;
    }

    public void setPlantName(String plantName) {
        this.plantName = plantName;
    }
}
