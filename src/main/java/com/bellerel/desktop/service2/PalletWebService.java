/*
 * Client-side gateway to the server's pallet, pallet-log, pallet-setting, stock-pallet, cycle-item
 * and ERP-push endpoints. Like the other service2 classes, it is a lazily created singleton that
 * serializes request DTOs with one Jackson mapper, which ignores unknown reply fields, sends them
 * through the shared HttpService, and maps JSON replies back. The static AppContext.palletSending
 * flag is shared state across three methods. pushPalletToErp and pushCompletedJobToErp set it for
 * the length of a push and clear it in finally. While it is set, a second push returns early and
 * cancelPallet does nothing. Failure handling differs by method: the setting filters return an
 * empty list or null, the auto-create calls only print the error, and most others propagate
 * IOException.
 */
package com.bellerel.desktop.service2;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.dto.oee.ProductionOrderCycleDurationDto;
import com.bellerel.dto.oee.RequestFindProductionOrderCycleDurationDto;
import com.bellerel.dto.pallet.AutoPalletRequestDto;
import com.bellerel.dto.pallet.RequestCreatePalletDto;
import com.bellerel.dto.pallet.RequestPalletFilterDto;
import com.bellerel.dto.pallet.ResponsePalletDto;
import com.bellerel.dto.pallet.log.RequestCreatePalletLogDto;
import com.bellerel.dto.pallet.log.RequestPalletLogFilterDto;
import com.bellerel.dto.pallet.log.ResponsePalletLogDto;
import com.bellerel.dto.pallet.palletsetting.RequestPalletSettingFilterDto;
import com.bellerel.dto.pallet.palletsetting.ResponsePalletSettingDto;
import com.bellerel.dto.pallet.stockpallet.RequestStockPalletFilterDto;
import com.bellerel.dto.pallet.stockpallet.ResponseStockPalletDto;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PalletWebService {

    Logger logger = LoggerFactory.getLogger(PalletWebService.class);

    HttpService apiClient = HttpService.getInstance();

    /**
     * Assigned on the first getInstance call and then reused for the life of the application.
     */
    private static PalletWebService instance = null;

    private ObjectMapper mapper = new ObjectMapper();

    public static PalletWebService getInstance() {
        if (instance == null) {
            instance = new PalletWebService();
        }
        return instance;
    }

    private PalletWebService() {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * A non-null timeoutMs sends the save through postWithTimeout with that limit, and null uses
     * the client's plain post. Either way a null reply yields null.
     */
    public ResponsePalletDto savePallet(RequestCreatePalletDto dto, Integer timeoutMs) throws IOException {

        String jsonData = mapper.writeValueAsString(dto);

        String response;
        if (timeoutMs != null) {
            response = apiClient.postWithTimeout("panel/pallet/save", jsonData, timeoutMs);
        } else {
            response = apiClient.post("panel/pallet/save", jsonData);
        }

        if (response != null) {

            return mapper.readValue(response, new TypeReference<ResponsePalletDto>() {
            });
        }
        return null;
    }

    /**
     * Sends the whole list as one JSON array in a single request. The reply is not read, so
     * callers get no saved ids back.
     */
    public void savePallets(List<RequestCreatePalletDto> dto) throws IOException {

        String jsonData = mapper.writeValueAsString(dto);

        apiClient.post("panel/pallet/save/list", jsonData);
    }

    /**
     * Returns null on a null reply. Otherwise it returns the paged wrapper with the matching
     * pallets.
     */
    public RestListMessage<ResponsePalletDto> filterPallets(RequestPalletFilterDto filter) throws IOException {
        String jsonData = mapper.writeValueAsString(filter);

        String response = apiClient.post("panel/pallet/filter", jsonData);

        if (response != null) {

            return mapper.readValue(response, new TypeReference<RestListMessage<ResponsePalletDto>>() {
            });
        }
        return null;
    }

    public RestListMessage<ResponsePalletLogDto> filterPalletLogs(RequestPalletLogFilterDto filter) throws IOException {
        String jsonData = mapper.writeValueAsString(filter);

        String response = apiClient.post("panel/pallet/log/filter", jsonData);

        if (response != null) {

            return mapper.readValue(response, new TypeReference<RestListMessage<ResponsePalletLogDto>>() {
            });
        }
        return null;
    }

    /**
     * Returns null, not an empty list, when the reply is null or an empty string.
     */
    public List<ResponsePalletDto> findPalletsByJobOrderOperation(int jobOrderOperationId) throws IOException {
        String response = apiClient.get("panel/pallet/findByJobOrderOperation/" + jobOrderOperationId);

        if (response != null && !response.isEmpty()) {

            return mapper.readValue(response, new TypeReference<List<ResponsePalletDto>>() {
            });
        }
        return null;
    }

    /**
     * Returns 409 without calling the server while another push holds palletSending. Otherwise it
     * returns 200 after the GET completes and the success dialog has been shown. The GET's reply
     * body is not examined.
     */
    public int pushPalletToErp(int palletId) throws Exception {

        // Outside the try, so the busy answer leaves the running push's flag set.
        if (AppContext.palletSending){
            return 409;
        }

        try {

            // Raised before the request, so a push or cancelPallet started meanwhile sees the busy
            // flag and backs off.
            AppContext.palletSending = true;

            apiClient.get("panel/pushPalletToErp/" + palletId);

            // The dialog is modal-style UI shown from the calling thread, so the method only
            // returns 200 after it completes.
            MessageDialogs.showMessageWithReport(AppContext.getInstance().getMainFrame(), "ERP OPERATION SUCCESSFULLY COMPLETED...", JOptionPane.INFORMATION_MESSAGE, (ErrorInfo) null);

            return 200;
        } catch (Exception e) {
            // Any failure is rethrown wrapped in a plain Exception, with the original kept as its
            // cause.
            throw new Exception(e);
        }finally {
            // Clearing the flag here covers success and failure alike. Without it, one failed push
            // would block every later push and cancel.
            AppContext.palletSending = false;
        }
    }

    /**
     * Skipped silently, with no dialog and no error, when palletSending is already set. The
     * finally block clears the flag on every exit of a push.
     */
    public void pushCompletedJobToErp(String jobOrderOperationRefId, int plantId) throws Exception {
        // Outside the try, so a skipped call leaves the running push's flag set.
        if (AppContext.palletSending) {
            return;
        }
        try {
            AppContext.palletSending = true;
            // The plant id comes before the job operation reference in the path.
            apiClient.get("panel/pushCompletedJobFromMesToErp/" + plantId + "/" + jobOrderOperationRefId);
            MessageDialogs.showMessageWithReport(AppContext.getInstance().getMainFrame(), "ERP OPERATION SUCCESSFULLY COMPLETED...", JOptionPane.INFORMATION_MESSAGE, (ErrorInfo) null);

        } catch (Exception e) {
            throw new Exception(e);
        }finally {
            AppContext.palletSending = false;
        }
    }

    /**
     * When a push is running, the cancel is skipped with no error or return value, so the caller
     * cannot tell whether it was sent.
     */
    public void cancelPallet(int palletId) throws IOException {

        if (!AppContext.palletSending) {
            apiClient.get("panel/pallet/cancel/" + palletId);
        }
    }

    /**
     * Returns an empty list for a null or empty reply and for any exception, which is only logged
     * by message. Otherwise it returns the wrapper's content as parsed.
     */
    public List<ResponseStockPalletDto> filterStockPallets(RequestStockPalletFilterDto filter) {

        List<ResponseStockPalletDto> resultList = new ArrayList<>();

        try {
            String jsonData = mapper.writeValueAsString(filter);
            String response = apiClient.post("panel/palletSetting/stock/filter", jsonData);

            if (response == null || response.isEmpty()) {
                return resultList;
            }

            RestListMessage<ResponseStockPalletDto> result = mapper.readValue(response,
                    new TypeReference<RestListMessage<ResponseStockPalletDto>>() {
                    });

            return result.getContent();

        } catch (Exception e) {
            logger.error(e.getMessage());
            return resultList;
        }
    }

    /**
     * Same contract as filterStockPallets, on the default pallet-setting filter endpoint.
     */
    public List<ResponsePalletSettingDto> filterPalletSettings(RequestPalletSettingFilterDto filter) {

        List<ResponsePalletSettingDto> resultList = new ArrayList<>();

        try {
            String jsonData = mapper.writeValueAsString(filter);
            String response = apiClient.post("panel/palletSetting/default/filter", jsonData);

            if (response == null || response.isEmpty()) {
                return resultList;
            }

            RestListMessage<ResponsePalletSettingDto> result = mapper.readValue(response,
                    new TypeReference<RestListMessage<ResponsePalletSettingDto>>() {
                    });

            return result.getContent();

        } catch (Exception e) {
            logger.error(e.getMessage());
            return resultList;
        }
    }

    /**
     * Uses the same endpoint as filterPalletSettings but keeps only the first match.
     */
    public ResponsePalletSettingDto findPalletSetting(RequestPalletSettingFilterDto filter) {

        try {
            String jsonData = mapper.writeValueAsString(filter);
            String response = apiClient.post("panel/palletSetting/default/filter", jsonData);

            if (response == null || response.isEmpty()) {
                return null;
            }

            RestListMessage<ResponsePalletSettingDto> result = mapper.readValue(response,
                    new TypeReference<RestListMessage<ResponsePalletSettingDto>>() {
                    });

            // Null content gives null. An empty content list makes get(0) throw, and the catch
            // below turns that into a logged null as well.
            return (result.getContent() == null) ? null : result.getContent().get(0);

        } catch (Exception e) {
            logger.error(e.getMessage());
            return null;
        }
    }

    /**
     * Returns the stored log as the server echoes it, or null on a null reply.
     */
    public ResponsePalletLogDto savePalletLog(RequestCreatePalletLogDto palletLogDto) throws IOException {
        String jsonData = mapper.writeValueAsString(palletLogDto);

        String response = apiClient.post("panel/pallet/log/save", jsonData);

        if (response != null) {

            return mapper.readValue(response, new TypeReference<ResponsePalletLogDto>() {
            });
        }
        return null;
    }

    /**
     * Deletes by id. The reply is ignored and only IOException signals failure.
     */
    public void deletePalletLog(int palletLogId) throws IOException {

        apiClient.delete("panel/pallet/log/delete/" + palletLogId);
    }

    /**
     * All failures are caught and printed, so callers get no signal whether the previous pallet
     * was created.
     */
    public void autoCreatePreviousPallet(AutoPalletRequestDto palletLogDto) {

        logger.info("autoCreatePreviousPallet-1 request palletLogDto {}",palletLogDto);

        try {
            String jsonData = mapper.writeValueAsString(palletLogDto);

            logger.info("autoCreatePreviousPallet-2 request palletLogDto json {}",jsonData);

            apiClient.post("panel/pallet/createPreviousPalletAuto/save", jsonData);

            logger.info("autoCreatePreviousPallet-3 request palletLogDto json {} completed",jsonData);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fire-and-forget contract as autoCreatePreviousPallet, on the next-job endpoint.
     */
    public void autoCreateNextJobPallet(AutoPalletRequestDto palletLogDto) {

        logger.info("createNextJobPalletAuto-1 request palletLogDto {}",palletLogDto);
        try {
            String jsonData = mapper.writeValueAsString(palletLogDto);

            logger.info("createNextJobPalletAuto-2 request palletLogDto json {}",jsonData);
            apiClient.post("panel/pallet/createNextJobPalletAuto/save", jsonData);

            logger.info("createNextJobPalletAuto-3 request palletLogDto json {} completed",jsonData);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the auto-create calls, errors propagate here. requestDto must be non-null because its
     * getters are read for the first log line.
     */
    public void cancelPreviousPalletAuto(AutoPalletRequestDto requestDto) throws IOException {
        logger.info("cancelPreviousPalletAuto STEP-1  RequestRefreshNotificationDto started CurrentJobOrderOperationId {}, ProducedQuantity {}",requestDto.getCurrentJobOrderOperationId(),requestDto.getProducedQuantity());
        String jsonData = mapper.writeValueAsString(requestDto);

        logger.info("cancelPreviousPalletAuto STEP-2 RequestRefreshNotificationDto json {}",jsonData);

        apiClient.post("panel/pallet/cancelPreviousPalletAuto/save", jsonData);

        logger.info("cancelPreviousPalletAuto STEP-3 cancelPreviousPalletAuto json {} completed",jsonData);


    }

    /**
     * Counterpart of cancelPreviousPalletAuto for the next-job pallet, with the same propagation
     * and non-null requirement.
     */
    public void cancelNextJobPalletAuto(AutoPalletRequestDto requestDto) throws IOException {

        logger.info("cancelNextJobPalletAuto STEP-1  RequestRefreshNotificationDto started CurrentJobOrderOperationId {}, ProducedQuantity {}",requestDto.getCurrentJobOrderOperationId(),requestDto.getProducedQuantity());
        String jsonData = mapper.writeValueAsString(requestDto);
        logger.info("cancelNextJobPalletAuto STEP-2 RequestRefreshNotificationDto json {}",jsonData);

        apiClient.post("panel/pallet/cancelNextJobPalletAuto/save", jsonData);

        logger.info("cancelNextJobPalletAuto STEP-3 cancelNextJobPalletAuto json {} completed",jsonData);
    }

    public ResponsePalletDto getPalletDetail(int palletId) throws IOException {

        logger.info("PalletWebService | getPalletDetail | Level - 1. palletId: {}", palletId);
        String path = "panel/pallet/detail/" + palletId;
        String json = apiClient.get(path);
        logger.info("PalletWebService | getPalletDetail | Level - 2. path: {}", path);
        // Parses with the class literal directly, with no null or empty check on the reply, unlike
        // savePallet.
        ResponsePalletDto dto = mapper.readValue(json, ResponsePalletDto.class);
        logger.info("PalletWebService | getPalletDetail | Level - 3. mapped: {}", dto);
        return dto;
    }

    /**
     * workStationId ve jobOrderOperationId'ye göre palet cycle item listesini çeker.
     * Post olarak istek atar, json body "{}" olarak gönderilir.
     */
    public List<ProductionOrderCycleDurationDto> getCycleItemsByWorkStationId(int workStationId, int jobOrderOperationId) throws IOException {

        logger.info("PalletWebService | getCycleItemsByWorkStationId | Level - 1. workStationId: {}, jobOrderOperationId: {}", workStationId, jobOrderOperationId);
        String path = "panel/palletCycleItemsByWorkstation/" + workStationId + "/" + jobOrderOperationId;
        logger.info("PalletWebService | getCycleItemsByWorkStationId | Level - 2. path: {}", path);
        // Sent as POST with an empty JSON object body, because both ids are carried in the path.
        String json = apiClient.post(path, "{}");

        List<ProductionOrderCycleDurationDto> list = mapper.readValue(
                json,
                new TypeReference<List<ProductionOrderCycleDurationDto>>() {
                }
        );
        // Logs 0 when the mapper produced a null list.
        logger.info("PalletWebService | getCycleItemsByWorkStationId | Level - 3. size: {}", (list != null ? list.size() : 0));
        return list;
    }

    /**
     * GETs the rework cycle items for one job order operation and maps the reply to a list.
     * Mapping errors propagate.
     */
    public List<ProductionOrderCycleDurationDto> getCycleItemsForRework(int jobOrderOperationId) throws IOException {
        logger.info("PalletWebService | getCycleItemsForReworkOperations | Level - 1. jobOrderOperationId: {}", jobOrderOperationId);
        String path = "panel/palletCycleItemForRework/" + jobOrderOperationId;
        logger.info("PalletWebService | getCycleItemsForReworkOperations | Level - 2. path: {}", path);
        String json = apiClient.get(path);

        List<ProductionOrderCycleDurationDto> list = mapper.readValue(
                json,
                new TypeReference<List<ProductionOrderCycleDurationDto>>() {
                }
        );
        logger.info("PalletWebService | getCycleItemsForReworkOperations | Level - 3. size: {}", (list != null ? list.size() : 0));
        return list;
    }

    /**
     * GETs active reworks whose pallet log id is null for the given operation. The reply is mapped
     * without a null check.
     */
    public List<ProductionOrderCycleDurationDto> findActiveReworksWithNullPalletLogId(int jobOrderOperationId) throws IOException {
        logger.info("PalletWebService | findActiveReworksWithNullPalletLogId | Level - 1. jobOrderOperationId: {}", jobOrderOperationId);
        String path = "panel/findActiveReworksWithNullPalletLogId/" + jobOrderOperationId;
        logger.info("PalletWebService | findActiveReworksWithNullPalletLogId | Level - 2. path: {}", path);
        String json = apiClient.get(path);

        List<ProductionOrderCycleDurationDto> list = mapper.readValue(
                json,
                new TypeReference<List<ProductionOrderCycleDurationDto>>() {
                }
        );
        logger.info("PalletWebService | findActiveReworksWithNullPalletLogId | Level - 3. size: {}", (list != null ? list.size() : 0));
        return list;
    }

    /**
     * Returns null when the reply is null or empty. Otherwise it returns the single cycle item the
     * server matched to the request.
     */
    public ProductionOrderCycleDurationDto findPalletCycleItem(RequestFindProductionOrderCycleDurationDto dto) throws IOException {
        logger.info("PalletWebService | findPalletCycleItemInGoods | Level - 1. started.");

        String jsonData = mapper.writeValueAsString(dto);
        String path = "panel/findPalletCycleItem";
        logger.info("PalletWebService | findPalletCycleItemInGoods | Level - 2. path: {}, json: {}", path, jsonData);

        String response = apiClient.post(path, jsonData);
        ProductionOrderCycleDurationDto result = null;

        if (response != null && !response.isEmpty()) {
            result = mapper.readValue(
                    response,
                    new TypeReference<ProductionOrderCycleDurationDto>() {
                    }
            );
        }

        logger.info("PalletWebService | findPalletCycleItemInGoods | Level - 3. result: {}", result);
        return result;
    }

    /**
     * Deletes one cycle item by id. The reply is ignored and failures surface only as IOException.
     */
    public void deleteCycleItem(int cycleItemId) throws IOException {
        logger.info("PalletWebService | deleteCycleItem | Level - 1. cycleItemId: {}", cycleItemId);
        String path = "panel/pallet/cycleItem/delete/" + cycleItemId;
        apiClient.delete(path);
        logger.info("PalletWebService | deleteCycleItem | Level - 2. deleted successfully");
    }

    /**
     * Posts the pallet DTO to mark its printed status. The reply is not read.
     */
    public void updatePrintedStatus(RequestCreatePalletDto requestDto) throws IOException {
        logger.info("PalletWebService | updatePrintedStatus | Level - 1. updateDto: {}", requestDto);
        String jsonData = mapper.writeValueAsString(requestDto);
        logger.info("PalletWebService | updatePrintedStatus | Level - 2. jsonData: {}", jsonData);

        String path = "panel/pallet/updatePrinted";
        apiClient.post(path, jsonData);

        logger.info("PalletWebService | updatePrintedStatus | Level - 3. updated successfully");
    }

}
