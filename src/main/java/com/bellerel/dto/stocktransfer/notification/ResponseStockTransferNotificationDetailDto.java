/*
 * Response view of one stock transfer notification detail. It holds ids, material number and name,
 * barcode, batch, location, base unit, document numbers, quantity, optional dimensions,
 * notification status, skip-quality and stock-management flags, and a workstation component
 * status. Most fields have getters only. barcode, batch, locationNo, documentNo and quantity also
 * have setters, so those five alone can be changed through the class's own methods after the
 * object is filled.
 */
package com.bellerel.dto.stocktransfer.notification;

import com.bellerel.enums.GoodsMovementNotificationStatusEnum;
import com.bellerel.enums.WorkStationComponentStatusEnum;

import java.io.Serializable;

public class ResponseStockTransferNotificationDetailDto implements Serializable {

    private Integer stockTransferNotificationDetailId;
    private Integer itemNo;
    private Integer jobOrderOperationId;
    private Integer stockTypeId;
    private Integer wareHouseToId;
    private String materialNo;
    private String materialName;
    private String barcode;
    private String batch;
    private String locationNo;
    private String baseUnit;
    private String documentNo;
    /**
     * customerDocumentNo is read-only, unlike documentNo, which has a setter.
     */
    private String customerDocumentNo;
    private double quantity;
    /**
     * Height and width are boxed Double and may be null. Quantity is primitive and reads 0.0 when
     * unset.
     */
    private Double height;
    private Double width;
    private GoodsMovementNotificationStatusEnum goodsMovementStatus;
    /**
     * skipQuality is a nullable Boolean, while stockManagement is a primitive boolean that reads
     * false when unset.
     */
    private Boolean skipQuality;
    private boolean stockManagement;
    /**
     * Typed with the workstation component status enum rather than the notification status enum,
     * so the two status fields in this class have different types.
     */
    private WorkStationComponentStatusEnum activeStatus;

    public Integer getStockTransferNotificationDetailId() {
        return stockTransferNotificationDetailId;
    }

    public Integer getItemNo() {
        return itemNo;
    }

    public Integer getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public Integer getStockTypeId() {
        return stockTypeId;
    }

    public Integer getWareHouseToId() {
        return wareHouseToId;
    }

    public String getMaterialNo() {
        return materialNo;
    }

    public String getMaterialName() {
        return materialName;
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

    public String getBaseUnit() {
        return baseUnit;
    }

    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        this.documentNo = documentNo;
    }

    public String getCustomerDocumentNo() {
        return customerDocumentNo;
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

    public Double getWidth() {
        return width;
    }

    public GoodsMovementNotificationStatusEnum getGoodsMovementStatus() {
        return goodsMovementStatus;
    }

    public Boolean getSkipQuality() {
        return skipQuality;
    }

    public boolean isStockManagement() {
        return stockManagement;
    }

    public WorkStationComponentStatusEnum getActiveStatus() {
        return activeStatus;
    }
}
