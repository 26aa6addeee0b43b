/*
 * Holds a pallet as read back. This covers its ids, job order, production order reference and
 * operation number, stock and warehouse details, barcode, quantities, status, position, type,
 * flags, timestamps, setting, shift and logs. Apart from setGoodQuantity and
 * setPalletCacheLogList, the class exposes only getters, so no shown method sets the other fields.
 */
package com.bellerel.dto.pallet;

import com.bellerel.desktop.model.ShiftInfo;
import com.bellerel.dto.ResponseStockDetailDto;
import com.bellerel.dto.ResponseWareHouseFilterListDto;
import com.bellerel.dto.joborder.JobOrderDto;
import com.bellerel.dto.pallet.log.ResponsePalletLogDto;
import com.bellerel.dto.pallet.palletsetting.ResponsePalletSettingDto;
import com.bellerel.enums.PalletPositionEnum;
import com.bellerel.enums.PalletStatusEnum;
import com.bellerel.enums.PalletType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResponsePalletDto implements Serializable {

    private Integer palletId;
    private Integer jobOrderOperationId;
    private JobOrderDto jobOrder;
    private String prodOrderRefId;
    private String operationNo;
    private ResponseStockDetailDto stock;
    private ResponseWareHouseFilterListDto wareHouse;
    private String barcode;
    private Integer reportedBy;
    private double goodQuantity;
    private double scrapQuantity;
    private double reworkQuantity;
    /**
     * boxSize is a nullable Double, while the three quantities are primitive doubles that read 0.0
     * when never filled.
     */
    private Double boxSize;
    private PalletStatusEnum palletStatus;
    private PalletPositionEnum palletPosition;
    private Boolean printed;
    private Boolean erpPalletPushSuccessful;
    private Date createDate;
    private Date updateDate;
    private ResponsePalletSettingDto palletSetting;
    /**
     * palletLogList has no initializer and may be null, whereas palletCacheLogList starts as an
     * empty list.
     */
    private List<ResponsePalletLogDto> palletLogList;
    /**
     * Typed List<Object> so the setter's copy can hold entries of any element type; a fresh object
     * returns an empty list here, not null, until the setter is given null.
     */
    private List<Object> palletCacheLogList = new ArrayList<>();
    private PalletType palletType;
    private ShiftInfo shift;

    public Integer getPalletId() {
        return palletId;
    }

    public Integer getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public JobOrderDto getJobOrder() {
        return jobOrder;
    }

    public String getProdOrderRefId() {
        return prodOrderRefId;
    }

    public String getOperationNo() {
        return operationNo;
    }

    public ResponseStockDetailDto getStock() {
        return stock;
    }

    public ResponseWareHouseFilterListDto getWareHouse() {
        return wareHouse;
    }

    public String getBarcode() {
        return barcode;
    }

    public Integer getReportedBy() {
        return reportedBy;
    }

    public double getGoodQuantity() {
        return goodQuantity;
    }

    /**
     * The only quantity with a setter, so goodQuantity can be changed after the object is built,
     * while scrap and rework cannot be changed through this class.
     */
    public void setGoodQuantity(double goodQuantity) {
        this.goodQuantity = goodQuantity;
    }

    public double getScrapQuantity() {
        return scrapQuantity;
    }

    public double getReworkQuantity() {
        return reworkQuantity;
    }

    public Double getBoxSize() {
        return boxSize;
    }

    public PalletStatusEnum getPalletStatus() {
        return palletStatus;
    }

    public PalletPositionEnum getPalletPosition() {
        return palletPosition;
    }

    public Boolean getPrinted() {
        return printed;
    }

    public Boolean getErpPalletPushSuccessful() {
        return erpPalletPushSuccessful;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public ResponsePalletSettingDto getPalletSetting() {
        return palletSetting;
    }

    public List<ResponsePalletLogDto> getPalletLogList() {
        return palletLogList;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to the result changes what later calls
     * see.
     */
    public List<Object> getPalletCacheLogList() {
        return palletCacheLogList;
    }

    /**
     * The logs of this pallet as the panel knows them, the saved ones and those added since; a copy,
     * so adding to it leaves the given list as it is.
     */
    public void setPalletCacheLogList(List<?> palletCacheLogList) {
        // Example: given a list of two log objects, the field becomes a new ArrayList holding the
        // same two elements; given null, the field becomes null and the getter then returns null.
        this.palletCacheLogList = palletCacheLogList == null ? null : new ArrayList<>(palletCacheLogList);
    }

    public PalletType getPalletType() {
        return palletType;
    }

    public ShiftInfo getShift() {
        return shift;
    }
}
