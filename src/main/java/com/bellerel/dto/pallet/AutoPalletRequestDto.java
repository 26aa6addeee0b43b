/*
 * Carries a job order operation id, a produced quantity, a reporter id and a list of pallet log
 * component requests as one Serializable request object, with no checks or logic.
 */
package com.bellerel.dto.pallet;

import com.bellerel.dto.pallet.log.component.RequestCreatePalletLogComponentDto;
import java.io.Serializable;
import java.util.List;

public class AutoPalletRequestDto implements Serializable {

    private Integer currentJobOrderOperationId;
    /**
     * A primitive double, so an unset quantity reads 0.0 rather than null, while the two id fields
     * are boxed and start null.
     */
    private double producedQuantity;
    private Integer reportedBy;
    private List<RequestCreatePalletLogComponentDto> previousCreatePalletLogComponentList;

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

    public List<RequestCreatePalletLogComponentDto> getPreviousCreatePalletLogComponentList() {
        return previousCreatePalletLogComponentList;
    }

    /**
     * Stores the list by reference without copying, so later changes to the caller's list show up
     * here; the field is null until this is called.
     */
    public void setPreviousCreatePalletLogComponentList(List<RequestCreatePalletLogComponentDto> previousCreatePalletLogComponentList) {
        this.previousCreatePalletLogComponentList = previousCreatePalletLogComponentList;
    }
}
