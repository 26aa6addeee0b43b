/*
 * Read-only result carrying a single warehouse location number, exposed through a getter with no
 * setter.
 */
package com.bellerel.dto.warehouse.warehouselocation;

import java.io.Serializable;

public class ResponseWarehouseLocationDto implements Serializable {

    private String warehouseLocationNo;

    public String getWarehouseLocationNo() {
        return warehouseLocationNo;
    }
}
