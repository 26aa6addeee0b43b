package com.bellerel.dto.material;

import java.io.Serializable;

public class StockUnitMeasureDto implements Serializable {

    private String alternativeUnit;

    public String getAlternativeUnit() {
        return alternativeUnit;
    }
}
