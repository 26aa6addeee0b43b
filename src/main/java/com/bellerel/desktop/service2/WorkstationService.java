/*
 * Client-side access to workstation endpoints of the panel server, sending and receiving JSON
 * through the shared HttpService. One ObjectMapper serialises request DTOs and reads responses
 * into lists or RestListMessage wrappers. Failure handling differs: reads like getUnitList and the
 * boolean checks catch every exception and return a default, while the update and create calls log
 * and rethrow IOException. checkAndSetWorkingTime also stores its answer in AppContext for the
 * rest of the application.
 */
package com.bellerel.desktop.service2;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.dto.workCenterCalendar.RequestCreateWorkCenterCalendarDto;
import com.bellerel.dto.workstation.WorkstationUnitDto;
import com.bellerel.dto.workstation.component.RequestWorkStationComponentFilterDto;
import com.bellerel.dto.workstation.component.WorkStationComponentDto;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkstationService {
    Logger log = LoggerFactory.getLogger(WorkstationService.class);
    HttpService restClient = HttpService.getInstance();
    /**
     * Created lazily by getInstance and then returned on every later call.
     */
    private static WorkstationService instance;
    private ObjectMapper objectMapper = new ObjectMapper();

    public static WorkstationService getInstance() {
        if (instance == null)
            instance = new WorkstationService();
        return instance;
    }

    private WorkstationService() {
        // Response fields that the DTOs lack are ignored instead of failing deserialisation.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Returns an empty list when the server response is null or when the call or parsing throws.
     */
    public List<WorkstationUnitDto> getUnitList() {
        List<WorkstationUnitDto> resultList = new ArrayList<>();
        try {
            String response = restClient.get("panel/workstation/getWorkstationUnitList");
            if (response != null) {
                resultList = objectMapper.readValue(response, new TypeReference<List<WorkstationUnitDto>>() {
                });
            }
        } catch (Exception e) {
            log.error("Exception", e);
        }
        return resultList;
    }

    public void updateWorkstationComponents(List<WorkStationComponentDto> list) throws IOException {
        // An empty list sends no request at all; a null list throws NullPointerException.
        if (list.isEmpty()) {
            return;
        }
        try {
            String jsonData = objectMapper.writeValueAsString(list);
            restClient.post("panel/workstation/component/list/update", jsonData);
        } catch (IOException e) {
            log.error("updateWorkstationComponents {}", list);
            throw e;
        }
    }

    /**
     * A null calendar is silently skipped; any IOException from serialising or posting is logged
     * and passed on.
     */
    public void createWorkCenterCalendar(RequestCreateWorkCenterCalendarDto calendar) throws IOException {
        if (calendar == null) {
            return;
        }

        try {
            String jsonData = objectMapper.writeValueAsString(calendar);
            restClient.post("panel/workstation/workcenter/calendar/save", jsonData);


            log.info("createWorkCenterCalendar calendar {} ", calendar);
        } catch (IOException e) {
            log.error("updateWorkstationComponents {}", calendar);
            throw e;

        }

    }

    /**
     * Gives three outcomes: the parsed message, an empty RestListMessage for an empty response
     * body, or null when the response is null; IOException from the request or parsing propagates.
     */
    public RestListMessage<WorkStationComponentDto> filterWorkstationComponents(RequestWorkStationComponentFilterDto filter) throws IOException {
        log.info("filterWorkstationComponent LEVEL-1 started filter {} ", filter);
        String jsonData = objectMapper.writeValueAsString(filter);
        String response = restClient.post("panel/workstation/component/filter", jsonData);
        if (response != null && !response.isEmpty()) {
            RestListMessage<WorkStationComponentDto> result = objectMapper.readValue(response, new TypeReference<RestListMessage<WorkStationComponentDto>>() {
            });
            log.info("filterWorkstationComponent LEVEL-2 completed result {} ", result);
            return result;
        }
        if (response != null) {
            return new RestListMessage<>();
        }
        return null;
    }
    /**
     * Boolean.valueOf yields true only for "true" in any letter case, so a null or other reply
     * becomes false. The default true survives only when the request throws, and then AppContext
     * is left unchanged.
     */
    public boolean checkAndSetWorkingTime(final int workStationId) throws IOException {
        boolean isWork=true;
        try {
            final String url = "panel/workstation/checkWorkingTime/" + workStationId;
            final String response = restClient.get(url);
            isWork = Boolean.valueOf(response);
            AppContext.getInstance().setWorkingTime(isWork);
            log.info("checkWorkingTime workStationId {}, isWork {}", workStationId, isWork);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isWork;
    }
    /**
     * Same query as checkAndSetWorkingTime, but it does not touch AppContext.
     */
    public boolean checkWorkingTime(final int workStationId) throws IOException {
        boolean isWork=true;
        try {
            final String url = "panel/workstation/checkWorkingTime/" + workStationId;
            final String response = restClient.get(url);
            isWork = Boolean.valueOf(response);
            log.info("checkWorkingTime workStationId {}, isWork {}", workStationId, isWork);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isWork;
    }

    /**
     * Defaults to false, so a failed request reports the operation as not panel master.
     */
    public boolean isPanelMaster(final int jobOrderOperationId) throws IOException {
        boolean isPanelMaster=false;
        try {
            final String url = "panel/workstation/isPanelMaster/" + jobOrderOperationId;
            final String response = restClient.get(url);
            isPanelMaster = Boolean.valueOf(response);
            log.info("isPanelMaster jobOrderOperationId {}, isPanelMaster {}", jobOrderOperationId, isPanelMaster);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPanelMaster;
    }

    /**
     * The response is ignored, and exceptions are caught, so the method returns true whether or
     * not the request succeeded.
     */
    public boolean updatePanelWorkstations(int jobOrderId) throws IOException{
        log.info("updatePanelWorkstations jobOrderId {}",jobOrderId);
        try {
            final String url = "panel/updatePanelWorkstations/" + jobOrderId;

            restClient.get(url);
            log.info("updatePanelWorkstations jobOrderId {} ", jobOrderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
