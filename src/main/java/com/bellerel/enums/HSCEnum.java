package com.bellerel.enums;

/**
 * The high-speed counter channels of an IO device, and the totals of channels 1-2 and 3-4.
 */
public enum HSCEnum {
    HSC_1,
    HSC_2,
    HSC_3,
    HSC_4,
    HSC_TOTAL,
    HSC_TOTAL_2;
}
