package com.bellerel.dto.generalSetting.value;

import com.bellerel.dto.generalSetting.item.ResponseGeneralSettingItemDto;
import java.io.Serializable;

/**
 * A value of a general setting item the web sends to the panels.
 */
public class ResponseGeneralSettingItemValueDto implements Serializable {

    private ResponseGeneralSettingItemDto generalSettingItem;
    private String value;
    private Integer workstationId;

    public ResponseGeneralSettingItemDto getGeneralSettingItem() {
        return generalSettingItem;
    }

    public String getValue() {
        return value;
    }

    public Integer getWorkstationId() {
        return workstationId;
    }
}
