/*
 * Holds one query as plain fields: paging and sort settings, a required int plant id, a text
 * query, three boolean switches, an optional employee id, a date span, and a workstation selection
 * given either as one id or as a list. Every field has a plain getter and setter, and the boolean
 * getters use the get prefix. The list getter and setter pass the list reference itself, so
 * changes made to that list after setting are visible through this object.
 */
package com.bellerel.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The job list's query for the job order operations the panel can load: a page, sorted, of a plant's
 * operations filtered by text, workstation(s), employee, production orders in progress and finished
 * jobs of a time span.
 */
public class RequestPanelLoadJobOrderOperationFilterDto implements Serializable {

    /**
     * Page number and size are ints with no bounds checked here; a 0 for either is passed on
     * unchanged.
     */
    private int pageNumber;
    private int pageSize;
    /**
     * Sort property and direction are free strings; no method checks them against known columns or
     * directions.
     */
    private String orderByProperty;
    private String orderByDirection;
    /**
     * Unlike the other ids, plantId is a primitive int, so it is never null and reads 0 when
     * unset.
     */
    private int plantId;
    private String query;
    private boolean allJob;
    private boolean processingProductionOrders;
    private Integer employeeId;
    private boolean completed;
    /**
     * The span is two separate Date fields, with no check that startDate comes before finishDate;
     * either may be null.
     */
    private Date startDate;
    private Date finishDate;
    /**
     * A single workstation id and a list of ids sit side by side; this class does not decide which
     * one applies when both are set.
     */
    private Integer workStationId;
    private List<Integer> workStationIdList;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getOrderByProperty() {
        return orderByProperty;
    }

    public void setOrderByProperty(String orderByProperty) {
        this.orderByProperty = orderByProperty;
    }

    public String getOrderByDirection() {
        return orderByDirection;
    }

    public void setOrderByDirection(String orderByDirection) {
        this.orderByDirection = orderByDirection;
    }

    public int getPlantId() {
        return plantId;
    }

    public void setPlantId(int plantId) {
        this.plantId = plantId;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public boolean getAllJob() {
        return allJob;
    }

    public void setAllJob(boolean allJob) {
        this.allJob = allJob;
    }

    public boolean getProcessingProductionOrders() {
        return processingProductionOrders;
    }

    public void setProcessingProductionOrders(boolean processingProductionOrders) {
        this.processingProductionOrders = processingProductionOrders;
    }

    public Integer getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }

    public boolean getCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(Date finishDate) {
        this.finishDate = finishDate;
    }

    public Integer getWorkStationId() {
        return workStationId;
    }

    public void setWorkStationId(Integer workStationId) {
        this.workStationId = workStationId;
    }

    public List<Integer> getWorkStationIdList() {
        return workStationIdList;
    }

    public void setWorkStationIdList(List<Integer> workStationIdList) {
        this.workStationIdList = workStationIdList;
    }
}
