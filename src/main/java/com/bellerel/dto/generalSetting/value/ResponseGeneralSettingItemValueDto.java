package com.bellerel.dto.generalSetting.value;

import java.io.Serializable;

/**
 * A value of a general setting item the web sends to the panels.
 */
public class ResponseGeneralSettingItemValueDto implements Serializable {

}
