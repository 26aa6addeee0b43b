package com.bellerel.enums;

/**
 * The kind of record a media file (picture, video, document) belongs to; the message is the table type the media service filters by.
 */
public enum MediaTableTypeEnum {
    STOCK,
    OPERATION,
    PRODUCTION_ORDER,
    PRODUCT_TREE_DETAIL_OPERATION,
    MAINTENANCE_ORDER,
    EQUIPMENT_TASK,
    EMPLOYEE,
    QUALITY_CHECKLIST_QUESTION;

    /**
     * The text the backend and the database use for this value.
     */
    public String getMessage() {
        return name();
    }
}
