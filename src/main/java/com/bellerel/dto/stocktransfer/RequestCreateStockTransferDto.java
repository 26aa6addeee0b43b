/*
 * Request header that pairs a goods-movement activity type and a document type with a list of
 * detail lines. Each line is a RequestCreateStockTransferDetailDto describing one moved stock
 * item.
 */
package com.bellerel.dto.stocktransfer;

import com.bellerel.enums.GoodMovementDocumentTypeEnum;
import com.bellerel.enums.GoodsMovementActivityTypeEnum;

import java.io.Serializable;
import java.util.List;

/**
 * A stock transfer between warehouses.
 */
public class RequestCreateStockTransferDto implements Serializable {

    /**
     * Both enum fields are null until set, because nothing here supplies a default.
     */
    private GoodsMovementActivityTypeEnum goodsMovementActivityType;
    private GoodMovementDocumentTypeEnum goodMovementDocumentType;
    /**
     * The list is held by reference: the getter returns the same list the setter received. Changes
     * a caller makes to that list after setting it show through this object, and the field stays
     * null if it is never set.
     */
    private List<RequestCreateStockTransferDetailDto> requestCreateStockTransferDetailList;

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

    public List<RequestCreateStockTransferDetailDto> getRequestCreateStockTransferDetailList() {
        return requestCreateStockTransferDetailList;
    }

    public void setRequestCreateStockTransferDetailList(List<RequestCreateStockTransferDetailDto> requestCreateStockTransferDetailList) {
        this.requestCreateStockTransferDetailList = requestCreateStockTransferDetailList;
    }
}
