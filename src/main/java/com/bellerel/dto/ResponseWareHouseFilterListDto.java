package com.bellerel.dto;

import java.io.Serializable;

public class ResponseWareHouseFilterListDto implements Serializable {

    private Integer wareHouseId;
    private String wareHouseName;

    public Integer getWareHouseId() {
        return wareHouseId;
    }

    public String getWareHouseName() {
        return wareHouseName;
    }
}
