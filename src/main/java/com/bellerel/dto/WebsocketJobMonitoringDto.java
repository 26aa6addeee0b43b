package com.bellerel.dto;

import com.bellerel.dto.workstation.component.WorkStationComponentDto;

/**
 * A material or component of the running job with its produced, scrap and rework quantities.
 */
public class WebsocketJobMonitoringDto {

    private Integer materialId;
    private Double producedQuantity;
    private Double scrapQuantity;
    private Double reworkQuantity;
    private Double cycleProduceRate;
    private WorkStationComponentDto currentWsComponent;

    public Integer getMaterialId() {
        return materialId;
    }

    public void setMaterialId(Integer materialId) {
        this.materialId = materialId;
    }

    public Double getProducedQuantity() {
        return producedQuantity;
    }

    public void setProducedQuantity(Double producedQuantity) {
        this.producedQuantity = producedQuantity;
    }

    public Double getScrapQuantity() {
        return scrapQuantity;
    }

    public void setScrapQuantity(Double scrapQuantity) {
        this.scrapQuantity = scrapQuantity;
    }

    public Double getReworkQuantity() {
        return reworkQuantity;
    }

    public void setReworkQuantity(Double reworkQuantity) {
        this.reworkQuantity = reworkQuantity;
    }

    public Double getCycleProduceRate() {
        return cycleProduceRate;
    }

    public void setCycleProduceRate(Double cycleProduceRate) {
        this.cycleProduceRate = cycleProduceRate;
    }

    public WorkStationComponentDto getCurrentWsComponent() {
        return currentWsComponent;
    }

    public void setCurrentWsComponent(WorkStationComponentDto currentWsComponent) {
        this.currentWsComponent = currentWsComponent;
    }
}
