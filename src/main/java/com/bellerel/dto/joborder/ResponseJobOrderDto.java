/*
 * Carries a job order as a read-only response: its id, number, production type, status, operation
 * list and linked product order. Only prodOrder can be replaced after construction, through
 * setProdOrder; none of the other fields has a setter here.
 */
package com.bellerel.dto.joborder;

import com.bellerel.dto.JobOrderOperationDto;
import com.bellerel.dto.prodorder.ResponseProductOrderDetailDto;
import com.bellerel.enums.JobOrderStatusEnum;

import java.io.Serializable;
import java.util.List;

/**
 * A job order with its operations.
 */
public class ResponseJobOrderDto implements Serializable {

    private Integer jobOrderId;
    private String orderNo;
    private String productionType;
    /**
     * The getter returns this same list reference, so changes a caller makes to it show in this
     * object.
     */
    private List<JobOrderOperationDto> jobOrderOperations;
    private ResponseProductOrderDetailDto prodOrder;
    private JobOrderStatusEnum jobOrderStatus;

    public Integer getJobOrderId() {
        return jobOrderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getProductionType() {
        return productionType;
    }

    public List<JobOrderOperationDto> getJobOrderOperations() {
        return jobOrderOperations;
    }

    public ResponseProductOrderDetailDto getProdOrder() {
        return prodOrder;
    }

    public void setProdOrder(ResponseProductOrderDetailDto prodOrder) {
        this.prodOrder = prodOrder;
    }

    public JobOrderStatusEnum getJobOrderStatus() {
        return jobOrderStatus;
    }
}
