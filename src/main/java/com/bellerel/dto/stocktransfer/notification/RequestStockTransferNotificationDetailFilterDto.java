/*
 * Paged, sortable filter for querying stock transfer notification details. It carries page number
 * and size, a sort property and direction given as free strings, and optional criteria. The
 * criteria are plant, production order, item number, stock, barcode, notification status, a list
 * of job order operation statuses, document type, activity type and maintenance order. The class
 * only holds these values and applies no filtering itself.
 */
package com.bellerel.dto.stocktransfer.notification;

import com.bellerel.enums.GoodMovementDocumentTypeEnum;
import com.bellerel.enums.GoodsMovementActivityTypeEnum;
import com.bellerel.enums.GoodsMovementNotificationStatusEnum;
import com.bellerel.enums.JobOrderOperationStatusEnum;

import java.io.Serializable;
import java.util.List;

public class RequestStockTransferNotificationDetailFilterDto implements Serializable {

    /**
     * Page number and size are primitive ints that read 0 when not sent. This class enforces no
     * range and no starting index for them.
     */
    private int pageNumber;
    private int pageSize;
    /**
     * Sort property and direction are unchecked strings. Any text is stored as given, including
     * null or a name that matches no property.
     */
    private String orderByProperty;
    private String orderByDirection;
    /**
     * Every criterion is a wrapper type, an enum, a String or a List, so each can be null. This
     * lets a caller leave a criterion unset, which primitive fields could not express.
     */
    private Integer plantId;
    private Integer prodOrderId;
    private Integer itemNo;
    private Integer stockId;
    private String barcode;
    private GoodsMovementNotificationStatusEnum goodsMovementStatus;
    /**
     * The list is held by reference. An empty list and null are different values, and both are
     * stored unchanged.
     */
    private List<JobOrderOperationStatusEnum> jobOrderOperationStatusList;
    private GoodMovementDocumentTypeEnum goodMovementDocumentType;
    private GoodsMovementActivityTypeEnum goodsMovementActivityType;
    /**
     * Nullable maintenance order id, independent of prodOrderId. Nothing here stops both from
     * being set at once.
     */
    private Integer maintenanceOrderId;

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

    public Integer getProdOrderId() {
        return prodOrderId;
    }

    public void setProdOrderId(Integer prodOrderId) {
        this.prodOrderId = prodOrderId;
    }

    public Integer getItemNo() {
        return itemNo;
    }

    public void setItemNo(Integer itemNo) {
        this.itemNo = itemNo;
    }

    public Integer getStockId() {
        return stockId;
    }

    public void setStockId(Integer stockId) {
        this.stockId = stockId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public GoodsMovementNotificationStatusEnum getGoodsMovementStatus() {
        return goodsMovementStatus;
    }

    public void setGoodsMovementStatus(GoodsMovementNotificationStatusEnum goodsMovementStatus) {
        this.goodsMovementStatus = goodsMovementStatus;
    }

    public List<JobOrderOperationStatusEnum> getJobOrderOperationStatusList() {
        return jobOrderOperationStatusList;
    }

    public void setJobOrderOperationStatusList(List<JobOrderOperationStatusEnum> jobOrderOperationStatusList) {
        this.jobOrderOperationStatusList = jobOrderOperationStatusList;
    }

    public GoodMovementDocumentTypeEnum getGoodMovementDocumentType() {
        return goodMovementDocumentType;
    }

    public void setGoodMovementDocumentType(GoodMovementDocumentTypeEnum goodMovementDocumentType) {
        this.goodMovementDocumentType = goodMovementDocumentType;
    }

    public GoodsMovementActivityTypeEnum getGoodsMovementActivityType() {
        return goodsMovementActivityType;
    }

    public void setGoodsMovementActivityType(GoodsMovementActivityTypeEnum goodsMovementActivityType) {
        this.goodsMovementActivityType = goodsMovementActivityType;
    }

    public Integer getMaintenanceOrderId() {
        return maintenanceOrderId;
    }

    public void setMaintenanceOrderId(Integer maintenanceOrderId) {
        this.maintenanceOrderId = maintenanceOrderId;
    }
}
