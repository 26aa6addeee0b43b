/*
 * Carries a print request: the plant, panel, template and item it concerns, an optional pallet
 * serial number, a print quantity, an all-in-one flag and a template type. Every field has a
 * getter and setter.
 */
package com.bellerel.dto.print;

import com.bellerel.enums.CommonTemplateTypeEnum;
import java.io.Serializable;

public class RequestPrintDto implements Serializable {

    /**
     * The ids are boxed Integers, so any of them can be null when the request does not name that
     * entity.
     */
    private Integer plantId;
    private Integer panelId;
    private Integer templateId;
    private Integer itemId;
    private String palletSerialNo;
    /**
     * A boxed Double, so an unset quantity is null, which is distinct from an explicit 0.0.
     */
    private Double printQuantity;
    /**
     * A primitive boolean, so it is false unless set.
     */
    private boolean printSameBarcodeAllInOne;
    /**
     * Null unless set.
     */
    private CommonTemplateTypeEnum templateTypeCode;

    public Integer getPlantId() {
        return plantId;
    }

    public void setPlantId(Integer plantId) {
        this.plantId = plantId;
    }

    public Integer getPanelId() {
        return panelId;
    }

    public void setPanelId(Integer panelId) {
        this.panelId = panelId;
    }

    public Integer getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Integer templateId) {
        this.templateId = templateId;
    }

    public Integer getItemId() {
        return itemId;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public String getPalletSerialNo() {
        return palletSerialNo;
    }

    public void setPalletSerialNo(String palletSerialNo) {
        this.palletSerialNo = palletSerialNo;
    }

    public Double getPrintQuantity() {
        return printQuantity;
    }

    public void setPrintQuantity(Double printQuantity) {
        this.printQuantity = printQuantity;
    }

    public boolean isPrintSameBarcodeAllInOne() {
        return printSameBarcodeAllInOne;
    }

    public void setPrintSameBarcodeAllInOne(boolean printSameBarcodeAllInOne) {
        this.printSameBarcodeAllInOne = printSameBarcodeAllInOne;
    }

    public CommonTemplateTypeEnum getTemplateTypeCode() {
        return templateTypeCode;
    }

    public void setTemplateTypeCode(CommonTemplateTypeEnum templateTypeCode) {
        this.templateTypeCode = templateTypeCode;
    }
}
