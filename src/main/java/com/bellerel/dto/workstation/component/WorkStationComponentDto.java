/*
 * Mutable record of one component at a workstation. It ties a job order, job order operation,
 * stock, stock reservation and notification detail to a barcode, batch and location. It also holds
 * the quantity with its unit, optional height and width with a dimension unit, the amounts used so
 * far, pallet-log push count and dimensions, user-entered values, active and buy flags, create and
 * update dates, and a used status. Every field except materialMasterWidth has a getter and a
 * setter.
 */
package com.bellerel.dto.workstation.component;

import com.bellerel.enums.WorkStationComponentStatusEnum;

import java.io.Serializable;
import java.util.Date;

public class WorkStationComponentDto implements Serializable {

    /**
     * All ids are nullable Integer, so a component may have, for example, no stock reservation or
     * no notification detail.
     */
    private Integer workstationComponentId;
    private Integer workStationId;
    private Integer jobOrderId;
    private Integer jobOrderOperationId;
    private Integer stockId;
    private String stockNo;
    private String stockName;
    private Integer stockReservationId;
    private Integer notificationDetailId;
    private String barcode;
    private String batch;
    private String locationNo;
    /**
     * direction is a nullable Integer, and its allowed values are not restricted here.
     */
    private Integer direction;
    /**
     * quantity is a primitive double that reads 0.0 when unset. Nothing here ties it to
     * totalUsedQuantity, so a used amount larger than quantity is stored without any check.
     */
    private double quantity;
    private String quantityUnit;
    /**
     * height and width are boxed Double and may be null, and dimensionUnit names their unit as
     * free text. quantityUnit plays the same role for quantity.
     */
    private Double height;
    private Double width;
    private String dimensionUnit;
    /**
     * The used amounts mirror the stock amounts. totalUsedQuantity pairs with quantity as a
     * primitive, and usedHeight and usedWidth pair with height and width as nullable Double.
     */
    private double totalUsedQuantity;
    private Double usedHeight;
    private Double usedWidth;
    /**
     * A primitive count that reads 0 when unset, next to two nullable dimensions. The three are
     * set independently, so this class does not keep the count and the dimensions consistent.
     */
    private int pushedOnPalletLogCount;
    private Double pushedToPalletLogHeight;
    private Double pushedToPalletLogWidth;
    /**
     * userEnteredValue and userTotalEnteredAmount are separate primitive doubles. The class never
     * adds one to the other, so any running total must be set explicitly.
     */
    private double userEnteredValue;
    private double userTotalEnteredAmount;
    /**
     * active and buy are primitive flags that read false when not set, with isX accessors.
     */
    private boolean active;
    private boolean buy;
    /**
     * The dates are mutable java.util.Date objects, stored and returned by reference.
     */
    private Date createDate;
    private Date updateDate;
    /**
     * usedStatus has the same enum type as activeStatus in the notification detail response, and
     * it is null until set.
     */
    private WorkStationComponentStatusEnum usedStatus;
    /**
     * This field has a getter but no setter, so unlike every other field it cannot be changed
     * through this class's own methods.
     */
    private Double materialMasterWidth;

    public Integer getWorkstationComponentId() {
        return workstationComponentId;
    }

    public void setWorkstationComponentId(Integer workstationComponentId) {
        this.workstationComponentId = workstationComponentId;
    }

    public Integer getWorkStationId() {
        return workStationId;
    }

    public void setWorkStationId(Integer workStationId) {
        this.workStationId = workStationId;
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

    public Integer getStockId() {
        return stockId;
    }

    public void setStockId(Integer stockId) {
        this.stockId = stockId;
    }

    public String getStockNo() {
        return stockNo;
    }

    public void setStockNo(String stockNo) {
        this.stockNo = stockNo;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public Integer getStockReservationId() {
        return stockReservationId;
    }

    public void setStockReservationId(Integer stockReservationId) {
        this.stockReservationId = stockReservationId;
    }

    public Integer getNotificationDetailId() {
        return notificationDetailId;
    }

    public void setNotificationDetailId(Integer notificationDetailId) {
        this.notificationDetailId = notificationDetailId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getLocationNo() {
        return locationNo;
    }

    public void setLocationNo(String locationNo) {
        this.locationNo = locationNo;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getQuantityUnit() {
        return quantityUnit;
    }

    public void setQuantityUnit(String quantityUnit) {
        this.quantityUnit = quantityUnit;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public Double getWidth() {
        return width;
    }

    public void setWidth(Double width) {
        this.width = width;
    }

    public String getDimensionUnit() {
        return dimensionUnit;
    }

    public void setDimensionUnit(String dimensionUnit) {
        this.dimensionUnit = dimensionUnit;
    }

    public double getTotalUsedQuantity() {
        return totalUsedQuantity;
    }

    public void setTotalUsedQuantity(double totalUsedQuantity) {
        this.totalUsedQuantity = totalUsedQuantity;
    }

    public Double getUsedHeight() {
        return usedHeight;
    }

    public void setUsedHeight(Double usedHeight) {
        this.usedHeight = usedHeight;
    }

    public Double getUsedWidth() {
        return usedWidth;
    }

    public void setUsedWidth(Double usedWidth) {
        this.usedWidth = usedWidth;
    }

    public int getPushedOnPalletLogCount() {
        return pushedOnPalletLogCount;
    }

    public void setPushedOnPalletLogCount(int pushedOnPalletLogCount) {
        this.pushedOnPalletLogCount = pushedOnPalletLogCount;
    }

    public Double getPushedToPalletLogHeight() {
        return pushedToPalletLogHeight;
    }

    public void setPushedToPalletLogHeight(Double pushedToPalletLogHeight) {
        this.pushedToPalletLogHeight = pushedToPalletLogHeight;
    }

    public Double getPushedToPalletLogWidth() {
        return pushedToPalletLogWidth;
    }

    public void setPushedToPalletLogWidth(Double pushedToPalletLogWidth) {
        this.pushedToPalletLogWidth = pushedToPalletLogWidth;
    }

    public double getUserEnteredValue() {
        return userEnteredValue;
    }

    public void setUserEnteredValue(double userEnteredValue) {
        this.userEnteredValue = userEnteredValue;
    }

    public double getUserTotalEnteredAmount() {
        return userTotalEnteredAmount;
    }

    public void setUserTotalEnteredAmount(double userTotalEnteredAmount) {
        this.userTotalEnteredAmount = userTotalEnteredAmount;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isBuy() {
        return buy;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public WorkStationComponentStatusEnum getUsedStatus() {
        return usedStatus;
    }

    public void setUsedStatus(WorkStationComponentStatusEnum usedStatus) {
        this.usedStatus = usedStatus;
    }

    public Double getMaterialMasterWidth() {
        return materialMasterWidth;
    }
}
