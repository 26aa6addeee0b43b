/*
 * Carries a maintenance order as a read-only response: its id and number, problem text, basic and
 * actual start dates, and planner group. It also holds the order type, activity type, status, and
 * the order's component and operation lists. There are only getters, so no method of this class
 * fills the fields.
 */
package com.bellerel.dto.maintenance.order;

import com.bellerel.dto.equipment.plannerGroup.ResponseEquipmentPlannerGroupDto;
import com.bellerel.dto.maintenance.order.component.ResponseMaintenanceOrderComponentDto;
import com.bellerel.dto.maintenance.order.operation.ResponseMaintenanceOrderOperationDto;
import com.bellerel.enums.MaintenanceActivityTypeEnum;
import com.bellerel.enums.MaintenanceOrderTypeEnum;
import com.bellerel.enums.MaintenanceStatusEnum;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ResponseMaintenanceOrderDto implements Serializable {

    private Integer maintenanceId;
    private String maintenanceOrderNo;
    private String problemDefination;
    /**
     * dateBasicStart and actualStartDate are separate values. Either may be null, and nothing here
     * relates one to the other.
     */
    private Date dateBasicStart;
    private Date actualStartDate;
    /**
     * The planner group is a nested response object, carried whole rather than as an id.
     */
    private ResponseEquipmentPlannerGroupDto plannerGroup;
    /**
     * Both lists are returned as the same references this object holds, so a caller that modifies
     * them changes this response; either list may be null.
     */
    private List<ResponseMaintenanceOrderComponentDto> maintenanceOrderComponentList;
    private MaintenanceOrderTypeEnum maintenanceOrderType;
    private MaintenanceActivityTypeEnum maintenanceActivityType;
    private MaintenanceStatusEnum maintenanceStatus;
    private List<ResponseMaintenanceOrderOperationDto> maintenanceOrderOperationList;

    public Integer getMaintenanceId() {
        return maintenanceId;
    }

    public String getMaintenanceOrderNo() {
        return maintenanceOrderNo;
    }

    public String getProblemDefination() {
        return problemDefination;
    }

    public Date getDateBasicStart() {
        return dateBasicStart;
    }

    public Date getActualStartDate() {
        return actualStartDate;
    }

    public ResponseEquipmentPlannerGroupDto getPlannerGroup() {
        return plannerGroup;
    }

    public List<ResponseMaintenanceOrderComponentDto> getMaintenanceOrderComponentList() {
        return maintenanceOrderComponentList;
    }

    public MaintenanceOrderTypeEnum getMaintenanceOrderType() {
        return maintenanceOrderType;
    }

    public MaintenanceActivityTypeEnum getMaintenanceActivityType() {
        return maintenanceActivityType;
    }

    public MaintenanceStatusEnum getMaintenanceStatus() {
        return maintenanceStatus;
    }

    public List<ResponseMaintenanceOrderOperationDto> getMaintenanceOrderOperationList() {
        return maintenanceOrderOperationList;
    }
}
