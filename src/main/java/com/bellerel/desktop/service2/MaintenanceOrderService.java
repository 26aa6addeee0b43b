package com.bellerel.desktop.service2;

import com.bellerel.core.RestListMessage;
import com.bellerel.dto.equipment.abcIndicatory.RequestEquipmentAbcIndicatorFilterDto;
import com.bellerel.dto.equipment.abcIndicatory.ResponseEquipmentAbcIndicatorDto;
import com.bellerel.dto.equipment.operation.RequestEquipmentOperationFilterDto;
import com.bellerel.dto.equipment.operation.ResponseEquipmentOperationDto;
import com.bellerel.dto.equipment.plannerGroup.RequestEquipmentPlannerGroupFilterDto;
import com.bellerel.dto.equipment.plannerGroup.ResponseEquipmentPlannerGroupDto;
import com.bellerel.dto.maintenance.functionallocation.RequestMaintenanceFunctionalLocationFilterDto;
import com.bellerel.dto.maintenance.functionallocation.ResponseMaintenanceFunctionalLocationDto;
import com.bellerel.dto.maintenance.order.RequestCreateMaintenanceOrderDto;
import com.bellerel.dto.maintenance.order.ResponseMaintenanceOrderDto;
import com.bellerel.dto.maintenance.order.component.RequestCreateMaintenanceOrderComponentDto;
import com.bellerel.dto.maintenance.order.operation.RequestCreateMaintenanceOrderOperationDto;
import com.bellerel.dto.maintenance.reason.RequestMaintenanceReasonFilterDto;
import com.bellerel.dto.maintenance.reason.ResponseMaintenanceReasonDto;
import com.bellerel.dto.stocktransfer.notification.RequestConfirmStockTransferNotificationDetailDto;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client for the maintenance order endpoints: orders, their materials (components) and operations,
 * the master data a maintenance order is filled from, and the stock transfers of its materials.
 */
public class MaintenanceOrderService {
    Logger log = LoggerFactory.getLogger(MaintenanceOrderService.class);
    HttpService client = HttpService.getInstance();
    private static MaintenanceOrderService instance;
    private ObjectMapper mapper = new ObjectMapper();

    public static MaintenanceOrderService getInstance() {
        if (instance == null) {
            instance = new MaintenanceOrderService();
        }
        return instance;
    }

    private MaintenanceOrderService() {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public void createMaintenanceOrder(RequestCreateMaintenanceOrderDto order) throws IOException {
        String jsonData = mapper.writeValueAsString(order);
        log.info("createMaintenanceOrder {}", jsonData);
        client.post("panel/maintenance/order/save", jsonData);
    }

    /**
     * The order with its materials and operations; null when the backend answers nothing.
     */
    public ResponseMaintenanceOrderDto getMaintenanceOrder(int maintenanceId) throws IOException {
        String response = client.get("panel/maintenance/order/detail/" + maintenanceId);
        if (response != null) {
            return mapper.readValue(response, ResponseMaintenanceOrderDto.class);
        }
        return null;
    }

    /**
     * Stores the used quantity of an order's material.
     */
    public void saveComponent(RequestCreateMaintenanceOrderComponentDto component) throws IOException {
        client.post("panel/maintenance/order/component/save", mapper.writeValueAsString(component));
    }

    public void deleteComponent(int maintenanceMaterialId) throws IOException {
        client.delete("panel/maintenance/order/component/delete/" + maintenanceMaterialId);
    }

    public void createOperation(RequestCreateMaintenanceOrderOperationDto operation) throws IOException {
        String jsonData = mapper.writeValueAsString(operation);
        log.info("createOperation {}", jsonData);
        client.post("panel/maintenance/order/operation/save", jsonData);
    }

    public void deleteOperation(int maintenanceOperationId) throws IOException {
        client.delete("panel/maintenance/order/operation/delete/" + maintenanceOperationId);
    }

    /**
     * Confirms the stock transfer of a maintenance order's material.
     */
    public void confirmNotification(RequestConfirmStockTransferNotificationDetailDto notificationDetail) throws IOException {
        client.post("panel/maintenance/order/notification/confirm", mapper.writeValueAsString(notificationDetail));
    }

    public void cancelNotification(RequestConfirmStockTransferNotificationDetailDto notificationDetail) throws IOException {
        client.post("panel/maintenance/order/notification/cancel", mapper.writeValueAsString(notificationDetail));
    }

    public List<ResponseEquipmentOperationDto> findOperations(RequestEquipmentOperationFilterDto filter) throws IOException {
        return filter("panel/equipment/operation/filter", filter, new TypeReference<RestListMessage<ResponseEquipmentOperationDto>>() {
        });
    }

    public List<ResponseEquipmentAbcIndicatorDto> getAbcIndicators(RequestEquipmentAbcIndicatorFilterDto filter) throws IOException {
        return filter("panel/equipment/abcIndicator/filter", filter, new TypeReference<RestListMessage<ResponseEquipmentAbcIndicatorDto>>() {
        });
    }

    public List<ResponseEquipmentPlannerGroupDto> getPlannerGroups(RequestEquipmentPlannerGroupFilterDto filter) throws IOException {
        return filter("panel/equipment/plannerGroup/filter", filter, new TypeReference<RestListMessage<ResponseEquipmentPlannerGroupDto>>() {
        });
    }

    public List<ResponseMaintenanceFunctionalLocationDto> getFunctionalLocations(RequestMaintenanceFunctionalLocationFilterDto filter) throws IOException {
        return filter("panel/maintenance/functionalLocation/filter", filter, new TypeReference<RestListMessage<ResponseMaintenanceFunctionalLocationDto>>() {
        });
    }

    public List<ResponseMaintenanceReasonDto> getMaintenanceReasons(RequestMaintenanceReasonFilterDto filter) throws IOException {
        return filter("panel/maintenance/reason/filter", filter, new TypeReference<RestListMessage<ResponseMaintenanceReasonDto>>() {
        });
    }

    /**
     * One page of what the filter selects; an empty list when the backend answers nothing.
     */
    private <T> List<T> filter(String endPoint, Object filter, TypeReference<RestListMessage<T>> type) throws IOException {
        List<T> resultList = new ArrayList<>();
        String response = client.post(endPoint, mapper.writeValueAsString(filter));
        if (response != null) {
            resultList = mapper.readValue(response, type).getContent();
        }
        return resultList;
    }
}
