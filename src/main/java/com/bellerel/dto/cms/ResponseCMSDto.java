/*
 * Exposes one CMS template's id, title, default flag, language code and CommonTemplateTypeEnum
 * through getters only, with no setters in the class.
 */
package com.bellerel.dto.cms;

import com.bellerel.enums.CommonTemplateTypeEnum;

import java.io.Serializable;

public class ResponseCMSDto implements Serializable {

    private Integer templateId;
    private String templateTitle;
    /**
     * A primitive boolean, so it reads false when never filled and is never null.
     */
    private boolean defaultTemplate;
    private String langCode;
    private CommonTemplateTypeEnum commonTemplateType;

    public Integer getTemplateId() {
        return templateId;
    }

    public String getTemplateTitle() {
        return templateTitle;
    }

    public boolean isDefaultTemplate() {
        return defaultTemplate;
    }

    public String getLangCode() {
        return langCode;
    }

    public CommonTemplateTypeEnum getCommonTemplateType() {
        return commonTemplateType;
    }
}
