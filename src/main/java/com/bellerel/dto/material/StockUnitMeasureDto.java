/*
 * Read-only unit-of-measure entry for a stock: an alternative unit, the base unit, and a numerator
 * and denominator that default to 0.0. The class performs no conversion itself.
 */
package com.bellerel.dto.material;

import java.io.Serializable;

public class StockUnitMeasureDto implements Serializable {

    private String alternativeUnit;
    private String baseUnit;
    private double numerator;
    private double denominator;

    public String getAlternativeUnit() {
        return alternativeUnit;
    }

    public String getBaseUnit() {
        return baseUnit;
    }

    public double getNumerator() {
        return numerator;
    }

    public double getDenominator() {
        return denominator;
    }
}
