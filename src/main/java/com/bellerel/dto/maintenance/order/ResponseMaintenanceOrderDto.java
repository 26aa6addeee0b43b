package com.bellerel.dto.maintenance.order;

import com.bellerel.dto.equipment.plannerGroup.ResponseEquipmentPlannerGroupDto;
import com.bellerel.dto.maintenance.order.component.ResponseMaintenanceOrderComponentDto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ResponseMaintenanceOrderDto implements Serializable {

    private Integer maintenanceId;
    private String maintenanceOrderNo;
    private String problemDefination;
    private Date dateBasicStart;
    private Date actualStartDate;
    private ResponseEquipmentPlannerGroupDto plannerGroup;
    private List<ResponseMaintenanceOrderComponentDto> maintenanceOrderComponentList;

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
}
