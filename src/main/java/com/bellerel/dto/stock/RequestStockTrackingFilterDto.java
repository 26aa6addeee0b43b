/*
 * Holds paging, sort and filter values for a stock tracking list query. The filters cover plant,
 * warehouse, material, location, barcode, a free-text query and two optional switches. Each field
 * has a plain getter and setter with no checks.
 */
package com.bellerel.dto.stock;

import java.io.Serializable;

public class RequestStockTrackingFilterDto implements Serializable {

    /**
     * Primitive ints, so unset page values read as 0, and nothing in this class bounds them.
     */
    private int pageNumber;
    private int pageSize;
    /**
     * Sort property and direction are free strings, not checked against any list here.
     */
    private String orderByProperty;
    private String orderByDirection;
    /**
     * Nullable ids, so unlike the paging ints, a missing id stays null.
     */
    private Integer plantId;
    private Integer warehouseId;
    private Integer materialId;
    /**
     * Location and barcode are given as text, not as ids.
     */
    private String locationNo;
    private String barcode;
    /**
     * A free-text search string, with no length or content check here.
     */
    private String query;
    /**
     * A Boolean, so each switch has three states: true, false, or null when not given.
     */
    private Boolean showNullLocation;
    private Boolean unRestrictedBiggerThanZero;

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

    public String getOrderByProperty() {
        return orderByProperty;
    }

    public void setOrderByProperty(String orderByProperty) {
        this.orderByProperty = orderByProperty;
    }

    public String getOrderByDirection() {
        return orderByDirection;
    }

    public void setOrderByDirection(String orderByDirection) {
        this.orderByDirection = orderByDirection;
    }

    public Integer getPlantId() {
        return plantId;
    }

    public void setPlantId(Integer plantId) {
        this.plantId = plantId;
    }

    public Integer getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Integer warehouseId) {
        this.warehouseId = warehouseId;
    }

    public Integer getMaterialId() {
        return materialId;
    }

    public void setMaterialId(Integer materialId) {
        this.materialId = materialId;
    }

    public String getLocationNo() {
        return locationNo;
    }

    public void setLocationNo(String locationNo) {
        this.locationNo = locationNo;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public Boolean getShowNullLocation() {
        return showNullLocation;
    }

    public void setShowNullLocation(Boolean showNullLocation) {
        this.showNullLocation = showNullLocation;
    }

    public Boolean getUnRestrictedBiggerThanZero() {
        return unRestrictedBiggerThanZero;
    }

    public void setUnRestrictedBiggerThanZero(Boolean unRestrictedBiggerThanZero) {
        this.unRestrictedBiggerThanZero = unRestrictedBiggerThanZero;
    }
}
