package com.bellerel.enums;

/**
 * The kind of pallet: good production, scrap or rework.
 */
public enum PalletType {
    GOOD,
    SCRAP,
    REWORK;
}
