package com.bellerel.enums;

/**
 * Where a pallet is: still filling at the workstation, or sent on.
 */
public enum PalletPositionEnum {
    FILLING,
    SENT
}
