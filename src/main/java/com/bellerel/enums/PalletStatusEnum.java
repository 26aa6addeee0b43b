package com.bellerel.enums;

/**
 * State of a pallet: requested while it fills, completed when sent, or cancelled.
 */
public enum PalletStatusEnum {
    REQUESTED,
    COMPLETED,
    CANCELLED
}
