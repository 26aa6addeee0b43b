package com.bellerel.desktop.service;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.service2.ScrapWebService;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.scrap.RequestCreateScrapDto;
import com.bellerel.dto.scrapcause.ResponseScrapCauseDto;
import com.bellerel.dto.scraptype.RequestScrapTypeFilterDto;
import com.bellerel.dto.scraptype.ResponseScrapTypeDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scrap counted by the machine (a scrap counter or the simulation panel) rather than entered by an
 * operator. addScrap books it on the job's produced stocks at once and queues one scrap record per
 * stock; the queue is sent to the backend under the automatic scrap cause (unique code 999999)
 * every minute and before a job is closed.
 */
public class ScrapReworkService {

    private static final Logger logger = LoggerFactory.getLogger(ScrapReworkService.class);
    static final String AUTOMATIC_SCRAP_CAUSE_CODE = "999999";
    private static ScrapReworkService instance;

    private final List<RequestCreateScrapDto> pending = new ArrayList<>();

    private ScrapReworkService() {
    }

    public static synchronized ScrapReworkService getInstance() {
        if (instance == null) {
            instance = new ScrapReworkService();
        }
        return instance;
    }

    /**
     * Adds the quantity to the defect quantity of every stock the job produces, the way the
     * simulation panel takes it from every stock when the count goes down.
     */
    public void addScrap(JobOrder jobOrder, int quantity) {
        if (jobOrder == null || quantity <= 0) {
            return;
        }
        for (Object item : jobOrder.getStockToProduceList()) {
            JobOrderStock stock = (JobOrderStock) item;
            Number defect = stock.getDefectQuantity();
            stock.setDefectQuantity((defect == null ? 0d : defect.doubleValue()) + quantity);
            synchronized (pending) {
                pending.add(toRequest(jobOrder, stock, quantity));
            }
        }
        logger.info("ScrapReworkService | addScrap | jobOrderId {} quantity {}", jobOrder.getJobOrderId(), quantity);
    }

    /**
     * Sends every queued record in one request. The records stay queued when the automatic scrap
     * cause is unknown or the request fails, so the next run sends them again.
     */
    public synchronized void processAllScrapReworkData() throws IOException {
        List<RequestCreateScrapDto> batch;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(pending);
        }
        ResponseScrapTypeDto scrapType = null;
        ResponseScrapCauseDto cause = null;
        RequestScrapTypeFilterDto filter = new RequestScrapTypeFilterDto();
        filter.setPageNumber(1);
        filter.setPageSize(10000);
        filter.setPlantId(AppContext.getInstance().getPlantId());
        filter.setTypeScrap(true);
        for (ResponseScrapTypeDto type : ScrapWebService.getInstance().getScrapTypes(filter)) {
            for (ResponseScrapCauseDto candidate : type.getScrapCauseList() == null ? List.<ResponseScrapCauseDto>of() : type.getScrapCauseList()) {
                if (cause == null && AUTOMATIC_SCRAP_CAUSE_CODE.equals(candidate.getUniqueCode())) {
                    scrapType = type;
                    cause = candidate;
                }
            }
        }
        if (cause == null) {
            throw new IOException("No scrap cause with the unique code " + AUTOMATIC_SCRAP_CAUSE_CODE + " in plant " + filter.getPlantId());
        }
        for (RequestCreateScrapDto request : batch) {
            request.setScrapTypeId(scrapType.getScrapTypeId());
            request.setScrapCauseId(cause.getScrapCauseId());
            request.setIsScrapMaterial(cause.isScrapMaterial());
            request.setIsScrapRawMaterial(cause.isScrapRawMaterial());
        }
        ScrapWebService.getInstance().saveScraps(batch);
        Set<RequestCreateScrapDto> sent = Collections.newSetFromMap(new IdentityHashMap<>());
        sent.addAll(batch);
        synchronized (pending) {
            pending.removeIf(sent::contains);
        }
        logger.info("ScrapReworkService | processAllScrapReworkData | {} scrap records sent", batch.size());
    }

    /**
     * Drops the records of a job that is being closed.
     */
    public void clearJobData(int jobOrderId) {
        synchronized (pending) {
            pending.removeIf(request -> Objects.equals(request.getJobOrderId(), jobOrderId));
        }
    }

    private RequestCreateScrapDto toRequest(JobOrder jobOrder, JobOrderStock stock, int quantity) {
        AppContext context = AppContext.getInstance();
        RequestCreateScrapDto request = new RequestCreateScrapDto();
        request.setMaterialId(stock.getStockId());
        request.setPlantId(context.getPlantId());
        request.setWareHouseId(context.getWareHouseId());
        Integer workstationId = jobOrder.getJobOrderOperationDetailDto() == null ? null
                : jobOrder.getJobOrderOperationDetailDto().getWorkStationId();
        request.setWorkstationId(workstationId != null ? workstationId : context.getWorkstationId());
        request.setJobOrderId(jobOrder.getJobOrderId());
        request.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
        request.setBatch(jobOrder.getBatch());
        PanelEmployeeDto employee = context.getCurrentModeEmployee();
        if (employee != null) {
            request.setOperatorId(employee.getEmployeeId());
        }
        request.setQuantity(quantity);
        return request;
    }
}
