package com.bellerel.dto.panel.joborder;

import java.io.Serializable;
import java.util.Date;

/**
 * A date to write, with whether it is to be written at all (a null date then clears it).
 */
public class DateObjectWithStatus implements Serializable {

    private Date date;
    private boolean status;

    public DateObjectWithStatus(Date date, boolean status) {
        this.date = date;
        this.status = status;
    }

    public Date getDate() {
        return date;
    }

    public boolean isStatus() {
        return status;
    }
}
