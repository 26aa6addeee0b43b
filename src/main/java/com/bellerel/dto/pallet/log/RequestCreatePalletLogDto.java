/*
 * Carries one pallet log entry as a Serializable holder with plain getters and setters and no
 * checks. It records the pallet, employee and optional scrap it belongs to; the quantity with its
 * unit and location; the print and barcode flags; the sensor-measured net and empty box values
 * with their unit; and the list of components it consumes.
 */
package com.bellerel.dto.pallet.log;

import com.bellerel.dto.pallet.log.component.RequestCreatePalletLogComponentDto;

import java.io.Serializable;
import java.util.List;

public class RequestCreatePalletLogDto implements Serializable {

    /**
     * palletId, employeeId and scrapId are boxed and start null, so a missing scrapId stays
     * distinct from 0.
     */
    private Integer palletId;
    private Integer employeeId;
    private Integer scrapId;
    /**
     * quantity is a primitive double that reads 0.0 when never set; its unit is kept separately in
     * quantityUnit as free text.
     */
    private double quantity;
    private String quantityUnit;
    private String location;
    /**
     * active, printComponentLabel and useSameBarcode are primitive booleans, so they default to
     * false and can never be null.
     */
    private boolean active;
    private boolean printComponentLabel;
    private boolean useSameBarcode;
    /**
     * The two sensor values are nullable Doubles sharing the one unit held in
     * sensorMeasuredValueUnit; nothing here combines them or checks that this unit matches
     * quantityUnit.
     */
    private Double sensorMeasuredItemNetValue;
    private Double sensorMeasuredEmptyBoxValue;
    private String sensorMeasuredValueUnit;
    private List<RequestCreatePalletLogComponentDto> palletLogComponentDtoList;

    public Integer getPalletId() {
        return palletId;
    }

    public void setPalletId(Integer palletId) {
        this.palletId = palletId;
    }

    public Integer getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }

    public Integer getScrapId() {
        return scrapId;
    }

    public void setScrapId(Integer scrapId) {
        this.scrapId = scrapId;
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isPrintComponentLabel() {
        return printComponentLabel;
    }

    public void setPrintComponentLabel(boolean printComponentLabel) {
        this.printComponentLabel = printComponentLabel;
    }

    public boolean isUseSameBarcode() {
        return useSameBarcode;
    }

    public void setUseSameBarcode(boolean useSameBarcode) {
        this.useSameBarcode = useSameBarcode;
    }

    public Double getSensorMeasuredItemNetValue() {
        return sensorMeasuredItemNetValue;
    }

    public void setSensorMeasuredItemNetValue(Double sensorMeasuredItemNetValue) {
        this.sensorMeasuredItemNetValue = sensorMeasuredItemNetValue;
    }

    public Double getSensorMeasuredEmptyBoxValue() {
        return sensorMeasuredEmptyBoxValue;
    }

    public void setSensorMeasuredEmptyBoxValue(Double sensorMeasuredEmptyBoxValue) {
        this.sensorMeasuredEmptyBoxValue = sensorMeasuredEmptyBoxValue;
    }

    public String getSensorMeasuredValueUnit() {
        return sensorMeasuredValueUnit;
    }

    public void setSensorMeasuredValueUnit(String sensorMeasuredValueUnit) {
        this.sensorMeasuredValueUnit = sensorMeasuredValueUnit;
    }

    public List<RequestCreatePalletLogComponentDto> getPalletLogComponentDtoList() {
        return palletLogComponentDtoList;
    }

    public void setPalletLogComponentDtoList(List<RequestCreatePalletLogComponentDto> palletLogComponentDtoList) {
        // Stores the list by reference without copying, so the caller's list and this object share
        // the same elements.
        this.palletLogComponentDtoList = palletLogComponentDtoList;
    }
}
