package com.bellerel.dto.prodorder.material;

import java.io.Serializable;

/**
 * A material a production order produces, with its ordered and produced quantities.
 */
public class ResponseProdOrderMaterialDto implements Serializable {

    private double quantity;
    private double producedQuantity;

    public double getQuantity() {
        return quantity;
    }

    public double getProducedQuantity() {
        return producedQuantity;
    }
}
