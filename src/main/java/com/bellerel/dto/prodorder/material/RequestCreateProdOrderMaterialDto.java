/*
 * Names one material for a new production order, by its id, its number, or both.
 */
package com.bellerel.dto.prodorder.material;

import java.io.Serializable;

public class RequestCreateProdOrderMaterialDto implements Serializable {

    /**
     * A boxed Integer, so it can be null, for example when a caller fills only materialNo.
     */
    private Integer materialId;
    private String materialNo;

    public Integer getMaterialId() {
        return materialId;
    }

    public void setMaterialId(Integer materialId) {
        this.materialId = materialId;
    }

    public String getMaterialNo() {
        return materialNo;
    }

    public void setMaterialNo(String materialNo) {
        this.materialNo = materialNo;
    }
}
