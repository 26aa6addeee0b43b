package com.bellerel.enums;

/**
 * The type of a production order: made in the plant or by an outside supplier.
 */
public enum ProdOrderTypeEnum {
    STANDARD_PRODUCTION_ORDER,
    EXTERNAL_PRODUCTION_ORDER;
}
