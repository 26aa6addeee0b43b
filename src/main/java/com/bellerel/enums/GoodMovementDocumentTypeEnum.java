package com.bellerel.enums;

/**
 * Where a goods movement document belongs: to a workstation's job, or on site.
 */
public enum GoodMovementDocumentTypeEnum {
    WORKSTATION,
    ON_SITE
}
