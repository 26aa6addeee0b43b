package com.bellerel.dto.message;

import java.io.Serializable;

/**
 * A panel message as the backend logged it: type, target and status.
 */
public class ResponseMessageAuditLogDto implements Serializable {

    private int targetWorkstationId;
    private int targetJobOrderOperationId;

    public int getTargetWorkstationId() {
        return targetWorkstationId;
    }

    public int getTargetJobOrderOperationId() {
        return targetJobOrderOperationId;
    }
}
