package com.bellerel.dto.joborder;

import java.io.Serializable;

public class JobOrderDto implements Serializable {

    private Integer jobOrderId;

    public Integer getJobOrderId() {
        return jobOrderId;
    }
}
