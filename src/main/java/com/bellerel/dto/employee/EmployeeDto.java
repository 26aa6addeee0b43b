/*
 * Exposes an employee's id, number, names, two master flags and EmployeeGenericGroupTypeEnum
 * through getters only, with no setters in the class.
 */
package com.bellerel.dto.employee;

import com.bellerel.enums.EmployeeGenericGroupTypeEnum;

import java.io.Serializable;

public class EmployeeDto implements Serializable {

    private Integer employeeId;
    private String employeeNo;
    private String firstName;
    private String lastName;
    /**
     * Boolean wrappers, so each flag can be null as well as true or false; unboxing a null one
     * into a boolean throws NullPointerException.
     */
    private Boolean panelMaster;
    private Boolean scrapMaster;
    private EmployeeGenericGroupTypeEnum groupType;

    public Integer getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeNo() {
        return employeeNo;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Boolean getPanelMaster() {
        return panelMaster;
    }

    public Boolean getScrapMaster() {
        return scrapMaster;
    }

    public EmployeeGenericGroupTypeEnum getGroupType() {
        return groupType;
    }
}
