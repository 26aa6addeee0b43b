package com.bellerel.desktop.events;

import com.bellerel.desktop.event.FormType;

import java.util.EventObject;

/**
 * Asks the main window to show the panel that belongs to a FormType; the source is the panel that
 * asks.
 */
public class ChangeFormEvent extends EventObject {

    private final FormType formType;
    private int selectedEquipmentId;
    private int selectedChannelNumber;

    public ChangeFormEvent(Object source, FormType formType) {
        super(source);
        this.formType = formType;
    }

    public FormType getFormType() {
        return formType;
    }

    /**
     * The equipment the shown panel opens with (the chart of EQUIPMENT_CHART_SETTINGS).
     */
    public int getSelectedEquipmentId() {
        return selectedEquipmentId;
    }

    public void setSelectedEquipmentId(int selectedEquipmentId) {
        this.selectedEquipmentId = selectedEquipmentId;
    }

    /**
     * The IO channel of that equipment.
     */
    public int getSelectedChannelNumber() {
        return selectedChannelNumber;
    }

    public void setSelectedChannelNumber(int selectedChannelNumber) {
        this.selectedChannelNumber = selectedChannelNumber;
    }
}
