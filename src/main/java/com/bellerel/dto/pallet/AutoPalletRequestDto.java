package com.bellerel.dto.pallet;

import java.io.Serializable;

public class AutoPalletRequestDto implements Serializable {

    private Integer currentJobOrderOperationId;
    private double producedQuantity;
    private Integer reportedBy;

    public Integer getCurrentJobOrderOperationId() {
        return currentJobOrderOperationId;
    }

    public void setCurrentJobOrderOperationId(Integer currentJobOrderOperationId) {
        this.currentJobOrderOperationId = currentJobOrderOperationId;
    }

    public double getProducedQuantity() {
        return producedQuantity;
    }

    public void setProducedQuantity(double producedQuantity) {
        this.producedQuantity = producedQuantity;
    }

    public Integer getReportedBy() {
        return reportedBy;
    }

    public void setReportedBy(Integer reportedBy) {
        this.reportedBy = reportedBy;
    }
}
