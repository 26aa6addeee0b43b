/*
 * Plain holder for a panel's id, name, plant id and version, with a getter and setter for each;
 * unlike most classes here it does not implement Serializable.
 */
package com.bellerel.dto.panel;

/**
 * A panel as registered in tbl_panels.
 */
public class PanelDto {

    /**
     * The ids are primitive ints, so an unset id reads as 0, never null.
     */
    private int panelId;
    private String panelName;
    private int plantId;
    /**
     * A free-form String; nothing in this class parses or compares it.
     */
    private String version;

    public int getPanelId() {
        return panelId;
    }

    public void setPanelId(int panelId) {
        this.panelId = panelId;
    }

    public String getPanelName() {
        return panelName;
    }

    public void setPanelName(String panelName) {
        this.panelName = panelName;
    }

    public int getPlantId() {
        return plantId;
    }

    public void setPlantId(int plantId) {
        this.plantId = plantId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
