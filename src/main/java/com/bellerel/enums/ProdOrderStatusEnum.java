package com.bellerel.enums;

/**
 * The status of a production order.
 */
public enum ProdOrderStatusEnum {
    PLANNED;
}
