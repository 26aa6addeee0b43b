/*
 * Carries the data to create a production order: an optional existing id, the plant, a reference
 * id, a product tree, a quantity, start and finish dates, a list of material entries, an
 * ERP-update flag, a type and a status. Every field has a plain getter and setter.
 */
package com.bellerel.dto.prodorder;

import com.bellerel.dto.prodorder.material.RequestCreateProdOrderMaterialDto;
import com.bellerel.enums.ProdOrderStatusEnum;
import com.bellerel.enums.ProdOrderTypeEnum;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class RequestCreateProdOrderDto implements Serializable {

    /**
     * prodOrderId is a boxed Integer that can be null, while plantId is a primitive int that reads
     * 0 when unset.
     */
    private Integer prodOrderId;
    private int plantId;
    private String referenceId;
    /**
     * A boxed Integer, so it may be null.
     */
    private Integer productTreeId;
    /**
     * A primitive double, so a quantity that is never set reads as 0.0.
     */
    private double quantity;
    /**
     * Either date can be null, and nothing in this class checks that startDate comes before
     * finishDate.
     */
    private Date startDate;
    private Date finishDate;
    /**
     * The setter stores the caller's list without a copy, and the field is null until set, not an
     * empty list.
     */
    private List<RequestCreateProdOrderMaterialDto> prodOrderMaterialList;
    /**
     * A primitive boolean read through getAllowUpdateFromErpIntegration rather than an is-prefixed
     * getter; it defaults to false.
     */
    private boolean allowUpdateFromErpIntegration;
    /**
     * Both enum fields are null unless set.
     */
    private ProdOrderTypeEnum prodOrderType;
    private ProdOrderStatusEnum prodOrderStatus;

    public Integer getProdOrderId() {
        return prodOrderId;
    }

    public void setProdOrderId(Integer prodOrderId) {
        this.prodOrderId = prodOrderId;
    }

    public int getPlantId() {
        return plantId;
    }

    public void setPlantId(int plantId) {
        this.plantId = plantId;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public Integer getProductTreeId() {
        return productTreeId;
    }

    public void setProductTreeId(Integer productTreeId) {
        this.productTreeId = productTreeId;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(Date finishDate) {
        this.finishDate = finishDate;
    }

    public List<RequestCreateProdOrderMaterialDto> getProdOrderMaterialList() {
        return prodOrderMaterialList;
    }

    public void setProdOrderMaterialList(List<RequestCreateProdOrderMaterialDto> prodOrderMaterialList) {
        this.prodOrderMaterialList = prodOrderMaterialList;
    }

    public boolean getAllowUpdateFromErpIntegration() {
        return allowUpdateFromErpIntegration;
    }

    public void setAllowUpdateFromErpIntegration(boolean allowUpdateFromErpIntegration) {
        this.allowUpdateFromErpIntegration = allowUpdateFromErpIntegration;
    }

    public ProdOrderTypeEnum getProdOrderType() {
        return prodOrderType;
    }

    public void setProdOrderType(ProdOrderTypeEnum prodOrderType) {
        this.prodOrderType = prodOrderType;
    }

    public ProdOrderStatusEnum getProdOrderStatus() {
        return prodOrderStatus;
    }

    public void setProdOrderStatus(ProdOrderStatusEnum prodOrderStatus) {
        this.prodOrderStatus = prodOrderStatus;
    }
}
