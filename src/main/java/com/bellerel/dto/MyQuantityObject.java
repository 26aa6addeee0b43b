package com.bellerel.dto;

/**
 * Produced, defect and rework quantities summed over the materials of a job.
 */
public class MyQuantityObject {

    private final double normalQuantity;
    private final double defectQuantity;
    private final double reworkQuantity;

    public MyQuantityObject(double normalQuantity, double defectQuantity, double reworkQuantity) {
        this.normalQuantity = normalQuantity;
        this.defectQuantity = defectQuantity;
        this.reworkQuantity = reworkQuantity;
    }

    /**
     * A new object holding the field-by-field sum of both.
     */
    public MyQuantityObject sum(MyQuantityObject other) {
        return new MyQuantityObject(normalQuantity + other.normalQuantity, defectQuantity + other.defectQuantity,
                reworkQuantity + other.reworkQuantity);
    }

    public double getNormalQuantity() {
        return normalQuantity;
    }

    public double getDefectQuantity() {
        return defectQuantity;
    }

    public double getReworkQuantity() {
        return reworkQuantity;
    }
}
