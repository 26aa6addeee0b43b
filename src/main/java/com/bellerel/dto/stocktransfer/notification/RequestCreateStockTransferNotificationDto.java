package com.bellerel.dto.stocktransfer.notification;

import com.bellerel.enums.GoodsMovementNotificationStatusEnum;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class RequestCreateStockTransferNotificationDto implements Serializable {

    private Integer prodOrderId;
    private Date documentDate;
    private Date postingDate;
    private GoodsMovementNotificationStatusEnum goodsMovementStatus;
    private List<RequestCreateStockTransferNotificationDetailDto> requestCreateStockTransferNotificationDetailList;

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
}
