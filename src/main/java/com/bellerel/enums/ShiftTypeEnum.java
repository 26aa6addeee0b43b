package com.bellerel.enums;

/**
 * The type of a shift: a shift of the calendar, or a dummy one that fills a gap between shifts.
 */
public enum ShiftTypeEnum {
    NORMAL,
    DUMMY;
}
