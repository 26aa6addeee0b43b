/*
 * Read-only holder for one nullable work center id, with a getter only.
 */
package com.bellerel.dto.workCenter;

import java.io.Serializable;

public class WorkCenterDto implements Serializable {

    private Integer workCenterId;

    public Integer getWorkCenterId() {
        return workCenterId;
    }
}
