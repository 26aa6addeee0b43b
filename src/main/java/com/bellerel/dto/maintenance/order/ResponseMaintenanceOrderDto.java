package com.bellerel.dto.maintenance.order;

import com.bellerel.dto.equipment.plannerGroup.ResponseEquipmentPlannerGroupDto;

import java.io.Serializable;
import java.util.Date;

public class ResponseMaintenanceOrderDto implements Serializable {

    private Integer maintenanceId;
    private String maintenanceOrderNo;
    private String problemDefination;
    private Date dateBasicStart;
    private Date actualStartDate;
    private ResponseEquipmentPlannerGroupDto plannerGroup;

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
}
