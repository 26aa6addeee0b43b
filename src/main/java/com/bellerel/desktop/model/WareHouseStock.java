package com.bellerel.desktop.model;

/**
 * A warehouse as the stock transfer list shows it; the list shows the fields as columns.
 */
public class WareHouseStock {

    private int wareHouseId;
    private String wareHouseName;

    public int getWareHouseId() {
        return wareHouseId;
    }

    public void setWareHouseId(int wareHouseId) {
        this.wareHouseId = wareHouseId;
    }

    public String getWareHouseName() {
        return wareHouseName;
    }

    public void setWareHouseName(String wareHouseName) {
        this.wareHouseName = wareHouseName;
    }
}
