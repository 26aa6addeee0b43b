/*
 * Triggers data synchronisation jobs on a separate integration service, one public method per data
 * set. Each method logs, then passes a fixed path suffix, the query date and a log label to
 * executePostRequest. That helper builds an absolute URL from the plant's integration base URL,
 * posts the date as JSON through the shared HttpService and maps the reply to an
 * IntegrationExceptionMsg. Because the URL is absolute, HttpService uses it as given instead of
 * adding its own host. A blank base URL, an empty or "null" reply and any IOException all give
 * null instead of an exception.
 */
package com.bellerel.desktop.service2;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.dto.integration.common.IntegrationExceptionMsg;
import com.bellerel.dto.plant.PlantDto;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IntegrationWebService {

    private static final Logger logger = LoggerFactory.getLogger(IntegrationWebService.class);
    /**
     * Fixed segment between the base URL and each method's suffix. It starts with '/', so a base
     * URL that ends in '/' produces "//" in the result.
     */
    private static final String syncPath = "/api/integration/sync";

    /**
     * Getting HttpService here runs its one-time configuration when this singleton is first
     * created, including the host prompt if no host is set.
     */
    private final HttpService httpService = HttpService.getInstance();
    private final ObjectMapper objectMapper;
    /**
     * Read once when the singleton is built, so a PlantDto placed in AppContext later is not seen.
     * A null here makes every sync return null without sending a request.
     */
    private final PlantDto plantDetail = AppContext.getInstance().getPlantDetail();

    private static IntegrationWebService instance;

    private IntegrationWebService() {
        logger.info("IntegrationWebService | IntegrationWebService | Level - 1 | instance created");
        objectMapper = new ObjectMapper();
        // Unknown fields in a reply are ignored rather than failing the parse; only the fields
        // IntegrationExceptionMsg declares are mapped.
        objectMapper.configure(
                DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
                false
        );
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized IntegrationWebService getInstance() {
        if (instance == null) {
            instance = new IntegrationWebService();
        }
        return instance;
    }

    // ================== Stock Sync ==================

    /**
     * ERP materials sync
     */
    public IntegrationExceptionMsg syncErpMaterials(Date queryDate) {
        // Posts to the /erp-materials suffix. The third argument only labels log lines and has no
        // effect on the request.
        logger.info("IntegrationWebService | syncERPMaterials | Level - 1");
        return executePostRequest(
                "/erp-materials",
                queryDate,
                "syncERPMaterials"
        );
    }

    /**
     * Pallet settings sync
     */
    public IntegrationExceptionMsg syncPalletSettings(Date queryDate) {
        logger.info("IntegrationWebService | syncPalletSettings | Level - 1");
        return executePostRequest(
                "/pallet-settings",
                queryDate,
                "syncPalletSettings"
        );
    }

    /**
     * Windchill materials sync
     */
    public IntegrationExceptionMsg syncWindchillMaterials(Date queryDate) {
        logger.info("IntegrationWebService | syncWindchillMaterials | Level - 1");
        return executePostRequest(
                "/windchill-materials",
                queryDate,
                "syncWindchillMaterials"
        );
    }

    /**
     * Warehouse stocks sync
     */
    public IntegrationExceptionMsg syncWarehouseStocks(Date queryDate) {
        logger.info("IntegrationWebService | syncWarehouseStocks | Level - 1");
        return executePostRequest(
                "/warehouse-stocks",
                queryDate,
                "syncWarehouseStocks"
        );
    }

    //Full Sync için
    public IntegrationExceptionMsg syncWarehouseStocksFull(Date queryDate) {
        // Uses the -full variant of the warehouse-stocks path. Request and reply handling match
        // the incremental call; only the endpoint differs.
        logger.info("IntegrationWebService | syncWarehouseStocksFull | Level - 1");
        return executePostRequest(
                "/warehouse-stocks-full",
                queryDate,
                "syncWarehouseStocksFull"
        );
    }

    /**
     * Warehouse stock update
     */
    public IntegrationExceptionMsg updateWarehouseStock(Date queryDate) {
        logger.info("IntegrationWebService | updateWarehouseStock | Level - 1");
        return executePostRequest(
                "/warehouse-stock-update",
                queryDate,
                "updateWarehouseStock"
        );
    }

    /**
     * Job order operations sync
     */
    public IntegrationExceptionMsg syncJobOrderOperations(Date queryDate) {
        logger.info("IntegrationWebService | syncJobOrderOperations | Level - 1");
        return executePostRequest(
                "/job-order-operations",
                queryDate,
                "syncJobOrderOperations"
        );
    }

    //Full Sync için
    public IntegrationExceptionMsg syncJobOrderOperationsFull(Date queryDate) {
        // Uses the -full variant of the job-order-operations path, with the same payload and reply
        // handling as the incremental call.
        logger.info("IntegrationWebService | syncJobOrderOperationsFull | Level - 1");
        return executePostRequest(
                "/job-order-operations-full",
                queryDate,
                "syncJobOrderOperationsFull"
        );
    }

    /**
     * Production order deleted list
     */
    public IntegrationExceptionMsg syncProdOrderDeletedList(Date queryDate) {
        logger.info("IntegrationWebService | syncProdOrderDeletedList | Level - 1");
        return executePostRequest(
                "/prod-order-deleted-list",
                queryDate,
                "syncProdOrderDeletedList"
        );
    }

    /**
     * Production order processing list
     */
    public IntegrationExceptionMsg syncProdOrderProcessingList(Date queryDate) {
        logger.info("IntegrationWebService | syncProdOrderProcessingList | Level - 1");
        return executePostRequest(
                "/prod-order-processing-list",
                queryDate,
                "syncProdOrderProcessingList"
        );
    }

    // ================== Mes Sync ==================

    /**
     * Employees sync
     */
    public IntegrationExceptionMsg syncEmployees(Date queryDate) {
        // The group headings only order the methods; every group shares the same
        // /api/integration/sync prefix and request shape.
        logger.info("IntegrationWebService | syncEmployees | Level - 1");
        return executePostRequest(
                "/employees",
                queryDate,
                "syncEmployees"
        );
    }

    /**
     * Employee login–logout sync
     */
    public IntegrationExceptionMsg syncEmployeeLoginLogout(Date queryDate) {
        logger.info("IntegrationWebService | syncEmployeeLoginLogout | Level - 1");
        return executePostRequest(
                "/employee-login-logout",
                queryDate,
                "syncEmployeeLoginLogout"
        );
    }

    /**
     * Workstations sync
     */
    public IntegrationExceptionMsg syncWorkstations(Date queryDate) {
        logger.info("IntegrationWebService | syncWorkstations | Level - 1");
        return executePostRequest(
                "/workstations",
                queryDate,
                "syncWorkstations"
        );
    }

    /**
     * Workcenter calendars sync
     */
    public IntegrationExceptionMsg syncWorkcenterCalendars(Date queryDate) {
        logger.info("IntegrationWebService | syncWorkcenterCalendars | Level - 1");
        return executePostRequest(
                "/workcenter-calendars",
                queryDate,
                "syncWorkcenterCalendars"
        );
    }

    /**
     * Sales orders sync
     */
    public IntegrationExceptionMsg syncSalesOrders(Date queryDate) {
        logger.info("IntegrationWebService | syncSalesOrders | Level - 1");
        return executePostRequest(
                "/sales-orders",
                queryDate,
                "syncSalesOrders"
        );
    }

    /**
     * Routings sync
     */
    public IntegrationExceptionMsg syncRoutings(Date queryDate) {
        logger.info("IntegrationWebService | syncRoutings | Level - 1");
        return executePostRequest(
                "/routings",
                queryDate,
                "syncRoutings"
        );
    }

    /**
     * Rework causes sync
     */
    public IntegrationExceptionMsg syncReworkCauses(Date queryDate) {
        logger.info("IntegrationWebService | syncReworkCauses | Level - 1");
        return executePostRequest(
                "/rework-causes",
                queryDate,
                "syncReworkCauses"
        );
    }

    /**
     * Purchase Orders sync
     */
    public IntegrationExceptionMsg syncPurchaseOrders(Date queryDate) {
        logger.info("IntegrationWebService | syncPurchaseOrders | Level - 1");
        return executePostRequest(
                "/purchase-orders",
                queryDate,
                "syncPurchaseOrders"
        );
    }

    //Full Sync için
    public IntegrationExceptionMsg syncPurchaseOrdersFull(Date queryDate) {
        // Uses the -full variant of the purchase-orders path, with the same payload and reply
        // handling as the incremental call.
        logger.info("IntegrationWebService | syncPurchaseOrdersFull | Level - 1");
        return executePostRequest(
                "/purchase-orders-full",
                queryDate,
                "syncPurchaseOrdersFull"
        );
    }

    /**
     * Purchase Orders Deleted List
     */
    public IntegrationExceptionMsg syncPurchaseOrderDeletedList(Date queryDate) {
        logger.info("IntegrationWebService | syncPurchaseOrderDeletedList | Level - 1");
        return executePostRequest(
                "/purchase-order-deleted-list",
                queryDate,
                "syncPurchaseOrderDeletedList"
        );
    }

    /**
     * Product trees (BOM ağaçları)
     */
    public IntegrationExceptionMsg syncProductTrees(Date queryDate) {
        logger.info("IntegrationWebService | syncProductTrees | Level - 1");
        return executePostRequest(
                "/product-trees",
                queryDate,
                "syncProductTrees"
        );
    }

    /**
     * Production plans sync
     */
    public IntegrationExceptionMsg syncProductionPlans(Date queryDate) {
        logger.info("IntegrationWebService | syncProductionPlans | Level - 1");
        return executePostRequest(
                "/production-plans",
                queryDate,
                "syncProductionPlans"
        );
    }

    // ================== Tpm Sync ==================

    /**
     * Maintenance orders sync
     */
    public IntegrationExceptionMsg syncMaintenanceOrders(Date queryDate) {
        logger.info("IntegrationWebService | syncMaintenanceOrders | Level - 1");
        return executePostRequest(
                "/maintenance-orders",
                queryDate,
                "syncMaintenanceOrders"
        );
    }

    /**
     * Maintenance Order Deleted list sync
     */
    public IntegrationExceptionMsg syncMaintenanceOrderDeletedList(Date queryDate) {
        logger.info("IntegrationWebService | syncMaintenanceOrderDeletedList | Level - 1");
        return executePostRequest(
                "/maintenance-order-deleted-list",
                queryDate,
                "syncMaintenanceOrderDeletedList"
        );
    }

    /**
     * Equipments sync
     */
    public IntegrationExceptionMsg syncEquipments(Date queryDate) {
        logger.info("IntegrationWebService | syncEquipments | Level - 1");
        return executePostRequest(
                "/equipments",
                queryDate,
                "syncEquipments"
        );
    }

    // ================== Shared Sync ==================

    /**
     * BOM sync
     */
    public IntegrationExceptionMsg syncBoms(Date queryDate) {
        logger.info("IntegrationWebService | syncBoms | Level - 1");
        return executePostRequest(
                "/boms",
                queryDate,
                "syncBoms"
        );
    }

    /**
     * Accounts sync
     */
    public IntegrationExceptionMsg syncAccounts(Date queryDate) {
        logger.info("IntegrationWebService | syncAccounts | Level - 1");
        return executePostRequest(
                "/accounts",
                queryDate,
                "syncAccounts"
        );
    }

    /**
     * Ortak POST işlem helper'ı
     * @param endpoint sonrasına eklenecek path (örn. "/accounts")
     * @param queryDate body'ye eklenecek Date (null olabilir)
     * @param methodName logging için method/metot adı
     */
    private IntegrationExceptionMsg executePostRequest(
            String endpoint,
            Date queryDate,
            String methodName
    ) {
        logger.info("IntegrationWebService | {} | executePostRequest | Level - 1", methodName);

        try {
            // Looked up on each call through getIntegrationBaseUrl. A null, empty or
            // whitespace-only value makes the sync return null before any request is made.
            String baseUrl = getIntegrationBaseUrl();
            if (StringUtils.isBlank(baseUrl)) {
                logger.info("IntegrationWebService | {} | executePostRequest | Level - 2 | integrationBaseUrl is blank", methodName);
                return null;
            }

            String fullUrl = baseUrl + syncPath + endpoint;
            logger.info("IntegrationWebService | {} | executePostRequest | Level - 3 | URL {}", methodName, fullUrl);

            // By default Jackson writes a Date as a numeric epoch-millisecond timestamp, so the
            // body is a bare JSON number rather than an object.
            String jsonData = queryDate != null
                    ? objectMapper.writeValueAsString(queryDate)
                    : null;

            logger.info("IntegrationWebService | {} | executePostRequest | Level - 4 | JSON {}", methodName, jsonData);

            // A non-2xx reply arrives here as a ClientProtocolException, which is an IOException,
            // and ends in the catch below.
            String response = httpService.post(fullUrl, jsonData);

            // HttpService returns null when a 2xx reply carries no entity.
            if (response == null) {
                logger.info("IntegrationWebService | {} | executePostRequest | Level - 5 | response is null", methodName);
                return null;
            }

            if (response.isBlank()) {
                logger.info("IntegrationWebService | {} | executePostRequest | Level - 6 | response is blank", methodName);
                return null;
            }

            String trimmed = response.trim();

            // A literal JSON null, in any letter case, also means no message, so it is screened
            // out before readValue.
            if ("null".equalsIgnoreCase(trimmed)) {
                logger.info("IntegrationWebService | {} | executePostRequest | Level - 7 | response JSON is 'null'", methodName);
                return null;
            }

            // Jackson mapping errors are IOExceptions too, so a malformed reply also reaches the
            // catch and returns null.
            IntegrationExceptionMsg result = objectMapper.readValue(
                    trimmed,
                    new TypeReference<IntegrationExceptionMsg>() {}
            );

            logger.info("IntegrationWebService | {} | executePostRequest | Level - 8 | Completed code {}",
                    methodName,
                    result != null ? result.getCode() : "null");

            return result;

        } catch (IOException e) {
            // Network, status and parse failures all end as null, the same value as a skipped call
            // or an empty reply; only this log line keeps the cause.
            logger.error("IntegrationWebService | {} | executePostRequest | Level - 9 | error: {}",
                    methodName, e.getMessage(), e);
            return null;
        }
    }

    /**
     * PlantDto üzerinden integration base URL'ı çeker.
     */
    private String getIntegrationBaseUrl() {
        // No plant detail means no integration URL, and executePostRequest treats that the same as
        // a blank URL.
        if (plantDetail == null) {
            return null;
        }
        return plantDetail.getIntegrationBaseUrl();
    }
}
