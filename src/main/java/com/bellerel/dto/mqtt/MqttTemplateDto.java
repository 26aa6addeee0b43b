/*
 * Holds the values filled into a named label template: barcode, box quantity, creation date, shift
 * name, stock number and name, work center name and plant code. Each field is a plain
 * getter/setter pair with no formatting or checks, so values are kept exactly as set.
 */
package com.bellerel.dto.mqtt;

import java.io.Serializable;
import java.util.Date;

/**
 * The values of a pallet label the panel publishes over MQTT for a printer on the line.
 */
public class MqttTemplateDto implements Serializable {

    /**
     * Name of the template these values are meant for; the class does not check that such a
     * template exists.
     */
    private String templateName;
    private String barcode;
    /**
     * A primitive int, so a box quantity that is never set reads as 0.
     */
    private int boxQuantity;
    /**
     * Stored and returned by reference, so changing the Date object after setting it changes the
     * value here.
     */
    private Date createDate;
    private String shiftName;
    private String stockNo;
    private String stockName;
    private String workcenterName;
    private String plantCode;

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getBoxQuantity() {
        return boxQuantity;
    }

    public void setBoxQuantity(int boxQuantity) {
        this.boxQuantity = boxQuantity;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getShiftName() {
        return shiftName;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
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

    public String getWorkcenterName() {
        return workcenterName;
    }

    public void setWorkcenterName(String workcenterName) {
        this.workcenterName = workcenterName;
    }

    public String getPlantCode() {
        return plantCode;
    }

    public void setPlantCode(String plantCode) {
        this.plantCode = plantCode;
    }
}
