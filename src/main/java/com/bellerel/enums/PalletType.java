package com.bellerel.enums;

/**
 * The kind of pallet: good production, scrap or rework.
 */
public enum PalletType {
    GOOD,
    SCRAP,
    REWORK;

    /**
     * The text the pallet lists show for the value.
     */
    public String getMessage() {
        return name();
    }
}
