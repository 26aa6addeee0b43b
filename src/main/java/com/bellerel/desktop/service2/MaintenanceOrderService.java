/*
 * Wraps the maintenance order endpoints and the master data lookups used to fill an order. Lists
 * are read in two ways. The filter helper posts a filter object and returns only the content list,
 * or an empty list when the reply is null. The filterPage helper returns the whole
 * RestListMessage, or null on a null or blank reply, so callers of filterMaintenanceOrders and
 * filterOperations must check for null. The operation and order state changes are GET requests
 * with the ids in the path, and of these only startOperation reads its reply.
 */
package com.bellerel.desktop.service2;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.model.MaintenanceOperationDto;
import com.bellerel.desktop.model.MaintenanceOrderDto2;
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
import com.bellerel.dto.maintenance.order.operation.MaintenanceOperationWsDto;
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
import java.util.Map;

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

    /**
     * The first call creates the instance and later calls return the same object, so the
     * constructor's mapper setup runs once.
     */
    public static MaintenanceOrderService getInstance() {
        if (instance == null) {
            instance = new MaintenanceOrderService();
        }
        return instance;
    }

    private MaintenanceOrderService() {
        // Unknown JSON fields are skipped rather than failing, so replies may carry more fields
        // than the DTOs declare.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public void createMaintenanceOrder(RequestCreateMaintenanceOrderDto order) throws IOException {
        String jsonData = mapper.writeValueAsString(order);
        // The order JSON is logged at info level before the post, so it stays in the log even when
        // the request throws.
        log.info("createMaintenanceOrder {}", jsonData);
        client.post("panel/maintenance/order/save", jsonData);
    }

    /**
     * The order with its materials and operations; null when the backend answers nothing.
     */
    public ResponseMaintenanceOrderDto getMaintenanceOrder(int maintenanceId) throws IOException {
        // The id is appended to the path, so order 5 is read from
        // panel/maintenance/order/detail/5. Only a null reply returns null.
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
        // Only the material id, placed in the path, is passed to the client's delete call, and
        // nothing is read back.
        client.delete("panel/maintenance/order/component/delete/" + maintenanceMaterialId);
    }

    public void createOperation(RequestCreateMaintenanceOrderOperationDto operation) throws IOException {
        String jsonData = mapper.writeValueAsString(operation);
        log.info("createOperation {}", jsonData);
        // As with orders, the payload is logged before the post is attempted.
        client.post("panel/maintenance/order/operation/save", jsonData);
    }

    public void deleteOperation(int maintenanceOperationId) throws IOException {
        client.delete("panel/maintenance/order/operation/delete/" + maintenanceOperationId);
    }

    /**
     * The employee starts the operation; the backend notes its actual start and answers the
     * operation with its order.
     */
    public MaintenanceOperationWsDto startOperation(int maintenanceOperationId, int employeeId) throws IOException {
        // The ids go into the path with the operation first and the employee second, so operation
        // 7 started by employee 15 calls panel/maintenance/order/operation/start/7/15. The reply
        // is parsed by readOperation.
        return readOperation(client.get("panel/maintenance/order/operation/start/" + maintenanceOperationId + "/" + employeeId));
    }

    public void finishOperation(int maintenanceOperationId, int employeeId) throws IOException {
        // The reply of this GET is discarded, so the call returns normally unless the client
        // throws.
        client.get("panel/maintenance/order/operation/finish/" + maintenanceOperationId + "/" + employeeId);
    }

    public void rejectOperation(int maintenanceOperationId, int employeeId) throws IOException {
        client.get("panel/maintenance/order/operation/reject/" + maintenanceOperationId + "/" + employeeId);
    }

    public void finishMaintenanceOrder(Integer maintenanceId, int employeeId) throws IOException {
        // maintenanceId is an Integer, so a null id is concatenated as the text null, giving
        // panel/maintenance/order/finish/null/15 for employee 15.
        client.get("panel/maintenance/order/finish/" + maintenanceId + "/" + employeeId);
    }

    /**
     * The operation started and not finished on the workstation; null when there is none.
     */
    public MaintenanceOperationWsDto findActiveOperation(int workstationId) throws IOException {
        // readOperation turns a null or blank reply into null, which is how the absence of an
        // active operation is returned.
        return readOperation(client.get("panel/maintenance/order/operation/active/" + workstationId));
    }

    /**
     * One page of the open maintenance orders of the workstation the filter names (workstationId,
     * searchText, pageNumber, pageSize, orderByProperty, orderByDirection).
     */
    public RestListMessage<MaintenanceOrderDto2> filterMaintenanceOrders(Map<String, Object> filter) throws IOException {
        // The map is written as a JSON object with its keys as field names, for example
        // {"workstationId":3,"pageNumber":0}. Unlike the filter lists, the result may be null.
        return filterPage("panel/maintenance/order/filter", filter, new TypeReference<RestListMessage<MaintenanceOrderDto2>>() {
        });
    }

    /**
     * One page of the operations of the maintenance order the filter names (maintenanceId,
     * pageNumber, pageSize, orderByProperty, orderByDirection).
     */
    public RestListMessage<MaintenanceOperationDto> filterOperations(Map<String, Object> filter) throws IOException {
        return filterPage("panel/maintenance/order/operation/filter", filter, new TypeReference<RestListMessage<MaintenanceOperationDto>>() {
        });
    }

    private MaintenanceOperationWsDto readOperation(String response) throws IOException {
        // isBlank treats empty or whitespace-only text as no answer, so a reply without a body
        // becomes null instead of a Jackson end-of-input error.
        return response == null || response.isBlank() ? null : mapper.readValue(response, MaintenanceOperationWsDto.class);
    }

    private <T> RestListMessage<T> filterPage(String endPoint, Object filter, TypeReference<RestListMessage<T>> type) throws IOException {
        String response = client.post(endPoint, mapper.writeValueAsString(filter));
        // Returns the whole RestListMessage wrapper, not just its content. A null or blank reply
        // gives null.
        return response == null || response.isBlank() ? null : mapper.readValue(response, type);
    }

    /**
     * Confirms the stock transfer of a maintenance order's material.
     */
    public void confirmNotification(RequestConfirmStockTransferNotificationDetailDto notificationDetail) throws IOException {
        // The detail DTO is posted as it is, and cancelNotification posts the same DTO type to the
        // cancel endpoint.
        client.post("panel/maintenance/order/notification/confirm", mapper.writeValueAsString(notificationDetail));
    }

    public void cancelNotification(RequestConfirmStockTransferNotificationDetailDto notificationDetail) throws IOException {
        client.post("panel/maintenance/order/notification/cancel", mapper.writeValueAsString(notificationDetail));
    }

    public List<ResponseEquipmentOperationDto> findOperations(RequestEquipmentOperationFilterDto filter) throws IOException {
        // These master data lookups use the filter helper, so a null reply yields an empty list
        // rather than null.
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
            // Unlike filterPage, only null is checked here, so any non-null reply is parsed and
            // its content returned.
            resultList = mapper.readValue(response, type).getContent();
        }
        return resultList;
    }
}
