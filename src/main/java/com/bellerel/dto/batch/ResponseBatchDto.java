/*
 * Exposes one batch code String through a getter only; the class has no setter.
 */
package com.bellerel.dto.batch;

import java.io.Serializable;

public class ResponseBatchDto implements Serializable {

    private String batchCode;

    public String getBatchCode() {
        return batchCode;
    }
}
