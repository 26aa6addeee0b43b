package com.bellerel.dto.generalSetting.item;

import java.io.Serializable;

/**
 * A general setting item the web sends to the panels.
 */
public class ResponseGeneralSettingItemDto implements Serializable {

    private String settingKey;
    private String defaultValue;

    public String getSettingKey() {
        return settingKey;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
