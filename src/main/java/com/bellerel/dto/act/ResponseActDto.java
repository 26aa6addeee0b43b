package com.bellerel.dto.act;

import java.io.Serializable;

/**
 * A business partner (account) of the backend, such as an equipment's manufacturer.
 */
public class ResponseActDto implements Serializable {

    private Integer actId;

    public Integer getActId() {
        return actId;
    }
}
