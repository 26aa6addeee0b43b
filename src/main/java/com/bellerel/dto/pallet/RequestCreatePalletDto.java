/*
 * Gathers the values of a pallet request in one Serializable object. These are the ids tying the
 * pallet to plant, shift, stock, job order, operation, pallet setting, warehouse and reporter; the
 * batch; the good, scrap and rework quantities with box count and size; the status, position, type
 * and printed flags; and the selected pallet setting object. Each field has a plain getter and
 * setter, and nothing is validated or derived here.
 */
package com.bellerel.dto.pallet;

import com.bellerel.dto.pallet.palletsetting.ResponsePalletSettingDto;
import com.bellerel.enums.PalletPositionEnum;
import com.bellerel.enums.PalletStatusEnum;
import com.bellerel.enums.PalletType;

import java.io.Serializable;

public class RequestCreatePalletDto implements Serializable {

    /**
     * All the id fields are boxed Integers that start null, so an unset id can be told apart from
     * an id of 0.
     */
    private Integer palletId;
    private Integer plantId;
    private Integer shiftId;
    private Integer stockId;
    private Integer jobOrderId;
    private Integer jobOrderOperationId;
    private Integer palletSettingId;
    private Integer wareHouseId;
    private Integer reportedBy;
    private String batch;
    /**
     * cycleQuantity is a boxed Integer, while the good, scrap and rework quantities are primitive
     * doubles that default to 0.0, so the two kinds differ when unset: null versus zero.
     */
    private Integer cycleQuantity;
    /**
     * goodQuantity, scrapQuantity and reworkQuantity are separate values; nothing here adds them
     * up or checks them against cycleQuantity, boxQuantity or boxSize.
     */
    private double goodQuantity;
    private double scrapQuantity;
    private double reworkQuantity;
    /**
     * boxQuantity and boxSize are nullable Doubles, so unlike the quantities above they can stay
     * null; unboxing a null one into a double throws NullPointerException.
     */
    private Double boxQuantity;
    private Double boxSize;
    private PalletStatusEnum palletStatus;
    private PalletPositionEnum palletPosition;
    /**
     * printed is a nullable Boolean, while usePreviousPalletLogBarcode is a primitive boolean that
     * reads false when never set.
     */
    private Boolean printed;
    private boolean usePreviousPalletLogBarcode;
    /**
     * Holds a whole pallet setting object alongside palletSettingId; the two are set
     * independently, and nothing here keeps them in agreement.
     */
    private ResponsePalletSettingDto selectedPalletSetting;
    private PalletType palletType;

    public Integer getPalletId() {
        return palletId;
    }

    public void setPalletId(Integer palletId) {
        this.palletId = palletId;
    }

    public Integer getPlantId() {
        return plantId;
    }

    public void setPlantId(Integer plantId) {
        this.plantId = plantId;
    }

    public Integer getShiftId() {
        return shiftId;
    }

    public void setShiftId(Integer shiftId) {
        this.shiftId = shiftId;
    }

    public Integer getStockId() {
        return stockId;
    }

    public void setStockId(Integer stockId) {
        this.stockId = stockId;
    }

    public Integer getJobOrderId() {
        return jobOrderId;
    }

    public void setJobOrderId(Integer jobOrderId) {
        this.jobOrderId = jobOrderId;
    }

    public Integer getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public void setJobOrderOperationId(Integer jobOrderOperationId) {
        this.jobOrderOperationId = jobOrderOperationId;
    }

    public Integer getPalletSettingId() {
        return palletSettingId;
    }

    public void setPalletSettingId(Integer palletSettingId) {
        this.palletSettingId = palletSettingId;
    }

    public Integer getWareHouseId() {
        return wareHouseId;
    }

    public void setWareHouseId(Integer wareHouseId) {
        this.wareHouseId = wareHouseId;
    }

    public Integer getReportedBy() {
        return reportedBy;
    }

    public void setReportedBy(Integer reportedBy) {
        this.reportedBy = reportedBy;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public Integer getCycleQuantity() {
        return cycleQuantity;
    }

    public void setCycleQuantity(Integer cycleQuantity) {
        this.cycleQuantity = cycleQuantity;
    }

    public double getGoodQuantity() {
        return goodQuantity;
    }

    public void setGoodQuantity(double goodQuantity) {
        this.goodQuantity = goodQuantity;
    }

    public double getScrapQuantity() {
        return scrapQuantity;
    }

    public void setScrapQuantity(double scrapQuantity) {
        this.scrapQuantity = scrapQuantity;
    }

    public double getReworkQuantity() {
        return reworkQuantity;
    }

    public void setReworkQuantity(double reworkQuantity) {
        this.reworkQuantity = reworkQuantity;
    }

    public Double getBoxQuantity() {
        return boxQuantity;
    }

    public void setBoxQuantity(Double boxQuantity) {
        this.boxQuantity = boxQuantity;
    }

    public Double getBoxSize() {
        return boxSize;
    }

    public void setBoxSize(Double boxSize) {
        this.boxSize = boxSize;
    }

    public PalletStatusEnum getPalletStatus() {
        return palletStatus;
    }

    public void setPalletStatus(PalletStatusEnum palletStatus) {
        this.palletStatus = palletStatus;
    }

    public PalletPositionEnum getPalletPosition() {
        return palletPosition;
    }

    public void setPalletPosition(PalletPositionEnum palletPosition) {
        this.palletPosition = palletPosition;
    }

    public Boolean getPrinted() {
        return printed;
    }

    public void setPrinted(Boolean printed) {
        this.printed = printed;
    }

    /**
     * Uses the JavaBeans is-prefix form for a primitive boolean, which gives the bean property
     * name usePreviousPalletLogBarcode.
     */
    public boolean isUsePreviousPalletLogBarcode() {
        return usePreviousPalletLogBarcode;
    }

    public void setUsePreviousPalletLogBarcode(boolean usePreviousPalletLogBarcode) {
        this.usePreviousPalletLogBarcode = usePreviousPalletLogBarcode;
    }

    public ResponsePalletSettingDto getSelectedPalletSetting() {
        return selectedPalletSetting;
    }

    /**
     * Stores the given object by reference, so changes made to it through another reference show
     * here too.
     */
    public void setSelectedPalletSetting(ResponsePalletSettingDto selectedPalletSetting) {
        this.selectedPalletSetting = selectedPalletSetting;
    }

    public PalletType getPalletType() {
        return palletType;
    }

    public void setPalletType(PalletType palletType) {
        this.palletType = palletType;
    }
}
