/*
 * Read-only job order snapshot with getters only. Every field is a reference type, so a
 * default-constructed instance returns null from each getter.
 */
package com.bellerel.dto.joborder;

import com.bellerel.enums.JobOrderPositionStatusEnum;
import com.bellerel.enums.JobOrderStatusEnum;
import com.bellerel.enums.ProductionTypeEnum;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class JobOrderDto implements Serializable {

    private Integer jobOrderId;
    private Integer prodOrderId;
    private String prodOrderRefId;
    /**
     * In this BigDecimal order number, equals treats 1.0 and 1.00 as different because scale
     * counts, while compareTo returns 0 for them.
     */
    private BigDecimal orderNo;
    private ProductionTypeEnum productionType;
    private String batch;
    /**
     * The getters return these Date objects themselves, not copies, so calling setTime on a result
     * changes this object's dates.
     */
    private Date startDate;
    private Date finishDate;
    private JobOrderStatusEnum jobOrderStatus;
    private JobOrderPositionStatusEnum position;

    public Integer getJobOrderId() {
        return jobOrderId;
    }

    public Integer getProdOrderId() {
        return prodOrderId;
    }

    public String getProdOrderRefId() {
        return prodOrderRefId;
    }

    public BigDecimal getOrderNo() {
        return orderNo;
    }

    public ProductionTypeEnum getProductionType() {
        return productionType;
    }

    public String getBatch() {
        return batch;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getFinishDate() {
        return finishDate;
    }

    public JobOrderStatusEnum getJobOrderStatus() {
        return jobOrderStatus;
    }

    public JobOrderPositionStatusEnum getPosition() {
        return position;
    }
}
