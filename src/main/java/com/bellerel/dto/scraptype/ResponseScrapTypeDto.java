/*
 * Returns one scrap type with its description, its two type flags and the list of its causes, all
 * read-only.
 */
package com.bellerel.dto.scraptype;

import com.bellerel.dto.scrapcause.ResponseScrapCauseDto;

import java.io.Serializable;
import java.util.List;

public class ResponseScrapTypeDto implements Serializable {

    private Integer scrapTypeId;
    private String scrapDescription;
    private boolean typeScrap;
    private boolean typeRework;
    /**
     * The getter returns the same List object held here, so changes made through it show in this
     * DTO. The list may also be null.
     */
    private List<ResponseScrapCauseDto> scrapCauseList;

    public Integer getScrapTypeId() {
        return scrapTypeId;
    }

    public String getScrapDescription() {
        return scrapDescription;
    }

    public boolean isTypeScrap() {
        return typeScrap;
    }

    public boolean isTypeRework() {
        return typeRework;
    }

    public List<ResponseScrapCauseDto> getScrapCauseList() {
        return scrapCauseList;
    }
}
