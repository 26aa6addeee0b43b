package com.bellerel.enums;

/**
 * The kind of workstation, stored as tbl_workstations.workstation_category_id.
 */
public enum WorkstationCategoryEnum {
    MACHINE(1),
    LABOR(2);

    private final int id;

    WorkstationCategoryEnum(int id) {
        this.id = id;
    }

    /**
     * The category with the id; an unknown id, as 0 for a NULL column, gives null.
     */
    public static WorkstationCategoryEnum fromInt(int id) {
        for (WorkstationCategoryEnum category : values()) {
            if (category.id == id) {
                return category;
            }
        }
        return null;
    }
}
