/*
 * Returns one scrap cause as read-only data, except for its scrap type, which is the only field
 * with a setter.
 */
package com.bellerel.dto.scrapcause;

import com.bellerel.dto.scraptype.ResponseScrapTypeDto;

import java.io.Serializable;

public class ResponseScrapCauseDto implements Serializable {

    private Integer scrapCauseId;
    private String scrapCauseName;
    private String secondCauseName;
    private boolean scrapMaterial;
    private boolean scrapRawMaterial;
    /**
     * A Boolean, unlike the other flags, so wastage may be null, while scrapMaterial,
     * scrapRawMaterial and setup default to false.
     */
    private Boolean wastage;
    private String uniqueCode;
    private boolean setup;
    /**
     * ResponseScrapTypeDto holds a list of ResponseScrapCauseDto, so code that follows scrapType
     * and then scrapCauseList can reach this same cause again.
     */
    private ResponseScrapTypeDto scrapType;

    public Integer getScrapCauseId() {
        return scrapCauseId;
    }

    public String getScrapCauseName() {
        return scrapCauseName;
    }

    public String getSecondCauseName() {
        return secondCauseName;
    }

    public boolean isScrapMaterial() {
        return scrapMaterial;
    }

    public boolean isScrapRawMaterial() {
        return scrapRawMaterial;
    }

    public Boolean getWastage() {
        return wastage;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public boolean isSetup() {
        return setup;
    }

    public ResponseScrapTypeDto getScrapType() {
        return scrapType;
    }

    public void setScrapType(ResponseScrapTypeDto scrapType) {
        this.scrapType = scrapType;
    }
}
