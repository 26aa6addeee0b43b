/*
 * Serializable, read-only record of a planner group: id, name, definition, telephone, mail and
 * active flag. It has getters only, so a default-constructed instance reports id 0, active false
 * and null strings.
 */
package com.bellerel.dto.equipment.plannerGroup;

import java.io.Serializable;

public class ResponseEquipmentPlannerGroupDto implements Serializable {

    private int plannerGroupId;
    private String plannerGroup;
    private String definition;
    private String telephone;
    private String mail;
    private boolean active;

    public int getPlannerGroupId() {
        return plannerGroupId;
    }

    public String getPlannerGroup() {
        return plannerGroup;
    }

    public String getDefinition() {
        return definition;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getMail() {
        return mail;
    }

    public boolean isActive() {
        return active;
    }
}
