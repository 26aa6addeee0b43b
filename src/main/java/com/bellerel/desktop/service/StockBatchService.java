package com.bellerel.desktop.service;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.service2.HttpService;
import com.bellerel.dto.batch.RequestBatchFilter;
import com.bellerel.dto.batch.ResponseBatchDto;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds the stock batches of a plant on the backend (POST panel/batch/filter), for the batch
 * choice of a stock transfer.
 */
public class StockBatchService {

    private static final Logger logger = LoggerFactory.getLogger(StockBatchService.class);
    private static StockBatchService instance;

    private final HttpService client = HttpService.getInstance();
    private final ObjectMapper mapper = new ObjectMapper();

    private StockBatchService() {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static synchronized StockBatchService getInstance() {
        if (instance == null) {
            instance = new StockBatchService();
        }
        return instance;
    }

    /**
     * One page of batches; an empty list when the backend gives no answer or the call fails (the
     * failure is logged).
     */
    public List<ResponseBatchDto> findBatches(RequestBatchFilter filter) {
        List<ResponseBatchDto> batches = new ArrayList<>();
        try {
            String response = client.post("panel/batch/filter", mapper.writeValueAsString(filter));
            if (response != null) {
                RestListMessage<ResponseBatchDto> page = mapper.readValue(response,
                        new TypeReference<RestListMessage<ResponseBatchDto>>() {
                        });
                if (page.getContent() != null) {
                    batches = page.getContent();
                }
            }
        } catch (Exception e) {
            logger.error("StockBatchService | findBatches | {}", e.getMessage(), e);
        }
        return batches;
    }
}
