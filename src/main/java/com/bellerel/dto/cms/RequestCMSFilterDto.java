/*
 * Carries paging, a sort direction, a plant, a list of template type names and a title for a CMS
 * template query, all set and read through plain accessors with no checks.
 */
package com.bellerel.dto.cms;

import java.io.Serializable;
import java.util.List;

public class RequestCMSFilterDto implements Serializable {

    private int pageNumber;
    private int pageSize;
    /**
     * Any String is accepted; nothing here limits it to a set of direction values.
     */
    private String orderByDirection;
    /**
     * Integer rather than int, so an absent plant is null instead of 0.
     */
    private Integer plantId;
    /**
     * Template types travel as plain Strings here, while ResponseCMSDto holds a
     * CommonTemplateTypeEnum; the setter keeps the caller's list reference.
     */
    private List<String> commonTemplateTypeList;
    private String templateTitle;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getOrderByDirection() {
        return orderByDirection;
    }

    public void setOrderByDirection(String orderByDirection) {
        this.orderByDirection = orderByDirection;
    }

    public Integer getPlantId() {
        return plantId;
    }

    public void setPlantId(Integer plantId) {
        this.plantId = plantId;
    }

    public List<String> getCommonTemplateTypeList() {
        return commonTemplateTypeList;
    }

    public void setCommonTemplateTypeList(List<String> commonTemplateTypeList) {
        this.commonTemplateTypeList = commonTemplateTypeList;
    }

    public String getTemplateTitle() {
        return templateTitle;
    }

    public void setTemplateTitle(String templateTitle) {
        this.templateTitle = templateTitle;
    }
}
