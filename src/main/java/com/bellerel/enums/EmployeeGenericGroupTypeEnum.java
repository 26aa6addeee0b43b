package com.bellerel.enums;

/**
 * The group an employee or a stop cause type belongs to: production or maintenance.
 */
public enum EmployeeGenericGroupTypeEnum {
    PRODUCTION,
    MAINTENANCE;
}
