package com.bellerel.desktop.service;

import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.service2.ScrapWebService;
import com.bellerel.dto.scrap.RequestScrapFilterDto;
import com.bellerel.dto.scrap.ResponseScrapDto;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the wastage booked so far on a job's operation (the scrap records the backend counts as
 * wastage) and keeps their total on the job order.
 */
public class WastageService {

    private static final Logger logger = LoggerFactory.getLogger(WastageService.class);
    private static WastageService instance;

    private WastageService() {
    }

    public static synchronized WastageService getInstance() {
        if (instance == null) {
            instance = new WastageService();
        }
        return instance;
    }

    /**
     * Throws when the backend gives no answer, so the job keeps its previous total.
     */
    public void fetchWastageTotalQuantityAndSetToJobOrder(JobOrder jobOrder) throws IOException {
        RequestScrapFilterDto filter = new RequestScrapFilterDto();
        filter.setPageNumber(1);
        filter.setPageSize(10000);
        filter.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
        List<ResponseScrapDto> wastage = ScrapWebService.getInstance().findWastageScraps(filter);
        if (wastage == null) {
            throw new IOException("No wastage answer for job order operation " + jobOrder.getJobOrderOperationId());
        }
        double total = wastage.stream().mapToDouble(ResponseScrapDto::getQuantity).sum();
        jobOrder.setWastageTotalQuantity(total);
        logger.info("WastageService | fetchWastageTotalQuantityAndSetToJobOrder | jobOrderOperationId {} total {}", jobOrder.getJobOrderOperationId(), total);
    }
}
