package com.bellerel.desktop.config;

import com.bellerel.dto.JobOrderOperationDto;

import java.util.ArrayList;
import java.util.List;

/**
 * A job order loaded on a workstation.
 */
public class JobOrder {

    private int jobOrderId;
    private int jobOrderOperationId;
    private int prodOrderId;
    private JobOrderOperationDto jobOrderOperationDetailDto;
    private List<JobOrderStock> stockToUseList = new ArrayList<>();

    public int getJobOrderId() {
        return jobOrderId;
    }

    public void setJobOrderId(int jobOrderId) {
        this.jobOrderId = jobOrderId;
    }

    public int getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public void setJobOrderOperationId(int jobOrderOperationId) {
        this.jobOrderOperationId = jobOrderOperationId;
    }

    /**
     * The production order the job order belongs to.
     */
    public int getProdOrderId() {
        return prodOrderId;
    }

    public void setProdOrderId(int prodOrderId) {
        this.prodOrderId = prodOrderId;
    }

    /**
     * The operation as the backend details it (workstation, stocks, durations); null until loaded.
     */
    public JobOrderOperationDto getJobOrderOperationDetailDto() {
        return jobOrderOperationDetailDto;
    }

    public void setJobOrderOperationDetailDto(JobOrderOperationDto jobOrderOperationDetailDto) {
        this.jobOrderOperationDetailDto = jobOrderOperationDetailDto;
    }

    /**
     * The input stocks (components) the job consumes.
     */
    public List<JobOrderStock> getStockToUseList() {
        return stockToUseList;
    }

    public void setStockToUseList(List<JobOrderStock> stockToUseList) {
        this.stockToUseList = stockToUseList;
    }
}
