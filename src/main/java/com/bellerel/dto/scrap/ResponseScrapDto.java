/*
 * Returns one scrap entry as read-only data: there are getters but no setters, so each field keeps
 * its default (null or 0.0) unless it is filled from outside the class. Compared with
 * RequestCreateScrapDto, it swaps the raw ids for nested DTOs and adds pallet, barcode and label
 * data.
 */
package com.bellerel.dto.scrap;

import com.bellerel.dto.JobOrderOperationDto;
import com.bellerel.dto.ResponseStockDetailDto;
import com.bellerel.dto.ResponseWareHouseFilterListDto;
import com.bellerel.dto.employee.EmployeeDto;
import com.bellerel.dto.joborder.JobOrderDto;
import com.bellerel.dto.plant.PlantDto;
import com.bellerel.dto.scrapcause.ResponseScrapCauseDto;
import com.bellerel.dto.scraptype.ResponseScrapTypeDto;
import com.bellerel.dto.workstation.WorkStationDto;

import java.io.Serializable;

public class ResponseScrapDto implements Serializable {

    private Integer scrapId;
    /**
     * RequestCreateScrapDto has no matching field.
     */
    private Integer palletLogId;
    private ResponseScrapTypeDto scrapType;
    private ResponseScrapCauseDto scrapCause;
    /**
     * The material arrives as a full stock detail object, where the create request sends only
     * materialId.
     */
    private ResponseStockDetailDto material;
    private PlantDto plant;
    private EmployeeDto operator;
    private ResponseWareHouseFilterListDto wareHouse;
    private WorkStationDto workstation;
    private JobOrderDto jobOrder;
    /**
     * Boolean wrappers, so these flags may be null; test for null before unboxing.
     */
    private Boolean isScrapMaterial;
    private Boolean isScrapRawMaterial;
    private double quantity;
    private String quantityUnit;
    /**
     * A primitive double, so it reads as 0.0 when not filled.
     */
    private double reworkReprocessed;
    private String batch;
    /**
     * Neither barcode nor labelSerialNumber has a field in the create request.
     */
    private String barcode;
    private String labelSerialNumber;
    /**
     * A nested operation object, where the create request sends jobOrderOperationId.
     */
    private JobOrderOperationDto jobOrderOperation;

    public Integer getScrapId() {
        return scrapId;
    }

    public Integer getPalletLogId() {
        return palletLogId;
    }

    public ResponseScrapTypeDto getScrapType() {
        return scrapType;
    }

    public ResponseScrapCauseDto getScrapCause() {
        return scrapCause;
    }

    public ResponseStockDetailDto getMaterial() {
        return material;
    }

    public PlantDto getPlant() {
        return plant;
    }

    public EmployeeDto getOperator() {
        return operator;
    }

    public ResponseWareHouseFilterListDto getWareHouse() {
        return wareHouse;
    }

    public WorkStationDto getWorkstation() {
        return workstation;
    }

    public JobOrderDto getJobOrder() {
        return jobOrder;
    }

    public Boolean getIsScrapMaterial() {
        return isScrapMaterial;
    }

    public Boolean getIsScrapRawMaterial() {
        return isScrapRawMaterial;
    }

    public double getQuantity() {
        return quantity;
    }

    public String getQuantityUnit() {
        return quantityUnit;
    }

    public double getReworkReprocessed() {
        return reworkReprocessed;
    }

    public String getBatch() {
        return batch;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getLabelSerialNumber() {
        return labelSerialNumber;
    }

    public JobOrderOperationDto getJobOrderOperation() {
        return jobOrderOperation;
    }
}
