/*
 * Holds a product tree's id, its material as a ResponseStockDetailDto, and a revision number, all
 * read-only.
 */
package com.bellerel.dto.producttree;

import com.bellerel.dto.ResponseStockDetailDto;

import java.io.Serializable;

public class ResponseProductTreeDto implements Serializable {

    private Integer productTreeId;
    private ResponseStockDetailDto material;
    /**
     * The revision number is stored as a String, not a number.
     */
    private String revisionNo;

    public Integer getProductTreeId() {
        return productTreeId;
    }

    public ResponseStockDetailDto getMaterial() {
        return material;
    }

    public String getRevisionNo() {
        return revisionNo;
    }
}
