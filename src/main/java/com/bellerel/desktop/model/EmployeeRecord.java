package com.bellerel.desktop.model;

/**
 * An employee as the employee lists show it; the lists show the fields as columns.
 */
public class EmployeeRecord {

    private int employeeId;
    private String firstName;
    private String lastName;

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
