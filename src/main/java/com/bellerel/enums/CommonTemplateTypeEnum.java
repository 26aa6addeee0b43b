package com.bellerel.enums;

/**
 * The kind of document a print template is for; the message is the template type code the backend filters by.
 */
public enum CommonTemplateTypeEnum {
    PALLET,
    PALLET_LOG,
    SCRAP,
    PALLET_PRODUCTION_ORDER_CYCLE_DURATION;

    /**
     * The text the backend and the database use for this value.
     */
    public String getMessage() {
        return name();
    }
}
