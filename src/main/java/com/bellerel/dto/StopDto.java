/*
 * Holds a single nullable stop id, exposed through a getter only.
 */
package com.bellerel.dto;

import java.io.Serializable;

public class StopDto implements Serializable {

    private Integer stopId;

    public Integer getStopId() {
        return stopId;
    }
}
