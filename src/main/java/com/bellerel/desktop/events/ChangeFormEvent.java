package com.bellerel.desktop.events;

import com.bellerel.desktop.event.FormType;

import java.util.EventObject;

/**
 * Asks the main window to show the panel that belongs to a FormType; the source is the panel that
 * asks.
 */
public class ChangeFormEvent extends EventObject {

    private final FormType formType;

    public ChangeFormEvent(Object source, FormType formType) {
        super(source);
        this.formType = formType;
    }

    public FormType getFormType() {
        return formType;
    }
}
