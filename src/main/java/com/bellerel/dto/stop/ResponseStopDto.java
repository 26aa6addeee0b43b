/*
 * Read-only stop summary with a duration, a color string and a visual order. All three are
 * nullable wrappers exposed through getters only.
 */
package com.bellerel.dto.stop;

import java.io.Serializable;

public class ResponseStopDto implements Serializable {

    private Long duration;
    private String color;
    private Integer visualOrder;

    public Long getDuration() {
        return duration;
    }

    public String getColor() {
        return color;
    }

    public Integer getVisualOrder() {
        return visualOrder;
    }
}
