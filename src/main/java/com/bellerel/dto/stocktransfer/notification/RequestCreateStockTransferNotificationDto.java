/*
 * Request header for creating a stock transfer notification. It carries an optional production
 * order id, document and posting dates, a notification status, the activity and document type
 * enums, and a list of RequestCreateStockTransferNotificationDetailDto lines. Fields are plain
 * properties with getters and setters and no validation, so every object field may be null.
 */
package com.bellerel.dto.stocktransfer.notification;

import com.bellerel.enums.GoodMovementDocumentTypeEnum;
import com.bellerel.enums.GoodsMovementActivityTypeEnum;
import com.bellerel.enums.GoodsMovementNotificationStatusEnum;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class RequestCreateStockTransferNotificationDto implements Serializable {

    private Integer prodOrderId;
    /**
     * java.util.Date is mutable, and both accessors pass the same instance through. Altering a
     * Date after setting it therefore also alters what this object returns.
     */
    private Date documentDate;
    private Date postingDate;
    /**
     * Status of the notification being created. No value is assigned here, so it is null until
     * set.
     */
    private GoodsMovementNotificationStatusEnum goodsMovementStatus;
    /**
     * The detail list is stored and returned by reference, not copied. Null means no list was
     * supplied, which is different from an empty list.
     */
    private List<RequestCreateStockTransferNotificationDetailDto> requestCreateStockTransferNotificationDetailList;
    private GoodsMovementActivityTypeEnum goodsMovementActivityType;
    private GoodMovementDocumentTypeEnum goodMovementDocumentType;

    public Integer getProdOrderId() {
        return prodOrderId;
    }

    public void setProdOrderId(Integer prodOrderId) {
        this.prodOrderId = prodOrderId;
    }

    public Date getDocumentDate() {
        return documentDate;
    }

    public void setDocumentDate(Date documentDate) {
        this.documentDate = documentDate;
    }

    public Date getPostingDate() {
        return postingDate;
    }

    public void setPostingDate(Date postingDate) {
        this.postingDate = postingDate;
    }

    public GoodsMovementNotificationStatusEnum getGoodsMovementStatus() {
        return goodsMovementStatus;
    }

    public void setGoodsMovementStatus(GoodsMovementNotificationStatusEnum goodsMovementStatus) {
        this.goodsMovementStatus = goodsMovementStatus;
    }

    public List<RequestCreateStockTransferNotificationDetailDto> getRequestCreateStockTransferNotificationDetailList() {
        return requestCreateStockTransferNotificationDetailList;
    }

    public void setRequestCreateStockTransferNotificationDetailList(List<RequestCreateStockTransferNotificationDetailDto> requestCreateStockTransferNotificationDetailList) {
        this.requestCreateStockTransferNotificationDetailList = requestCreateStockTransferNotificationDetailList;
    }

    public GoodsMovementActivityTypeEnum getGoodsMovementActivityType() {
        return goodsMovementActivityType;
    }

    public void setGoodsMovementActivityType(GoodsMovementActivityTypeEnum goodsMovementActivityType) {
        this.goodsMovementActivityType = goodsMovementActivityType;
    }

    public GoodMovementDocumentTypeEnum getGoodMovementDocumentType() {
        return goodMovementDocumentType;
    }

    public void setGoodMovementDocumentType(GoodMovementDocumentTypeEnum goodMovementDocumentType) {
        this.goodMovementDocumentType = goodMovementDocumentType;
    }
}
