/*
 * Serializable holder of one code string, exposed only through getCode.
 */
package com.bellerel.dto.integration.common;

import java.io.Serializable;

public class IntegrationExceptionMsg implements Serializable {

    private String code;

    public String getCode() {
        return code;
    }
}
