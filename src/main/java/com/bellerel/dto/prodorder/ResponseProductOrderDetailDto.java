/*
 * Holds a production order's ids, warehouse and base unit, with lists of ResponseJobOrderDto and
 * ResponseProdOrderMaterialDto, all read through getters only.
 */
package com.bellerel.dto.prodorder;

import com.bellerel.dto.joborder.ResponseJobOrderDto;
import com.bellerel.dto.prodorder.material.ResponseProdOrderMaterialDto;

import java.io.Serializable;
import java.util.List;

/**
 * A production order with its job orders and materials.
 */
public class ResponseProductOrderDetailDto implements Serializable {

    private Integer prodOrderId;
    private Integer plantId;
    /**
     * The ids are boxed and may be null.
     */
    private Integer wareHouseId;
    private String baseUnit;
    /**
     * Both lists are returned as stored, so a caller who changes a returned list changes this
     * object's list; either list may be null.
     */
    private List<ResponseJobOrderDto> jobOrderList;
    private List<ResponseProdOrderMaterialDto> prodOrderMaterialList;

    public Integer getProdOrderId() {
        return prodOrderId;
    }

    public Integer getPlantId() {
        return plantId;
    }

    public Integer getWareHouseId() {
        return wareHouseId;
    }

    public String getBaseUnit() {
        return baseUnit;
    }

    public List<ResponseJobOrderDto> getJobOrderList() {
        return jobOrderList;
    }

    public List<ResponseProdOrderMaterialDto> getProdOrderMaterialList() {
        return prodOrderMaterialList;
    }
}
