/*
 * Exposes an equipment operation's nullable id, its code and its description through getters only;
 * the class declares no setters.
 */
package com.bellerel.dto.equipment.operation;

import java.io.Serializable;

public class ResponseEquipmentOperationDto implements Serializable {

    private Integer equipmentOperationId;
    private String operationCode;
    private String operationDescription;

    public Integer getEquipmentOperationId() {
        return equipmentOperationId;
    }

    public String getOperationCode() {
        return operationCode;
    }

    public String getOperationDescription() {
        return operationDescription;
    }
}
