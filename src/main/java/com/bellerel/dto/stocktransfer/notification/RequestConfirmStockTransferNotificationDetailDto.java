/*
 * Request data for confirming one stock transfer notification detail, identified by
 * stockTransferNotificationDetailId. It carries the target warehouse, an optional target job
 * order, barcode, batch, location, document number, description, quantity and optional height and
 * width. Every field has an unchecked getter and setter.
 */
package com.bellerel.dto.stocktransfer.notification;

import java.io.Serializable;

public class RequestConfirmStockTransferNotificationDetailDto implements Serializable {

    /**
     * The id fields use wrapper types, so they stay null when not sent, and an absent value can be
     * told apart from 0.
     */
    private Integer stockTransferNotificationDetailId;
    private Integer wareHouseToId;
    private Integer targetJobOrderId;
    private String barcode;
    private String batch;
    private String locationNo;
    private String documentNo;
    private String description;
    private double quantity;
    /**
     * Height and width are boxed Double, so either may be null. Quantity, in contrast, is a
     * primitive double that reads 0.0 when unset.
     */
    private Double height;
    private Double width;
    /**
     * skipQuality is a Boolean with three states: true, false and null. force is a primitive
     * boolean that defaults to false, so it can never be absent.
     */
    private Boolean skipQuality;
    private boolean force;

    public Integer getStockTransferNotificationDetailId() {
        return stockTransferNotificationDetailId;
    }

    public void setStockTransferNotificationDetailId(Integer stockTransferNotificationDetailId) {
        this.stockTransferNotificationDetailId = stockTransferNotificationDetailId;
    }

    public Integer getWareHouseToId() {
        return wareHouseToId;
    }

    public void setWareHouseToId(Integer wareHouseToId) {
        this.wareHouseToId = wareHouseToId;
    }

    public Integer getTargetJobOrderId() {
        return targetJobOrderId;
    }

    public void setTargetJobOrderId(Integer targetJobOrderId) {
        this.targetJobOrderId = targetJobOrderId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getLocationNo() {
        return locationNo;
    }

    public void setLocationNo(String locationNo) {
        this.locationNo = locationNo;
    }

    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        this.documentNo = documentNo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public Double getWidth() {
        return width;
    }

    public void setWidth(Double width) {
        this.width = width;
    }

    public Boolean getSkipQuality() {
        return skipQuality;
    }

    public void setSkipQuality(Boolean skipQuality) {
        this.skipQuality = skipQuality;
    }

    /**
     * Named isForce rather than getForce, which is the JavaBeans accessor form for a primitive
     * boolean property.
     */
    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
