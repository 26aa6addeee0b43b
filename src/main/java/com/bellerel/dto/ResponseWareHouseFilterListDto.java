/*
 * Holds a warehouse's id, name and number, readable through getters; the class declares no
 * setters.
 */
package com.bellerel.dto;

import java.io.Serializable;

public class ResponseWareHouseFilterListDto implements Serializable {

    private Integer wareHouseId;
    private String wareHouseName;
    private String wareHouseNo;

    public Integer getWareHouseId() {
        return wareHouseId;
    }

    public String getWareHouseName() {
        return wareHouseName;
    }

    public String getWareHouseNo() {
        return wareHouseNo;
    }
}
