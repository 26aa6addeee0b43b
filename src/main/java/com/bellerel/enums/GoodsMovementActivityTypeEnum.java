package com.bellerel.enums;

/**
 * The kind of a goods movement; the panel moves stock by transfer posting.
 */
public enum GoodsMovementActivityTypeEnum {
    TRANSFER_POSTING
}
