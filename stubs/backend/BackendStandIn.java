/*
 * Serves all HTTP calls on localhost through a single context, and each request takes the same
 * path. handle splits the raw path and query and reads the body, turning a blank body into an
 * empty object. dispatch then, holding the instance lock, runs the first registered route whose
 * method and pattern match the whole path, so registration order decides between overlapping
 * patterns. A Boolean answer is written as bare true or false, and a null answer as an empty body.
 * Every route works on the same in-memory collections, which start seeds and links before the
 * server accepts calls.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the MES REST backend (system.ini {@code host}, Spring Boot) and for the
 * integration service ({@code PlantDto.integrationBaseUrl + /api/integration/sync/...}), which are
 * not available here. It serves the paths the desktop.service2 classes call, {@code actuator/health}
 * and the integration sync paths, on collections of JSON objects kept in memory and seeded from a
 * JSON file (backend-seed.json next to this file).
 * <p>
 * A collection {@code x} keeps its objects under the id field {@code xId}. Save stores the body
 * (a new id when it has none, else it replaces the fields it carries) and embeds the objects its
 * {@code yId} fields name (as {@code y}, from collection {@code y} or its alias); filter keeps the
 * objects that match every non-empty field of the request and answers one page as RestListMessage;
 * detail finds by id, delete removes, status calls change the stored object. An unknown path or
 * id is answered 404 with {@code {error, message}}, a body that is no JSON 400.
 * <p>
 * Start: {@code mvn -q compile exec:java -Dexec.mainClass=backend.BackendStandIn
 * [-Dexec.args="port seedFile"]} (default port 6199, seed stubs/backend/backend-seed.json).
 */
public class BackendStandIn {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;
    /** Embedded objects whose collection has another name than the field. */
    private static final Map<String, String> ALIASES = Map.of("material", "stock", "operator", "employee",
            "reportedby", "employee", "responseby", "employee", "mainPlant", "plant", "workstation", "workStation");

    private final Map<String, List<ObjectNode>> store = new HashMap<>();
    private final Map<String, JsonNode> enums = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;

    private interface Action {
        Object run(Matcher path, JsonNode body, Map<String, String> query) throws IOException;
    }

    private record Route(String method, Pattern path, Action action) {
    }

    private static final class NotFound extends RuntimeException {
        NotFound(String message) {
            super(message);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 6199;
        Path seed = Path.of(args.length > 1 ? args[1] : "stubs/backend/backend-seed.json");
        start(port, seed);
        System.out.println("MES backend stand-in on http://localhost:" + port + "/ seeded from " + seed);
    }

    /**
     * Loads the seed and serves on the port (0 picks a free one); see {@link #port()}.
     */
    public static BackendStandIn start(int port, Path seed) throws IOException {
        BackendStandIn standIn = new BackendStandIn();
        JsonNode root = MAPPER.readTree(seed.toFile());
        root.path("collections").fields().forEachRemaining(e -> {
            List<ObjectNode> items = standIn.collection(e.getKey());
            e.getValue().forEach(item -> items.add((ObjectNode) item.deepCopy()));
        });
        root.path("enums").fields().forEachRemaining(e -> standIn.enums.put(e.getKey(), e.getValue()));
        // Seeded objects carry what their ids name as saved ones do; twice, so that an embedded
        // object carries its own (an operation's plant inside a job order operation).
        for (int pass = 0; pass < 2; pass++) {
            standIn.store.values().forEach(items -> items.forEach(standIn::embed));
        }
        standIn.routes();
        standIn.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        standIn.server.createContext("/", standIn::handle);
        standIn.server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        standIn.server.start();
        return standIn;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The stored objects of a collection (a live list; hold the stand-in's lock to change it). */
    public synchronized List<ObjectNode> collection(String name) {
        return store.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private void routes() {
        on("GET", "actuator/health", (p, b, q) -> NODES.objectNode().put("status", "UP"));
        on("POST", "api/integration/sync/([\\w-]+)", (p, b, q) -> {
            ObjectNode sync = NODES.objectNode().put("type", p.group(1)).put("code", "OK");
            sync.set("queryDate", b);
            return save("integrationSync", sync);
        });
        on("GET", "panel/(\\w+Enum)", (p, b, q) -> enumValues(p.group(1)));

        on("POST", "panel/maintenance/notification/save", (p, b, q) -> save("maintenanceNotification", b));
        on("POST", "panel/maintenance/notification/filter", (p, b, q) -> filter("maintenanceNotification", b));
        on("POST", "panel/maintenance/notification/statusChange", (p, b, q) -> update("maintenanceNotification",
                ((ObjectNode) b).retain("maintenanceNotificationId", "notificationStatus", "cancelReason")));
        on("POST", "panel/maintenance/notification/completeByStopId", (p, b, q) -> {
            ObjectNode notification = findBy("maintenanceNotification", "stopId", b.path("stopId").asText());
            ObjectNode changes = ((ObjectNode) b).deepCopy();
            changes.put("maintenanceNotificationId", notification.get("maintenanceNotificationId").asInt());
            return update("maintenanceNotification", changes);
        });
        on("PATCH", "panel/maintenance/notification/updateStopId", (p, b, q) -> {
            ObjectNode notification = findBy("maintenanceNotification", "stopId", q.get("currentStopId"));
            notification.put("stopId", Integer.parseInt(q.get("newStopId")));
            embed(notification);
            return notification;
        });

        on("POST", "panel/pallet/save", (p, b, q) -> savePallet(b));
        on("POST", "panel/pallet/save/list", (p, b, q) -> {
            ArrayNode saved = NODES.arrayNode();
            b.forEach(pallet -> saved.add(savePallet(pallet)));
            return saved;
        });
        on("POST", "panel/pallet/filter", (p, b, q) -> filter("pallet", b));
        on("POST", "panel/pallet/updatePrinted", (p, b, q) -> find("pallet", b.path("palletId").asText()).put("printed", b.path("printed").asBoolean()));
        on("GET", "panel/pallet/detail/(\\d+)", (p, b, q) -> find("pallet", p.group(1)));
        on("GET", "panel/pallet/cancel/(\\d+)", (p, b, q) -> find("pallet", p.group(1)).put("palletStatus", "CANCELLED"));
        on("GET", "panel/pushPalletToErp/(\\d+)", (p, b, q) -> find("pallet", p.group(1)).put("erpPalletPushSuccessful", true));
        on("GET", "panel/pallet/findByJobOrderOperation/(\\d+)", (p, b, q) -> all("pallet", "jobOrderOperationId", p.group(1)));
        on("GET", "panel/pushCompletedJobFromMesToErp/(\\d+)/([^/]+)", (p, b, q) -> save("completedJobPush",
                NODES.objectNode().put("plantId", Integer.parseInt(p.group(1))).put("jobOrderOperationRefId", p.group(2))));
        on("POST", "panel/pallet/(createPreviousPalletAuto|createNextJobPalletAuto|cancelPreviousPalletAuto|cancelNextJobPalletAuto)/save",
                (p, b, q) -> save("autoPallet", ((ObjectNode) b).deepCopy().put("action", p.group(1))));
        on("POST", "panel/pallet/log/save", (p, b, q) -> savePalletLog(b));
        on("POST", "panel/pallet/log/filter", (p, b, q) -> filter("palletLog", b));
        on("DELETE", "panel/pallet/log/delete/(\\d+)", (p, b, q) -> {
            ObjectNode log = (ObjectNode) delete("palletLog", p.group(1));
            listLogs(find("pallet", log.path("palletId").asText()));
            return log;
        });
        on("POST", "panel/palletSetting/stock/filter", (p, b, q) -> filter("stockPallet", b));
        on("POST", "panel/palletSetting/default/filter", (p, b, q) -> filter("palletSetting", b));
        on("POST", "panel/palletCycleItemsByWorkstation/(\\d+)/(\\d+)", (p, b, q) -> matching("productionOrderCycleDuration",
                NODES.objectNode().put("workstationId", p.group(1)).put("jobOrderOperationId", p.group(2))));
        on("GET", "panel/palletCycleItemForRework/(\\d+)", (p, b, q) -> reworks(p.group(1), false));
        on("GET", "panel/findActiveReworksWithNullPalletLogId/(\\d+)", (p, b, q) -> reworks(p.group(1), true));
        on("POST", "panel/findPalletCycleItem", (p, b, q) -> first(matching("productionOrderCycleDuration", b)));
        on("DELETE", "panel/pallet/cycleItem/delete/(\\d+)", (p, b, q) -> delete("productionOrderCycleDuration", p.group(1)));

        on("POST", "print/getHtmlDocument", (p, b, q) -> printDocument(b));
        on("POST", "panel/cms/filter", (p, b, q) -> filter("template", b));
        on("POST", "panel/print/getPrinter", (p, b, q) -> first(matching("printer", b)));

        on("POST", "panel/scrap/type/filter", (p, b, q) -> filter("scrapType", b));
        on("POST", "panel/scrap/cause/filter", (p, b, q) -> filter("scrapCause", b));
        on("POST", "panel/scrap/save", (p, b, q) -> save("scrap", b));
        on("POST", "panel/scrap/save/list", (p, b, q) -> saveAll("scrap", b));
        on("POST", "panel/scrap/filter", (p, b, q) -> filter("scrap", b));
        on("POST", "panel/scrap/update/label", (p, b, q) -> update("scrap", b));
        on("GET", "panel/scrap/detail/(\\d+)", (p, b, q) -> find("scrap", p.group(1)));
        on("DELETE", "panel/scrap/delete/(\\d+)", (p, b, q) -> delete("scrap", p.group(1)));
        on("POST", "panel/scrap/filter/labels", (p, b, q) -> keep(matching("scrap", b), "labelSerialNumber", true));
        on("POST", "panel/filter/wastage", (p, b, q) -> {
            ArrayNode wastage = NODES.arrayNode();
            matching("scrap", b).forEach(s -> {
                if (s.path("scrapCause").path("wastage").asBoolean()) {
                    wastage.add(s);
                }
            });
            return wastage;
        });

        String receipt = "panel/stocktransferreceiptnotification/";
        on("POST", "panel/requestNotification", (p, b, q) -> requestNotification(b));
        on("POST", receipt + "filterstocktransferreceiptnotification/items", (p, b, q) -> filter("stockTransferNotificationDetail", b));
        on("POST", receipt + "confirmNotification", (p, b, q) -> confirm(b));
        on("POST", receipt + "confirmNotificationList", (p, b, q) -> {
            ArrayNode confirmed = NODES.arrayNode();
            for (JsonNode item : b) {
                confirmed.add(confirm(item));
            }
            return confirmed;
        });
        on("GET", receipt + "cancelCompletedNotification/(\\d+)", (p, b, q) ->
                find("stockTransferNotificationDetail", p.group(1)).put("goodsMovementStatus", "CANCELED"));
        on("GET", receipt + "activeStatusToProcessing/(\\d+)", (p, b, q) ->
                find("stockTransferNotificationDetail", p.group(1)).put("activeStatus", "PROCESSING"));
        on("POST", "panel/stock/filterWarehouseStock", (p, b, q) -> filter("warehouseStock", b));
        on("POST", "panel/filterAdvanceWarehouseStock", (p, b, q) -> page(trackedStock(b), b));
        on("POST", "panel/stock/saveWarehouseStock", (p, b, q) -> save("warehouseStock", b));
        on("POST", "panel/stocktransfer/save", (p, b, q) -> transferStock(b));
        on("POST", "panel/stock/filterStock", (p, b, q) -> filter("stock", b));
        on("GET", "panel/stock/detail/(\\d+)", (p, b, q) -> find("stock", p.group(1)));
        on("GET", "panel/stock/metarialActiveUnits/(\\d+)", (p, b, q) -> all("stockUnit", "stockId", p.group(1)));
        on("POST", "panel/stock/filterReservation", (p, b, q) -> filter("reservation", b));
        // Calls whose effect this client never reads back are kept as requests.
        on("GET", "panel/(recovery/stockReservation|updateStockReservationNotificationByProdOrder|updatePanelWorkstations)/(\\d+)",
                (p, b, q) -> save("request", NODES.objectNode().put("path", p.group()).put("id", Integer.parseInt(p.group(2)))));
        on("POST", "panel/divideNotification(/vs2)?", (p, b, q) -> divide(b));
        on("POST", "panel/confirmNotificationList/combine", (p, b, q) -> combine(b));
        on("POST", "panel/batch/filter", (p, b, q) -> filter("batch", b));
        on("POST", "panel/(updatePanelWorkstations/vs2|updateStockReservationNotificationByMaintenanceOrder)",
                (p, b, q) -> save("request", NODES.objectNode().put("path", p.group()).set("body", b)));

        on("GET", "panel/stopcausetype/stopcausetypes", (p, b, q) -> array(collection("stopCauseType")));
        on("POST", "panel/stopCause/filterstopcauses", (p, b, q) -> filter("stopCause", b));
        on("POST", "panel/stop/filter", (p, b, q) -> filter("stop", b));
        on("POST", "panel/reporting/jobOrder/shiftReport", (p, b, q) -> shiftReport(b));
        on("GET", "panel/stop/stopMasterAutorization/(\\d+)", (p, b, q) ->
                find("workStation", p.group(1)).path("stopMasterAuthorization").asBoolean());

        on("POST", "panel/warehouse/filter", (p, b, q) -> filter("wareHouse", b));

        on("GET", "panel/workstation/getWorkstationUnitList", (p, b, q) -> array(collection("workstationUnit")));
        on("POST", "panel/workstation/component/list/update", (p, b, q) -> saveAll("workstationComponent", b));
        on("POST", "panel/workstation/component/filter", (p, b, q) -> filter("workstationComponent", b));
        on("POST", "panel/workstation/workcenter/calendar/save", (p, b, q) -> save("workCenterCalendar", b));
        on("GET", "panel/workstation/checkWorkingTime/(\\d+)", (p, b, q) -> workingTime(p.group(1)));
        on("GET", "panel/workstation/isPanelMaster/(\\d+)", (p, b, q) ->
                find("jobOrderOperation", p.group(1)).path("panelMaster").asBoolean());

        on("GET", "panel/plant/list", (p, b, q) -> array(collection("plant")));
        on("GET", "panel/plant/detail/(\\d+)", (p, b, q) -> find("plant", p.group(1)));
        on("GET", "panel/employee/findByRfid/(.+)", (p, b, q) -> collection("employee").stream()
                .filter(e -> e.path("rfid").asText().equals(URLDecoder.decode(p.group(1), StandardCharsets.UTF_8))).findFirst().orElse(null));
        on("GET", "panel/newIoData/workstation/(\\d+)", (p, b, q) -> first(all("newIoData", "workstationId", p.group(1))));
        on("POST", "panel/newIoData/save", (p, b, q) -> {
            ObjectNode settings = ((ObjectNode) b).deepCopy();
            JsonNode old = first(all("newIoData", "workstationId", b.path("workstationId").asText()));
            if (old != null) {
                settings.set("newIoDataId", old.get("newIoDataId"));
            }
            return save("newIoData", settings);
        });

        // Panel-based settings carry the panel (workstation 0), workstation-based ones the workstation.
        on("POST", "panel/workstationSettings/save", (p, b, q) -> {
            ObjectNode settings = ((ObjectNode) b).deepCopy();
            JsonNode old = first(matching("workstationSettings", NODES.objectNode()
                    .put("panelId", b.path("panelId").asInt()).put("workstationId", b.path("workstationId").asInt())));
            if (old != null) {
                settings.set("workstationSettingsId", old.get("workstationSettingsId"));
            }
            return save("workstationSettings", settings);
        });
        on("GET", "panel/workstationSettings/workstation/(\\d+)", (p, b, q) -> first(all("workstationSettings", "workstationId", p.group(1))));
        on("GET", "panel/workstationSettings/panel/(\\d+)", (p, b, q) -> first(matching("workstationSettings",
                NODES.objectNode().put("panelId", p.group(1)).put("workstationId", 0))));

        on("POST", "panel/joborder/loadJob", (p, b, q) -> loadJob(b));
        on("GET", "panel/joborder/operation/detail/(\\d+)", (p, b, q) -> operationDetail(find("jobOrderOperation", p.group(1))));
        on("GET", "panel/joborder/detail/(\\d+)", (p, b, q) -> jobOrderDetail(find("jobOrder", p.group(1))));
        on("GET", "panel/operation/detail/(\\d+)", (p, b, q) -> {
            ObjectNode operation = find("operation", p.group(1)).deepCopy();
            ArrayNode workStations = operation.putArray("workStationIdList");
            operation.path("workStationIds").forEach(id -> workStations.add(find("workStation", id.asText())));
            return operation;
        });
        on("POST", "panel/joborder/updateJobOrders", (p, b, q) -> {
            ArrayNode updated = NODES.arrayNode();
            b.forEach(change -> updated.add(updateJobOrderOperation(change)));
            return updated;
        });
        on("POST", "panel/joborder/endJob", (p, b, q) -> endJob(b));
        on("POST", "panel/joborder/operation/filter", (p, b, q) -> page(operationRows(b), b));
        on("POST", "panel/joborder/operation/(clone|divide)", (p, b, q) -> copyOperation(b, p.group(1).equals("divide")));
        on("POST", "panel/productTree/filter", (p, b, q) -> {
            ArrayNode trees = NODES.arrayNode();
            String query = b.path("query").asText("").toLowerCase();
            for (ObjectNode tree : collection("productTree")) {
                ObjectNode row = tree.deepCopy();
                row.set("material", findOrNull("stock", tree.path("materialId").asText()));
                String text = (row.path("material").path("stockNo").asText("") + " " + row.path("material").path("stockName").asText("")).toLowerCase();
                if (same(tree.path("plantId"), b.path("plantId")) && text.contains(query)) {
                    trees.add(row);
                }
            }
            return page(trees, b);
        });
        on("GET", "panel/prodorder/detail/(\\d+)", (p, b, q) -> {
            ObjectNode prodOrder = find("prodOrder", p.group(1)).deepCopy();
            ArrayNode jobOrders = prodOrder.putArray("jobOrderList");
            all("jobOrder", "prodOrderId", p.group(1)).forEach(j -> jobOrders.add(jobOrderDetail((ObjectNode) j)));
            prodOrder.set("prodOrderMaterialList", all("prodOrderMaterial", "prodOrderId", p.group(1)));
            return prodOrder;
        });
        on("POST", "panel/prodorder/updateFromErpIntegration", (p, b, q) -> update("prodOrder", b));
        on("POST", "panel/prodorder/save", (p, b, q) -> {
            ObjectNode prodOrder = save("prodOrder", b);
            for (JsonNode material : b.path("prodOrderMaterialList")) {
                save("prodOrderMaterial", ((ObjectNode) material).deepCopy().put("prodOrderId", prodOrder.get("prodOrderId").asInt())
                        .put("quantity", b.path("quantity").asDouble()).put("producedQuantity", 0));
            }
            return prodOrder;
        });

        String messages = "panel/messageAuditLog/";
        on("POST", messages + "save", (p, b, q) -> save("messageAuditLog", b));
        on("POST", messages + "changeStatus", (p, b, q) -> {
            ObjectNode match = ((ObjectNode) b).deepCopy();
            match.remove("messageStatus");
            ArrayNode changed = matching("messageAuditLog", match);
            changed.forEach(m -> ((ObjectNode) m).put("messageStatus", b.path("messageStatus").asText()));
            return changed;
        });
        on("GET", messages + "pendingLoadJob/(\\d+)", (p, b, q) -> first(matching("messageAuditLog", NODES.objectNode()
                .put("targetWorkstationId", p.group(1)).put("messageType", "LOAD_JOB_FOR_CONTINUES_LINES").put("messageStatus", "SENT"))));
        on("POST", messages + "updateJobOrder", (p, b, q) -> {
            ArrayNode changed = all("messageAuditLog", "targetJobOrderOperationId", b.path("targetJobOrderOperationId").asText());
            changed.forEach(m -> ((ObjectNode) m).put("jobOrderId", b.path("jobOrderId").asInt()).put("prodOrderId", b.path("prodOrderId").asInt()));
            return changed;
        });

        on("POST", "panel/equipment/filter", (p, b, q) -> filter("equipment", b));
        on("GET", "panel/equipment/detail/(\\d+)", (p, b, q) -> equipmentDetail(find("equipment", p.group(1))));
        on("POST", "panel/equipment/update", (p, b, q) -> update("equipment", b));
        on("POST", "panel/equipment/measuringPoint/filter", (p, b, q) -> filter("equipmentMeasuringPoint", b));
        on("POST", "panel/equipment/document/save/list", (p, b, q) -> saveAll("equipmentDocument", b));
        on("POST", "panel/equipment/aiData/save", (p, b, q) -> save("aiData", b));
        on("POST", "panel/equipment/operation/filter", (p, b, q) -> filter("equipmentOperation", b));
        on("POST", "panel/equipment/abcIndicator/filter", (p, b, q) -> filter("equipmentAbcIndicator", b));
        on("POST", "panel/equipment/plannerGroup/filter", (p, b, q) -> filter("plannerGroup", b));

        String orders = "panel/maintenance/order/";
        on("POST", orders + "save", (p, b, q) -> {
            ObjectNode order = save("maintenance", b);
            order.put("maintenanceOrderNo", "MO-" + order.get("maintenanceId").asInt());
            if (b.hasNonNull("maintenanceNotificationId")) {
                find("maintenanceNotification", b.get("maintenanceNotificationId").asText()).set("maintenanceOrder", order.deepCopy());
            }
            return order;
        });
        on("GET", orders + "detail/(\\d+)", (p, b, q) -> {
            ObjectNode order = find("maintenance", p.group(1)).deepCopy();
            for (String list : List.of("Component:maintenanceMaterial", "Operation:maintenanceOperation")) {
                ArrayNode items = order.putArray("maintenanceOrder" + list.split(":")[0] + "List");
                all(list.split(":")[1], "maintenanceId", p.group(1)).forEach(i -> {
                    ObjectNode item = ((ObjectNode) i).deepCopy();
                    for (String link : List.of("stock", "equipmentOperation")) {
                        if (item.has(link + "Id")) {
                            item.set(link, findOrNull(link, item.get(link + "Id").asText()));
                        }
                    }
                    items.add(item);
                });
            }
            return order;
        });
        on("POST", orders + "component/save", (p, b, q) ->
                save("maintenanceMaterial", ((ObjectNode) b).deepCopy().set("maintenanceId", b.get("maintenanceOrderId"))));
        on("DELETE", orders + "component/delete/(\\d+)", (p, b, q) -> delete("maintenanceMaterial", p.group(1)));
        on("POST", orders + "operation/save", (p, b, q) -> {
            ObjectNode operation = ((ObjectNode) b).deepCopy().put("operationStatus", "OUTSTANDING");
            operation.set("maintenanceId", b.get("maintenanceOrderId"));
            operation = save("maintenanceOperation", operation);
            return operation.put("maintenanceOrderOperationNo", String.format("%04d", operation.get("maintenanceOperationId").asInt() * 10));
        });
        on("DELETE", orders + "operation/delete/(\\d+)", (p, b, q) -> delete("maintenanceOperation", p.group(1)));
        on("POST", orders + "filter", (p, b, q) -> page(maintenanceOrderRows(b), b));
        on("POST", orders + "operation/filter", (p, b, q) -> {
            ArrayNode rows = NODES.arrayNode();
            all("maintenanceOperation", "maintenanceId", b.path("maintenanceId").asText()).forEach(o -> rows.add(NODES.objectNode()
                    .put("maintenanceOperationId", o.path("maintenanceOperationId").asInt())
                    .put("maintenanceOrderId", o.path("maintenanceId").asInt())
                    .put("equipmentOperationId", o.path("equipmentOperationId").asInt())
                    .put("operationDescription", description(o))
                    .put("operationStatus", o.path("operationStatus").asText())
                    .set("actualStartDate", o.get("actualStartDate"))));
            return page(rows, b);
        });
        on("GET", orders + "operation/start/(\\d+)/(\\d+)", (p, b, q) -> {
            ObjectNode operation = find("maintenanceOperation", p.group(1));
            long now = System.currentTimeMillis();
            operation.put("actualStartDate", now).put("startedBy", Integer.parseInt(p.group(2)));
            ObjectNode order = find("maintenance", operation.path("maintenanceId").asText());
            if (!order.hasNonNull("actualStartDate")) {
                order.put("actualStartDate", now);
            }
            return operationReference(operation);
        });
        on("GET", orders + "operation/finish/(\\d+)/(\\d+)", (p, b, q) -> find("maintenanceOperation", p.group(1))
                .put("operationStatus", "COMPLETED").put("actualFinishedDate", System.currentTimeMillis()).put("finishedBy", Integer.parseInt(p.group(2))));
        on("GET", orders + "operation/reject/(\\d+)/(\\d+)", (p, b, q) -> find("maintenanceOperation", p.group(1))
                .put("operationStatus", "REJECTED").put("rejectedBy", Integer.parseInt(p.group(2))));
        on("GET", orders + "finish/(\\d+)/(\\d+)", (p, b, q) -> find("maintenance", p.group(1))
                .put("maintenanceStatus", "COMPLETED").put("actualFinishDate", System.currentTimeMillis()).put("finishedBy", Integer.parseInt(p.group(2))));
        on("GET", orders + "operation/active/(\\d+)", (p, b, q) -> {
            for (ObjectNode operation : collection("maintenanceOperation")) {
                ObjectNode order = findOrNull("maintenance", operation.path("maintenanceId").asText());
                String workStationId = operation.hasNonNull("workstationId") ? operation.get("workstationId").asText()
                        : order == null ? "" : order.path("mainWorkStationId").asText();
                if (operation.hasNonNull("actualStartDate") && operation.path("operationStatus").asText().equals("OUTSTANDING")
                        && workStationId.equals(p.group(1))) {
                    return operationReference(operation);
                }
            }
            return null;
        });
        on("POST", orders + "notification/confirm", (p, b, q) -> confirm(b));
        on("POST", orders + "notification/cancel", (p, b, q) ->
                update("stockTransferNotificationDetail", b).put("goodsMovementStatus", "CANCELED"));
        on("POST", "panel/maintenance/functionalLocation/filter", (p, b, q) -> filter("maintenanceFunctionalLocation", b));
        on("POST", "panel/maintenance/reason/filter", (p, b, q) -> filter("maintenanceReason", b));

        on("POST", "panel/scrapCauseQuestion/filter", (p, b, q) -> questions(b));
        on("POST", "panel/scrapCauseQuestion/answer/save", (p, b, q) -> save("scrapCauseQuestionAnswer", b));
        on("POST", "panel/warehouse/location/filter", (p, b, q) -> {
            ArrayNode found = NODES.arrayNode();
            String text = b.path("warehouseLocationNo").asText("").toLowerCase();
            all("warehouseLocation", "plantId", b.path("plantId").asText()).forEach(l -> {
                if (l.path("warehouseLocationNo").asText().toLowerCase().contains(text)) {
                    found.add(l);
                }
            });
            return page(found, b);
        });
    }

    private void on(String method, String path, Action action) {
        routes.add(new Route(method, Pattern.compile(path), action));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(1);
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        int status = 200;
        Object answer;
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonNode body = text.isBlank() ? NODES.objectNode() : MAPPER.readTree(text);
            answer = dispatch(exchange.getRequestMethod(), path, body, query);
        } catch (NotFound e) {
            status = 404;
            answer = NODES.objectNode().put("error", "Not Found").put("message", e.getMessage());
        } catch (IOException | RuntimeException e) {
            status = 400;
            answer = NODES.objectNode().put("error", "Bad Request").put("message", String.valueOf(e.getMessage()));
        }
        byte[] bytes = answer == null ? new byte[0]
                : (answer instanceof Boolean ? answer.toString() : MAPPER.writeValueAsString(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Object dispatch(String method, String path, JsonNode body, Map<String, String> query) throws IOException {
        for (Route route : routes) {
            Matcher matcher = route.path().matcher(path);
            if (route.method().equals(method) && matcher.matches()) {
                return route.action().run(matcher, body, query);
            }
        }
        throw new NotFound("no path " + method + " /" + path);
    }

    // ---------------------------------------------------------------- store

    private static String idField(String collection) {
        return collection + "Id";
    }

    private ObjectNode find(String collection, String id) {
        return findBy(collection, idField(collection), id);
    }

    private ObjectNode findBy(String collection, String field, String value) {
        for (ObjectNode item : collection(collection)) {
            if (item.path(field).asText().equals(value)) {
                return item;
            }
        }
        throw new NotFound(collection + " with " + field + " " + value + " not found");
    }

    private ArrayNode all(String collection, String field, String value) {
        return matching(collection, NODES.objectNode().put(field, value));
    }

    private ObjectNode save(String collection, JsonNode body) {
        ObjectNode item = ((ObjectNode) body).deepCopy();
        String id = idField(collection);
        if (item.hasNonNull(id) && collection(collection).stream().anyMatch(i -> i.path(id).asText().equals(item.get(id).asText()))) {
            return update(collection, item);
        }
        int next = collection(collection).stream().mapToInt(i -> i.path(id).asInt()).max().orElse(0) + 1;
        item.put(id, next);
        item.put("createDate", System.currentTimeMillis());
        embed(item);
        collection(collection).add(item);
        return item;
    }

    private ArrayNode saveAll(String collection, JsonNode list) {
        ArrayNode saved = NODES.arrayNode();
        list.forEach(item -> saved.add(save(collection, item)));
        return saved;
    }

    /** Writes the non-null fields of the body into the stored object its id names. */
    private ObjectNode update(String collection, JsonNode body) {
        ObjectNode item = find(collection, body.path(idField(collection)).asText());
        body.fields().forEachRemaining(e -> {
            if (!e.getValue().isNull()) {
                item.set(e.getKey(), e.getValue());
            }
        });
        item.put("updateDate", System.currentTimeMillis());
        embed(item);
        return item;
    }

    private Object delete(String collection, String id) {
        ObjectNode item = find(collection, id);
        collection(collection).remove(item);
        return item;
    }

    /** Puts the object each {@code yId} field names under {@code y}, when such a collection exists. */
    private void embed(ObjectNode item) {
        List<String> fields = new ArrayList<>();
        item.fieldNames().forEachRemaining(fields::add);
        for (String field : fields) {
            if (!field.endsWith("Id") || field.length() == 2 || item.get(field).isNull()) {
                continue;
            }
            String name = field.substring(0, field.length() - 2);
            String collection = ALIASES.getOrDefault(name, name);
            if (store.containsKey(collection)) {
                collection(collection).stream()
                        .filter(other -> other != item && other.path(idField(collection)).asText().equals(item.get(field).asText()))
                        .findFirst().ifPresentOrElse(found -> item.set(name, found.deepCopy()), () -> item.remove(name));
            }
        }
    }

    // ---------------------------------------------------------------- filter

    private static final List<String> PAGING = List.of("pageNumber", "pageSize", "orderByProperty", "orderByDirection");

    /** The stored objects matching every non-empty field of the request (paging fields aside). */
    private ArrayNode matching(String collection, JsonNode request) {
        ArrayNode found = NODES.arrayNode();
        for (ObjectNode item : collection(collection)) {
            boolean match = true;
            for (Iterator<Map.Entry<String, JsonNode>> it = request.fields(); match && it.hasNext(); ) {
                Map.Entry<String, JsonNode> e = it.next();
                JsonNode wanted = e.getValue();
                if (!PAGING.contains(e.getKey()) && !wanted.isNull() && !(wanted.isTextual() && wanted.asText().isEmpty()) && !(wanted.isArray() && wanted.isEmpty())) {
                    match = matches(item, e.getKey(), wanted);
                }
            }
            if (match) {
                found.add(item);
            }
        }
        return found;
    }

    /**
     * A list names the values of the field without "List"; a start/finish time bounds the
     * object's own; any other field must equal the object's (or one of its embedded objects'). A
     * field no object carries filters nothing.
     */
    private static boolean matches(ObjectNode item, String field, JsonNode wanted) {
        if (wanted.isArray()) {
            JsonNode value = item.get(field.replaceFirst("List$", ""));
            if (value == null) {
                return true;
            }
            for (JsonNode w : wanted) {
                if (same(value, w)) {
                    return true;
                }
            }
            return false;
        }
        JsonNode value = item.get(field);
        if (value == null) {
            for (JsonNode nested : item) {
                if (nested.isObject() && nested.has(field)) {
                    value = nested.get(field);
                }
            }
        }
        if (value == null || value.isNull()) {
            return value == null;
        }
        if (field.matches(".*(Start|Begin)(Time|Date)")) {
            return value.asLong() >= wanted.asLong();
        }
        if (field.matches(".*(Finish|End)(Time|Date)")) {
            return value.asLong() <= wanted.asLong();
        }
        return same(value, wanted);
    }

    private static boolean contains(JsonNode array, JsonNode value) {
        for (JsonNode item : array) {
            if (same(item, value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean same(JsonNode a, JsonNode b) {
        if (a.isNumber() || b.isNumber()) {
            try {
                return Double.parseDouble(a.asText()) == Double.parseDouble(b.asText());
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return a.asText().equalsIgnoreCase(b.asText());
    }

    /** One page of the matches, as RestListMessage: content, totalElements, pageNumber, pageSize. */
    private ObjectNode filter(String collection, JsonNode request) {
        return page(matching(collection, request), request);
    }

    /**
     * One page of the items in the request's order (the property named in any case, or as a
     * column name like MAINTENANCE_ID; numbers compare as numbers), as RestListMessage.
     */
    private static ObjectNode page(ArrayNode items, JsonNode request) {
        List<JsonNode> all = new ArrayList<>();
        items.forEach(all::add);
        String order = request.path("orderByProperty").asText("");
        if (!order.isEmpty()) {
            Comparator<JsonNode> byOrder = Comparator.comparing(n -> orderValue(n, order), BackendStandIn::compareValues);
            all.sort("desc".equalsIgnoreCase(request.path("orderByDirection").asText()) ? byOrder.reversed() : byOrder);
        }
        int size = request.path("pageSize").asInt(0);
        int page = Math.max(1, request.path("pageNumber").asInt(1));
        int from = size <= 0 ? 0 : (int) Math.min(all.size(), (long) (page - 1) * size);
        int to = size <= 0 ? all.size() : (int) Math.min(all.size(), (long) from + size);
        ObjectNode answer = NODES.objectNode();
        answer.set("content", array(all.subList(from, to)));
        answer.put("totalElements", all.size());
        answer.put("pageNumber", page);
        answer.put("pageSize", size);
        return answer;
    }

    private static JsonNode orderValue(JsonNode item, String property) {
        for (Iterator<Map.Entry<String, JsonNode>> it = item.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> e = it.next();
            if (e.getKey().equalsIgnoreCase(property) || e.getKey().equalsIgnoreCase(property.replace("_", ""))) {
                return e.getValue();
            }
        }
        return NODES.missingNode();
    }

    private static int compareValues(JsonNode a, JsonNode b) {
        return a.isNumber() && b.isNumber() ? Double.compare(a.asDouble(), b.asDouble()) : a.asText().compareTo(b.asText());
    }

    private static ArrayNode array(List<? extends JsonNode> items) {
        ArrayNode array = NODES.arrayNode();
        items.forEach(array::add);
        return array;
    }

    private static JsonNode first(ArrayNode items) {
        return items.isEmpty() ? null : items.get(0);
    }

    private static ArrayNode keep(ArrayNode items, String field, boolean present) {
        ArrayNode kept = NODES.arrayNode();
        items.forEach(item -> {
            if (item.hasNonNull(field) == present) {
                kept.add(item);
            }
        });
        return kept;
    }

    // ---------------------------------------------------------------- the paths with own rules

    private JsonNode enumValues(String name) {
        JsonNode values = enums.get(name);
        if (values == null) {
            throw new NotFound("enum " + name + " not found");
        }
        return values;
    }

    /** The cycle items of an operation that belong to a rework (a scrap record), optionally only those not on a pallet log. */
    private ArrayNode reworks(String jobOrderOperationId, boolean withoutPalletLog) {
        ArrayNode reworks = keep(all("productionOrderCycleDuration", "jobOrderOperationId", jobOrderOperationId), "scrapId", true);
        return withoutPalletLog ? keep(reworks, "palletLogId", false) : reworks;
    }

    /** One detail per requested line, carrying the header's fields and its material's number and name. */
    private ArrayNode requestNotification(JsonNode request) {
        ArrayNode created = NODES.arrayNode();
        for (JsonNode line : request.path("requestCreateStockTransferNotificationDetailList")) {
            ObjectNode detail = ((ObjectNode) request).deepCopy();
            detail.remove("requestCreateStockTransferNotificationDetailList");
            detail.setAll((ObjectNode) line);
            if (!detail.hasNonNull("goodsMovementStatus")) {
                detail.put("goodsMovementStatus", "REQUESTED");
            }
            collection("stock").stream().filter(s -> s.path("stockId").asText().equals(line.path("stockId").asText())).findFirst()
                    .ifPresent(stock -> detail.put("materialNo", stock.path("stockNo").asText())
                            .put("materialName", stock.path("stockName").asText())
                            .put("stockManagement", stock.path("stockManagement").asBoolean()));
            created.add(save("stockTransferNotificationDetail", detail));
        }
        return created;
    }

    /**
     * Splits the quantity asked for off the detail into a new detail of the same material, place
     * and status; the part must be above 0 and below the detail's quantity.
     */
    private ArrayNode divide(JsonNode request) {
        ObjectNode detail = find("stockTransferNotificationDetail", request.path("stockTransferNotificationDetailId").asText());
        double part = request.path("quantity").asDouble();
        double whole = detail.path("quantity").asDouble();
        if (part <= 0 || part >= whole) {
            throw new IllegalArgumentException("quantity " + part + " does not divide " + whole);
        }
        ObjectNode split = detail.deepCopy().put("quantity", part);
        split.remove("stockTransferNotificationDetailId");
        detail.put("quantity", whole - part);
        return array(List.of(detail, save("stockTransferNotificationDetail", split)));
    }

    /** Joins the details into the first, which takes their summed quantity and is confirmed; the others are removed. */
    private ObjectNode combine(JsonNode requests) {
        ObjectNode joined = ((ObjectNode) requests.get(0)).deepCopy();
        double quantity = 0;
        for (JsonNode request : requests) {
            quantity += request.path("quantity").asDouble();
            if (request != requests.get(0)) {
                delete("stockTransferNotificationDetail", request.path("stockTransferNotificationDetailId").asText());
            }
        }
        return confirm(joined.put("quantity", quantity));
    }

    /** A new pallet is not pushed to the ERP yet; every pallet carries its logs. */
    private ObjectNode savePallet(JsonNode body) {
        ObjectNode pallet = save("pallet", body);
        if (!pallet.has("erpPalletPushSuccessful")) {
            pallet.put("erpPalletPushSuccessful", false);
        }
        return listLogs(pallet);
    }

    /**
     * A log takes the label barcode of its pallet's last log when it asks for the same barcode,
     * else a new one; its pallet lists it.
     */
    private ObjectNode savePalletLog(JsonNode body) {
        ObjectNode log = save("palletLog", body);
        if (!log.hasNonNull("barcodeTo")) {
            ArrayNode earlier = all("palletLog", "palletId", log.path("palletId").asText());
            JsonNode last = earlier.size() > 1 ? earlier.get(earlier.size() - 2) : null;
            log.put("barcodeTo", log.path("useSameBarcode").asBoolean() && last != null ? last.path("barcodeTo").asText()
                    : String.format("PL%08d", log.get("palletLogId").asInt()));
        }
        listLogs(find("pallet", log.path("palletId").asText()));
        return log;
    }

    /** Puts the pallet's logs, without their embedded pallet, into its palletLogList. */
    private ObjectNode listLogs(ObjectNode pallet) {
        ArrayNode logs = pallet.putArray("palletLogList");
        all("palletLog", "palletId", pallet.path("palletId").asText()).forEach(log -> logs.add(((ObjectNode) log).deepCopy().without("pallet")));
        return pallet;
    }

    /** Takes over the confirmed quantity, place and batch, and completes the detail. */
    private ObjectNode confirm(JsonNode confirmation) {
        ObjectNode detail = update("stockTransferNotificationDetail", confirmation);
        detail.remove(List.of("force", "targetJobOrderId"));
        return detail.put("goodsMovementStatus", "COMPLETED");
    }

    /**
     * Warehouse stock as stock tracking asks for it: the request's fields match as in filter,
     * except that showNullLocation lets stock without a location through the location,
     * unRestrictedBiggerThanZero keeps stock with a quantity above 0 and query finds its text in
     * the barcode, material number or material name.
     */
    private ArrayNode trackedStock(JsonNode request) {
        ObjectNode exact = ((ObjectNode) request).deepCopy();
        exact.remove(List.of("showNullLocation", "unRestrictedBiggerThanZero", "query", "locationNo"));
        String location = request.path("locationNo").asText("");
        boolean nullLocation = request.path("showNullLocation").asBoolean();
        boolean positive = request.path("unRestrictedBiggerThanZero").asBoolean();
        String query = request.path("query").asText("").toLowerCase();
        ArrayNode found = NODES.arrayNode();
        for (JsonNode stock : matching("warehouseStock", exact)) {
            String at = stock.hasNonNull("locationNo") ? stock.get("locationNo").asText() : "";
            boolean placed = location.isEmpty() || at.equalsIgnoreCase(location) || (nullLocation && at.isEmpty());
            boolean text = query.isEmpty() || (stock.path("barcode").asText() + " " + stock.path("materialNo").asText() + " "
                    + stock.path("materialName").asText()).toLowerCase().contains(query);
            if (placed && text && (!positive || stock.path("quantity").asDouble() > 0)) {
                found.add(stock);
            }
        }
        return found;
    }

    private static final long HOUR = 3_600_000L;

    /**
     * The job order report of a workstation's shift, hour by hour from the shift's start over the
     * shift's hours (the real-time report up to the hour now runs in): good pieces are the
     * workstation's production cycles without a scrap, scrap and rework its scrap records of those
     * types, stop times the overlap of its stops with the hour, planned or not by their cause, and
     * the planned quantity the time left after planned stops over the planned cycle duration.
     * "InShift" values sum the hours so far. Availability is run time over planned production time,
     * performance all pieces over planned pieces, quality good over all pieces, OEE their product.
     */
    private ObjectNode shiftReport(JsonNode request) {
        String workstation = request.path("workstationId").asText();
        long start = request.path("shiftStartDate").asLong();
        int hours = find("shift", request.path("shiftId").asText()).path("hours").asInt(8);
        long now = System.currentTimeMillis();
        if (request.path("forRealTimeShiftReport").asBoolean()) {
            hours = (int) Math.max(0, Math.min(hours, (now - start + HOUR - 1) / HOUR));
        }
        ArrayNode items = NODES.arrayNode();
        double[] shift = new double[6]; // planned, good, scrap, rework, planned stop, unplanned stop
        double cycle = 0; // the planned cycle duration last seen holds for the hours after it
        for (int i = 0; i < hours; i++) {
            long from = start + i * HOUR;
            long to = from + HOUR;
            double good = 0;
            JsonNode material = null;
            for (ObjectNode c : collection("productionOrderCycleDuration")) {
                long at = c.path("createDate").asLong();
                if (c.path("workstationId").asText().equals(workstation) && at >= from && at < to) {
                    good += c.hasNonNull("scrapId") ? 0 : c.path("producedQuantity").asDouble();
                    cycle = c.path("plannedCycleDuration").asDouble(cycle);
                    material = findOrNull("stock", c.path("stockId").asText());
                }
            }
            double scrap = 0;
            double rework = 0;
            for (ObjectNode s : collection("scrap")) {
                long at = s.path("createDate").asLong();
                if (s.path("workstationId").asText().equals(workstation) && at >= from && at < to) {
                    JsonNode type = findOrNull("scrapType", s.path("scrapTypeId").asText());
                    boolean isRework = type != null && "REWORK".equals(type.path("type").asText());
                    rework += isRework ? s.path("quantity").asDouble() : 0;
                    scrap += isRework ? 0 : s.path("quantity").asDouble();
                }
            }
            long plannedStop = 0;
            long unplannedStop = 0;
            for (ObjectNode stop : collection("stop")) {
                long overlap = Math.min(to, stop.path("actualFinishTime").asLong(now)) - Math.max(from, stop.path("actualStartTime").asLong());
                if (stop.path("workStationId").asText().equals(workstation) && overlap > 0) {
                    JsonNode cause = findOrNull("stopCause", stop.path("stopCauseId").asText());
                    if (cause != null && cause.path("planned").asBoolean()) {
                        plannedStop += overlap;
                    } else {
                        unplannedStop += overlap;
                    }
                }
            }
            double planned = cycle > 0 ? Math.floor((HOUR - plannedStop) / cycle) : 0;
            double[] hour = {planned, good, scrap, rework, plannedStop, unplannedStop};
            for (int k = 0; k < hour.length; k++) {
                shift[k] += hour[k];
            }
            ObjectNode item = items.addObject().put("startDate", from).put("finishDate", to)
                    .put("plannedProductionTime", HOUR - plannedStop).put("runTime", HOUR - plannedStop - unplannedStop)
                    .put("plannedQuantityInHour", planned).put("plannedQuantityInShift", shift[0])
                    .put("goodQuantityInHour", good).put("goodQuantityInShift", shift[1])
                    .put("scrapQuantityInHour", scrap).put("scrapQuantityInShift", shift[2])
                    .put("reworkQuantityInHour", rework).put("reworkQuantityInShift", shift[3])
                    .put("plannedStopTimeInHour", plannedStop).put("plannedStopTimeInShift", (long) shift[4])
                    .put("unplannedStopTimeInHour", unplannedStop).put("unplannedStopTimeInShift", (long) shift[5]);
            if (material != null) {
                item.put("materialId", material.path("stockId").asInt()).put("materialNo", material.path("stockNo").asText())
                        .put("materialName", material.path("stockName").asText());
            }
        }
        double plannedTime = hours * (double) HOUR - shift[4];
        double pieces = shift[1] + shift[2] + shift[3];
        double availability = plannedTime > 0 ? (plannedTime - shift[5]) / plannedTime : 0;
        double performance = shift[0] > 0 ? pieces / shift[0] : 0;
        double quality = pieces > 0 ? shift[1] / pieces : 0;
        ObjectNode report = NODES.objectNode().put("oee", availability * performance * quality).put("availability", availability)
                .put("performance", performance).put("quality", quality);
        report.set("reportList", items);
        return report;
    }

    /**
     * The operation with its job order (and its reference), workstation (and its number and name)
     * and materials: those it produces (direction 1), consumes (-1) and uses as auxiliaries (0),
     * each with its stock.
     */
    private ObjectNode operationDetail(ObjectNode operation) {
        ObjectNode detail = operation.deepCopy();
        detail.set("jobOrder", findOrNull("jobOrder", operation.path("jobOrderId").asText()));
        detail.set("workStation", findOrNull("workStation", operation.path("workStationId").asText()));
        detail.put("referenceId", detail.path("jobOrder").path("referenceId").asText(null))
                .put("workStationNo", detail.path("workStation").path("workStationNo").asText(null))
                .put("workStationName", detail.path("workStation").path("workStationName").asText(null));
        String[] lists = {"jobOrderStockUseList", "jobOrderStockAuxList", "jobOrderStockProduceList"};
        for (String list : lists) {
            detail.putArray(list);
        }
        for (JsonNode stock : all("jobOrderStock", "jobOrderOperationId", operation.path("jobOrderOperationId").asText())) {
            ObjectNode material = ((ObjectNode) stock).deepCopy();
            material.set("stock", findOrNull("stock", stock.path("stockId").asText()));
            ((ArrayNode) detail.get(lists[Integer.signum(stock.path("direction").asInt()) + 1])).add(material);
        }
        return detail;
    }

    private ObjectNode jobOrderDetail(ObjectNode jobOrder) {
        ObjectNode detail = jobOrder.deepCopy();
        ArrayNode operations = detail.putArray("jobOrderOperations");
        all("jobOrderOperation", "jobOrderId", jobOrder.path("jobOrderId").asText()).forEach(o -> operations.add(operationDetail((ObjectNode) o)));
        return detail;
    }

    /**
     * Loads the operation the request names or, without an id, the first unfinished one whose job
     * order has the reference or batch asked for or produces one of the materials asked for: it
     * starts on the request's workstation (the workstation's other running operations are
     * finished first when asked) and its job order is processing.
     */
    private ObjectNode loadJob(JsonNode request) {
        ObjectNode operation = null;
        if (request.path("jobOrderOperationId").asInt() > 0) {
            operation = find("jobOrderOperation", request.get("jobOrderOperationId").asText());
        } else {
            List<String> materials = new ArrayList<>();
            request.path("outputMaterialCodeList").forEach(m -> materials.add(m.asText()));
            materials.add(request.path("outputMaterialCode").asText(""));
            for (ObjectNode candidate : collection("jobOrderOperation")) {
                JsonNode jobOrder = findOrNull("jobOrder", candidate.path("jobOrderId").asText());
                boolean produces = false;
                for (JsonNode material : operationDetail(candidate).path("jobOrderStockProduceList")) {
                    produces |= materials.contains(material.path("stock").path("stockNo").asText());
                }
                boolean referenced = jobOrder != null && (same(jobOrder.path("referenceId"), request.path("prodOrderReferenceId"))
                        || same(jobOrder.path("referenceId"), request.path("erpReferenceNo")) || same(jobOrder.path("batch"), request.path("batch")));
                if (operation == null && !candidate.has("actualFinishTime") && (produces || referenced)) {
                    operation = candidate;
                }
            }
            if (operation == null) {
                throw new NotFound("no job order operation to load for " + request);
            }
        }
        long now = System.currentTimeMillis();
        String workstation = request.path("workstationId").asText();
        if (request.path("closePreviousJobs").asBoolean()) {
            for (JsonNode running : all("jobOrderOperation", "workStationId", workstation)) {
                if (running != operation && running.has("actualStartTime") && !running.has("actualFinishTime")) {
                    ((ObjectNode) running).put("actualFinishTime", now);
                }
            }
        }
        operation.put("operationStatus", "PROCESSING").put("workStationId", Integer.parseInt(workstation));
        if (!operation.hasNonNull("actualStartTime")) {
            operation.put("actualStartTime", now);
        }
        if (request.path("actualPerson").asInt() > 0) {
            operation.put("actualPerson", request.get("actualPerson").asInt());
        }
        ArrayNode employees = operation.withArray("employeeIdList");
        request.path("employeeIdList").forEach(id -> {
            if (!contains(employees, id)) {
                employees.add(id.asInt());
            }
        });
        ObjectNode jobOrder = findOrNull("jobOrder", operation.path("jobOrderId").asText());
        if (jobOrder != null) {
            jobOrder.put("jobOrderStatus", "PROCESSING");
        }
        return operationDetail(operation);
    }

    /** Takes over the setup times and duration, the start and finish dates to write and the job order's status. */
    private ObjectNode updateJobOrderOperation(JsonNode change) {
        ObjectNode operation = find("jobOrderOperation", change.path("jobOrderOperationId").asText());
        for (String field : List.of("actualSetupDuration", "actualSetupStartTime", "actualSetupFinishTime")) {
            if (change.hasNonNull(field)) {
                operation.set(field, change.get(field));
            }
        }
        for (String date : List.of("Start", "Finish")) {
            JsonNode written = change.path("actual" + date);
            if (written.path("status").asBoolean() && written.hasNonNull("date")) {
                operation.set("actual" + date + "Time", written.get("date"));
            } else if (written.path("status").asBoolean()) {
                operation.remove("actual" + date + "Time");
            }
        }
        if (change.hasNonNull("jobOrderStatus")) {
            find("jobOrder", operation.path("jobOrderId").asText()).set("jobOrderStatus", change.get("jobOrderStatus"));
        }
        return operation;
    }

    /**
     * Finishes the operation with the quantities entered (each material's from the stock count
     * map); the job order is completed when all its operations are. An operation already finished
     * is refused with JOB_IS_ALREADY_COMPLETED.
     */
    private ObjectNode endJob(JsonNode request) {
        ObjectNode operation = find("jobOrderOperation", request.path("jobOrderOperationId").asText());
        if (operation.has("actualFinishTime")) {
            throw new IllegalStateException("JOB_IS_ALREADY_COMPLETED");
        }
        operation.put("actualFinishTime", System.currentTimeMillis())
                .put("producedQuantity", request.path("operatorEnteredProductionQuantity").asInt())
                .put("actualSetupDuration", request.path("actualSetupDuration").asLong())
                .put("actualTotalDuration", request.path("actualTotalDuration").asLong());
        request.path("operatorEnteredStockCountMap").fields().forEachRemaining(e -> matching("jobOrderStock", NODES.objectNode()
                .put("jobOrderOperationId", operation.get("jobOrderOperationId").asText()).put("stockId", e.getKey()))
                .forEach(stock -> ((ObjectNode) stock).put("quantity", e.getValue().asDouble())));
        String jobOrderId = operation.path("jobOrderId").asText();
        boolean allFinished = true;
        for (JsonNode other : all("jobOrderOperation", "jobOrderId", jobOrderId)) {
            allFinished &= other.has("actualFinishTime");
        }
        ObjectNode jobOrder = findOrNull("jobOrder", jobOrderId);
        if (allFinished && jobOrder != null) {
            jobOrder.put("jobOrderStatus", "COMPLETED");
        }
        return operation;
    }

    /** The equipment with the linked master data its ids name. */
    private ObjectNode equipmentDetail(ObjectNode equipment) {
        ObjectNode detail = equipment.deepCopy();
        String[][] links = {{"equipmentPlannerGroup", "plannerGroup", "plannerGroupId", "equipmentPlannerGroupId"},
                {"equipmentCategory", "equipmentCategory", "equipmentCategoryId", "equipmentCategoryId"},
                {"equipmentABCIndicator", "equipmentAbcIndicator", "equipmentAbcIndicatorId", "equipmentABCIndicatorId"},
                {"equipmentObjectType", "equipmentObjectType", "equipmentObjectTypeId", "equipmentObjectTypeId"},
                {"planningPlant", "plant", "plantId", "planningPlantId"},
                {"maintenanceWorkstation", "workStation", "workStationId", "maintenanceWorkstationId"},
                {"maintenanceWorkstationPlant", "plant", "plantId", "maintenanceWorkstationPlantId"},
                {"manufacturer", "act", "actId", "manufacturerId"}, {"manufacturerCountry", "country", "countryId", "manufacturerCountryId"}};
        for (String[] link : links) {
            String id = equipment.path(link[3]).asText();
            collection(link[1]).stream().filter(i -> i.path(link[2]).asText().equals(id)).findFirst().ifPresent(i -> detail.set(link[0], i));
        }
        return detail;
    }

    /**
     * One page of the checklist questions the request selects, each with the last answer given to
     * it for the request's operation, shift and workstation (when the request names them).
     */
    private ObjectNode questions(JsonNode request) {
        ArrayNode found = NODES.arrayNode();
        for (JsonNode question : matching("scrapCauseQuestion", request)) {
            ObjectNode withAnswer = ((ObjectNode) question).deepCopy();
            ObjectNode answerFilter = NODES.objectNode().put("scrapCauseQuestionId", question.path("scrapCauseQuestionId").asText());
            for (String field : List.of("jobOrderOperationId", "shiftId", "workStationId")) {
                if (request.hasNonNull(field)) {
                    answerFilter.set(field, request.get(field));
                }
            }
            ArrayNode answers = matching("scrapCauseQuestionAnswer", answerFilter);
            if (!answers.isEmpty()) {
                withAnswer.set("scrapCauseQuestionAnswer", answers.get(answers.size() - 1));
            }
            found.add(withAnswer);
        }
        return page(found, request);
    }

    /**
     * The open (not COMPLETED) maintenance orders of the request's workstation whose number,
     * problem or equipment holds its search text, as the panel lists them.
     */
    private ArrayNode maintenanceOrderRows(JsonNode request) {
        String search = request.path("searchText").asText("").toLowerCase();
        ArrayNode rows = NODES.arrayNode();
        for (ObjectNode order : collection("maintenance")) {
            ObjectNode equipment = findOrNull("equipment", order.path("equipmentId").asText());
            String equipmentName = equipment == null ? "" : equipment.path("equipmentName").asText("");
            String text = (order.path("maintenanceOrderNo").asText("") + " " + order.path("problemDefination").asText("") + " "
                    + equipmentName).toLowerCase();
            if (order.path("mainWorkStationId").asText().equals(request.path("workstationId").asText())
                    && !order.path("maintenanceStatus").asText().equals("COMPLETED") && text.contains(search)) {
                rows.add(NODES.objectNode()
                        .put("maintenanceId", order.path("maintenanceId").asInt())
                        .put("notificationId", order.hasNonNull("maintenanceNotificationId") ? order.get("maintenanceNotificationId").asInt() : null)
                        .put("maintenanceType", order.path("maintenanceOrderType").asText(null))
                        .put("activityType", order.path("maintenanceActivityType").asText(null))
                        .put("equipmentId", order.path("equipmentId").asInt())
                        .put("equipmentName", equipmentName)
                        .set("actualStartDate", order.get("actualStartDate")));
            }
        }
        return rows;
    }

    private String description(JsonNode operation) {
        ObjectNode equipmentOperation = findOrNull("equipmentOperation", operation.path("equipmentOperationId").asText());
        return equipmentOperation == null ? null : equipmentOperation.path("operationDescription").asText(null);
    }

    /** An operation as the panel keeps the one in work: its id and its order's id. */
    private static ObjectNode operationReference(ObjectNode operation) {
        ObjectNode reference = NODES.objectNode().put("maintenanceOperationId", operation.path("maintenanceOperationId").asInt());
        reference.putObject("maintenanceOrder").put("maintenanceId", operation.path("maintenanceId").asInt());
        return reference;
    }

    /**
     * The plant's job order operations as the panel's job list shows them: finished ones when the
     * request asks for completed jobs, else the unfinished ones; narrowed to a workstation or the
     * panel's workstations, to job orders in progress, to a time span of the work and to the
     * query (order, reference, material or operation), and to the operations the request's
     * employee worked on (loaded with). A finished operation shows as COMPLETED. The request's
     * allJob limits nothing here.
     */
    private ArrayNode operationRows(JsonNode request) {
        String query = request.path("query").asText("").toLowerCase();
        List<String> workStations = new ArrayList<>();
        request.path("workStationIdList").forEach(w -> workStations.add(w.asText()));
        ArrayNode rows = NODES.arrayNode();
        for (ObjectNode operation : collection("jobOrderOperation")) {
            ObjectNode jobOrder = findOrNull("jobOrder", operation.path("jobOrderId").asText());
            ObjectNode workStation = findOrNull("workStation", operation.path("workStationId").asText());
            JsonNode produce = null;
            for (JsonNode stock : all("jobOrderStock", "jobOrderOperationId", operation.path("jobOrderOperationId").asText())) {
                if (stock.path("direction").asInt() > 0) {
                    produce = stock;
                    break;
                }
            }
            ObjectNode material = produce == null ? null : findOrNull("stock", produce.path("stockId").asText());
            ObjectNode row = NODES.objectNode()
                    .put("jobOrderOperationId", operation.path("jobOrderOperationId").asInt())
                    .put("jobOrderId", operation.path("jobOrderId").asInt())
                    .put("operationId", operation.path("operationId").asInt())
                    .put("operationName", operation.path("operationName").asText(null))
                    .put("jobOrderStatus", operation.has("actualFinishTime") ? "COMPLETED" : operation.path("operationStatus").asText(null))
                    .put("singleTotalDuration", operation.path("singleTotalDuration").asLong())
                    .put("workstationId", operation.path("workStationId").asInt())
                    .put("workStationNo", workStation == null ? null : workStation.path("workStationNo").asText(null))
                    .put("workstationName", workStation == null ? null : workStation.path("workStationName").asText(null))
                    .put("orderNo", jobOrder == null ? null : jobOrder.path("orderNo").asText(null))
                    .put("referenceId", jobOrder == null ? null : jobOrder.path("referenceId").asText(null))
                    .put("prodRefId", jobOrder == null ? null : jobOrder.path("prodOrderRefId").asText(null))
                    .put("prodOrderId", jobOrder == null ? 0 : jobOrder.path("prodOrderId").asInt())
                    .put("productionType", jobOrder == null ? null : jobOrder.path("productionType").asText(null))
                    .put("stockToProduceId", material == null ? null : material.path("stockId").asInt())
                    .put("stockToProduceNo", material == null ? null : material.path("stockNo").asText(null))
                    .put("stockToProduceName", material == null ? null : material.path("stockName").asText(null))
                    .put("plannedNeededQuantity", produce == null ? null : produce.path("neededQuantity").asDouble());
            String text = (row.path("orderNo").asText("") + " " + row.path("referenceId").asText("") + " " + row.path("prodRefId").asText("")
                    + " " + row.path("stockToProduceNo").asText("") + " " + row.path("stockToProduceName").asText("") + " "
                    + row.path("operationName").asText("")).toLowerCase();
            long worked = operation.path(request.path("completed").asBoolean() ? "actualFinishTime" : "actualStartTime").asLong(0);
            boolean keep = jobOrder != null && same(jobOrder.path("plantId"), request.path("plantId")) && text.contains(query)
                    && operation.has("actualFinishTime") == request.path("completed").asBoolean()
                    && (!request.hasNonNull("workStationId") || same(operation.path("workStationId"), request.get("workStationId")))
                    && (workStations.isEmpty() || workStations.contains(operation.path("workStationId").asText()))
                    && (!request.hasNonNull("employeeId") || contains(operation.path("employeeIdList"), request.get("employeeId")))
                    && (!request.path("processingProductionOrders").asBoolean() || jobOrder.path("jobOrderStatus").asText().equals("PROCESSING"))
                    && (!request.hasNonNull("startDate") || worked >= request.get("startDate").asLong())
                    && (!request.hasNonNull("finishDate") || worked <= request.get("finishDate").asLong());
            if (keep) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * A new operation of the operation's job order, not started, planned for the request's
     * quantity, with the operation's materials in that share; a divide takes the quantity (and the
     * share of the materials) out of the operation, whose plan must stay above 0.
     */
    private ObjectNode copyOperation(JsonNode request, boolean divide) {
        ObjectNode operation = find("jobOrderOperation", request.path("jobOrderOperationId").asText());
        double quantity = request.path("quantity").asDouble();
        double planned = operation.path("plannedCycleQuantity").asDouble();
        if (quantity <= 0 || (divide && quantity >= planned)) {
            throw new IllegalArgumentException("quantity " + quantity + " does not fit the planned quantity " + planned);
        }
        ObjectNode copy = operation.deepCopy();
        for (String field : List.of("jobOrderOperationId", "actualStartTime", "actualFinishTime", "actualPerson", "producedQuantity", "dividedQuantity")) {
            copy.remove(field);
        }
        copy.put("operationStatus", "PLANNED").put("plannedCycleQuantity", Math.round(quantity));
        copy = save("jobOrderOperation", copy);
        double share = planned == 0 ? 1 : quantity / planned;
        for (JsonNode stock : all("jobOrderStock", "jobOrderOperationId", operation.path("jobOrderOperationId").asText())) {
            ObjectNode material = ((ObjectNode) stock).deepCopy();
            material.remove("jobOrderStockId");
            material.put("jobOrderOperationId", copy.get("jobOrderOperationId").asInt()).put("quantity", 0)
                    .put("neededQuantity", stock.path("neededQuantity").asDouble() * share);
            save("jobOrderStock", material);
            if (divide) {
                ((ObjectNode) stock).put("neededQuantity", stock.path("neededQuantity").asDouble() * (1 - share));
            }
        }
        if (divide) {
            operation.put("plannedCycleQuantity", Math.round(planned - quantity))
                    .put("dividedQuantity", operation.path("dividedQuantity").asDouble() + quantity);
        }
        return operationDetail(copy);
    }

    /**
     * Moves each detail's quantity of the material from the source warehouse's stock (of the
     * batchFrom batch when one is named) to the target warehouse's stock of the detail's batch,
     * which is opened when missing; a source short of the quantity refuses the whole transfer.
     */
    private ObjectNode transferStock(JsonNode transfer) {
        List<ObjectNode[]> moves = new ArrayList<>();
        for (JsonNode detail : transfer.path("requestCreateStockTransferDetailList")) {
            ObjectNode from = null;
            for (ObjectNode stock : collection("warehouseStock")) {
                if (same(stock.path("warehouseId"), detail.path("wareHouseFromId")) && same(stock.path("materialId"), detail.path("stockId"))
                        && (!detail.hasNonNull("batchFrom") || detail.get("batchFrom").asText().equals(stock.path("batch").asText()))
                        && stock.path("quantity").asDouble() >= detail.path("quantity").asDouble()) {
                    from = stock;
                    break;
                }
            }
            if (from == null) {
                throw new IllegalArgumentException("not enough stock " + detail.path("stockId").asText() + " in warehouse " + detail.path("wareHouseFromId").asText());
            }
            moves.add(new ObjectNode[] {from, (ObjectNode) detail});
        }
        for (ObjectNode[] move : moves) {
            ObjectNode from = move[0];
            JsonNode detail = move[1];
            double quantity = detail.path("quantity").asDouble();
            String batch = detail.hasNonNull("batch") ? detail.get("batch").asText() : from.hasNonNull("batch") ? from.get("batch").asText() : null;
            ObjectNode to = null;
            for (ObjectNode stock : collection("warehouseStock")) {
                if (same(stock.path("warehouseId"), detail.path("wareHouseToId")) && same(stock.path("materialId"), detail.path("stockId"))
                        && Objects.equals(batch, stock.hasNonNull("batch") ? stock.get("batch").asText() : null)) {
                    to = stock;
                }
            }
            from.put("quantity", from.path("quantity").asDouble() - quantity);
            if (to == null) {
                to = from.deepCopy().put("warehouseId", detail.path("wareHouseToId").asInt()).put("quantity", 0).put("batch", batch);
                to.remove(List.of("warehouseStockId", "locationNo", "barcode"));
                ObjectNode warehouse = findOrNull("wareHouse", detail.path("wareHouseToId").asText());
                to.put("warehouseName", warehouse == null ? null : warehouse.path("wareHouseName").asText(null));
                to = save("warehouseStock", to);
            }
            to.put("quantity", to.path("quantity").asDouble() + quantity);
        }
        return save("stockTransfer", transfer);
    }

    private ObjectNode findOrNull(String collection, String id) {
        return collection(collection).stream().filter(i -> i.path(idField(collection)).asText().equals(id)).findFirst().orElse(null);
    }

    /** Working when a calendar entry of the workstation spans now, else as the workstation is set. */
    private boolean workingTime(String workStationId) {
        long now = System.currentTimeMillis();
        for (ObjectNode calendar : collection("workCenterCalendar")) {
            if (calendar.path("workStationId").asText().equals(workStationId)
                    && calendar.path("startTime").asLong(Long.MAX_VALUE) <= now && now <= calendar.path("endTime").asLong(0)) {
                return true;
            }
        }
        return find("workStation", workStationId).path("workingTime").asBoolean();
    }

    /**
     * The template of the request filled with the printed item: each ${field} of the template's
     * html takes the field of the pallet log, pallet or scrap the template type names.
     */
    private ObjectNode printDocument(JsonNode request) {
        ObjectNode template = find("template", request.path("templateId").asText());
        String type = template.path("commonTemplateType").asText();
        String itemCollection = type.equals("PALLET") ? "pallet" : type.equals("SCRAP") ? "scrap" : "palletLog";
        Map<String, String> values = new LinkedHashMap<>();
        request.fields().forEachRemaining(e -> values.put(e.getKey(), e.getValue().asText()));
        find(itemCollection, request.path("itemId").asText()).fields().forEachRemaining(e -> values.put(e.getKey(), e.getValue().asText()));
        Matcher placeholder = Pattern.compile("\\$\\{(\\w+)}").matcher(template.path("html").asText());
        StringBuilder html = new StringBuilder();
        while (placeholder.find()) {
            placeholder.appendReplacement(html, Matcher.quoteReplacement(values.getOrDefault(placeholder.group(1), "")));
        }
        placeholder.appendTail(html);
        return NODES.objectNode().put("printText", html.toString())
                .put("printCount", Math.max(1, (int) Math.ceil(request.path("printQuantity").asDouble(1))))
                .put("autoPrint", template.path("autoPrint").asBoolean());
    }
}
